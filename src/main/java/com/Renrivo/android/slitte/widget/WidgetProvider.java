package com.Renrivo.android.slitte.widget;

import android.app.AlarmManager;

/**
 * The QR code widget's settings.
 */
public class WidgetProvider
{
    /**
     * How often the QR code is made anew while the welcome notification shows it, in
     * milliseconds.
     */
    public static final long QR_CODE_UPDATE_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
}
