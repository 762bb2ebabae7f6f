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
 * (the host's RFID connection calls setRfidTag).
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
            if (layoutInflater.getContext() instanceof BaseNavigationActivity)
                ((BaseNavigationActivity) layoutInflater.getContext()).setMyRFIDClass(this);
            editText.setHint(R.string.form_waiting_tag);
        });
        return view;
    }

    /** A tag read by the RFID reader. */
    public void setRfidTag(String tag) {
        editText.setText(tag);
    }
}
