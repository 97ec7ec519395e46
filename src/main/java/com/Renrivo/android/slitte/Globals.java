package com.Renrivo.android.slitte;

/**
 * App-wide constants.
 */
public class Globals
{
    /**
     * The kinds of data the data service loads and reports in OnUpdateCompleteEvent.
     */
    public enum eDataTypes
    {
        All, Album, Tabs, Events, Ticker, InterCom
    }
}
