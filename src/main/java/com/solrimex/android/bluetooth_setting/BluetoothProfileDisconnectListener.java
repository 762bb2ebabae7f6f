package com.solrimex.android.bluetooth_setting;

import android.bluetooth.BluetoothProfile;

import com.solrimex.android.ui.activity.BaseNavigationActivity;

/**
 * Receives the input profile proxy asked for by ProfileDisconnection and hands it to the
 * activity, which passes it back to ProfileDisconnection.
 */
public class BluetoothProfileDisconnectListener implements BluetoothProfile.ServiceListener {
    private final BaseNavigationActivity activity;

    public BluetoothProfileDisconnectListener(BaseNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        activity.dissOnnServiceConnected(profile, proxy);
    }

    @Override
    public void onServiceDisconnected(int profile) {
        activity.dissOnServiceDisconnected(profile);
    }
}
