/*
 * A TextBoxSimple that inflates a numeric box. On each text change it stores the text only if
 * Double.parseDouble accepts it. Otherwise it marks the box with an error and stores empty text,
 * which removes the answer.
 */
package com.solrimex.android.junk.dynamic_views;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;

/**
 * Number answer: only text that reads as a number is stored; other text is marked and not kept.
 */
public class TextBoxNumeric extends TextBoxSimple {

    public TextBoxNumeric(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                          LayoutCallback layoutCallback) {
        // There is no question type or token, so the token prefill of the base class never
        // applies.
        super(layoutInflater, answer, layoutCallback, null, null);
    }

    public View getNumericTextBox(int optionId) {
        watch(layoutInflater.inflate(R.layout.view_numeric_box, null), optionId);
        // watch has already set editText to the inflated box, which is returned as the view.
        return editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        try {
            // "3.5", "-2" and "1e3" parse and are stored as typed, while "3,5" and "abc" fail.
            Double.parseDouble(text);
            editText.setError(null);
        } catch (NumberFormatException e) {
            // Empty text fails to parse too, but it gets no error; it only clears the answer.
            if (!text.isEmpty())
                editText.setError(editText.getContext().getString(R.string.form_numbers_only));
            text = "";
        }
        SingleAnswer.store(answer, optionId, text, layoutCallback);
    }
}
