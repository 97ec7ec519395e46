/*
 * Builds a web view for the tab passed in the fragment arguments, attaches SlitteWebViewClient
 * with the frame's two progress bars, and loads the tab's URL after
 * SlitteURLHelper.replaceURLParams rewrites it. The frame layout around the web view is returned
 * as the fragment's view, not the web view itself.
 */
package com.Renrivo.android.slitte.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.SlitteURLHelper;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.fragments.base.BaseFragment;
import com.Renrivo.android.slitte.web.HTML5WebView;
import com.Renrivo.android.slitte.web.SlitteWebViewClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Shows its tab's URL in a web view; a URL marked ##norefresh## loads without the marker and
 * without pull-to-refresh.
 */
public class URLFragement extends BaseFragment
{
    private static final String NO_REFRESH = "##norefresh##";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.enter();
        // The arguments must hold a Tab under this key; the tab is read before any view is built.
        Tab tab = getArguments().getParcelable("TAB_ARGS_PARCEL");

        HTML5WebView html5WebView = new HTML5WebView(getActivity());
        FrameLayout flBrowser = html5WebView.getBrowserFrameLayout();
        html5WebView.setWebViewClient(new SlitteWebViewClient(html5WebView, (ProgressBar) flBrowser.findViewById(R.id.pbURLTabLoading), getActivity(), tab, (ProgressBar) flBrowser.findViewById(R.id.pbWaitCursor)));

        String strUrl = tab.getUrl();
        // A tab without a URL still returns the empty browser frame.
        if (strUrl != null)
        {
            if (strUrl.contains(NO_REFRESH))
            {
                // Every occurrence of the marker is removed, so "page##norefresh##" loads as
                // "page".
                strUrl = strUrl.replace(NO_REFRESH, "");
                // Pull-to-refresh is switched off before loading, so the page cannot be reloaded
                // by pulling.
                html5WebView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            html5WebView.loadUrl(SlitteURLHelper.replaceURLParams(strUrl));
        }
        return flBrowser;
    }
}
