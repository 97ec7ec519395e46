package com.Renrivo.android.slitte.events;

/**
 * Posted when the address for the user's GPS position was found and stored.
 */
public class OnAddressFoundEvent
{
}
