/*
 * Declares the package-scoped C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.Renrivo.android.Slitte6429306622;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE="com.Renrivo.android.Slitte6429306622.permission.C2D_MESSAGE";
	}
}
