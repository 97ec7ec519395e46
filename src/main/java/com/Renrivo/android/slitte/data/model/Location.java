package com.Renrivo.android.slitte.data.model;

/**
 * The venue the app belongs to.
 */
public class Location
{
    private String m_strFaceBookId;

    public Location(String _strFaceBookId)
    {
        m_strFaceBookId = _strFaceBookId;
    }

    public String getFaceBookId()
    {
        return m_strFaceBookId;
    }
}
