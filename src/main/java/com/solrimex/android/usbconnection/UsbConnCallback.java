package com.solrimex.android.usbconnection;

import android.hardware.usb.UsbDevice;

/**
 * USB scanner events passed on by UsbDeviceReceiver.
 */
public interface UsbConnCallback {
    void onUsbDeviceAttached(UsbDevice device);

    void onUsbDeviceDetached(UsbDevice device);

    void onUsbPermission(UsbDevice device, boolean granted);
}
