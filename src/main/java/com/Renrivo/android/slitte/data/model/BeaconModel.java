package com.Renrivo.android.slitte.data.model;

import com.Renrivo.android.beacon.models.SlitteBeacon;

/**
 * A stored beacon of the venue and the push message it triggers.
 */
public class BeaconModel
{
    private String m_strUUID;
    private int m_iMajor;
    private int m_iMinor;
    private String m_strPushMessage;

    public BeaconModel(String _strUUID, int _iMajor, int _iMinor, String _strPushMessage)
    {
        m_strUUID = _strUUID;
        m_iMajor = _iMajor;
        m_iMinor = _iMinor;
        m_strPushMessage = _strPushMessage;
    }

    public String getUUID() { return m_strUUID; }
    public int getMajor() { return m_iMajor; }
    public int getMinor() { return m_iMinor; }
    public String getPushMessage() { return m_strPushMessage; }

    /**
     * True when the seen beacon has this beacon's UUID (case-insensitive), major and minor.
     */
    public boolean isSlitteBeacon(SlitteBeacon _beacon)
    {
        return m_strUUID != null && m_strUUID.equalsIgnoreCase(_beacon.getUUID())
                && m_iMajor == _beacon.getMajor() && m_iMinor == _beacon.getMinor();
    }
}
