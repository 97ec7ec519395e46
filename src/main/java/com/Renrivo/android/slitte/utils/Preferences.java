/*
 * Every accessor fetches PreferenceManager's default SharedPreferences for the given context, so
 * all callers share one package-wide file whichever Context they pass. Getters return the supplied
 * default when a key is absent. The setters and removePreference write with commit, which blocks
 * the caller until the change is on disk. There is no int setter; PhotoAlbumsTest writes its int
 * preference through SharedPreferences directly.
 */
package com.Renrivo.android.slitte.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class Preferences
{
    private static SharedPreferences getPreferences(Context _context)
    {
        return PreferenceManager.getDefaultSharedPreferences(_context);
    }

    public static String getPreference(Context _context, String _strKey, String _strDefault)
    {
        // A key stored with another type makes SharedPreferences throw ClassCastException instead
        // of returning the default.
        return getPreferences(_context).getString(_strKey, _strDefault);
    }

    public static int getPreference(Context _context, String _strKey, int _iDefault)
    {
        return getPreferences(_context).getInt(_strKey, _iDefault);
    }

    public static long getPreference(Context _context, String _strKey, long _lDefault)
    {
        // The overload is chosen by the static type of the default: 0L reads a long, while a plain
        // 0 reads an int.
        return getPreferences(_context).getLong(_strKey, _lDefault);
    }

    public static boolean getPreference(Context _context, String _strKey, boolean _bDefault)
    {
        return getPreferences(_context).getBoolean(_strKey, _bDefault);
    }

    public static void setPreference(Context _context, String _strKey, String _strValue)
    {
        // Because commit writes before returning, a value set on a worker thread is visible to a
        // read made right after it.
        getPreferences(_context).edit().putString(_strKey, _strValue).commit();
    }

    public static void setPreference(Context _context, String _strKey, long _lValue)
    {
        getPreferences(_context).edit().putLong(_strKey, _lValue).commit();
    }

    public static void setPreference(Context _context, String _strKey, boolean _bValue)
    {
        getPreferences(_context).edit().putBoolean(_strKey, _bValue).commit();
    }

    public static void removePreference(Context _context, String _strKey)
    {
        getPreferences(_context).edit().remove(_strKey).commit();
    }
}
