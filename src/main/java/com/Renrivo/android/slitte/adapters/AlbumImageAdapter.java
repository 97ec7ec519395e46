/*
 * Feeds a GridView with square thumbnails of one album's images and, as the grid's item click
 * listener, opens the full-screen viewer at the tapped image. The rows are read from the album's
 * image list on every call, so the grid reflects that list each time it asks. Taps work only if
 * this object is also registered as the grid's OnItemClickListener.
 */
package com.Renrivo.android.slitte.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.Renrivo.android.slitte.PhotoAlbumImagesBigActivity;
import com.Renrivo.android.slitte.data.ImageLoader;
import com.Renrivo.android.slitte.data.model.Album;
import com.Renrivo.android.slitte.data.model.AlbumImage;

/**
 * The grid of an album's thumbnails; a tap opens the album full screen at that image.
 */
public class AlbumImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
    /**
     * Given in dp. getView multiplies it by the screen density: 2.0 gives 200 px, 1.5 gives 150
     * px.
     */
    private static final int THUMBNAIL_SIZE_DP = 100;

    private Activity m_activity;

    private Album m_album;

    public AlbumImageAdapter(Activity _activity, Album _album)
    {
        m_activity = _activity;
        m_album = _album;
    }

    @Override
    public int getCount()
    {
        // The count is read fresh from the album each time.
        return m_album.getImages().size();
    }

    @Override
    public AlbumImage getItem(int _iPosition)
    {
        return m_album.getImages().get(_iPosition);
    }

    @Override
    public long getItemId(int _iPosition)
    {
        // The position is the id, so ids are not stable if the list changes.
        return _iPosition;
    }

    @Override
    public View getView(int _iPosition, View _convertView, ViewGroup _parent)
    {
        // A recycled cell is reused. The cast holds because this adapter creates only ImageViews.
        ImageView ivThumbnail = (ImageView) _convertView;
        if (ivThumbnail == null)
        {
            ivThumbnail = new ImageView(m_activity);
            // The int cast truncates: density 1.33 gives 133 px.
            int iSize = (int) (THUMBNAIL_SIZE_DP * m_activity.getResources().getDisplayMetrics().density);
            ivThumbnail.setLayoutParams(new GridView.LayoutParams(iSize, iSize));
            ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Called for recycled cells too, so the previous thumbnail is replaced.
        ImageLoader.getInstance().displayImage(getItem(_iPosition).getThumbnail(), ivThumbnail);
        return ivThumbnail;
    }

    @Override
    public void onItemClick(AdapterView<?> _parent, View _view, int _iPosition, long _id)
    {
        Intent intent = new Intent(m_activity, PhotoAlbumImagesBigActivity.class);
        // The album travels as an intent extra, which compiles only if Album is Serializable or
        // Parcelable. The viewer starts at position _iPosition.
        intent.putExtra(PhotoAlbumImagesBigActivity.INTENT_EXTRA_ALBUM_DATA, m_album);
        intent.putExtra(PhotoAlbumImagesBigActivity.INTENT_EXTRA_POSITION_DATA, _iPosition);
        m_activity.startActivity(intent);
    }
}
