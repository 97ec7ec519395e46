package com.Renrivo.android.slitte.events;

/**
 * Posted when a sign-in ends, with whether it succeeded.
 */
public class OnLoggedInEvent
{
    private boolean m_bSuccess;

    public OnLoggedInEvent(boolean _bSuccess)
    {
        m_bSuccess = _bSuccess;
    }

    public boolean isSuccess()
    {
        return m_bSuccess;
    }
}
