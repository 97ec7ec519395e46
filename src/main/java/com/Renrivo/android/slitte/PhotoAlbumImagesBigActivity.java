/*
 * Shows the images of an album full-screen in a swipeable pager, with a translucent action bar
 * that overlays the content and a share action for the current image. handleIntent loads the
 * album's images on a background task, then on the UI thread turns each image into a Bundle, hands
 * them to the pager adapter, and jumps to the requested position. The share intent is refreshed
 * from onCreateOptionsMenu, onPageSelected and the load callback. Whichever of these runs after
 * both the menu and the images exist sets the final intent. Single taps toggle the action bar and
 * image descriptions, with a 500 ms lock against repeated taps.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.Renrivo.android.database.manager.DBAlbumsManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.imageviewer.IGalleryInterface;
import com.Renrivo.android.imageviewer.ImageViewPager;
import com.Renrivo.android.slitte.adapters.ImageFragmentAdapter;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.data.model.Album;
import com.Renrivo.android.slitte.data.model.AlbumImage;
import com.Renrivo.android.slitte.utils.analytics.AnalyticsHelper;
import com.Renrivo.android.slitte.widgets.JazzyViewPager;
import com.Renrivo.android.utils.thread.TaskExecutor;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumImagesBigActivity extends BaseFragmentActivity implements IGalleryInterface{

	/**
	 * Extra holding the parcelled Album. Without it, handleIntent loads nothing.
	 */
	public static final String INTENT_EXTRA_ALBUM_DATA		= "INTENT_EXTRA_ALBUM_DATA";
	/**
	 * Extra holding the zero-based page to open first. It defaults to 0 when absent.
	 */
	public static final String INTENT_EXTRA_POSITION_DATA	= "INTENT_EXTRA_POSITION_DATA";
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.enter();
		super.onCreate(savedInstanceState);

		// The overlay feature is requested before setContentView, which Android requires. This
		// lets the pager draw beneath the action bar.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_photoimages_gallery_big);

		m_vpImagesBig = (ImageViewPager) findViewById(R.id.vpImagePager);
		m_vpImagesBig.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		m_vpImagesBig.setFadeEnabled(true);
		// Pages are separated by a 30-pixel gap, and page changes use the standard transition with
		// fading.
		m_vpImagesBig.setPageMargin(30);

		// Show the Up button in the action bar.
		getSupportActionBar().setHomeButtonEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ImageView home = ((ImageView) findViewById(android.R.id.home));
			home.setPadding(15, 10, 10, 10);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Translucent black backgrounds keep the image visible behind the action bar: alpha 0x33
		// for the bar and 0x55 for the stacked bar.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
		getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
		
		if(getIntent() != null)
			handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.enter();
		handleIntent(intent);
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
		
		AnalyticsHelper.getTracker(SlitteApp.getAppContext()).sendView("FotoAlbumVollbild");
	}
	
	@Override
	protected void onStop() {
		Logger.enter();
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		Logger.enter();
		super.onPause();
		
		SlitteApp.setIsActivityInForground(false);
	}

	@Override
	protected void onDestroy() {
		Logger.enter();
		super.onDestroy();

		// The adapter clears its views first. Then the remaining pager hierarchy is detached from
		// its background drawables and emptied.
		if(m_ifaImageAdapter != null)
			m_ifaImageAdapter.clearViews();

		unbindDrawables(findViewById(R.id.vpImagePager));
		
	}
	
	/**
	 * Walks the view tree depth-first. At each view it clears the background drawable's callback,
	 * then recurses into children and removes them. AdapterView subclasses are not descended into
	 * or emptied, because AdapterView does not support removeAllViews.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	private void handleIntent(final Intent _intent) {
		Logger.enter();
		// A null intent closes the activity. An intent without the album extra leaves the current
		// state as it is.
		if(_intent == null){
			finish();
		}else try {
			if (_intent.hasExtra(INTENT_EXTRA_ALBUM_DATA)) {
				
				m_nPosition = _intent.getIntExtra(INTENT_EXTRA_POSITION_DATA, 0);
				m_album = _intent.getParcelableExtra(INTENT_EXTRA_ALBUM_DATA);
				getSupportActionBar().setTitle(m_album.getName());
				
				// Only this synchronous part is inside the try below. Exceptions thrown in the
				// background runnable or the UI runnable are not caught by it.
				TaskExecutor.executeAsynchronous(new Runnable() {

					@Override
					public void run() {
						// m_ifaImageAdapter is volatile because it is assigned on the worker
						// thread and read on the UI thread, including by onGallerySingleTap and
						// onDestroy.
						m_ifaImageAdapter = new ImageFragmentAdapter(PhotoAlbumImagesBigActivity.this, m_vpImagesBig, true);
						// The database read runs off the UI thread, and the UI work is posted only
						// after it completes.
						m_album.setImages(DBAlbumsManager.getInstance().getAlbumImages(m_album.getId()));

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								List<Bundle> lBundleList = new ArrayList<Bundle>();

								// One bundle is built per image, in album order, so pager page N
								// matches m_album.getImages().get(N), which setShareIntent relies
								// on.
								for (AlbumImage albumImage : m_album.getImages()) {
									Bundle b = new Bundle();
									b.putString("image_scource", StaticMethods.convertURL(albumImage.getSource()));
									b.putString("image_description", albumImage.getName());
									lBundleList.add(b);
								}
									
								m_ifaImageAdapter.addImageViews(lBundleList);
								m_ifaImageAdapter.showOrHideImageDescription(true);

								// If the options menu is not yet created, the provider is null and
								// onCreateOptionsMenu sets the share intent instead.
								setShareIntent(m_nPosition);
								
								// Jumps straight to the requested page without scroll animation,
								// after the pages have been added.
								m_vpImagesBig.setCurrentItem(m_nPosition, false);
							}
						});
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		Logger.enter();
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_ticker_detail, menu);

		// The provider is captured here and read by setShareIntent. Before this method runs it is
		// null, and setShareIntent then does nothing.
		MenuItem item = menu.findItem(R.id.menu_item_ticker_share);
		m_shareActionProvider = (ShareActionProvider) item.getActionProvider();
		// If the images have not reached the pager yet, the share intent is left for the load
		// callback to set.
		if (m_vpImagesBig.getAdapter() != null)
			setShareIntent(m_vpImagesBig.getCurrentItem());
		
		return true;
	}

	private void setShareIntent(int _iSelectedPage) {
		if (m_shareActionProvider != null
				&& !TextUtils.isEmpty(m_album.getImages().get(_iSelectedPage).getSource())) {
			String[] straSplits = m_album.getImages().get(_iSelectedPage)
					.getSource().split("/");
			if (straSplits != null) {
				Uri imageUri = Uri.fromFile(new File(FileManager.getImagePath(
						SlitteApp.getAppContext(),
						FileManager.eImageTypes.AlbumImage,
						straSplits[straSplits.length - 1])));
				// Create a share intent.
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				// The generic image MIME type lets any app that accepts images receive the file
				// URI.
				shareIntent.setType("image/*");

				// Make sure the provider knows
				// it should work with that Intent.
				m_shareActionProvider.setShareIntent(shareIntent);
			}
		}
	}

	@Override
	public void onGallerySingleTap(Boolean _fShowDesription,
			Boolean _fShowBars) {
		
		Logger.enter();
		// After a tap is handled, further taps are ignored for 500 ms until the posted runnable
		// clears the lock.
		if (!m_bToogleLock) {
			m_bToogleLock = true;

			m_vpImagesBig.postDelayed(new Runnable() {

				@Override
				public void run() {
					Logger.enter();
					m_bToogleLock = false;
				}
			}, 500);

			// A non-null _fShowBars forces the bars hidden or shown. A null value toggles their
			// current visibility. Either way, showing happens only while
			// m_vpImagesBig.m_iLayoutState is 0 or 180, whereas hiding is not restricted.
			if (_fShowBars != null) {
				if (_fShowBars == false) {
					if (getSupportActionBar().isShowing()) {
						getSupportActionBar().hide();
					}
				} else {
					if (!getSupportActionBar().isShowing()) {
						if(m_vpImagesBig.m_iLayoutState == 0 
								|| m_vpImagesBig.m_iLayoutState == 180)
							getSupportActionBar().show();
					}
				}
			} else {
				if (!getSupportActionBar().isShowing()) {
					if(m_vpImagesBig.m_iLayoutState == 0 
							|| m_vpImagesBig.m_iLayoutState == 180)
					getSupportActionBar().show();
				}else{
					getSupportActionBar().hide();
				}
			}
			
			if(m_ifaImageAdapter != null){
				// A non-null _fShowDesription sets description visibility directly. A null value
				// flips the adapter's current setting.
				if(_fShowDesription != null){
					m_ifaImageAdapter.showOrHideImageDescription(_fShowDesription);
				}else{
					if(m_ifaImageAdapter.getShowDescription()){
						m_ifaImageAdapter.showOrHideImageDescription(false);
					}else{
						m_ifaImageAdapter.showOrHideImageDescription(true);
					}
				}
			}
		}						
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.enter();
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            onBackPressed();
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Keeps the share intent pointed at the page the user has just swiped to.
	 */
	@Override
	public void onPageSelected(int _iPageIndex) {
		setShareIntent(_iPageIndex);
	}
	
	private Album m_album;
	
	/**
	 * The initial page from the intent, kept so the UI-thread callback can apply it after loading.
	 */
	private int m_nPosition;
	
	private volatile ImageFragmentAdapter m_ifaImageAdapter;

	private ImageViewPager m_vpImagesBig;

	private ShareActionProvider m_shareActionProvider;

	/**
	 * True during the 500 ms after a handled tap. It is written and cleared on the UI thread.
	 */
	private boolean m_bToogleLock = false;
}
