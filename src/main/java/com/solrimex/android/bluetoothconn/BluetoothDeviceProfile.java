package com.solrimex.android.bluetoothconn;

import android.bluetooth.BluetoothDevice;

/**
 * Outcome of CheckForDeviceProfile: which way the chosen scanner can be connected.
 */
public interface BluetoothDeviceProfile {
    void hasHidProfile();

    void doNotHaveAnyDevice();

    void hasSerialPort(BluetoothDevice device);
}
