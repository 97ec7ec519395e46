/*
 * Holds one ticker item and, at construction, parses its image list from a JSON array string,
 * wrapping each entry in an ImageURL in array order.
 */
package com.Renrivo.android.slitte.data.model;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * One ticker item.
 */
public class News
{
    private int m_iType;
    private String m_strCaption;
    private String m_strMessage;
    private long m_lCreationTimestamp;
    /**
     * Stays null when no array text was given or it failed to parse, so callers must check for
     * null; an empty array "[]" gives an empty list instead.
     */
    private ArrayList<ImageURL> m_alImageUrls;

    /**
     * _strImageUrls is a JSON array of image URLs; null, or text that is no such array, leaves
     * the item without images.
     */
    public News(int _iType, String _strCaption, String _strMessage, long _lCreationTimestamp, String _strImageUrls)
    {
        m_iType = _iType;
        m_strCaption = _strCaption;
        m_strMessage = _strMessage;
        m_lCreationTimestamp = _lCreationTimestamp;
        if (_strImageUrls != null)
        {
            try
            {
                JSONArray jsonUrls = new JSONArray(_strImageUrls);
                // The list is created only after the text parses as an array; for
                // ["a.jpg","b.jpg"] it ends with two entries.
                m_alImageUrls = new ArrayList<ImageURL>();
                for (int i = 0; i < jsonUrls.length(); i++)
                    m_alImageUrls.add(new ImageURL(jsonUrls.getString(i)));
            }
            catch (JSONException e)
            {
                // A failure partway through the loop also drops any entries already added, so the
                // item has either all images or none.
                m_alImageUrls = null;
            }
        }
    }

    public int getType() { return m_iType; }
    public String getCaption() { return m_strCaption; }
    public String getMessage() { return m_strMessage; }
    public long getCreationTimestamp() { return m_lCreationTimestamp; }
    public ArrayList<ImageURL> getImageUrls() { return m_alImageUrls; }

    public static class ImageURL
    {
        private String m_strURL;

        public ImageURL(String _strURL)
        {
            m_strURL = _strURL;
        }

        public String getURL()
        {
            return m_strURL;
        }
    }
}
