/*
 * Holds one count record: its answer id, unique code, position text, insert date, form type, and
 * deleted and synced flags.
 */
package com.solrimex.android.model;

/**
 * One counted animal of a count-form answer (CountFormAnswers row), sent inside CountForm.
 */
public class Count {

    private int answerId;
    /**
     * deleted, formType, insertDate and sync have setters only; no method here returns them.
     */
    private boolean deleted;
    private int formType;
    private String insertDate;
    /**
     * latLng is kept as given; this class fixes no order or format for it.
     */
    private String latLng;
    private boolean sync;
    private String uniqueCode;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }
}
