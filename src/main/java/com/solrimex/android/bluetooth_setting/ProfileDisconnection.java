/*
 * Works in two steps: makeDisconnectProfileProxy asks for the input profile proxy with the
 * listener given to the constructor, which has to route back to this object's onServiceConnected.
 * That method calls disconnect for each connected device, closes the proxy, and tells the activity
 * only when some device was dropped.
 */
package com.solrimex.android.bluetooth_setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.solrimex.android.ui.activity.BaseNavigationActivity;

/**
 * Drops scanner links held through the input (HID) profile, so a new connection or a detach
 * starts clean. The profile's disconnect method is hidden and is called by reflection.
 */
public class ProfileDisconnection {
    private final BaseNavigationActivity activity;
    private final BluetoothProfile.ServiceListener listener;
    /**
     * Kept from the request so the proxy can be closed later; once the service goes away it is
     * null and the proxy is not closed here.
     */
    private BluetoothAdapter adapter;

    public ProfileDisconnection(BaseNavigationActivity activity, BluetoothProfile.ServiceListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void makeDisconnectProfileProxy(BluetoothAdapter bluetoothAdapter) {
        int profile = activity.getInputDeviceHiddenConstant();
        adapter = bluetoothAdapter;
        if (bluetoothAdapter != null && profile != -1) {
            bluetoothAdapter.getProfileProxy(activity, listener, profile);
        }
    }

    public void onServiceConnected(int profileId, BluetoothProfile proxy) {
        boolean dropped = false;
        for (BluetoothDevice device : proxy.getConnectedDevices()) {
            try {
                // OR-ing keeps the result true once any device has dropped, and a failed call for
                // one device does not stop the rest. Example: two devices, the first returns true,
                // the second throws, so dropped stays true.
                dropped |= (Boolean) proxy.getClass().getMethod("disconnect", BluetoothDevice.class).invoke(proxy, device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adapter != null) {
            adapter.closeProfileProxy(profileId, proxy);
        }
        if (dropped) {
            activity.runOnUiThread(activity::deviceDisconnected);
        }
    }

    public void onServiceDisconnected(int profileId) {
        adapter = null;
    }
}
