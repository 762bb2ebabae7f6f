package com.solrimex.android.bluetooth_setting;

import android.bluetooth.BluetoothDevice;

import com.solrimex.android.ui.activity.BaseNavigationActivity;

/**
 * Starts bonding with a scanner found by discovery. The outcome arrives as a bond state broadcast
 * (BluetoothDeviceReceiver).
 */
public class BluetoothCall {
    private final BaseNavigationActivity activity;

    public BluetoothCall(BaseNavigationActivity activity) {
        this.activity = activity;
    }

    public void pairDevice(BluetoothDevice device) {
        if (!device.createBond()) {
            activity.deviceNotBonded();
        }
    }
}
