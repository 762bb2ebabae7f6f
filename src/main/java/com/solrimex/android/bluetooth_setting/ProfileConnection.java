/*
 * Keeps the requested device in a field, asks the adapter for an input profile proxy with itself
 * as the listener, and when the proxy arrives calls its connect for that device, closes the proxy
 * and reports the result on the UI thread. The field is read only when the proxy arrives, so a
 * second request made before then replaces the device the first one connects.
 */
package com.solrimex.android.bluetooth_setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.solrimex.android.ui.activity.BaseNavigationActivity;

/**
 * Connects a scanner through the input (HID) profile. The profile's connect method is hidden and
 * is called by reflection; a link made reaches deviceConnected.
 */
public class ProfileConnection implements BluetoothProfile.ServiceListener {
    private final BaseNavigationActivity activity;
    private BluetoothDevice device;

    public ProfileConnection(BaseNavigationActivity activity) {
        this.activity = activity;
    }

    public void getProfileProxyAndMakeConnection(BluetoothDevice device) {
        int profile = activity.getInputDeviceHiddenConstant();
        BluetoothAdapter adapter = activity.getBluetoothAdapter();
        this.device = device;
        // With no device, no adapter or a profile of -1, no proxy is asked for, and neither
        // deviceConnected nor deviceDisconnected is called.
        if (device != null && adapter != null && profile != -1) {
            adapter.getProfileProxy(activity, this, profile);
        }
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        boolean connected = false;
        try {
            // Any failure of the reflective call, whether no such method, a thrown exception or a
            // null result on unboxing, leaves connected false and leads to deviceDisconnected.
            connected = (Boolean) proxy.getClass().getMethod("connect", BluetoothDevice.class).invoke(proxy, device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.getBluetoothAdapter().closeProfileProxy(profile, proxy);
        // Copied into effectively final locals for the lambda; the copy holds this attempt's
        // device even if the field changes before the UI thread runs.
        BluetoothDevice connectedDevice = device;
        boolean linked = connected;
        activity.runOnUiThread(() -> {
            if (linked) {
                activity.dismissProgressDialog();
                activity.deviceConnected(connectedDevice);
            } else {
                activity.deviceDisconnected(connectedDevice);
            }
        });
    }

    @Override
    public void onServiceDisconnected(int profile) {
    }
}
