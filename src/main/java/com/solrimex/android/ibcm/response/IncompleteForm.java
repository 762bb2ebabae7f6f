/*
 * Write-only summary of an unfinished form for an event, with setters and no getters. It refers to
 * the event by eventId and also by the eventCode and eventAnsCode strings, and carries the bite
 * count, location and insert date as plain values.
 */
package com.solrimex.android.ibcm.response;

/**
 * An incomplete IBCM form.
 */
public class IncompleteForm {

    private int biteCount;
    private String eventAnsCode;
    private String eventCode;
    private int eventId;
    private int ibcmFormId;
    private String insertDate;
    /**
     * An int, so it reads 0 when never set.
     */
    private int interimStatus;
    private String location;

    public void setBiteCount(int biteCount) {
        this.biteCount = biteCount;
    }

    public void setEventAnsCode(String eventAnsCode) {
        this.eventAnsCode = eventAnsCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setIbcmFormId(int ibcmFormId) {
        this.ibcmFormId = ibcmFormId;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setInterimStatus(int interimStatus) {
        this.interimStatus = interimStatus;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
