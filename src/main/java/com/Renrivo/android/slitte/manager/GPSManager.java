/*
 * Requests one GPS fix at a time and keeps the latest as the user's location; each fix arrives on
 * the main looper in onLocationChanged. While the connector's TKWY GPS update flag is set, each
 * fix also becomes the delivery address source through a background task, since the connector's
 * geocoder lookup blocks.
 */
package com.Renrivo.android.slitte.manager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.network.PayBitSystemConnector;
import com.Renrivo.android.utils.thread.TaskExecutor;

/**
 * Keeps the user's last GPS fix. While the connector's TKWY GPS update is on, a new fix is turned
 * into the delivery address again.
 */
public class GPSManager implements LocationListener
{
    private Location m_userLocation;

    public void updateUserLocation()
    {
        Logger.enter();
        LocationManager locationManager = (LocationManager) SlitteApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // requestSingleUpdate delivers at most one fix, so each new fix needs another call;
        // without location permission it throws SecurityException.
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
    }

    public Location getUserLocation()
    {
        return m_userLocation;
    }

    @Override
    public void onLocationChanged(Location _location)
    {
        Logger.enter();
        m_userLocation = _location;

        final PayBitSystemConnector connector = PayBitSystemConnector.getInstance();
        if (connector.isTKWYGPSUpdateOn())
        {
            TaskExecutor.executeAsynchronous(new Runnable()
            {
                @Override
                public void run()
                {
                    // The flag must be set before the call so tkwySetDeliveryAddress takes its GPS
                    // branch and reads the fix stored above.
                    connector.setTKWYAddressFromGPS(true);
                    connector.tkwySetDeliveryAddress(null);
                }
            });
        }
    }
}
