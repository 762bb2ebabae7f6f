/*
 * Maps each received broadcast to one callback method by its action; actions other than the three
 * are ignored.
 */
package com.solrimex.android.usbconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Passes USB attach, detach and permission-result broadcasts to its callback.
 */
public class UsbDeviceReceiver extends BroadcastReceiver {
    /**
     * A custom action; the permission request must use this same action for its result to arrive
     * here.
     */
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private final UsbConnCallback callback;

    public UsbDeviceReceiver(UsbConnCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read before the action check; null when the intent carries no device.
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            callback.onUsbDeviceAttached(device);
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            callback.onUsbDeviceDetached(device);
        } else if (ACTION_USB_PERMISSION.equals(action)) {
            // A missing grant extra counts as denied.
            callback.onUsbPermission(device, intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        }
    }
}
