package com.solrimex.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.TextView;

import com.solrimex.android.R;

/**
 * A confirm dialog (title, message, positive and negative button) that reports taps to a
 * MyAlertListener. One instance is reused for each question.
 */
public class MyAlert {

    public interface MyAlertListener {
        void onPositiveClick();

        void onNegativeClick();

        void onNeutralClick();
    }

    private final Context context;
    private MyAlertListener listener;
    private boolean cancelable;
    private Dialog dialog;

    public MyAlert(Context context) {
        this.context = context;
    }

    /** cancelable: whether Back or a tap outside may close the dialog. */
    public void setDialogListener(MyAlertListener listener, boolean cancelable) {
        this.listener = listener;
        this.cancelable = cancelable;
    }

    /**
     * Shows the dialog and returns its positive button, disabled until the caller enables it (a
     * caller may first have to load what the button acts on). isWarning paints that button red.
     */
    public TextView showDialogNorm(String title, String positive, String negative, String message, boolean isWarning) {
        dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_my_alert);
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.alert_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.alert_message)).setText(message);
        TextView negativeButton = dialog.findViewById(R.id.alert_negative);
        negativeButton.setText(negative);
        negativeButton.setOnClickListener(v -> listener.onNegativeClick());
        TextView positiveButton = dialog.findViewById(R.id.alert_positive);
        positiveButton.setText(positive);
        positiveButton.setOnClickListener(v -> listener.onPositiveClick());
        if (isWarning) {
            positiveButton.setTextColor(Color.RED);
        }
        positiveButton.setEnabled(false);
        positiveButton.setClickable(false);
        positiveButton.setAlpha(0.5f);
        dialog.show();
        return positiveButton;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
