/*
 * A pager adapter that builds every page in code: a FrameLayout holding a full-size ImageView and
 * a caption TextView at the bottom, with the TextView kept as the page's tag. Pages come from
 * bundles passed to addImageViews, and the first batch installs this adapter on the pager. Each
 * image is loaded on a background task: if the file is not there it is downloaded, named after the
 * last path segment of its URL, then decoded and set on the UI thread. One flag sets caption
 * visibility for all pages and is applied again to the live pages whenever it changes.
 */
package com.Renrivo.android.slitte.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.imageviewer.IGalleryInterface;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.utils.thread.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the full-screen album: each shows its image, saved under FileManager's path, and
 * its description. A tap on a page goes to the activity's onGallerySingleTap.
 */
public class ImageFragmentAdapter extends PagerAdapter
{
    /**
     * Must implement IGalleryInterface, because page taps cast it to that type.
     */
    private Activity m_activity;

    /**
     * Its children are the live pages made by instantiateItem, which is how the flag and clear
     * methods reach them.
     */
    private ViewPager m_pager;

    private boolean m_bShowDescription;

    /**
     * One bundle per page; a page's index in this list is its pager position.
     */
    private ArrayList<Bundle> m_alImages = new ArrayList<Bundle>();

    public ImageFragmentAdapter(Activity _activity, ViewPager _pager, boolean _bShowDescription)
    {
        m_activity = _activity;
        m_pager = _pager;
        m_bShowDescription = _bShowDescription;
    }

    /**
     * Adds a page for each bundle ("image_scource", "image_description"); call on the UI thread.
     */
    public void addImageViews(List<Bundle> _lImages)
    {
        // New bundles go after the existing ones, so earlier pages keep their positions.
        m_alImages.addAll(_lImages);
        // The first call sets the adapter, which makes the pager build pages. Later calls only
        // notify, so the pager reads getCount again.
        if (m_pager.getAdapter() != this)
            m_pager.setAdapter(this);
        else
            notifyDataSetChanged();
    }

    public void showOrHideImageDescription(boolean _bShow)
    {
        m_bShowDescription = _bShow;
        // Only pages currently attached to the pager are its children. Pages built later pick up
        // the flag in instantiateItem.
        for (int i = 0; i < m_pager.getChildCount(); i++)
            showOrHideDescription((TextView) m_pager.getChildAt(i).getTag());
    }

    public boolean getShowDescription()
    {
        return m_bShowDescription;
    }

    public void clearViews()
    {
        // Child 0 is the ImageView because instantiateItem adds it first. Removing the drawables
        // lets the bitmaps be freed.
        for (int i = 0; i < m_pager.getChildCount(); i++)
            ((ImageView) ((ViewGroup) m_pager.getChildAt(i)).getChildAt(0)).setImageDrawable(null);

        m_alImages.clear();
    }

    private void showOrHideDescription(TextView _tvDescription)
    {
        // An empty or null caption stays hidden even when the flag is true: flag true with text ""
        // gives GONE.
        boolean bShow = m_bShowDescription && !TextUtils.isEmpty(_tvDescription.getText());
        _tvDescription.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getCount()
    {
        return m_alImages.size();
    }

    @Override
    public boolean isViewFromObject(View _view, Object _object)
    {
        // instantiateItem returns the page view itself as the key, so both must be the same
        // object.
        return _view == _object;
    }

    @Override
    public Object instantiateItem(ViewGroup _container, int _iPosition)
    {
        Bundle bundle = m_alImages.get(_iPosition);
        FrameLayout flPage = new FrameLayout(m_activity);
        ImageView ivImage = new ImageView(m_activity);
        // The image is added first, so it is child 0 and the caption added next draws on top of
        // it.
        flPage.addView(ivImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView tvDescription = new TextView(m_activity);
        tvDescription.setText(bundle.getString("image_description"));
        // White text on a black background whose alpha is 0x99, about 60 percent.
        tvDescription.setTextColor(0xFFFFFFFF);
        tvDescription.setBackgroundColor(0x99000000);
        // The padding is 20 pixels, not dp, so it looks smaller on dense screens.
        tvDescription.setPadding(20, 20, 20, 20);
        flPage.addView(tvDescription, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The tag is how showOrHideImageDescription finds each page's caption.
        flPage.setTag(tvDescription);
        showOrHideDescription(tvDescription);

        // Two nulls mean "toggle" for both the description and the bars.
        flPage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View _view)
            {
                ((IGalleryInterface) m_activity).onGallerySingleTap(null, null);
            }
        });

        // Loading starts before the page is added to the container.
        loadImage(bundle.getString("image_scource"), ivImage);
        _container.addView(flPage);
        return flPage;
    }

    @Override
    public void destroyItem(ViewGroup _container, int _iPosition, Object _object)
    {
        // The key object is the page view, so it can be removed directly.
        _container.removeView((View) _object);
    }

    /**
     * Downloads the image to its file unless it is there, then shows it.
     */
    private void loadImage(final String _strURL, final ImageView _ivImage)
    {
        // With a null or empty URL nothing is loaded, and the page shows only its caption.
        if (TextUtils.isEmpty(_strURL))
            return;

        final File file = new File(FileManager.getImagePath(m_activity, FileManager.eImageTypes.AlbumImage, _strURL.substring(_strURL.lastIndexOf('/') + 1)));
        // Runs off the UI thread, because both the download and the decoding block.
        TaskExecutor.executeAsynchronous(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // A file that already exists is used without any network request.
                    if (!file.exists())
                    {
                        FileOutputStream out = new FileOutputStream(file);
                        try
                        {
                            // download throws on any answer other than 200, or on a read error
                            // partway through.
                            StaticMethods.download(_strURL, out);
                        }
                        finally
                        {
                            // Closed in finally so the file handle is released on failure too.
                            out.close();
                        }
                    }
                    // decodeFile returns null for a file it cannot decode, and
                    // setImageBitmap(null) then leaves the page blank.
                    final Bitmap bmpImage = BitmapFactory.decodeFile(file.getPath());
                    // Views may be changed only on the UI thread.
                    m_activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The page may already have been removed by now; setting the bitmap on
                            // a removed view changes nothing on screen.
                            _ivImage.setImageBitmap(bmpImage);
                        }
                    });
                }
                catch (Exception e)
                {
                    // Deleting the file, including one that was only partly written, makes the
                    // next load download it again instead of reusing it.
                    file.delete();
                    Logger.e("Fehler beim Laden des Bildes " + _strURL + ": " + e.getMessage());
                }
            }
        });
    }
}
