package com.Renrivo.android.slitte.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.Renrivo.android.slitte.data.model.Album;

import java.util.ArrayList;

/**
 * The album list: a row with each album's name.
 */
public class AlbumAdapter extends ArrayAdapter<Album>
{
    public AlbumAdapter(Activity _activity, ArrayList<Album> _alAlbums)
    {
        super(_activity, android.R.layout.simple_list_item_1, _alAlbums);
    }
}
