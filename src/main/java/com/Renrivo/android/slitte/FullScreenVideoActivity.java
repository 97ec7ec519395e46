/*
 * Plays the video whose address arrives in the launching intent full screen, under a translucent
 * overlay action bar and with a MediaController for playback controls. onCreate wires the views
 * and hands the URI to the VideoView; onPrepared hides the spinner, starts playback and schedules
 * HideTask, which hides the system bars. Touches on the container or the video schedule HideTask
 * again after TIME_OUT. Two event buses are registered in matching lifecycle pairs, so crouton
 * notifications appear only while the activity is resumed.
 */
package com.Renrivo.android.slitte;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.events.OnShowNotificationEvent;
import com.Renrivo.android.slitte.manager.NotificationManager;
import com.Renrivo.android.slitte.utils.analytics.AnalyticsHelper;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.otto.Subscribe;

public class FullScreenVideoActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {

	/**
	 * Intent extra key holding the video URI as a string; without it onCreate finishes the
	 * activity.
	 */
	public static final String INTENT_EXTRA_URL = "INTENT_EXTRA_URL";
	/**
	 * Milliseconds after a touch before HideTask hides the system bars again.
	 */
	private static final int TIME_OUT = 5000;

	private RelativeLayout m_rlContainer;
	private VideoView m_videoView;
	private MediaController m_mediaController;
	private ProgressBar m_pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.enter();

		super.onCreate(savedInstanceState);

		// long overload so the ActionBarSherlock variant is used
		requestWindowFeature((long) Window.FEATURE_ACTION_BAR_OVERLAY);

		setContentView(R.layout.activity_fullscreen_video);

		m_pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		// Tints the indeterminate spinner with the app colour; it stays visible until onPrepared
		// hides it.
		m_pbLoading.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.Percent100), PorterDuff.Mode.SRC_ATOP);


		// The check and return come before any view wiring, so a missing URL never reaches
		// Uri.parse.
		if (getIntent() == null || !getIntent().hasExtra(INTENT_EXTRA_URL)) {
			finish();
			return;
		}

		getSupportActionBar().setHomeButtonEnabled(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			((ImageView) findViewById(android.R.id.home)).setPadding(15, 10, 10, 10);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Semi-transparent black backgrounds let the video show through the overlay action bar
		// requested above.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
		getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
		
		m_mediaController = new MediaController(this);
		m_rlContainer = (RelativeLayout) findViewById(R.id.rlFullScreenVideoContainer);
		// Each touch queues another HideTask 5000 ms later; returning false leaves the touch
		// unconsumed so other handling still runs.
		m_rlContainer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.postDelayed(new HideTask(), TIME_OUT);
				return false;
			}
		});
		
		m_videoView = (VideoView) findViewById(R.id.vvFullscreenVideo);
		m_videoView.setMediaController(m_mediaController);
		m_videoView.setOnPreparedListener(this);
		m_videoView.setKeepScreenOn(true);
		m_videoView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.postDelayed(new HideTask(), TIME_OUT);
				return false;
			}
		});
		// Setting the URI starts asynchronous preparation, which ends in onPrepared below.
		m_videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(INTENT_EXTRA_URL)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.enter();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		Logger.enter();

		super.onResume();

		// The notification bus is registered here and unregistered in onPause, while the main bus
		// pairs onStart with onStop; keep each register matched with its unregister.
		EventBus.getNotificationInstance().register(this);
		// Marks the app as in the foreground; onPause clears the flag.
		SlitteApp.setIsActivityInForground(true);
		EasyTracker.getInstance().setContext(this);
	}

	@Override
	protected void onStart() {
		Logger.enter();

		super.onStart();

		EventBus.getInstance().register(this);
		AnalyticsHelper.getTracker(SlitteApp.getAppContext()).sendView("VollbildVideo");
	}

	@Override
	protected void onStop() {
		Logger.enter();

		super.onStop();

		EventBus.getInstance().unregister(this);
	}
	
	@Override
	protected void onPause() {
		Logger.enter();

		super.onPause();

		EventBus.getNotificationInstance().unregister(this);
		SlitteApp.setIsActivityInForground(false);
	}

	@Override
	protected void onDestroy() {
		Logger.enter();

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.enter();

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.enter();

		switch (item.getItemId()) {
			// The action bar home button behaves like the back key and closes the player.
			case android.R.id.home:

				onBackPressed();

				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called only while registered on the notification bus, that is between onResume and onPause;
	 * the crouton is shown through runOnUiThread so it is always posted to the UI thread.
	 */
	@Subscribe
	public void onShowNotification(final OnShowNotificationEvent event) {
		Logger.enter();

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				NotificationManager.getInstace().showCrouton(FullScreenVideoActivity.this, event.getMessage());
			}
		});
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.enter();
		
		// Starts playback only when the player exists and is not already playing.
		if(mp!=null && !mp.isPlaying()) {
			m_pbLoading.setVisibility(View.GONE);
			mp.start();
			// Hides the system bars 2000 ms after playback starts.
			m_videoView.postDelayed(new HideTask(), 2000);
		}
		
		
	}
	
	
	/**
	 * Hides the system bars: on Jelly Bean and later it sets the full layout, fullscreen,
	 * hide-navigation and immersive flags, on Honeycomb it only hides navigation and fullscreen,
	 * and on earlier versions it does nothing.
	 */
	private class HideTask implements Runnable {

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void run() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE;
				getWindow().getDecorView().setSystemUiVisibility(uiOptions);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		};
	};

}
