package com.Renrivo.android.slitte.fragments.base;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends SherlockFragment
{
}
