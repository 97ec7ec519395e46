// Stand-in for the sign-in SDK's login manager. There is no sign-in service here: a login
// answers "not signed in", a permission request is refused, logout and check-in complete.
// Its answers are posted on the app's EventBus, as the SDK posts them.
package com.Renrivo.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.Renrivo.android.sdk.events.OnCheckInDoneEvent;
import com.Renrivo.android.sdk.events.OnLoginDoneEvent;
import com.Renrivo.android.sdk.events.OnLogoutDoneEvent;
import com.Renrivo.android.sdk.events.OnPermissionRequestDone;
import com.Renrivo.android.slitte.utils.events.EventBus;

import java.util.ArrayList;

public class TobitLoginManager {

    private static final String TAG = "TobitLoginManager";

    public TobitLoginManager(Context _context) {
    }

    public void showLoginScreen(Activity _activity, Bundle _bundle) {
        EventBus.getInstance().post(new OnLoginDoneEvent(false, null));
    }

    public void logout() {
        EventBus.getInstance().post(new OnLogoutDoneEvent());
    }

    public void requestPermissions(Activity _activity, ArrayList<String> _permissions) {
        EventBus.getInstance().post(new OnPermissionRequestDone(false));
    }

    public void checkIn(Activity _activity, String _strFacebookId, String _strMessage, double _dLatitude, double _dLongitude) {
        Log.i(TAG, "checkIn " + _strFacebookId + " " + _dLatitude + "," + _dLongitude);
        EventBus.getInstance().post(new OnCheckInDoneEvent());
    }
}
