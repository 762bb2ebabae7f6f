/*
 * Mutable holder for one catch picked for release: answer, form and species ids, the answer code,
 * reference and token strings, location and accuracy text, status and a GPS-deleted flag. Every
 * field has a setter. All fields except latLng and userId can also be read back. No value is
 * checked or converted on the way in or out.
 */
package com.solrimex.android.model;

/**
 * A catching answer chosen for release.
 */
public class ReleaseForm {

    /**
     * Kept as text, like location and latLng; nothing here parses these strings as numbers or
     * coordinates.
     */
    private String accuracy;
    private String answerCode;
    private int answerId;
    private int formId;
    /**
     * Read through isGpsDeleted, the boolean getter form, not getGpsDeleted.
     */
    private boolean gpsDeleted;
    private String latLng;
    private String location;
    private String refId;
    private int speciesId;
    /**
     * A plain int with no range check; the same-named status of ReleaseListModel is what
     * CatchingFormsActivity compares with ReleaseMapActivity.RELEASED.
     */
    private int status;
    private String tokenNumber;
    private int userId;

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setGpsDeleted(boolean gpsDeleted) {
        this.gpsDeleted = gpsDeleted;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setSpeciesId(int speciesId) {
        this.speciesId = speciesId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTokenNumber(String tokenNumber) {
        this.tokenNumber = tokenNumber;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public int getAnswerId() {
        return answerId;
    }

    public int getFormId() {
        return formId;
    }

    public int getSpeciesId() {
        return speciesId;
    }

    public String getLocation() {
        return location;
    }

    public String getRefId() {
        return refId;
    }

    public String getTokenNumber() {
        return tokenNumber;
    }

    public int getStatus() {
        return status;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public boolean isGpsDeleted() {
        return gpsDeleted;
    }
}
