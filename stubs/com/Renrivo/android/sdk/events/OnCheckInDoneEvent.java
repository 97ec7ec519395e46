// Stand-in for the sign-in SDK's event: the check-in is done.
package com.Renrivo.android.sdk.events;

public class OnCheckInDoneEvent {
}
