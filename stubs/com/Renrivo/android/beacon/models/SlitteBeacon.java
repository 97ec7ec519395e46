// Stand-in for the beacon library's beacon: its UUID, major and minor (the name is not kept).
package com.Renrivo.android.beacon.models;

public class SlitteBeacon {

    private final String m_strUUID;
    private final int m_iMajor;
    private final int m_iMinor;

    public SlitteBeacon(String _strName, String _strUUID, int _iMajor, int _iMinor) {
        m_strUUID = _strUUID;
        m_iMajor = _iMajor;
        m_iMinor = _iMinor;
    }

    public String getUUID() { return m_strUUID; }
    public int getMajor() { return m_iMajor; }
    public int getMinor() { return m_iMinor; }
}
