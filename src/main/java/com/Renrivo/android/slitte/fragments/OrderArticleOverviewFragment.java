package com.Renrivo.android.slitte.fragments;

import com.Renrivo.android.slitte.fragments.base.BaseFragment;

/**
 * The article order tab; TabManager creates it for its tab, nothing else is called on it.
 */
public class OrderArticleOverviewFragment extends BaseFragment
{
}
