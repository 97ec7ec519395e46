/*
 * The constructor installs a single PageTransformer that reads m_bFadeEnabled on every transform,
 * so setFadeEnabled takes effect on the next scroll frame without re-registering anything.
 * Standard is the only TransitionEffect value.
 */
package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager with a page transition effect; with fading on, pages fade while swiping.
 */
public class JazzyViewPager extends ViewPager
{
    public enum TransitionEffect
    {
        Standard
    }

    private TransitionEffect m_transitionEffect = TransitionEffect.Standard;

    private boolean m_bFadeEnabled = false;

    public JazzyViewPager(Context _context, AttributeSet _attrs)
    {
        super(_context, _attrs);

        setPageTransformer(false, new PageTransformer()
        {
            @Override
            public void transformPage(View _page, float _fPosition)
            {
                // Position is 0 for the centred page and ±1 one page away. At 0.25 the alpha is
                // 0.75, and beyond one page it clamps to 0. With fading off, every page gets 1,
                // which also undoes any earlier fade.
                _page.setAlpha(m_bFadeEnabled ? Math.max(0f, 1f - Math.abs(_fPosition)) : 1f);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect _transitionEffect)
    {
        m_transitionEffect = _transitionEffect;
    }

    public void setFadeEnabled(boolean _bFadeEnabled)
    {
        m_bFadeEnabled = _bFadeEnabled;
    }
}
