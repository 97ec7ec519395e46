// Stand-in for the Facebook SDK's session (a sign-in service that can't be had here): the active
// session, a cached access token, and opening for reading, which completes at once. Sessions
// are not saved in bundles here, so none is restored from one.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Session {

    private static Session s_activeSession = null;

    private SessionState m_state = SessionState.CREATED;

    private String m_strAccessToken = null;

    public interface StatusCallback {
        void call(Session _session, SessionState _state, Exception _exception);
    }

    public static class OpenRequest {

        private StatusCallback m_callback;

        public OpenRequest(Activity _activity) {
        }

        public OpenRequest setCallback(StatusCallback _callback) {
            m_callback = _callback;
            return this;
        }
    }

    public Session(Context _context) {
    }

    public static Session getActiveSession() {
        return s_activeSession;
    }

    public static void setActiveSession(Session _session) {
        s_activeSession = _session;
    }

    public static Session restoreSession(Context _context, Object _tokenCachingStrategy, StatusCallback _callback, Bundle _bundle) {
        return null;
    }

    public SessionState getState() {
        return m_state;
    }

    public String getAccessToken() {
        return m_strAccessToken;
    }

    public void setAccessToken(String _strAccessToken) {
        m_strAccessToken = _strAccessToken;
        m_state = SessionState.CREATED_TOKEN_LOADED;
    }

    public void openForRead(OpenRequest _openRequest) {
        m_state = SessionState.OPENED;
        if (_openRequest.m_callback != null)
            _openRequest.m_callback.call(this, m_state, null);
    }
}
