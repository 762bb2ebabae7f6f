package com.solrimex.android.junk.dynamic_views.images;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.LayoutProcess;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;
import com.solrimex.android.junk.dynamic_views.SingleAnswer;
import com.solrimex.android.utils.ToastUtils;

/**
 * Barcode answer: typed, or read by a barcode scanner app (its SCAN intent, request 6).
 */
public class Barcode implements ViewVisibilityListener, LayoutProcess, TextWatcher {

    private static final int REQUEST_SCAN = 6;
    private final LayoutInflater layoutInflater;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final LayoutCallback layoutCallback;
    private EditText codeText;
    private int optionId;

    public Barcode(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                   LayoutCallback layoutCallback) {
        this.layoutInflater = layoutInflater;
        this.answer = answer;
        this.layoutCallback = layoutCallback;
    }

    public View getBarcodeView(int optionId) {
        this.optionId = optionId;
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.view_scan_box, null);
        codeText = view.findViewById(R.id.scan_text);
        codeText.addTextChangedListener(this);
        view.findViewById(R.id.scan_button).setOnClickListener(v -> {
            layoutCallback.setCurrentProcess(this);
            try {
                ((Activity) layoutInflater.getContext()).startActivityForResult(
                        new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
            } catch (ActivityNotFoundException e) {
                layoutCallback.setCurrentProcess(null);
                ToastUtils.showToast(v.getContext(), v.getContext().getString(R.string.form_no_scanner));
            }
        });
        return view;
    }

    @Override
    public void processResult(int requestCode, int resultCode, Intent data) {
        layoutCallback.setCurrentProcess(null);
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null)
            codeText.setText(data.getStringExtra("SCAN_RESULT"));
    }

    @Override
    public boolean backPressCalled() {
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        SingleAnswer.store(answer, optionId, s.toString().trim(), layoutCallback);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        if (answersBean1.getOptionList() != null && !answersBean1.getOptionList().isEmpty())
            codeText.setText(answersBean1.getOptionList().get(0).getOptionText());
    }

    @Override
    public void setVisibility(boolean isVisible) {
        SingleAnswer.visibility(answer, isVisible, layoutCallback);
    }
}
