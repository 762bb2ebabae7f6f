package com.solrimex.android;

import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.util.TimerTask;

/**
 * One tick of the RFID scanner search: runs manageRunnable on the UI thread, which restarts
 * discovery or gives up.
 */
public class MyBluetoothTimerTask extends TimerTask {
    private final BaseNavigationActivity activity;

    public MyBluetoothTimerTask(BaseNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(activity::manageRunnable);
    }
}
