// Stand-in for the analytics library's Tracker: no analytics service here, a view is only logged.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    public void sendView(String _strView) {
        Log.i("Tracker", "sendView " + _strView);
    }
}
