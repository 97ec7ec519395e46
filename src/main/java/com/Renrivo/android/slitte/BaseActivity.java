package com.Renrivo.android.slitte;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Base of the app's screens without fragments.
 */
public class BaseActivity extends SherlockActivity
{
}
