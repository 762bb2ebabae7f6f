package com.solrimex.android.junk.dynamic_groups;

import android.view.View;

/**
 * Outcome of checking a group's answers: on failure the reason and the view of the question.
 */
public class AnswersResult {
    private final boolean status;
    private final String failureReason;
    private final View inView;

    public AnswersResult(boolean status, String failureReason, View inView) {
        this.status = status;
        this.failureReason = failureReason;
        this.inView = inView;
    }

    public boolean isStatus() {
        return status;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public View getInView() {
        return inView;
    }
}
