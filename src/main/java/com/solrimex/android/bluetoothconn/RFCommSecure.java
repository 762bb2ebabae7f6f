/*
 * Runs in three stages: doInBackground creates and connects the socket, onPostExecute on the UI
 * thread reports success or failure and starts a plain thread, and that thread reads text lines
 * until the stream ends or fails. Both tag delivery and the final loss check run on the UI thread,
 * where the activity's state is read.
 */
package com.solrimex.android.bluetoothconn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;

import com.solrimex.android.junk.dynamic_views.ViewRfid;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the scanner's serial port (RFComm) socket off the UI thread; mode 1 asks for an
 * authenticated (secure) link, any other an insecure one. Once connected (the progress closes),
 * each line the scanner sends is a tag and goes to the RFID question on screen; losing the link
 * while the scanner is attached reaches socketDissconnected.
 */
public class RFCommSecure extends AsyncTask<Void, Void, BluetoothSocket> {
    private final BluetoothDevice device;
    private final BaseNavigationActivity activity;
    private final int mode;

    public RFCommSecure(BluetoothDevice device, BaseNavigationActivity activity, int mode) {
        this.device = device;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected BluetoothSocket doInBackground(Void... voids) {
        try {
            // Both variants look up the service record for SERIAL_PORT on the device, so the
            // device must offer the serial port profile.
            BluetoothSocket socket = mode == 1
                    ? device.createRfcommSocketToServiceRecord(CheckForDeviceProfile.SERIAL_PORT)
                    : device.createInsecureRfcommSocketToServiceRecord(CheckForDeviceProfile.SERIAL_PORT);
            // Blocks until connected or failed; any IOException becomes a null result, which
            // onPostExecute reports as socketDissconnected.
            socket.connect();
            return socket;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BluetoothSocket socket) {
        if (socket == null) {
            activity.socketDissconnected(device);
            return;
        }
        activity.dismissProgressDialog();
        activity.socketConnected(socket, device);
        // Reading blocks, so it runs on its own thread instead of the UI thread or this task.
        new Thread(() -> readTags(socket)).start();
    }

    private void readTags(BluetoothSocket socket) {
        try {
            // Bytes are read as US-ASCII and split at line ends; trim drops surrounding spaces and
            // blank lines are skipped. Example: the line "  0A1B " gives the tag "0A1B".
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
            String line;
            while ((line = reader.readLine()) != null) {
                String tag = line.trim();
                if (!tag.isEmpty()) {
                    activity.runOnUiThread(() -> {
                        // Looked up for each tag, so a tag read while no RFID question is shown is
                        // dropped.
                        ViewRfid viewRfid = activity.getMyRfidClass();
                        if (viewRfid != null) {
                            viewRfid.setRfidTag(tag);
                        }
                    });
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(() -> {
            // A socket replaced by a newer connection, or a detach that cleared rfid_connected,
            // ends reading without reporting a loss.
            if (activity.getConnectedSocket() == socket
                    && activity.getSharedPreferences("user", BaseNavigationActivity.MODE_PRIVATE).getBoolean("rfid_connected", false)) {
                activity.socketDissconnected(device);
            }
        });
    }
}
