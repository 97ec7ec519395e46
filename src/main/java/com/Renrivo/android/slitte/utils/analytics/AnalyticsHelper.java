/*
 * The EasyTracker singleton is pointed at the given context before its tracker is returned, so
 * each call re-binds the shared tracker to the most recent caller's context.
 */
package com.Renrivo.android.slitte.utils.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

/**
 * Hands out the analytics tracker.
 */
public class AnalyticsHelper
{
    public static Tracker getTracker(Context _context)
    {
        EasyTracker.getInstance().setContext(_context);
        return EasyTracker.getTracker();
    }
}
