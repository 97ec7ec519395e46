// Stand-in for the sign-in SDK's event: a login ended, with the user when it succeeded.
package com.Renrivo.android.sdk.events;

import com.Renrivo.android.sdk.models.User;

public class OnLoginDoneEvent {

    private final boolean m_bSuccess;
    private final User m_user;

    public OnLoginDoneEvent(boolean _bSuccess, User _user) {
        m_bSuccess = _bSuccess;
        m_user = _user;
    }

    public boolean isSuccess() { return m_bSuccess; }
    public User getUser() { return m_user; }
}
