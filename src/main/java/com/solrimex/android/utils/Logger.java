package com.solrimex.android.utils;

import android.util.Log;

/**
 * Logs a caught exception under the name of the class that caught it.
 */
public class Logger {

    public static void logs(Class<?> source, Exception e) {
        Log.e(source.getSimpleName(), String.valueOf(e.getMessage()), e);
    }
}
