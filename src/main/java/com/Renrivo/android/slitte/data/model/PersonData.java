package com.Renrivo.android.slitte.data.model;

/**
 * The signed-in person's account data; a reset time stamp makes the next request load it anew.
 */
public class PersonData
{
    private long m_lTimeStamp = 0;

    public void resetTimeStamp()
    {
        m_lTimeStamp = 0;
    }
}
