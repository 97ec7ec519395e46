package com.Renrivo.android.imageviewer;

/**
 * What a full-screen gallery screen is told by its pager and pages.
 */
public interface IGalleryInterface
{
    /**
     * A single tap on a page; a null flag means toggle, otherwise show (true) or hide (false).
     */
    void onGallerySingleTap(Boolean _fShowDesription, Boolean _fShowBars);

    void onPageSelected(int _iPageIndex);
}
