/*
 * Shows the photos of one album in a grid. An optional description header is shown only when the
 * album has a description. handleIntent reads the parcelled Album from the intent, loads its
 * images from the album database, and builds the adapter. onResume then attaches that adapter to
 * the GridView as both the data source and the item-click listener. onDestroy removes every
 * thumbnail of the adapter from the ImageLoader cache, and Back always finishes the activity.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Renrivo.android.database.manager.DBAlbumsManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.adapters.AlbumImageAdapter;
import com.Renrivo.android.slitte.data.ImageLoader;
import com.Renrivo.android.slitte.data.model.Album;
import com.Renrivo.android.slitte.utils.analytics.AnalyticsHelper;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Activity to show all Photos from an Album
 *
 */
public class PhotoAlbumImagesActivity extends BaseActivity {

	/**
	 * Name for BundleExtra for Album data
	 */
	public static final String INTENT_EXTRA_ALBUM_DATA 	= "INTENT_EXTRA_ALBUM_DATA";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.enter();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_photoalbumimages);
		
		m_gvPhotoGallery = (GridView)findViewById(R.id.gvPhotoAlbumGallery);
	    m_vInfoHeader = findViewById(R.id.vAlbumInfoHeader);
	    // The description TextView is looked up inside the header view, not across the whole
	    // activity layout.
	    m_tvInfoHeader = (TextView) m_vInfoHeader.findViewById(R.id.tvText);
	    
        // Show the Up button in the action bar.
		getSupportActionBar().setHomeButtonEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			ImageView home = ((ImageView) findViewById(android.R.id.home));
			home.setPadding(15, 10, 10, 10);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Reading the intent only builds m_aiaImagesAdapter. The grid receives the adapter later,
		// in onResume.
		if(getIntent() != null)
			handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.enter();

		// A new album intent replaces the adapter here. It is bound to the grid by the onResume
		// that follows, since this method sets no adapter itself.
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		Logger.enter();
		super.onResume();
		
		// The adapter is bound on every resume. The grid stays empty if no album extra was ever
		// received.
		if(m_gvPhotoGallery != null && m_aiaImagesAdapter != null)
		{
			m_gvPhotoGallery.setAdapter(m_aiaImagesAdapter);
			// set our adapter as listener for GridView's (item) selection
			m_gvPhotoGallery.setOnItemClickListener(m_aiaImagesAdapter);
		}

		SlitteApp.setIsActivityInForground(true);
		EasyTracker.getInstance().setContext(this);
	}
	
	@Override
	protected void onStart() {
		Logger.enter();
		super.onStart();
		
		AnalyticsHelper.getTracker(SlitteApp.getAppContext()).sendView("FotoAlben");
	}
	
	@Override
	protected void onStop() {
		Logger.enter();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Logger.enter();
		
		if(m_aiaImagesAdapter != null){
			for (int i = 0; i < m_aiaImagesAdapter.getCount() ; i++) {
				// Each adapter item's thumbnail URL is used as the cache key to evict.
				String url = m_aiaImagesAdapter.getItem(i).getThumbnail();
				// Before Honeycomb, the key is rewritten by inserting "_w480" before the last dot.
				// For example, ".../pic.jpg" becomes ".../pic_w480.jpg". A URL without any dot is
				// left unchanged.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && url != null) {
					int width = 480;
					int breakIt = url.lastIndexOf(".");
					if (breakIt != -1)
						url = url.substring(0, breakIt) + "_w" + width + url.substring(breakIt, url.length());
				}
				ImageLoader.getInstance().removeBitmapFromCache(url);
			}
		}
		
		// The adapter is dropped after eviction, so onResume can no longer rebind it.
		m_aiaImagesAdapter = null;
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		Logger.enter();
		super.onPause();

		SlitteApp.setIsActivityInForground(false);
	}
	
	private void handleIntent (Intent _intent){
		Logger.enter();
		// An intent without the album extra changes nothing, so the previous album and adapter
		// stay in place.
		if(_intent.hasExtra(INTENT_EXTRA_ALBUM_DATA))
		{
			m_album = _intent.getParcelableExtra(INTENT_EXTRA_ALBUM_DATA);
			getSupportActionBar().setTitle(m_album.getName());
			// An empty or null description hides both the svAlbumsInfo container and the header.
			// Otherwise both are shown with the description text.
			if(!TextUtils.isEmpty(m_album.getDescription())){
				findViewById(R.id.svAlbumsInfo).setVisibility(View.VISIBLE);
				m_vInfoHeader.setVisibility(View.VISIBLE);
				m_tvInfoHeader.setText(m_album.getDescription());
			}else{
				findViewById(R.id.svAlbumsInfo).setVisibility(View.GONE);
				m_vInfoHeader.setVisibility(View.GONE);
			}
			// The image list is read from DBAlbumsManager by album ID within this call, on the
			// calling thread, and stored on the album before the adapter is created from it.
			m_album.setImages(DBAlbumsManager.getInstance().getAlbumImages(m_album.getId()));
			m_aiaImagesAdapter = new AlbumImageAdapter(this, m_album);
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
	
	@Override
	public void onBackPressed(){
		Logger.enter();
		finish();
	}
	
	private AlbumImageAdapter m_aiaImagesAdapter;
	
	private View m_vInfoHeader;

    private TextView m_tvInfoHeader;
	
	private GridView m_gvPhotoGallery;
	
	private Album m_album;
}
