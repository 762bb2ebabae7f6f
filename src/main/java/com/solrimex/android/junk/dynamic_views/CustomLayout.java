/*
 * Builds a read-only text view that shows a label with its value on one line. The text is set
 * once, when the view is made. fillAnswerToView and setVisibility do nothing, so a stored answer
 * or a change in visibility never alters it.
 */
package com.solrimex.android.junk.dynamic_views;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;

/**
 * A label with its value, e.g. the header of a catching or linked form (date or parent code).
 */
public class CustomLayout implements ViewVisibilityListener {

    private final LayoutInflater layoutInflater;

    public CustomLayout(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                        LayoutCallback layoutCallback) {
        this.layoutInflater = layoutInflater;
    }

    public View getSimpleTextBox(String label, String value, int optionId) {
        // The view is inflated with no parent, so the caller must add the returned view to a
        // container itself.
        TextView textView = (TextView) layoutInflater.inflate(R.layout.view_text_label, null);
        // An empty or null label shows the value alone. Otherwise the text reads "label: value",
        // and a null value shows as nothing, e.g. label "Date" with value null gives "Date: ".
        textView.setText(TextUtils.isEmpty(label) ? value : label + ": " + (value == null ? "" : value));
        return textView;
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
    }

    @Override
    public void setVisibility(boolean isVisible) {
    }
}
