package com.Renrivo.android.slitte.events;

/**
 * Posted when a permission request ends, with the answer.
 */
public class OnRequestPermissionsChangedEvent
{
    private boolean m_bSuccess;

    public OnRequestPermissionsChangedEvent(boolean _bSuccess)
    {
        m_bSuccess = _bSuccess;
    }

    public boolean isSuccess()
    {
        return m_bSuccess;
    }
}
