package com.Renrivo.android.slitte;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the app's screens that hold fragments.
 */
public class BaseFragmentActivity extends SherlockFragmentActivity
{
}
