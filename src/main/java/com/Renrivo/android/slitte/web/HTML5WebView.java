/*
 * The constructor inflates html5_browser and inserts this view at index 0, so it is drawn beneath
 * the layout's own children. The frame is therefore what callers place on screen. loadUrl and
 * setWebViewClient forward to the inner WebView from getRefreshableView, because the
 * pull-to-refresh wrapper is not itself a WebView.
 */
package com.Renrivo.android.slitte.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.Renrivo.android.slitte.R;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * A pull-to-refresh web view inside a frame that also holds its loading bars (pbWaitCursor,
 * pbURLTabLoading); show getBrowserFrameLayout(), not the view itself.
 */
public class HTML5WebView extends PullToRefreshWebView
{
    private FrameLayout m_flBrowserFrame;

    public HTML5WebView(Context _context)
    {
        super(_context);

        // Inflating with a null parent leaves the frame detached until a caller adds it somewhere.
        m_flBrowserFrame = (FrameLayout) LayoutInflater.from(_context).inflate(R.layout.html5_browser, null);
        m_flBrowserFrame.addView(this, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getBrowserFrameLayout()
    {
        return m_flBrowserFrame;
    }

    public void loadUrl(String _strURL)
    {
        getRefreshableView().loadUrl(_strURL);
    }

    public void setWebViewClient(WebViewClient _webViewClient)
    {
        getRefreshableView().setWebViewClient(_webViewClient);
    }
}
