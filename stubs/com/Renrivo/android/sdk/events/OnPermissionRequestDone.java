// Stand-in for the sign-in SDK's event: a permission request ended, granted or not.
package com.Renrivo.android.sdk.events;

public class OnPermissionRequestDone {

    private final boolean m_bSuccess;

    public OnPermissionRequestDone(boolean _bSuccess) {
        m_bSuccess = _bSuccess;
    }

    public boolean isSuccess() { return m_bSuccess; }
}
