// Stand-in for the Bluetooth library's event: scanning, connecting or writing failed.
package com.Renrivo.android.bluetooth.events;

public class OnBluetoothErrorEvent {
}
