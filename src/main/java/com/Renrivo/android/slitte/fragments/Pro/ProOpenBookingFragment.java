package com.Renrivo.android.slitte.fragments.Pro;

import com.Renrivo.android.slitte.fragments.base.BaseFragment;

/**
 * The open bookings tab; TabManager creates it for its tab, nothing else is called on it.
 */
public class ProOpenBookingFragment extends BaseFragment
{
}
