/*
 * Shows an animal count as one total row with a start button. A click registers this view as the
 * pending process and asks the callback to start counting, fresh when the count is zero and
 * resumed otherwise; the request 4 result then replaces the count. Each count change rewrites the
 * stored answer, and a stored answer restores the count. getView must run before fillAnswerToView
 * or processResult, since it creates the total row.
 */
package com.solrimex.android.junk.dynamic_views;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.solrimex.android.ui.helper.CheckState;

/**
 * Animal count of the form: a count session (the CountForm screen, request 4) adds to it; the
 * total is the answer.
 */
public class CountLayout implements ViewVisibilityListener, LayoutProcess {

    private final LayoutInflater layoutInflater;
    private final AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer;
    private final LayoutCallback layoutCallback;
    private TextView total;
    /**
     * optionId is the option the count is stored under; count is the last total.
     */
    private int optionId, count;

    public CountLayout(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                       LayoutCallback layoutCallback) {
        this.layoutInflater = layoutInflater;
        this.answer = answer;
        this.layoutCallback = layoutCallback;
    }

    public View getView(int optionId) {
        this.optionId = optionId;
        LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.view_child_forms, null);
        total = (TextView) layoutInflater.inflate(R.layout.view_child_row, view, false);
        ((LinearLayout) view.findViewById(R.id.child_forms)).addView(total);
        TextView start = view.findViewById(R.id.child_add);
        start.setText(R.string.form_start_count);
        start.setOnClickListener(v -> {
            layoutCallback.setCurrentProcess(this);
            // Example: at 0 the session starts in STARTSTATE; after it returns 12, the next click
            // resumes in RESUMESTATE.
            layoutCallback.onStartCountClick(count == 0 ? CheckState.STARTSTATE : CheckState.RESUMESTATE);
        });
        setCount(0);
        return view;
    }

    private void setCount(int count) {
        this.count = count;
        total.setText(total.getContext().getString(R.string.form_count_total, count));
        // A zero count is passed as null text, any other as its digits, e.g. 12 as "12".
        SingleAnswer.store(answer, optionId, count > 0 ? String.valueOf(count) : null, layoutCallback);
    }

    @Override
    public void processResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every result, cancelled ones too, so the view waits no longer.
        layoutCallback.setCurrentProcess(null);
        if (requestCode == 4 && resultCode == Activity.RESULT_OK && data != null)
            setCount(data.getIntExtra("count", count));
    }

    @Override
    public boolean backPressCalled() {
        // Never consumes the back press.
        return true;
    }

    @Override
    public void fillAnswerToView(Bean1<Bean2<Bean3>> answersBean1) {
        if (answersBean1.getOptionList() == null || answersBean1.getOptionList().isEmpty())
            return;
        try {
            setCount(Integer.parseInt(answersBean1.getOptionList().get(0).getOptionText().trim()));
        } catch (NumberFormatException e) {
            // Text that is not a number is ignored and the count stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void setVisibility(boolean isVisible) {
        SingleAnswer.visibility(answer, isVisible, layoutCallback);
    }
}
