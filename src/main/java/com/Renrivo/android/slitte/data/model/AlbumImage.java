package com.Renrivo.android.slitte.data.model;

/**
 * One image of an album: its caption, the full-size source URL and the thumbnail URL.
 */
public class AlbumImage
{
    private String m_strName;
    private String m_strSource;
    private String m_strThumbnail;

    public AlbumImage(String _strName, String _strSource, String _strThumbnail)
    {
        m_strName = _strName;
        m_strSource = _strSource;
        m_strThumbnail = _strThumbnail;
    }

    public String getName() { return m_strName; }
    public String getSource() { return m_strSource; }
    public String getThumbnail() { return m_strThumbnail; }
}
