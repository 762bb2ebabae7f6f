package com.solrimex.android.junk.dynamic_views;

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
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

/**
 * RFID tag answer: typed, or read by the connected reader once SCAN made this the reader's target
 * (the host's RFID connection calls setRfidTag).
 */
public class ViewRfid implements ViewVisibilityListener, TextWatcher {

    private final LayoutInflater layoutInflater;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final LayoutCallback layoutCallback;
    private EditText tagText;
    private int optionId;

    public ViewRfid(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                    LayoutCallback layoutCallback) {
        this.layoutInflater = layoutInflater;
        this.answer = answer;
        this.layoutCallback = layoutCallback;
    }

    public View getRfidView(int optionId) {
        this.optionId = optionId;
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.view_scan_box, null);
        tagText = view.findViewById(R.id.scan_text);
        tagText.addTextChangedListener(this);
        view.findViewById(R.id.scan_button).setOnClickListener(v -> {
            if (layoutInflater.getContext() instanceof BaseNavigationActivity)
                ((BaseNavigationActivity) layoutInflater.getContext()).setMyRFIDClass(this);
            tagText.setHint(R.string.form_waiting_tag);
        });
        return view;
    }

    /** A tag read by the RFID reader. */
    public void setRfidTag(String tag) {
        tagText.setText(tag);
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
            tagText.setText(answersBean1.getOptionList().get(0).getOptionText());
    }

    @Override
    public void setVisibility(boolean isVisible) {
        SingleAnswer.visibility(answer, isVisible, layoutCallback);
    }
}
