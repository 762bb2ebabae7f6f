/*
 * Mutable row holder for one caught animal. CatchingFormsActivity reads getStatus, getAnswerCode
 * and getTokenNumber to build each dialog line, and reads getAnswerId to send ticked rows to the
 * release map. Only those four fields have getters; the other eight are only written through
 * setters.
 */
package com.solrimex.android.model;

/**
 * A row of the release list (caught animals of a form).
 */
public class ReleaseListModel {

    private String accuracy;
    private String animalDrawableId;
    private String answerCode;
    /**
     * Turned into a decimal string when its row is ticked and released, for example 315 becomes
     * "315".
     */
    private int answerId;
    private boolean deleteGps;
    private int formId;
    private String insertDate;
    /**
     * An int rather than a boolean, stored exactly as given.
     */
    private int isSynced;
    private String location;
    private String refNum;
    /**
     * Equal to ReleaseMapActivity.RELEASED, the row shows the released wording; any other value
     * shows the caught wording.
     */
    private int status;
    private String tokenNumber;

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAnimalDrawableId(String animalDrawableId) {
        this.animalDrawableId = animalDrawableId;
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setDeleteGps(boolean deleteGps) {
        this.deleteGps = deleteGps;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRefNum(String refNum) {
        this.refNum = refNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTokenNumber() {
        return tokenNumber;
    }

    public void setTokenNumber(String tokenNumber) {
        this.tokenNumber = tokenNumber;
    }
}
