package com.solrimex.android.junk.dynamic_views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;

/**
 * Number answer: only text that reads as a number is stored; other text is marked and not kept.
 */
public class TextBoxNumeric implements ViewVisibilityListener, TextWatcher {

    private final LayoutInflater layoutInflater;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final LayoutCallback layoutCallback;
    private EditText editText;
    private int optionId;

    public TextBoxNumeric(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                          LayoutCallback layoutCallback) {
        this.layoutInflater = layoutInflater;
        this.answer = answer;
        this.layoutCallback = layoutCallback;
    }

    public View getNumericTextBox(int optionId) {
        this.optionId = optionId;
        editText = (EditText) layoutInflater.inflate(R.layout.view_numeric_box, null);
        editText.addTextChangedListener(this);
        return editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        try {
            Double.parseDouble(text);
            editText.setError(null);
        } catch (NumberFormatException e) {
            if (!text.isEmpty())
                editText.setError(editText.getContext().getString(R.string.form_numbers_only));
            text = "";
        }
        SingleAnswer.store(answer, optionId, text, layoutCallback);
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
            editText.setText(answersBean1.getOptionList().get(0).getOptionText());
    }

    @Override
    public void setVisibility(boolean isVisible) {
        SingleAnswer.visibility(answer, isVisible, layoutCallback);
    }
}
