package com.solrimex.android.ui.update_check;

/**
 * Told once CheckForDataUpdate has downloaded and stored what changed on the server.
 */
public interface OnDataDownloadComplete {
    void setOnDataDownloadComplete();
}
