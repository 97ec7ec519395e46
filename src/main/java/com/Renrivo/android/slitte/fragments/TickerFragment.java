package com.Renrivo.android.slitte.fragments;

import com.Renrivo.android.slitte.fragments.base.BaseFragment;

/**
 * The ticker tab; TabManager creates it for its tab, nothing else is called on it.
 */
public class TickerFragment extends BaseFragment
{
}
