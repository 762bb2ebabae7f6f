/*
 * Takes one device and reports the way it can be connected to the activity, either at once from
 * the UUIDs the device has cached or, when it has none, from an ACTION_UUID broadcast after an SDP
 * query. The same scan is used on both paths.
 */
package com.solrimex.android.bluetoothconn;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.util.UUID;

/**
 * Reads the services a device offers (asking it over SDP when none are cached) and reports the
 * serial port profile first, then the input (HID) profile, else none.
 */
public class CheckForDeviceProfile {
    /**
     * Standard Bluetooth service UUIDs: 0x1101 is the Serial Port Profile and 0x1124 the HID
     * profile; RFCommSecure connects to SERIAL_PORT.
     */
    public static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final UUID HID = UUID.fromString("00001124-0000-1000-8000-00805F9B34FB");
    private final BaseNavigationActivity activity;

    private CheckForDeviceProfile(BaseNavigationActivity activity) {
        this.activity = activity;
    }

    public static CheckForDeviceProfile getInstance(BaseNavigationActivity activity) {
        // A new object each call; it keeps no state besides the activity.
        return new CheckForDeviceProfile(activity);
    }

    public void filterRemoteProfile(BluetoothDevice device) {
        ParcelUuid[] uuids = device.getUuids();
        if (uuids != null) {
            report(device, uuids);
            return;
        }
        // Registered before fetchUuidsWithSdp, so the answer cannot arrive while no receiver is
        // listening.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_UUID broadcasts for other devices are ignored and keep the receiver
                // registered; the first matching one unregisters it, so this lookup reports once.
                if (!device.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
                    return;
                }
                context.unregisterReceiver(this);
                Parcelable[] found = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
                // The extra comes as Parcelable[], which cannot be cast to ParcelUuid[] as a
                // whole, so items are copied one by one; a missing extra gives an empty array and
                // so doNotHaveAnyDevice.
                ParcelUuid[] services = new ParcelUuid[found == null ? 0 : found.length];
                for (int i = 0; i < services.length; i++) {
                    services[i] = (ParcelUuid) found[i];
                }
                report(device, services);
            }
        }, new IntentFilter(BluetoothDevice.ACTION_UUID));
        device.fetchUuidsWithSdp();
    }

    private void report(BluetoothDevice device, ParcelUuid[] uuids) {
        boolean hid = false;
        for (ParcelUuid uuid : uuids) {
            if (SERIAL_PORT.equals(uuid.getUuid())) {
                activity.hasSerialPort(device);
                return;
            }
            // HID is only remembered and the loop goes on, so a later serial port entry still
            // wins. Example: [HID, SERIAL_PORT] reports hasSerialPort, not hasHidProfile.
            hid |= HID.equals(uuid.getUuid());
        }
        if (hid) {
            activity.hasHidProfile();
        } else {
            activity.doNotHaveAnyDevice();
        }
    }
}
