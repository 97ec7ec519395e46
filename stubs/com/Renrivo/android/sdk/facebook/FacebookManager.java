// Stand-in for the sign-in SDK's Facebook helper: the default session callback, and a saved
// access token handed to a session.
package com.Renrivo.android.sdk.facebook;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;

public class FacebookManager {

    public static final Session.StatusCallback DEFAULT_CALLBACK = new Session.StatusCallback() {
        @Override
        public void call(Session _session, SessionState _state, Exception _exception) {
            Log.i("FacebookManager", "session " + _state);
        }
    };

    public static void reuseOldAccessToken(Session _session, String _strAccessToken, Session.StatusCallback _callback) {
        if (_strAccessToken != null)
            _session.setAccessToken(_strAccessToken);
    }
}
