/*
 * Holds one case-update answer through setters only; this type has no getters, so nothing here
 * reads its fields back.
 */
package com.solrimex.android.ibcm.response;

/**
 * A case-update answer of an event.
 */
public class CaseUpdateAnswers {

    private String answerCode;
    private int answerId;
    private int caseStatus;
    private String insertDate;
    /**
     * An int rather than a boolean.
     */
    private int isSync;

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setCaseStatus(int caseStatus) {
        this.caseStatus = caseStatus;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }
}
