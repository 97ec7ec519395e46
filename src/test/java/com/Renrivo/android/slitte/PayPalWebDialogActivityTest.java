/*
 * These Robolectric tests exercise PayPalWebDialogActivity's result code and the URL it loads from
 * the amount and person extras. launch sets up the activity and expects it to be finishing exactly
 * when the result is RESULT_CANCELED. loadedUrl toggles SlitteApp's static sandbox flag, which
 * tearDown restores.
 */
package com.Renrivo.android.slitte;

import static com.Renrivo.android.slitte.PayPalWebDialogActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayPalWebDialogActivityTest
{
    /**
     * The value is captured per test instance, since JUnit creates a new instance for each test
     * method.
     */
    private final boolean m_bSandbox = SlitteApp.m_bUseSandboxPayPalURL;

    @After
    public void tearDown()
    {
        SlitteApp.m_bUseSandboxPayPalURL = m_bSandbox;
    }

    private Activity launch(Intent _intent, int _nResult)
    {
        Activity activity = Robolectric.buildActivity(PayPalWebDialogActivity.class, _intent).setup().get();
        assertEquals(_nResult, shadowOf(activity).getResultCode());
        // Both directions are checked: cancelled activities finish, while RESULT_OK ones stay
        // open.
        assertEquals(_nResult == Activity.RESULT_CANCELED, activity.isFinishing());
        return activity;
    }

    private String loadedUrl(boolean _bSandbox)
    {
        SlitteApp.m_bUseSandboxPayPalURL = _bSandbox;
        // The extras contain a comma, a euro sign, a space and an ampersand to exercise the URL
        // encoding.
        Activity activity = launch(new Intent().putExtra(INTENT_EXTRA_AMOUNT, "12,50 €").putExtra(INTENT_EXTRA_PERSON_ID, "a b&c"), Activity.RESULT_OK);
        // The web view id comes from the pull-to-refresh library's R, because the page lives
        // inside that wrapper.
        return shadowOf((WebView) activity.findViewById(com.handmark.pulltorefresh.library.R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void loadsPayPalPageWithEncodedExtras()
    {
        // Under form encoding, "," becomes %2C, a space becomes +, "€" becomes its UTF-8 bytes
        // %E2%82%AC and "&" becomes %26. FacebookID and FacebookAccessToken are empty in this
        // environment.
        String strURL = "https://club.payments.example/paypal/loadCardMobile.asp?Amount=12%2C50+%E2%82%AC&PersonID=a+b%26c"
                + "&siteid=64293-06622&FacebookID=&FacebookAccessToken=&SiteID=64293-06622";
        assertEquals(strURL, loadedUrl(false));
        // Sandbox mode only inserts Sandbox=1 before siteid; the rest of the URL is identical.
        assertEquals(strURL.replace("&siteid", "&Sandbox=1&siteid"), loadedUrl(true));
        assertEquals("sendView PayPal", ShadowLog.getLogsForTag("Tracker").get(0).msg);
    }

    @Test
    public void cancelsWithoutAmountOrPerson()
    {
        // Either extra on its own must cancel.
        launch(new Intent().putExtra(INTENT_EXTRA_AMOUNT, "5"), Activity.RESULT_CANCELED);
        launch(new Intent().putExtra(INTENT_EXTRA_PERSON_ID, "5"), Activity.RESULT_CANCELED);
    }
}
