/*
 * Passes every code and Bundle sent to this receiver on to the listener set with setReceive, on
 * the thread of the Handler given at construction.
 */
package com.solrimex.android.utils.crypto;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries Crayptography's progress codes back to the handler's thread and hands them to the
 * listener.
 */
public class AESResultReceiver extends ResultReceiver {
    private CryptographyListener listener;

    public interface CryptographyListener {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    public AESResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceive(CryptographyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive before a listener is set are dropped.
        if (listener != null) {
            listener.onReceiveResult(resultCode, resultData);
        }
    }
}
