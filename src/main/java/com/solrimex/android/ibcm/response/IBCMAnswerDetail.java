/*
 * Write-only detail row of an answer, with setters and no getters. It pairs a question id and an
 * option id with free answer text, and a sub-option id with its own sub-answer text. Any id that
 * was never set reads 0.
 */
package com.solrimex.android.ibcm.response;

/**
 * One detail of an IBCM answer (business question and option ids).
 */
public class IBCMAnswerDetail {

    private String answerText;
    private int ibcmOptionId;
    private int ibcmQuestionId;
    private String insertDate;
    private String subAnswerText;
    private int subOptionId;
    /**
     * Kept as a string, like insertDate.
     */
    private String updateDate;

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setIbcmOptionId(int ibcmOptionId) {
        this.ibcmOptionId = ibcmOptionId;
    }

    public void setIbcmQuestionId(int ibcmQuestionId) {
        this.ibcmQuestionId = ibcmQuestionId;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setSubAnswerText(String subAnswerText) {
        this.subAnswerText = subAnswerText;
    }

    public void setSubOptionId(int subOptionId) {
        this.subOptionId = subOptionId;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
