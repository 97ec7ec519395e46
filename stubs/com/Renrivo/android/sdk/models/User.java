// Stand-in for the sign-in SDK's signed-in user.
package com.Renrivo.android.sdk.models;

public class User {

    private final String m_strFacebookAccessToken;
    private final String m_strFacebookID;
    private final String m_strFacebookFirstName;
    private final String m_strFacebookLastName;

    public User(String _strFacebookAccessToken, String _strFacebookID, String _strFacebookFirstName, String _strFacebookLastName) {
        m_strFacebookAccessToken = _strFacebookAccessToken;
        m_strFacebookID = _strFacebookID;
        m_strFacebookFirstName = _strFacebookFirstName;
        m_strFacebookLastName = _strFacebookLastName;
    }

    public String getFacebookAccessToken() { return m_strFacebookAccessToken; }
    public String getFacebookID() { return m_strFacebookID; }
    public String getFacebookFirstName() { return m_strFacebookFirstName; }
    public String getFacebookLastName() { return m_strFacebookLastName; }
}
