/*
 * Builds a non-cancelable AlertDialog from the values given to setUpListener and routes each
 * button to the listener. setUpListener must run before the dialog is created, because
 * onCreateDialog reads those fields.
 */
package com.solrimex.android.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solrimex.android.R;

/**
 * A yes/no question; the listener decides what each answer does (and dismisses the dialog).
 */
public class CustomYesNoDialog extends DialogFragment {

    public interface OnClickListener {
        void onYesClick();

        void onNoClick();
    }

    private String title, message, yesText, noText;
    private OnClickListener listener;

    /** @param yesText, noText button labels; null gives YES / NO */
    public void setUpListener(String title, String message, OnClickListener listener, String yesText, String noText) {
        this.title = title;
        this.message = message;
        this.listener = listener;
        this.yesText = yesText;
        this.noText = noText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside taps don't close it, so the dialog ends only through one of the
        // two buttons.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(yesText == null ? getString(R.string.form_yes) : yesText, (d, w) -> listener.onYesClick())
                .setNegativeButton(noText == null ? getString(R.string.form_no) : noText, (d, w) -> listener.onNoClick());
        // A null or empty title leaves the dialog without a title, showing only the message.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        return builder.create();
    }
}
