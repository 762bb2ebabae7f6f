/*
 * Mutable summary of an event that is waiting for its lab result. Every field can be read except
 * eventId and caseStatus, which have setters only. Both insertDate and sampleSubmittedDate are
 * plain strings.
 */
package com.solrimex.android.ibcm.response;

/**
 * An event waiting for its lab result.
 */
public class LabResultReport {

    private int biteCount;
    private int caseStatus;
    private String eventAnsCode;
    private String eventCode;
    /**
     * Write-only in this type.
     */
    private int eventId;
    private String insertDate;
    private String location;
    /**
     * Null unless it was set, so code that shows it must handle a missing date.
     */
    private String sampleSubmittedDate;

    public int getBiteCount() {
        return biteCount;
    }

    public void setBiteCount(int biteCount) {
        this.biteCount = biteCount;
    }

    public void setCaseStatus(int caseStatus) {
        this.caseStatus = caseStatus;
    }

    public String getEventAnsCode() {
        return eventAnsCode;
    }

    public void setEventAnsCode(String eventAnsCode) {
        this.eventAnsCode = eventAnsCode;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSampleSubmittedDate() {
        return sampleSubmittedDate;
    }

    public void setSampleSubmittedDate(String sampleSubmittedDate) {
        this.sampleSubmittedDate = sampleSubmittedDate;
    }
}
