package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * Request of deleteAnswers: the codes of the uploaded answers to delete.
 */
public class DeleteAnswerCodes {

    private List<String> answerCodes;

    public void setAnswerCodes(List<String> answerCodes) {
        this.answerCodes = answerCodes;
    }
}
