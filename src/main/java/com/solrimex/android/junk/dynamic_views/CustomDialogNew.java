/*
 * Shown once a form is filled. On creation it marks the answer with answerId as saved at location
 * in the database, then shows a dialog that cannot be cancelled. Its two buttons send the hosting
 * activity either to the forms screen or home. The activity supplies the answer code shown in the
 * message as well as both navigation calls.
 */
package com.solrimex.android.junk.dynamic_views;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.junk.dynamic_groups.BaseFragmentActivity;

/**
 * Finishes saving a filled form (its answer becomes saved, at its location), then offers to go
 * home or to fill another form (species and location again).
 */
public class CustomDialogNew extends DialogFragment {

    private final BaseFragmentActivity activity;
    private final int answerId;
    private final String location;

    public CustomDialogNew(BaseFragmentActivity activity, int answerId, String location) {
        this.activity = activity;
        this.answerId = answerId;
        this.location = location;
        // The back key and outside touches do not dismiss the dialog, so it closes only through
        // one of its two buttons.
        setCancelable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status is written in onCreate, before the dialog is built. It is therefore saved
        // even if no button is ever tapped.
        DatabaseManager.getInstance(activity).updateSavedStatus(answerId, location);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null location appears as empty text in the message, after the activity's answerCode.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.form_saved_title)
                .setMessage(getString(R.string.form_saved_message, activity.answerCode,
                        location == null ? "" : location))
                .setPositiveButton(R.string.form_another, (d, w) -> activity.goToForms(true))
                .setNegativeButton(R.string.form_home, (d, w) -> activity.goToHome())
                .create();
    }
}
