/*
 * Connects stored beacon definitions with the beacon scanner and reacts when a known beacon comes
 * into range. updateBeacons loads BeaconModel rows from the database, keeps them in m_beacons and
 * gives matching SlitteBeacon entries to BeaconManager. When an in-range event arrives on the
 * event bus, it is matched against m_beacons, recorded in the history table off the calling
 * thread, and if the beacon has a push message that text goes to NotificationManager and the
 * QR-code update service is started. stopBeaconScan clears the scanner's list again.
 */
package com.Renrivo.android.slitte.manager;

import android.content.Context;
import android.content.Intent;

import com.Renrivo.android.beacon.BeaconManager;
import com.Renrivo.android.beacon.events.OnBeaconInRangeEvent;
import com.Renrivo.android.beacon.events.OnBeaconOutRangeEvent;
import com.Renrivo.android.beacon.models.SlitteBeacon;
import com.Renrivo.android.database.manager.DBBeaconHistoryManager;
import com.Renrivo.android.database.manager.DBBeaconManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.BeaconModel;
import com.Renrivo.android.slitte.service.QRCodeUpdateService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.utils.thread.TaskExecutor;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class BeaconHandler {

	/* Singleton Instance */
	private static BeaconHandler INSTANCE = null;

	private ArrayList<BeaconModel> m_beacons;

	private BeaconHandler() {
		EventBus.getInstance().register(this);
	}

	/* returns the Singleton Instance of the Manager */
	public static BeaconHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new BeaconHandler();
		}
		return INSTANCE;
	}

	public void updateBeacons() {
		// If the Bluetooth preference is off or Bluetooth is down, m_beacons and the scanner's
		// list are both left as they were.
		if (Preferences
				.getPreference(SlitteApp.getAppContext(),
						"PREF_ENABLE_BLUETOOTH", false)
				&& SlitteApp.isBluetoothOn()) {
			m_beacons = DBBeaconManager.getInstance().getBeacons();
			ArrayList<SlitteBeacon> slitteBeacons = new ArrayList<SlitteBeacon>();
			for (int i = 0; i < m_beacons.size(); i++) {
				slitteBeacons.add(new SlitteBeacon(null, m_beacons.get(i)
						.getUUID(), m_beacons.get(i).getMajor(), m_beacons
						.get(i).getMinor()));
			}

			BeaconManager.getInstance(SlitteApp.getAppContext()).setBeaconList(
					slitteBeacons);
		}
	}

	public void stopBeaconScan() {
		// A null list clears the scanner's targets; BluetoothManager.startScan calls this before a
		// device scan.
		BeaconManager.getInstance(SlitteApp.getAppContext()).setBeaconList(null);
	}

	private BeaconModel getBeacon(SlitteBeacon _beacon) {
		// Returns null until updateBeacons has filled m_beacons, so in-range events before that
		// are ignored.
		if (_beacon != null && m_beacons != null && m_beacons.size() > 0) {
			for (BeaconModel beacon : m_beacons) {
				if (beacon.isSlitteBeacon(_beacon))
					return beacon;
			}
		}
		return null;
	}

	@Subscribe
	public void onBeaconInRangeEvent(final OnBeaconInRangeEvent _event) {
		Logger.enter();

		if (_event != null && _event.getBeacon() != null) {
			final BeaconModel beacon = getBeacon(_event.getBeacon());
			if (beacon != null) {
				TaskExecutor.executeAsynchronous(new Runnable() {
					@Override
					public void run() {
						DBBeaconHistoryManager.getInstance().addBeacon(beacon);
					}
				});

				// A beacon with a null or empty push message is only written to history; no
				// notification text is set and no QR request is started.
				if (beacon.getPushMessage() != null
						&& beacon.getPushMessage().length() > 0) {
					SlitteApp.setShowBeaconNoti(true);
					NotificationManager.getInstace().setBeaconNotiMessage(
							beacon.getPushMessage());

					// start a QR-code request
					Context appContext = SlitteApp.getAppContext();
					appContext.startService(new Intent(appContext,
							QRCodeUpdateService.class));
				}
			}
		}
	}

	@Subscribe
	public void onBeaconOutRangeEvent(OnBeaconOutRangeEvent _event) {
		Logger.enter();

	}
}
