package com.Renrivo.android.slitte.fragments.New;

import com.Renrivo.android.slitte.fragments.base.BaseFragment;

/**
 * An RSS tab (tapp type 6); TabManager creates it for its tab, nothing else is called on it.
 */
public class RSSTapp extends BaseFragment
{
}
