package com.solrimex.android.junk.dynamic_views;

import android.view.LayoutInflater;
import android.view.View;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

/**
 * RFID tag answer: typed, or read by the connected reader once SCAN made this the reader's target
 * (the host's RFID connection calls setRfidTag; SCAN on a screen without one offers to reconnect).
 */
public class ViewRfid extends TextBoxSimple {

    public ViewRfid(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                    LayoutCallback layoutCallback) {
        super(layoutInflater, answer, layoutCallback, null, null);
    }

    public View getRfidView(int optionId) {
        View view = layoutInflater.inflate(R.layout.view_scan_box, null);
        watch(view.findViewById(R.id.scan_text), optionId);
        view.findViewById(R.id.scan_button).setOnClickListener(v -> {
            if (layoutInflater.getContext() instanceof BaseNavigationActivity) {
                BaseNavigationActivity host = (BaseNavigationActivity) layoutInflater.getContext();
                host.setMyRFIDClass(this);
                // Tags reach only the screen that holds the connection: without one here, offer
                // reconnecting to the stored scanner on this screen.
                if (host.getConnectedSocket() == null)
                    host.setRfidToDefault();
            }
            editText.setHint(R.string.form_waiting_tag);
        });
        return view;
    }

    /** A tag read by the RFID reader. */
    public void setRfidTag(String tag) {
        editText.setText(tag);
    }
}
