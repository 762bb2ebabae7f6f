/*
 * Turns four kinds of Bluetooth broadcast into calls on the BaseNavigationActivity that receives
 * them: the adapter switching on or off, a device found, bond progress, and a connection starting
 * or ending. States other than those tested are dropped, and nothing is kept from one broadcast to
 * the next.
 */
package com.solrimex.android.bluetooth_setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrimex.android.ui.activity.BaseNavigationActivity;

/**
 * Passes adapter state, discovery, bonding and connection broadcasts to the activity that
 * registered it.
 */
public class BluetoothDeviceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is cast to the activity, so a receiver registered from any other context, or
        // an intent with no action, does nothing.
        if (!(context instanceof BaseNavigationActivity) || intent.getAction() == null) {
            return;
        }
        BaseNavigationActivity activity = (BaseNavigationActivity) context;
        // Read once for every action, so it may be null; only the found and bond cases pass it on.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (intent.getAction()) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // With ERROR as the default, a missing extra matches neither STATE_ON nor
                // STATE_OFF and the broadcast is ignored; the turning-on and turning-off states
                // are ignored too.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    activity.blOn();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    activity.blOff();
                }
                break;
            case BluetoothDevice.ACTION_FOUND:
                if (device != null) {
                    activity.foundDevice(device);
                }
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                // Only BOND_BONDED passes the device on; bonding in progress and BOND_NONE reach
                // the activity without it.
                int bond = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                if (bond == BluetoothDevice.BOND_BONDED) {
                    activity.deviceBonded(device);
                } else if (bond == BluetoothDevice.BOND_BONDING) {
                    activity.deviceBonding();
                } else if (bond == BluetoothDevice.BOND_NONE) {
                    activity.deviceNotBonded();
                }
                break;
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                // Only the in-between states are passed on; a link that is made or lost reaches
                // the activity from ProfileConnection or RFCommSecure instead.
                int connection = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
                if (connection == BluetoothAdapter.STATE_CONNECTING) {
                    activity.deviceConnecting();
                } else if (connection == BluetoothAdapter.STATE_DISCONNECTING) {
                    activity.deviceDisconnecting();
                }
                break;
        }
    }
}
