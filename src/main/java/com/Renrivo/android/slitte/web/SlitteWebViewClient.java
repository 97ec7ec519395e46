/*
 * The client keeps the HTML5WebView, two progress bars and an Activity from its constructor and
 * drives them from WebViewClient callbacks on the UI thread. Every finished load calls
 * onRefreshComplete, whether or not a pull started it. For video detection only a lower-cased copy
 * of the URL is matched; FullScreenVideoActivity receives the URL exactly as the page gave it.
 */
package com.Renrivo.android.slitte.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.Renrivo.android.slitte.FullScreenVideoActivity;
import com.Renrivo.android.slitte.data.model.Tab;

import java.util.Locale;

/**
 * Shows the loading bars while a page loads and ends the pull-to-refresh when it is done; a link
 * to a video file plays full screen.
 */
public class SlitteWebViewClient extends WebViewClient
{
    private static final String VIDEO_URL_PATTERN = ".*\\.(mp4|m4v|3gp|webm)(\\?.*)?";

    private HTML5WebView m_html5WebView;

    private ProgressBar m_pbLoading;

    private Activity m_activity;

    private ProgressBar m_pbWaitCursor;

    /**
     * _tab is the tab the page belongs to, null outside the tabs.
     */
    public SlitteWebViewClient(HTML5WebView _html5WebView, ProgressBar _pbLoading, Activity _activity, Tab _tab, ProgressBar _pbWaitCursor)
    {
        m_html5WebView = _html5WebView;
        m_pbLoading = _pbLoading;
        m_activity = _activity;
        m_pbWaitCursor = _pbWaitCursor;
    }

    @Override
    public void onPageStarted(WebView _view, String _strURL, Bitmap _favicon)
    {
        super.onPageStarted(_view, _strURL, _favicon);
        m_pbLoading.setVisibility(View.VISIBLE);
        m_pbWaitCursor.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView _view, String _strURL)
    {
        super.onPageFinished(_view, _strURL);
        m_pbLoading.setVisibility(View.GONE);
        m_pbWaitCursor.setVisibility(View.GONE);
        // This ends the refresh indicator on the wrapper; it is called on every finish.
        m_html5WebView.onRefreshComplete();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView _view, String _strURL)
    {
        // Locale.US keeps lower-casing predictable under locales such as Turkish, where "I" would
        // otherwise become a dotless i.
        if (_strURL.toLowerCase(Locale.US).matches(VIDEO_URL_PATTERN))
        {
            Intent intent = new Intent(m_activity, FullScreenVideoActivity.class);
            intent.putExtra(FullScreenVideoActivity.INTENT_EXTRA_URL, _strURL);
            m_activity.startActivity(intent);
            // Returning true tells the WebView not to load the link itself; false lets it load the
            // link as usual.
            return true;
        }
        return false;
    }
}
