package com.solrimex.android.listener;

/**
 * Told by LocationUpdateFragment after each location fix has been handled, so a map can redraw the
 * running path.
 */
public interface OnMapLocationChangedListener {
    void onMapLocationChanged();
}
