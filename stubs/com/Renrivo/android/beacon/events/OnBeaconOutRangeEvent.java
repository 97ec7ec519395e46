// Stand-in for the beacon library's event: a beacon went out of range.
package com.Renrivo.android.beacon.events;

import com.Renrivo.android.beacon.models.SlitteBeacon;

public class OnBeaconOutRangeEvent {

    private final SlitteBeacon m_beacon;

    public OnBeaconOutRangeEvent(SlitteBeacon _beacon) {
        m_beacon = _beacon;
    }

    public SlitteBeacon getBeacon() { return m_beacon; }
}
