/*
 * Mutable pending check-in entry for an event. Every field has a getter and a setter except
 * caseStatus, which can only be written. checkInDate and insertDate are strings, so ordering tasks
 * by date needs parsing first.
 */
package com.solrimex.android.ibcm.response;

/**
 * A pending check-in task.
 */
public class PendingTask {

    private int biteCount;
    private int caseStatus;
    private String checkInDate;
    private String eventAnsCode;
    private String eventCode;
    /**
     * eventId and ibcmFormId are ints and read 0 when never set.
     */
    private int eventId;
    private int ibcmFormId;
    private String insertDate;
    private String location;

    public int getBiteCount() {
        return biteCount;
    }

    public void setBiteCount(int biteCount) {
        this.biteCount = biteCount;
    }

    public void setCaseStatus(int caseStatus) {
        this.caseStatus = caseStatus;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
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

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getIbcmFormId() {
        return ibcmFormId;
    }

    public void setIbcmFormId(int ibcmFormId) {
        this.ibcmFormId = ibcmFormId;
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
}
