/*
 * Plain holder of one answer detail: the question id, the chosen option and sub-option ids, their
 * texts, and the control type id kept as a String. Only the answer text and the control type id
 * have getters; the other four fields are filled through setters alone. No method checks or
 * converts a value.
 */
package com.solrimex.android.junk.databse;

/**
 * One answer detail as uploaded by syncAnswers (answerDetailsList of AnswerFormBean).
 */
public class AnswerDetails {

    private String answerText;
    private String controlTypeId;
    private int optionId;
    private int questionId;
    private String subAnswerText;
    private int subOptionId;

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getControlTypeId() {
        return controlTypeId;
    }

    public void setControlTypeId(String controlTypeId) {
        this.controlTypeId = controlTypeId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setSubAnswerText(String subAnswerText) {
        this.subAnswerText = subAnswerText;
    }

    public void setSubOptionId(int subOptionId) {
        this.subOptionId = subOptionId;
    }
}
