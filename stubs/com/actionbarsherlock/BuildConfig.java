// Stand-in: the BuildConfig that ActionBarSherlock's own build would generate.
package com.actionbarsherlock;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
