package com.solrimex.android.junk.dynamic_groups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.solrimex.android.R;

/**
 * Scroll view of a group's questions that marks the question failing the answers check.
 */
public class DynamicScrollView extends ScrollView {

    private View viewToChange;

    public DynamicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Marks view (null clears the mark). */
    public void setViewToChange(View view) {
        if (viewToChange != null)
            viewToChange.setBackgroundResource(0);
        viewToChange = view;
        if (view != null)
            view.setBackgroundResource(R.color.form_error_highlight);
    }
}
