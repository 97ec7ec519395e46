// Stand-in for the beacon library's manager: keeps the list of beacons to watch for (null stops
// watching). The radio scan is the device's; beacons seen in range reach the app as
// OnBeaconInRangeEvent on its EventBus.
package com.Renrivo.android.beacon;

import android.content.Context;

import com.Renrivo.android.beacon.models.SlitteBeacon;

import java.util.ArrayList;

public class BeaconManager {

    private static BeaconManager INSTANCE = null;

    private ArrayList<SlitteBeacon> m_alBeacons = null;

    public static BeaconManager getInstance(Context _context) {
        if (INSTANCE == null)
            INSTANCE = new BeaconManager();
        return INSTANCE;
    }

    public ArrayList<SlitteBeacon> getBeaconList() {
        return m_alBeacons;
    }

    public void setBeaconList(ArrayList<SlitteBeacon> _alBeacons) {
        m_alBeacons = _alBeacons;
    }
}
