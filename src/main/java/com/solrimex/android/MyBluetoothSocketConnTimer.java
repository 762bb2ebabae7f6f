package com.solrimex.android;

import android.bluetooth.BluetoothDevice;

import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.util.TimerTask;

/**
 * One attempt to open the serial (RFComm) socket to the scanner; repeated until a connection
 * cancels it.
 */
public class MyBluetoothSocketConnTimer extends TimerTask {
    private final BaseNavigationActivity activity;
    private final BluetoothDevice device;

    public MyBluetoothSocketConnTimer(BaseNavigationActivity activity, BluetoothDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> activity.makeMySocketConnection(device));
    }
}
