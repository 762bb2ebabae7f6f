/*
 * Adds a scan button to a text answer, through TextBoxSimple. The button launches an external
 * scanner's SCAN intent with request code 6. Before launching, it registers itself as
 * layoutCallback's current process so that the host can send the activity result to processResult.
 * processResult copies SCAN_RESULT into editText, which watch has tied to the option id. When no
 * app handles the intent, the registration is undone and a toast is shown.
 */
package com.solrimex.android.junk.dynamic_views.images;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.LayoutProcess;
import com.solrimex.android.junk.dynamic_views.TextBoxSimple;
import com.solrimex.android.utils.ToastUtils;

/**
 * Barcode answer: typed, or read by a barcode scanner app (its SCAN intent, request 6).
 */
public class Barcode extends TextBoxSimple implements LayoutProcess {

    /**
     * processResult ignores results that carry any other request code.
     */
    private static final int REQUEST_SCAN = 6;

    public Barcode(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                   LayoutCallback layoutCallback) {
        super(layoutInflater, answer, layoutCallback, null, null);
    }

    public View getBarcodeView(int optionId) {
        View view = layoutInflater.inflate(R.layout.view_scan_box, null);
        watch(view.findViewById(R.id.scan_text), optionId);
        view.findViewById(R.id.scan_button).setOnClickListener(v -> {
            // Registered before starting the scan so that the result can find this instance.
            layoutCallback.setCurrentProcess(this);
            try {
                ((Activity) layoutInflater.getContext()).startActivityForResult(
                        new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
            } catch (ActivityNotFoundException e) {
                // No result will come, so the registration is removed again.
                layoutCallback.setCurrentProcess(null);
                ToastUtils.showToast(v.getContext(), v.getContext().getString(R.string.form_no_scanner));
            }
        });
        return view;
    }

    @Override
    public void processResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, including a cancelled scan, so a registration never outlives
        // its scan.
        layoutCallback.setCurrentProcess(null);
        // A cancelled scan or a missing intent leaves any typed text as it is.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null)
            editText.setText(data.getStringExtra("SCAN_RESULT"));
    }

    @Override
    public boolean backPressCalled() {
        return true;
    }
}
