package com.solrimex.android;

import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.util.TimerTask;

/**
 * One attempt to connect the scanner through its input (HID) profile.
 */
public class MyBluetoothConnectionTimer extends TimerTask {
    private final BaseNavigationActivity activity;

    public MyBluetoothConnectionTimer(BaseNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> activity.makeConnection(true));
    }
}
