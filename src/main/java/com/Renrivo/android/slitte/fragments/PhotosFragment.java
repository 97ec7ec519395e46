/*
 * Shows photo albums from DBAlbumsManager in a ListView, below a header whose headline and hint
 * text come from the Tab passed as the "TAB_ARGS_PARCEL" argument and refreshed from
 * DBTabsManager. Albums are sorted with the comparator chosen by the integer preference
 * "PREF_ALBUM_SORT_TYPE", used as an index into eAlbumSortTypes. When an OnUpdateCompleteEvent
 * reports a successful Album or All update, the adapter is rebuilt and swapped in on the UI
 * thread, and the scroll position is kept. Tapping an album opens PhotoAlbumImagesActivity with
 * the album as an intent extra, using a scale-up animation on Jelly Bean and later.
 */
package com.Renrivo.android.slitte.fragments;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Renrivo.android.database.manager.DBAlbumsManager;
import com.Renrivo.android.database.manager.DBTabsManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.PhotoAlbumImagesActivity;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.adapters.AlbumAdapter;
import com.Renrivo.android.slitte.data.model.Album;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnUpdateCompleteEvent;
import com.Renrivo.android.slitte.fragments.base.BaseFragment;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

public class PhotosFragment extends BaseFragment implements AdapterView.OnItemClickListener
{	
	private ListView m_lvPhotosAlbums=null;
	private AlbumAdapter m_aaPhotoAlben=null;
	private Activity m_activity=null;	
	/**
	 * First visible adapter position, saved before the adapter is swapped and restored afterwards.
	 */
	private int m_iListIndex=0; //fuer state preservation
	/**
	 * Pixel offset of the first visible row's top edge, paired with m_iListIndex.
	 */
	private int m_iTopPix=0;	//fuer state preservation
	private View m_headerView=null;
	
    /**
     * Set from the fragment arguments, then replaced by the database copy each time the header is
     * refreshed.
     */
    private Tab m_tab = null;

    public PhotosFragment()
    {
        Logger.enter();
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.enter();
        super.onCreate(savedInstanceState);
        // The instance is retained, so the activity reference is refreshed in onActivityCreated
        // and the views are rebuilt in onCreateView.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View vPhotosFragment = inflater.inflate(R.layout.activity_photosalbums, null);

        m_lvPhotosAlbums=(ListView)vPhotosFragment.findViewById(R.id.lvPhotosAlbums);
        m_lvPhotosAlbums.setDividerHeight(0);
        m_lvPhotosAlbums.setOnItemClickListener(this);

        if(getArguments() != null)
        {
           // Read again every time the view is rebuilt; with no arguments the field keeps its
           // earlier value.
           m_tab = getArguments().getParcelable("TAB_ARGS_PARCEL");
        }
        
        return vPhotosFragment;
    }


	/**
	 * holt die Liste aller Alben aus der Datenbank und sortiert sie entsprechend der zuletzt gewählten Methode.
	 * @return sortierte Liste aller Alben; nie null
	 */
	private ArrayList<Album> getCollectionOfAlben() 
	{
		ArrayList<Album> alAllAlbums = DBAlbumsManager.getInstance().getAlbums();

		// A null result from the database becomes an empty list, so callers never need to check
		// for null.
		if (alAllAlbums == null)
			alAllAlbums = new ArrayList<Album>(); 
		
			// The stored int is an index into the enum values; the default 0 selects the first
			// sort type, and a value outside the enum's range throws
			// ArrayIndexOutOfBoundsException.
			Collections.sort(alAllAlbums,new Album.AlbumComperator(Album.eAlbumSortTypes.values()[Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ALBUM_SORT_TYPE", 0)]));
		return alAllAlbums;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
	    Logger.enter();
	    super.onActivityCreated(savedInstanceState);
	    // set here, as a retained fragment gets a new activity without a new onCreate
	    m_activity=this.getActivity();
	    
	    //alle Alben speichern
	    ArrayList<Album> alAlben = getCollectionOfAlben();
		
			Collections.sort(alAlben,new Album.AlbumComperator(Album.eAlbumSortTypes.values()[Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ALBUM_SORT_TYPE", 0)]));
		
	    m_aaPhotoAlben = new AlbumAdapter(m_activity,alAlben);


        // The header is added before setAdapter, which older ListView versions require.
        m_headerView = LayoutInflater.from(m_activity).inflate(R.layout.item_eticket_infotext, null);
        m_lvPhotosAlbums.addHeaderView(m_headerView);           

        setHeaderView();

	    m_lvPhotosAlbums.setAdapter(m_aaPhotoAlben);
	}	
	
	@Subscribe
    public void onSlitteDataDownloadComplete(OnUpdateCompleteEvent _event)
    {
        Logger.enter();

        // Failed updates, and updates of other data types, leave the list as it is.
        if(_event.isSuccess() == true)
        {
        	if(_event.getDataType() == Globals.eDataTypes.Album || _event.getDataType() == Globals.eDataTypes.All)
        	{
        		// Wenn das Activity nicht mehr da ist, nicht weitermachen
        		if(m_activity == null)
        			return;
        		
        		// The list is built on the thread that posted the event; only the view changes are
        		// posted to the UI thread.
        		ArrayList<Album> alAlben = getCollectionOfAlben();
        
				Collections.sort(alAlben,new Album.AlbumComperator(Album.eAlbumSortTypes.values()[Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ALBUM_SORT_TYPE", 0)]));
				
        		m_aaPhotoAlben = new AlbumAdapter(m_activity,alAlben);
        		
        		m_activity.runOnUiThread(new Runnable() 
                {					
					@Override
					public void run()
					{
						// setAdapter resets the list to the top, so the position is saved just
						// before and restored just after.
						saveScrollPosition();
						setHeaderView();
						m_lvPhotosAlbums.setAdapter(m_aaPhotoAlben);
						restoreScrollPosition();
					}
				});
        	}
        }
    }
	
    private void setHeaderView()
    {
            // refresh Tab object
            Tab newTab = DBTabsManager.getInstance().getTab(m_tab.getName());
            if(newTab != null)
            {
               m_tab = newTab;

            TextView tvInfoText = (TextView) m_headerView.findViewById(R.id.tvText);
            // The hint is hidden with GONE when it is null or empty, so the header takes no space
            // for it.
            if(m_tab.getHintText() != null && TextUtils.isEmpty(m_tab.getHintText()) == false)
            {                
                tvInfoText.setText(m_tab.getHintText());
                tvInfoText.setVisibility(View.VISIBLE);
            }
            else
                tvInfoText.setVisibility(View.GONE);

            TextView tvHeadline = (TextView) m_headerView.findViewById(R.id.tvHeadline);
            if(m_tab.getHeadline() != null && TextUtils.isEmpty(m_tab.getHeadline()) == false)
            {                
                tvHeadline.setText(m_tab.getHeadline());
                tvHeadline.setVisibility(View.VISIBLE);
            }
            else
                tvHeadline.setVisibility(View.GONE);

            }
    }

	@Override
    public void onStart()
    {
        Logger.enter();
        super.onStart();
        EventBus.getInstance().register(this);
    }

    @Override
    public void onStop()
    {
        Logger.enter();
        super.onStop();
        try
        {
            // Otto's unregister throws when the object is not registered; here that is logged
            // instead of being allowed to crash the fragment.
            EventBus.getInstance().unregister(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void onDestroy()
    {
        Logger.enter();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) 
    {
        Logger.enter();

        // With the single header, position 0 is the header row, so it is skipped;
        // getItemAtPosition accounts for the header, so later positions map to albums.
        if(m_lvPhotosAlbums.getHeaderViewsCount() == 1 && _position == 0)
            return;

        Album album = (Album) m_lvPhotosAlbums.getItemAtPosition(_position);
        Intent intent = new Intent(this.getActivity(), PhotoAlbumImagesActivity.class);
        intent.putExtra("INTENT_EXTRA_ALBUM_DATA", album);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // The new activity scales up from the tapped row's bounds; coordinates 0,0 are
            // relative to that view.
            Bundle scaleBundle = ActivityOptions.makeScaleUpAnimation(_view, 0, 0, _view.getWidth(), _view.getHeight()).toBundle();
            getActivity().startActivity(intent, scaleBundle);
        }
        else
           getActivity().startActivity(intent);
    }

    
    private void saveScrollPosition()
    {
    	Logger.enter();
    	//berechne aktuelle scrollposition
        try
        {
        	// With no rows laid out yet, the values saved earlier are kept.
        	if(m_lvPhotosAlbums != null && m_lvPhotosAlbums.getChildCount() > 0)
        	{
        		m_iListIndex=m_lvPhotosAlbums.getFirstVisiblePosition();
        		View v=m_lvPhotosAlbums.getChildAt(0);
        		// Negative when the first row is partly scrolled off the top, for example -40 when
        		// 40 pixels of it are hidden.
        		m_iTopPix=(v==null)?0:v.getTop();
        	}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }
    
    /**
     * Setzt Scrollposition zurück
     */
    private void restoreScrollPosition()
    {
    	Logger.enter();
    	// Puts the saved position back at the saved pixel offset from the list's top.
    	if(m_lvPhotosAlbums != null)
    		m_lvPhotosAlbums.setSelectionFromTop(m_iListIndex, m_iTopPix);
    }
}
