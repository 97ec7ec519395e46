/*
 * Hosts a PayPal payment page in a web view inside an activity that has an Up button and a PayPal
 * logo in its action bar. onCreate reads the amount and person ID extras, URL-encodes them, and
 * puts them into either the sandbox or the live URL template before loading the page. The activity
 * result is set to RESULT_OK from the start. It switches to RESULT_CANCELED, and the activity
 * finishes at once, only when either extra is missing. The other lifecycle methods update the
 * app's foreground flag and analytics.
 */
package com.Renrivo.android.slitte;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.SlitteURLHelper;
import com.Renrivo.android.slitte.utils.analytics.AnalyticsHelper;
import com.Renrivo.android.slitte.web.HTML5WebView;
import com.Renrivo.android.slitte.web.SlitteWebViewClient;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PayPalWebDialogActivity extends BaseActivity{

	/**
	 * Intent Extra for the Amount
	 */
	public static final String INTENT_EXTRA_AMOUNT = "INTENT_EXTRA_AMOUNT";
	/**
	 * Intent Extra for the PersonID
	 */
	public static final String INTENT_EXTRA_PERSON_ID = "INTENT_EXTRA_PERSON_ID";

	/**
	 * Both templates take three %s placeholders in the order amount, person ID, site ID. The debug
	 * template differs only by the added Sandbox=1 query parameter.
	 */
	private static String SERVICE_URL_DEBUG = "https://club.payments.example/paypal/loadCardMobile.asp?Amount=%s&PersonID=%s&Sandbox=1&siteid=%s";
	private static String SERVICE_URL = "https://club.payments.example/paypal/loadCardMobile.asp?Amount=%s&PersonID=%s&siteid=%s";

	/**
	 * Encodes a query value as UTF-8 form data, so for example "10,50 EUR" becomes "10%2C50+EUR".
	 * A null input comes back as null, which String.format later writes out as the text "null". If
	 * UTF-8 were rejected, the raw value would be returned unencoded.
	 */
	private static String encodeParam(String _strValue) {
		if (_strValue == null)
			return null;
		try {
			return URLEncoder.encode(_strValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return _strValue;
		}
	}
	
    @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.enter();
		super.onCreate(savedInstanceState);
		
		// The result is set before any loading happens, so leaving the page by Back or Up reports
		// RESULT_OK. Only the missing-extras branch below overwrites it.
		setResult(RESULT_OK);
		
		m_html5WebView = new HTML5WebView(this);
        
        setContentView(m_html5WebView.getBrowserFrameLayout());
        
        // deactivate pull down refresh option
		m_html5WebView.setMode(PullToRefreshBase.Mode.DISABLED);
        
        // The wait cursor's indeterminate drawable is tinted with the Percent100 colour. The same
        // bar, together with the URL-loading bar, is then passed to the web view client.
        ProgressBar pbWaitCursor = (ProgressBar)m_html5WebView.getBrowserFrameLayout().findViewById(R.id.pbWaitCursor);
        pbWaitCursor.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.Percent100), PorterDuff.Mode.SRC_ATOP);
        m_SlitteWebViewClient = new SlitteWebViewClient(m_html5WebView, (ProgressBar)m_html5WebView.getBrowserFrameLayout().findViewById(R.id.pbURLTabLoading), this, null, pbWaitCursor);
        m_html5WebView.setWebViewClient(m_SlitteWebViewClient);
        
        getSupportActionBar().setHomeButtonEnabled(true);
        // The android.R.id.home view is looked up and padded only on Honeycomb and later. On older
        // devices the lookup is skipped entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
			ImageView home = ((ImageView) findViewById(android.R.id.home));
			home.setPadding(15, 10, 10, 10);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setLogo(R.drawable.paypal_logo);
        
        // Both extras must be present to load anything. The amount and person ID are encoded
        // separately because each fills its own query parameter.
        if (getIntent() != null
        		&& getIntent().hasExtra(INTENT_EXTRA_AMOUNT)
        		&& getIntent().hasExtra(INTENT_EXTRA_PERSON_ID)){
        	String strAmount = encodeParam(getIntent().getStringExtra(INTENT_EXTRA_AMOUNT));
        	String strPersonID = encodeParam(getIntent().getStringExtra(INTENT_EXTRA_PERSON_ID));
        	if(SlitteApp.m_bUseSandboxPayPalURL)
        	{
        		// The site ID is made from two string resources joined by "-". The formatted URL
        		// then goes through SlitteURLHelper.addURLParams before it is loaded.
        		m_html5WebView.loadUrl(SlitteURLHelper.addURLParams(String.format(SERVICE_URL_DEBUG,strAmount,strPersonID,getString(R.string.site_id1)+"-"+getString(R.string.site_id2))));
        	}
        	else
        		m_html5WebView.loadUrl(SlitteURLHelper.addURLParams(String.format(SERVICE_URL,strAmount,strPersonID,getString(R.string.site_id1)+"-"+getString(R.string.site_id2))));
        }
        else
        {
    		// Without both extras there is nothing to pay, so the caller receives RESULT_CANCELED
    		// and the activity closes.
    		setResult(RESULT_CANCELED);
    		finish();
        }
    }
	
	@Override
	protected void onResume() {
		Logger.enter();
		super.onResume();
		
		SlitteApp.setIsActivityInForground(true);
		EasyTracker.getInstance().setContext(this);
	}
	
	@Override
	protected void onStart() {
		Logger.enter();
		super.onStart();
		
		AnalyticsHelper.getTracker(SlitteApp.getAppContext()).sendView("PayPal");
	}
	
	@Override
	protected void onStop() {
		Logger.enter();
		
		// When the activity stops, the person data timestamp is reset, provided person data
		// exists.
		if(SlitteApp.getPersonData() != null)
	    	SlitteApp.getPersonData().resetTimeStamp();
		
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		Logger.enter();
		super.onPause();
		
		SlitteApp.setIsActivityInForground(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.enter();
	    switch (item.getItemId()) {
	        // The action bar's Up button is handled as the Back key.
	        case android.R.id.home:
	            onBackPressed();
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	private HTML5WebView m_html5WebView;
	
	private SlitteWebViewClient m_SlitteWebViewClient;
}
