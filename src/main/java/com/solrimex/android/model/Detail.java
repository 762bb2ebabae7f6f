/*
 * Holds one answer detail: question, option and sub-option ids, the answer and sub-answer text, a
 * group id, a deleted flag, and insert, update and delete dates, all as plain strings and ints.
 */
package com.solrimex.android.model;

/**
 * One answer detail (AnswerDetails row) of a restored or backed-up Answer.
 */
public class Detail {

    private String answerText;
    /**
     * Dates are plain strings; none are parsed or checked here.
     */
    private String deleteDate;
    /**
     * groupId has a getter but no setter, so only field-level filling changes it from 0.
     */
    private int groupId;
    private String insertDate;
    /**
     * isDeleted has a setter but no getter, so no method here reads it back.
     */
    private boolean isDeleted;
    private int optionId;
    private int questionId;
    /**
     * subAnswerText and subOptionId stay null and 0 when not set.
     */
    private String subAnswerText;
    private int subOptionId;
    private String updateDate;

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getSubAnswerText() {
        return subAnswerText;
    }

    public void setSubAnswerText(String subAnswerText) {
        this.subAnswerText = subAnswerText;
    }

    public int getSubOptionId() {
        return subOptionId;
    }

    public void setSubOptionId(int subOptionId) {
        this.subOptionId = subOptionId;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
