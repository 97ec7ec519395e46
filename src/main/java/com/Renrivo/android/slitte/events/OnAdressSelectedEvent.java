package com.Renrivo.android.slitte.events;

/**
 * Posted when the delivery address is chosen.
 */
public class OnAdressSelectedEvent
{
}
