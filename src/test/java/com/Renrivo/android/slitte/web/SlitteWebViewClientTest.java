/*
 * Drives the WebViewClient that Robolectric's shadow recorded on the PayPal dialog's WebView,
 * calling its callbacks directly rather than loading pages. It checks that the two progress views
 * follow page loading and that video links are handed to the full-screen video activity.
 */
package com.Renrivo.android.slitte.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.*;

import com.Renrivo.android.slitte.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SlitteWebViewClientTest
{
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity, and
     * setup() takes it through its lifecycle to resumed and visible.
     */
    private final Activity m_activity = Robolectric.buildActivity(PayPalWebDialogActivity.class, new Intent()
            .putExtra(PayPalWebDialogActivity.INTENT_EXTRA_AMOUNT, "5").putExtra(PayPalWebDialogActivity.INTENT_EXTRA_PERSON_ID, "7")).setup().get();

    private final WebView m_webView = (WebView) m_activity.findViewById(com.handmark.pulltorefresh.library.R.id.webview);

    private final WebViewClient m_client = shadowOf(m_webView).getWebViewClient();

    @Test
    public void showsLoadingBarsWhilePageLoads()
    {
        View pb = m_activity.findViewById(R.id.pbURLTabLoading), pbWait = m_activity.findViewById(R.id.pbWaitCursor);
        m_client.onPageStarted(m_webView, "http://127.0.0.1/", null);
        assertTrue(pb.isShown() && pbWait.isShown());
        m_client.onPageFinished(m_webView, "http://127.0.0.1/");
        assertFalse(pb.isShown() || pbWait.isShown());
    }

    @Test
    public void videoLinkOpensFullScreenVideo()
    {
        // A page whose name merely contains mp4 is left to the WebView, while the next URL, with
        // an upper-case .MP4 extension and a query, must be caught.
        assertFalse(m_client.shouldOverrideUrlLoading(m_webView, "http://127.0.0.1/mp4.html"));
        String strURL = "http://127.0.0.1/Clip.MP4?t=1";
        assertTrue(m_client.shouldOverrideUrlLoading(m_webView, strURL));
        Intent intent = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(strURL, intent.getStringExtra(FullScreenVideoActivity.INTENT_EXTRA_URL));
    }
}
