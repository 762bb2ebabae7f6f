/*
 * Keeps two device lists, paired and found, each mirrored into a string adapter that a list view
 * in the chooser dialog shows. Every change to a list is followed by refresh, which rebuilds both
 * adapters, so a tapped position indexes the same device in its list. The dialog is built on the
 * first show and reused after that, and the click flag is shared by both lists.
 */
package com.solrimex.android.bluetooth_setting;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.solrimex.android.R;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanner chooser: paired devices and devices found by the running discovery. A paired pick
 * goes to onPairedDeviceClick, a found one to onAvailDeviceClick (bonding first). Only the first
 * pick counts until setIsListItemClicked(false).
 */
public class MyAlertDevices {
    private final BaseNavigationActivity activity;
    private final List<BluetoothDevice> pairedDevices = new ArrayList<>();
    private final List<BluetoothDevice> availableDevices = new ArrayList<>();
    /**
     * Shown texts, in the same order as pairedDevices and availableDevices; a click position is
     * looked up in the device list, so the two must only change together through refresh.
     */
    private final ArrayAdapter<String> pairedAdapter;
    private final ArrayAdapter<String> availableAdapter;
    private AlertDialog dialog;
    private boolean isListItemClicked;

    public MyAlertDevices(BaseNavigationActivity activity) {
        this.activity = activity;
        pairedAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        availableAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
    }

    public void setIsListItemClicked(boolean isListItemClicked) {
        this.isListItemClicked = isListItemClicked;
    }

    public void showDialog() {
        // Built on the first call only; later calls show the same dialog, whose lists keep their
        // contents.
        if (dialog == null) {
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_rfid_devices, null);
            bindList(view.findViewById(R.id.lv_paired_devices), pairedAdapter, pairedDevices, true);
            bindList(view.findViewById(R.id.lv_available_devices), availableAdapter, availableDevices, false);
            // Cancel ends the search as a Bluetooth switch-off would.
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.rfid_devices_title)
                    .setView(view)
                    .setCancelable(false)
                    .setNegativeButton(R.string.rfid_devices_cancel, (d, which) -> activity.blOff())
                    .create();
        }
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Needs a non-null adapter from the activity; the paired list becomes the adapter's current
     * bonded set, in the order the set gives.
     */
    public void setPairedDevices() {
        pairedDevices.clear();
        pairedDevices.addAll(activity.getBluetoothAdapter().getBondedDevices());
        refresh();
    }

    /**
     * A found device joins the available list; a bonded one moves to the paired list.
     */
    public void updateDialogList(BluetoothDevice device, boolean bonded) {
        // remove and contains match devices by address, as BluetoothDevice.equals does. Removing
        // first keeps a device that discovery reports again from showing twice, and a device
        // already paired is added nowhere. Example: found device D gets bonded=false and joins
        // available; a later call with bonded=true removes it there and adds it to paired.
        availableDevices.remove(device);
        if (!pairedDevices.contains(device)) {
            (bonded ? pairedDevices : availableDevices).add(device);
        }
        refresh();
    }

    /**
     * Empties the found-device list before a new discovery round.
     */
    public void resetDeviceList() {
        availableDevices.clear();
        refresh();
    }

    private void bindList(ListView listView, ArrayAdapter<String> adapter, List<BluetoothDevice> devices, boolean paired) {
        listView.setAdapter(adapter);
        // position is an index into the devices list bound here; it stays valid because adapter
        // and list are refilled together.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (isListItemClicked) {
                return;
            }
            // Set before the callback runs, so a second tap while the callback is still working is
            // ignored too, in either list.
            isListItemClicked = true;
            if (paired) {
                activity.onPairedDeviceClick(devices.get(position));
            } else {
                activity.onAvailDeviceClick(devices.get(position));
            }
        });
    }

    private void refresh() {
        fill(pairedAdapter, pairedDevices);
        fill(availableAdapter, availableDevices);
    }

    private static void fill(ArrayAdapter<String> adapter, List<BluetoothDevice> devices) {
        adapter.clear();
        for (BluetoothDevice device : devices) {
            // A device whose name is null or empty is shown by its address.
            adapter.add(TextUtils.isEmpty(device.getName()) ? device.getAddress() : device.getName());
        }
    }
}
