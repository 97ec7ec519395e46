/*
 * Lazily created singleton keeping one TKWYAddress shared by the ordering code; the address starts
 * null until PayBitSystemConnector creates and stores one on its first lookup.
 */
package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.slitte.data.model.TKWYAddress;

/**
 * Singleton holding the state of the current order: its delivery address.
 */
public class OrderArticleResManager
{
    private static OrderArticleResManager INSTANCE = null;

    private TKWYAddress m_tkwyAddress;

    public static OrderArticleResManager getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new OrderArticleResManager();

        return INSTANCE;
    }

    public TKWYAddress getTKWYAddress()
    {
        return m_tkwyAddress;
    }

    public void setTKWYAddress(TKWYAddress _tkwyAddress)
    {
        m_tkwyAddress = _tkwyAddress;
    }
}
