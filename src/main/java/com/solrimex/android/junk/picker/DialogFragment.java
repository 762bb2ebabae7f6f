package com.solrimex.android.junk.picker;

import android.os.Bundle;

/**
 * Shows the dialog a {@link Dialog.Builder} makes; the builder's action callbacks get this
 * fragment, whose tag tells which field opened it.
 */
public class DialogFragment extends android.app.DialogFragment {

    private Dialog.Builder builder;

    public static DialogFragment newInstance(Dialog.Builder builder) {
        DialogFragment fragment = new DialogFragment();
        fragment.builder = builder;
        return fragment;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment restored by the system has lost its builder and closes at once.
        if (builder == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        return builder.build(getActivity(), this);
    }
}
