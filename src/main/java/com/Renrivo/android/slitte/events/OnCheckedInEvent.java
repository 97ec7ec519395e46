package com.Renrivo.android.slitte.events;

/**
 * Posted when a check-in at the venue is done.
 */
public class OnCheckedInEvent
{
}
