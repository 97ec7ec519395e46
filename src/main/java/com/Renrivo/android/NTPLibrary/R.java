package com.Renrivo.android.NTPLibrary;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f02015e;
	}

	public static final class string {
		public static final int app_name = 0x7f070000;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;

		/**
		 * Application theme.
		 	All customizations that are NOT specific to a particular API-level can go here.
		 */
		public static final int AppTheme = 0x7f080001;
	}
}
