/*
 * Carries the settings of one app tab, filled through setters, from a JSON object of the tab
 * order, or from a Parcel when handed between screens. The JSON constructor uses opt lookups, so a
 * missing key gives null for strings, zero for numbers, false for display and true for the RSS
 * date flag instead of throwing. The data type never comes from JSON; it is set only through
 * setDataType or read back from a parcel.
 */
package com.Renrivo.android.slitte.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Renrivo.android.slitte.Globals;

import org.json.JSONObject;

/**
 * One tab (tapp) of the app, as stored in the "tabs" table and as read from the tab order JSON,
 * whose keys are the table's column names.
 */
public class Tab implements Parcelable
{
    private String m_strName;
    private boolean m_bDisplayed;
    private long m_lTimestamp;
    private int m_iSortId;
    private String m_strText;
    private String m_strUrl;
    private String m_strBrowser;
    private String m_strIcon;
    private int m_iTappTypeID;
    private String m_strHintText;
    private int m_iRssDisplayType;
    /**
     * Defaults to true so that a tab built with the empty constructor also shows RSS dates,
     * matching the JSON fallback.
     */
    private boolean m_bShowRSSDate = true;
    private String m_strIntroText;
    private String m_strTappImage;
    private String m_strHeadline;
    private int m_iTappID;
    /**
     * Left null by both public constructors until setDataType is called; a null value parcels and
     * reads back as null.
     */
    private Globals.eDataTypes m_dataType;

    /**
     * Leaves every field at its Java default apart from m_bShowRSSDate, for callers that fill the
     * tab through setters.
     */
    public Tab()
    {
    }

    public Tab(JSONObject _json)
    {
        // For an object holding only "name":"News" and "sortid":3, the result has name News, sort
        // id 3, not displayed, RSS date shown, null URL and tapp id 0.
        m_strName = _json.optString("name", null);
        m_bDisplayed = _json.optBoolean("display", false);
        m_lTimestamp = _json.optLong("timestamp", 0);
        m_iSortId = _json.optInt("sortid", 0);
        m_strText = _json.optString("text", null);
        m_strUrl = _json.optString("url", null);
        m_strBrowser = _json.optString("browser", null);
        m_strIcon = _json.optString("icon", null);
        m_iTappTypeID = _json.optInt("tapptypeid", 0);
        m_strHintText = _json.optString("hinttext", null);
        m_iRssDisplayType = _json.optInt("rssdisplaytype", 0);
        // The key differs from the field name; an absent key means the date is shown, unlike
        // display, which falls back to false.
        m_bShowRSSDate = _json.optBoolean("rssshowrssdate", true);
        m_strIntroText = _json.optString("introtext", null);
        m_strTappImage = _json.optString("tappimage", null);
        m_strHeadline = _json.optString("headline", null);
        m_iTappID = _json.optInt("tappid", 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must go at the
     * same position on both sides, or every later value is read from the wrong slot.
     */
    private Tab(Parcel _in)
    {
        m_strName = _in.readString();
        // Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel.
        m_bDisplayed = _in.readInt() == 1;
        m_lTimestamp = _in.readLong();
        m_iSortId = _in.readInt();
        m_strText = _in.readString();
        m_strUrl = _in.readString();
        m_strBrowser = _in.readString();
        m_strIcon = _in.readString();
        m_iTappTypeID = _in.readInt();
        m_strHintText = _in.readString();
        m_iRssDisplayType = _in.readInt();
        m_bShowRSSDate = _in.readInt() == 1;
        m_strIntroText = _in.readString();
        m_strTappImage = _in.readString();
        m_strHeadline = _in.readString();
        m_iTappID = _in.readInt();
        // The cast holds because writeToParcel writes only this enum or null in this slot.
        m_dataType = (Globals.eDataTypes) _in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel _dest, int _flags)
    {
        _dest.writeString(m_strName);
        _dest.writeInt(m_bDisplayed ? 1 : 0);
        _dest.writeLong(m_lTimestamp);
        _dest.writeInt(m_iSortId);
        _dest.writeString(m_strText);
        _dest.writeString(m_strUrl);
        _dest.writeString(m_strBrowser);
        _dest.writeString(m_strIcon);
        _dest.writeInt(m_iTappTypeID);
        _dest.writeString(m_strHintText);
        _dest.writeInt(m_iRssDisplayType);
        _dest.writeInt(m_bShowRSSDate ? 1 : 0);
        _dest.writeString(m_strIntroText);
        _dest.writeString(m_strTappImage);
        _dest.writeString(m_strHeadline);
        _dest.writeInt(m_iTappID);
        _dest.writeSerializable(m_dataType);
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Parcelable.Creator<Tab> CREATOR = new Parcelable.Creator<Tab>()
    {
        @Override
        public Tab createFromParcel(Parcel _in)
        {
            return new Tab(_in);
        }

        @Override
        public Tab[] newArray(int _size)
        {
            return new Tab[_size];
        }
    };

    public String getName() { return m_strName; }
    public void setName(String _strName) { m_strName = _strName; }
    public boolean isDisplayed() { return m_bDisplayed; }
    public void setDisplayed(boolean _bDisplayed) { m_bDisplayed = _bDisplayed; }
    public long getTimestamp() { return m_lTimestamp; }
    public void setTimestamp(long _lTimestamp) { m_lTimestamp = _lTimestamp; }
    public int getSortId() { return m_iSortId; }
    public void setSortId(int _iSortId) { m_iSortId = _iSortId; }
    public String getText() { return m_strText; }
    public void setText(String _strText) { m_strText = _strText; }
    public String getUrl() { return m_strUrl; }
    public void setUrl(String _strUrl) { m_strUrl = _strUrl; }
    public String getBrowser() { return m_strBrowser; }
    public void setBrowser(String _strBrowser) { m_strBrowser = _strBrowser; }
    public String getIcon() { return m_strIcon; }
    public void setIcon(String _strIcon) { m_strIcon = _strIcon; }
    public int getTappTypeID() { return m_iTappTypeID; }
    public void setTappTypeID(int _iTappTypeID) { m_iTappTypeID = _iTappTypeID; }
    public String getHintText() { return m_strHintText; }
    public void setHintText(String _strHintText) { m_strHintText = _strHintText; }
    public int getRssDisplayType() { return m_iRssDisplayType; }
    public void setRssDisplayType(int _iRssDisplayType) { m_iRssDisplayType = _iRssDisplayType; }
    public boolean getShowRSSDate() { return m_bShowRSSDate; }
    public void setShowRSSDate(boolean _bShowRSSDate) { m_bShowRSSDate = _bShowRSSDate; }
    public String getIntroText() { return m_strIntroText; }
    public void setIntroText(String _strIntroText) { m_strIntroText = _strIntroText; }
    public String getTappImage() { return m_strTappImage; }
    public void setTappImage(String _strTappImage) { m_strTappImage = _strTappImage; }
    public String getHeadline() { return m_strHeadline; }
    public void setHeadline(String _strHeadline) { m_strHeadline = _strHeadline; }
    public int getTappID() { return m_iTappID; }
    public void setTappID(int _iTappID) { m_iTappID = _iTappID; }
    public Globals.eDataTypes getDataType() { return m_dataType; }
    public void setDataType(Globals.eDataTypes _dataType) { m_dataType = _dataType; }
}
