package com.Renrivo.android.slitte.events;

/**
 * Shows or hides the check-in item.
 */
public class OnShowCheckinItem
{
    private boolean m_bShow;

    public OnShowCheckinItem(boolean _bShow)
    {
        m_bShow = _bShow;
    }

    public boolean isShow()
    {
        return m_bShow;
    }
}
