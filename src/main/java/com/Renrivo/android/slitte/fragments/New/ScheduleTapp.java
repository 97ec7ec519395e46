package com.Renrivo.android.slitte.fragments.New;

import com.Renrivo.android.slitte.fragments.base.BaseFragment;

/**
 * The scheduler and e-ticket tab; TabManager creates it for its tab, nothing else is called on it.
 */
public class ScheduleTapp extends BaseFragment
{
}
