/*
 * Write-only check-in schedule entry, with setters and no getters. It points to its answer through
 * the ibcmAnswerCode text and to its form through the ibcmFormId number, and keeps its dates as
 * strings.
 */
package com.solrimex.android.ibcm.response;

/**
 * A check-in schedule sent with an event.
 */
public class EventUpdateSchedule {

    private String checkInDate;
    private String ibcmAnswerCode;
    private int ibcmFormId;
    private String insertDate;
    /**
     * A boolean flag set through setIsEndDate.
     */
    private boolean isEndDate;

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public void setIbcmAnswerCode(String ibcmAnswerCode) {
        this.ibcmAnswerCode = ibcmAnswerCode;
    }

    public void setIbcmFormId(int ibcmFormId) {
        this.ibcmFormId = ibcmFormId;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setIsEndDate(boolean isEndDate) {
        this.isEndDate = isEndDate;
    }
}
