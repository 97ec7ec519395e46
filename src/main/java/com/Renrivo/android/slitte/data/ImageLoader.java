/*
 * Wraps Picasso in a lazily created singleton: displayImage starts a load of a URL into a view,
 * and removeBitmapFromCache drops that URL's cached bitmap so the next display fetches it again.
 */
package com.Renrivo.android.slitte.data;

import android.widget.ImageView;

import com.Renrivo.android.slitte.SlitteApp;
import com.squareup.picasso.Picasso;

/**
 * Loads images from URLs into views through Picasso and its memory cache.
 */
public class ImageLoader
{
    private static ImageLoader INSTANCE = null;

    public static ImageLoader getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new ImageLoader();

        return INSTANCE;
    }

    public void displayImage(String _strURL, ImageView _imageView)
    {
        Picasso.with(SlitteApp.getAppContext()).load(_strURL).into(_imageView);
    }

    public void removeBitmapFromCache(String _strURL)
    {
        // A null URL is ignored, so callers may pass an absent URL.
        if (_strURL != null)
            Picasso.with(SlitteApp.getAppContext()).invalidate(_strURL);
    }
}
