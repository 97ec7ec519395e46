/*
 * Wraps a BluetoothConnector for scanning, connecting and writing to a device, and keeps beacon
 * scanning paused while that device scan runs. startScan clears the beacon list before scanning,
 * and stopScan disconnects, stops the scan and asks BeaconHandler to reload beacons. m_isActive
 * records which mode is in effect, and an error event from the connector on the bus ends the
 * device scan through stopScan.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.Renrivo.android.bluetooth.BluetoothConnector;
import com.Renrivo.android.bluetooth.events.OnBluetoothErrorEvent;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.squareup.otto.Subscribe;

public class BluetoothManager {

	/* Singleton Instance */
	private static BluetoothManager INSTANCE = null;

	/* Variables */
	private boolean m_isActive = false;
	
	private BluetoothConnector m_blConnector = null;
	
	private BluetoothManager() 
	{
		m_blConnector = new BluetoothConnector();
		EventBus.getInstance().register(this);
	}
	
	/* returns the Singleton Instance of the Manager */
	public static BluetoothManager getInstance() 
	{
		if (INSTANCE == null) 
		{
			INSTANCE = new BluetoothManager();
		}
		return INSTANCE;
	}
	
	public void startScan()
	{
		m_isActive = true;
		
		// Clearing the beacon list first keeps the beacon scanner from running alongside the
		// device scan.
		BeaconHandler.getInstance().stopBeaconScan();
		
		m_blConnector.startScan(SlitteApp.getAppContext());
	}
	
	public void stopScan()
	{
		m_isActive = false;
		
		// The device is disconnected before the scan stops, and beacons are reloaded only after
		// both; updateBeacons still skips the reload if the preference is off or Bluetooth is
		// down.
		m_blConnector.disconnectFromDevice();
		m_blConnector.stopScan(SlitteApp.getAppContext());
		
		BeaconHandler.getInstance().updateBeacons();
	}
	
	public void connect(String _macAddress, String _uuid)
	{
		m_blConnector.connectToDevice(_macAddress, _uuid);
	}
	
	public void write(String _params)
	{
		m_blConnector.writeToDevice(_params);
	}
	
	public boolean isActive()
	{
		return m_isActive;
	}
	
	public boolean isBluetoothEnabled()
	{
		// Stays false when the device has no Bluetooth adapter.
		boolean retval = false;
		
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter != null)
		{
			retval = mBluetoothAdapter.isEnabled();
		}
		
		return retval;
	}
	
	public void enableBluetooth(Activity _activity)
	{
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without an adapter no request is started, so the activity never gets a result for
		// request code 16.
		if(mBluetoothAdapter != null)
		{
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			_activity.startActivityForResult(enableBtIntent, 16);
		}
	}
	
	/**
	 * The instance registers itself on the event bus, so a connector error stops the scan.
	 */
	@Subscribe
	public void onBluetootErrorEvent(OnBluetoothErrorEvent _event)
	{
		// stop scanning
		stopScan();
	}
}
