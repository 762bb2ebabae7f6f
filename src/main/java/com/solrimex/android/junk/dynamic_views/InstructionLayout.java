/*
 * Makes a plain text view that shows an instruction among a form's questions. It holds no answer,
 * so both listener methods do nothing when answers are refilled or questions are shown and hidden.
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
 * An instruction to the user in place of a question; it takes no answer.
 */
public class InstructionLayout implements ViewVisibilityListener {

    private final LayoutInflater layoutInflater;

    public InstructionLayout(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    public View getInstructionView(String instruction) {
        // The view is inflated without a parent, so the caller must add the returned view to its
        // form layout.
        TextView textView = (TextView) layoutInflater.inflate(R.layout.view_text_label, null);
        textView.setText(instruction);
        return textView;
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
    }

    @Override
    public void setVisibility(boolean isVisible) {
    }
}
