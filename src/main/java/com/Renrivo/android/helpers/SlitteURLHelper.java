package com.Renrivo.android.helpers;

import android.content.Context;
import android.net.Uri;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;

/**
 * Puts the signed-in user's and the site's values into URLs: FacebookID, FacebookAccessToken
 * (empty while nobody is signed in) and SiteID.
 */
public class SlitteURLHelper
{
    private static final String[] PARAM_NAMES = { "FacebookID", "FacebookAccessToken", "SiteID" };

    private static String[] getParamValues()
    {
        Context context = SlitteApp.getAppContext();
        return new String[] {
                Preferences.getPreference(context, "facebook_id", ""),
                Preferences.getPreference(context, "facebook_access_token", ""),
                context.getString(R.string.site_id1) + "-" + context.getString(R.string.site_id2) };
    }

    /**
     * Replaces each ##Name## placeholder of a value with that value, URL-encoded.
     */
    public static String replaceURLParams(String _strURL)
    {
        if (_strURL == null)
            return null;

        String[] straValues = getParamValues();
        for (int i = 0; i < PARAM_NAMES.length; i++)
            _strURL = _strURL.replace("##" + PARAM_NAMES[i] + "##", Uri.encode(straValues[i]));

        return _strURL;
    }

    /**
     * Appends the values as query parameters.
     */
    public static String addURLParams(String _strURL)
    {
        StringBuilder sbURL = new StringBuilder(_strURL);
        String[] straValues = getParamValues();
        for (int i = 0; i < PARAM_NAMES.length; i++)
            sbURL.append(i == 0 && !_strURL.contains("?") ? '?' : '&').append(PARAM_NAMES[i]).append('=').append(Uri.encode(straValues[i]));

        return sbURL.toString();
    }
}
