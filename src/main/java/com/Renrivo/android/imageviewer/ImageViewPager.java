package com.Renrivo.android.imageviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.Renrivo.android.slitte.widgets.JazzyViewPager;

/**
 * The full-screen image pager; it hands page changes to its IGalleryInterface screen.
 */
public class ImageViewPager extends JazzyViewPager
{
    /**
     * The display's rotation in degrees (0, 90, 180 or 270) when the pager was made.
     */
    public int m_iLayoutState;

    public ImageViewPager(Context _context, AttributeSet _attrs)
    {
        super(_context, _attrs);

        m_iLayoutState = ((WindowManager) _context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;

        setOnPageChangeListener(new SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int _iPosition)
            {
                if (getContext() instanceof IGalleryInterface)
                    ((IGalleryInterface) getContext()).onPageSelected(_iPosition);
            }
        });
    }
}
