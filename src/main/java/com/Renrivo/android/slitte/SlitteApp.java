/*
 * Stores the application context in a static field when the process starts, so code without a
 * context of its own, such as the database managers and the URL helper, can reach resources and
 * preferences through getAppContext(). The other static fields hold flags and objects that screens
 * and managers share, and they last only as long as the process. Every method that reads resources
 * goes through m_context, so they work only after onCreate has run.
 */
package com.Renrivo.android.slitte;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.Renrivo.android.Slitte6429306622.BuildConfig;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.Location;
import com.Renrivo.android.slitte.data.model.LocationData;
import com.Renrivo.android.slitte.data.model.PersonData;
import com.Renrivo.android.slitte.manager.GPSManager;
import com.Renrivo.android.slitte.utils.Preferences;

/**
 * The application: keeps its context for getAppContext() and the app-wide state the screens and
 * managers read.
 */
public class SlitteApp extends Application
{
    /**
     * true in debug builds and false in release builds. The field is public and not final, so
     * other code can change it at run time.
     */
    public static boolean m_bUseSandboxPayPalURL = BuildConfig.DEBUG;

    /**
     * The application context, not an activity, so keeping it in a static field keeps no screen
     * alive.
     */
    private static Context m_context;

    private static boolean m_bIsActivityInForground = false;

    private static boolean m_bShowBeaconNoti = false;

    private static boolean m_bDeleteBeaconNoti = false;

    /**
     * One PersonData for the whole process, created when the class loads.
     */
    private static PersonData m_personData = new PersonData();

    private static GPSManager m_gpsManager;

    @Override
    public void onCreate()
    {
        Logger.enter();
        super.onCreate();
        // Application.onCreate runs before any activity, service or receiver is created, so they
        // can all use getAppContext().
        m_context = getApplicationContext();
    }

    public static Context getAppContext()
    {
        return m_context;
    }

    public static boolean isTKWY()
    {
        // Read from a boolean resource on each call.
        return m_context.getResources().getBoolean(R.bool.tkwy);
    }

    public static void setIsActivityInForground(boolean _bInForground)
    {
        m_bIsActivityInForground = _bInForground;
    }

    public static PersonData getPersonData()
    {
        return m_personData;
    }

    public static GPSManager getGPSManager()
    {
        // Created on the first request and shared after that.
        if (m_gpsManager == null)
            m_gpsManager = new GPSManager();

        return m_gpsManager;
    }

    public static boolean isBluetoothOn()
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as off here.
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isShowBeaconNoti()
    {
        return m_bShowBeaconNoti;
    }

    public static void setShowBeaconNoti(boolean _bShow)
    {
        m_bShowBeaconNoti = _bShow;
    }

    public static boolean isDeleteBeaconNoti()
    {
        return m_bDeleteBeaconNoti;
    }

    public static void setDeleteBeaconNoti(boolean _bDeleted)
    {
        m_bDeleteBeaconNoti = _bDeleted;
    }

    /**
     * The venue this app belongs to, from the app's resources.
     */
    public static Location getLocation()
    {
        // Builds a new Location on every call.
        return new Location(m_context.getString(R.string.location_facebook_id));
    }

    public static LocationData getLocationData()
    {
        // Double.parseDouble throws NumberFormatException if either string resource is not a
        // number.
        return new LocationData(Double.parseDouble(m_context.getString(R.string.location_latitude)),
                Double.parseDouble(m_context.getString(R.string.location_longitude)));
    }

    public static boolean isKioskMode()
    {
        // false while the preference has never been set.
        return Preferences.getPreference(m_context, "PREF_KIOSK_MODE", false);
    }
}
