// Stand-in for the beacon library's event: a beacon came in range.
package com.Renrivo.android.beacon.events;

import com.Renrivo.android.beacon.models.SlitteBeacon;

public class OnBeaconInRangeEvent {

    private final SlitteBeacon m_beacon;

    public OnBeaconInRangeEvent(SlitteBeacon _beacon) {
        m_beacon = _beacon;
    }

    public SlitteBeacon getBeacon() { return m_beacon; }
}
