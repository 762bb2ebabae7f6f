/*
 * A mutable carrier for one answer's identity, place, timing, state flags, scanner readings,
 * detail rows and count form, filled through setters before it is sent. Gson reads fields, not
 * getters, so fields with no getter here, such as parentAnsCode, latLng, releasedLatLng and
 * countForm, still reach the server.
 */
package com.solrimex.android.database;

import com.solrimex.android.junk.databse.AnswerDetails;

import java.util.List;

/**
 * One answer as syncAnswers sends it. Gson writes the fields under their own names, so they are
 * the keys the server reads.
 */
public class AnswerFormBean {

    /**
     * Renaming any field changes the JSON key the server receives. int and boolean fields are
     * never left out: unset ones go out as 0 or false, Java's defaults, so an id that was never
     * set cannot be told apart from id 0.
     */
    private int answerId;
    private String answerCode;
    private String parentAnsCode;
    private int formId;
    private int projectId;
    private int speciesId;
    private int moduleId;
    /**
     * location, latLng, accuracy and altitude are kept as text exactly as set; nothing here parses
     * or checks them, so their format is whatever the caller writes.
     */
    private String location;
    private String latLng;
    private String accuracy;
    private String altitude;
    /**
     * insertDate and releaseDate are plain strings too; no date format is enforced here.
     */
    private String insertDate;
    private String referenceNum;
    private String tokenNum;
    private int status;
    /**
     * State flags, all false until set; setting them changes only this object, not any stored
     * record it was built from.
     */
    private boolean deleted;
    private boolean uploaded;
    private boolean altered;
    private boolean reviewAltered;
    private boolean gpsDeleted;
    private String releaseDate;
    private String releasedLatLng;
    /**
     * Scanner readings for the answer, left null unless set.
     */
    private String petScannerSerial;
    private String petScannerChip;
    /**
     * The setter keeps the caller's list itself rather than a copy, so changes made to that list
     * before sending show up in what is sent.
     */
    private List<AnswerDetails> answerDetailsList;
    /**
     * Holds the answer's counts and traced path; null until setCountForm is called, and readable
     * here only through serialisation since it has no getter.
     */
    private CountForm countForm;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public void setParentAnsCode(String parentAnsCode) {
        this.parentAnsCode = parentAnsCode;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setSpeciesId(int speciesId) {
        this.speciesId = speciesId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setReferenceNum(String referenceNum) {
        this.referenceNum = referenceNum;
    }

    public void setTokenNum(String tokenNum) {
        this.tokenNum = tokenNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setAltered(boolean altered) {
        this.altered = altered;
    }

    public void setReviewAltered(boolean reviewAltered) {
        this.reviewAltered = reviewAltered;
    }

    public void setGpsDeleted(boolean gpsDeleted) {
        this.gpsDeleted = gpsDeleted;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setReleasedLatLng(String releasedLatLng) {
        this.releasedLatLng = releasedLatLng;
    }

    public void setPetScannerSerial(String petScannerSerial) {
        this.petScannerSerial = petScannerSerial;
    }

    public void setPetScannerChip(String petScannerChip) {
        this.petScannerChip = petScannerChip;
    }

    public List<AnswerDetails> getAnswerDetailsList() {
        return answerDetailsList;
    }

    public void setAnswerDetailsList(List<AnswerDetails> answerDetailsList) {
        this.answerDetailsList = answerDetailsList;
    }

    public void setCountForm(CountForm countForm) {
        this.countForm = countForm;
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

    public String getAccuracy() {
        return accuracy;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public String getReferenceNum() {
        return referenceNum;
    }

    public String getTokenNum() {
        return tokenNum;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public boolean isGpsDeleted() {
        return gpsDeleted;
    }
}
