package com.Renrivo.android.slitte.manager;

import org.json.JSONObject;

/**
 * Singleton caching the signed-in user's account data as the system sent it.
 */
public class ActiveCardResManager
{
    private static ActiveCardResManager INSTANCE = null;

    private JSONObject m_accountData;

    public static ActiveCardResManager getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new ActiveCardResManager();

        return INSTANCE;
    }

    public JSONObject getAccountData()
    {
        return m_accountData;
    }

    public void setAccountData(JSONObject _accountData)
    {
        m_accountData = _accountData;
    }
}
