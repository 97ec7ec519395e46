// Stand-in for the Bluetooth library's connector: scans, connects (RFCOMM) and writes through
// android.bluetooth; a failure is posted as OnBluetoothErrorEvent on the app's EventBus.
package com.Renrivo.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.Renrivo.android.bluetooth.events.OnBluetoothErrorEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnector {

    private BluetoothSocket m_socket = null;

    public void startScan(Context _context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.startDiscovery())
            EventBus.getInstance().post(new OnBluetoothErrorEvent());
    }

    public void stopScan(Context _context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null)
            adapter.cancelDiscovery();
    }

    public void connectToDevice(String _strMacAddress, String _strUUID) {
        try {
            m_socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(_strMacAddress)
                    .createRfcommSocketToServiceRecord(UUID.fromString(_strUUID));
            m_socket.connect();
        } catch (IOException | IllegalArgumentException e) {
            m_socket = null;
            EventBus.getInstance().post(new OnBluetoothErrorEvent());
        }
    }

    public void writeToDevice(String _strParams) {
        try {
            if (m_socket == null)
                throw new IOException("not connected");
            m_socket.getOutputStream().write(_strParams.getBytes("UTF-8"));
            m_socket.getOutputStream().flush();
        } catch (IOException e) {
            EventBus.getInstance().post(new OnBluetoothErrorEvent());
        }
    }

    public void disconnectFromDevice() {
        if (m_socket != null) {
            try {
                m_socket.close();
            } catch (IOException e) {
                // the socket is dropped either way
            }
            m_socket = null;
        }
    }
}
