/*
 * Shows a stored answer as plain, non-editable text. getSimpleTextBox creates the view and must
 * run before fillAnswerToView, which writes the first stored option's text into it. Nothing is
 * stored back.
 */
package com.solrimex.android.junk.dynamic_views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.ViewVisibilityListener;

/**
 * Read-only question of an unknown type: shows its stored answer text, if any.
 */
public class TextViewSimple implements ViewVisibilityListener {

    private final LayoutInflater layoutInflater;
    private TextView textView;

    public TextViewSimple(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    public View getSimpleTextBox() {
        // The view is inflated without a parent and kept, so fillAnswerToView can set its text
        // later.
        textView = (TextView) layoutInflater.inflate(R.layout.view_text_label, null);
        return textView;
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        // Only the first option's text is shown. A null or empty list leaves the view as it is.
        if (answersBean1.getOptionList() != null && !answersBean1.getOptionList().isEmpty())
            textView.setText(answersBean1.getOptionList().get(0).getOptionText());
    }

    @Override
    public void setVisibility(boolean isVisible) {
    }
}
