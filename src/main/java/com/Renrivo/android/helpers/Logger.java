package com.Renrivo.android.helpers;

import android.util.Log;

/**
 * Writes the app's log lines; enter() logs the class and method that called it.
 */
public class Logger
{
    private static final String TAG = "Slitte";

    public static void enter()
    {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    public static void e(String _strMessage)
    {
        Log.e(TAG, String.valueOf(_strMessage));
    }

    public static void i(String _strMessage)
    {
        Log.i(TAG, String.valueOf(_strMessage));
    }
}
