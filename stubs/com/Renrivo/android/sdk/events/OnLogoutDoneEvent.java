// Stand-in for the sign-in SDK's event: the logout is done.
package com.Renrivo.android.sdk.events;

public class OnLogoutDoneEvent {
}
