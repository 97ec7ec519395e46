package com.Renrivo.android.slitte.events;

import com.Renrivo.android.slitte.Globals;

/**
 * Posted when a data request ends, with whether it succeeded and the kind of data it loaded.
 */
public class OnUpdateCompleteEvent
{
    private boolean m_bSuccess;

    private Globals.eDataTypes m_dataType;

    public OnUpdateCompleteEvent(boolean _bSuccess, Globals.eDataTypes _dataType)
    {
        m_bSuccess = _bSuccess;
        m_dataType = _dataType;
    }

    public boolean isSuccess()
    {
        return m_bSuccess;
    }

    public Globals.eDataTypes getDataType()
    {
        return m_dataType;
    }
}
