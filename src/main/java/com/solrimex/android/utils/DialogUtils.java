package com.solrimex.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's one progress dialog and its plain alert dialogs.
 */
public class DialogUtils {

    private static ProgressDialog progressDialog;
    private static Runnable onProgressClosed;

    /** Shows the progress dialog; a second call while it is showing keeps the one shown. */
    public static void displayProgress(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Packets handled out of all packets of an upload, shown in the progress dialog. */
    public static void setProgressIndicator(int done, int total) {
        if (progressDialog != null) {
            progressDialog.setMessage("Uploading " + done + " of " + total + "...");
        }
    }

    /** Closes the progress dialog (from any thread), then runs the step waiting for it, if any. */
    public static void closeProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its activity is already gone
            }
            progressDialog = null;
        }
        Runnable next = onProgressClosed;
        onProgressClosed = null;
        if (next != null) {
            new Handler(Looper.getMainLooper()).post(next);
        }
    }

    /** Runs next on the main thread once the progress dialog is next closed. */
    public static void runWhenProgressClosed(Runnable next) {
        onProgressClosed = next;
    }

    public static void showAlertWithAction(Context context, String title, String message, String positive, String negative,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        builder(context, title, message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .show();
    }

    public static void showAlertWithPositiveAction(Context context, String title, String message, String positive,
                                                   DialogInterface.OnClickListener positiveListener) {
        builder(context, title, message).setPositiveButton(positive, positiveListener).show();
    }

    private static AlertDialog.Builder builder(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder;
    }
}
