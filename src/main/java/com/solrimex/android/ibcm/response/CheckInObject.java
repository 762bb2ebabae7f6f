/*
 * Mutable holder for one scheduled check-in: its event and answer ids, its schedule row id, two
 * dates kept as strings, and a status. Every field has both a getter and a setter except status,
 * which can only be written.
 */
package com.solrimex.android.ibcm.response;

/**
 * A scheduled check-in of an event (IBCMEventUpdateSchedules row); checkInDate is dd/MM/yyyy.
 */
public class CheckInObject {

    private int answerId;
    /**
     * Kept as plain text rather than a date type, so comparing or sorting check-ins needs parsing
     * first.
     */
    private String checkInDate;
    private String completeDate;
    /**
     * A boolean flag, not a date value.
     */
    private boolean endDate;
    private int eventId;
    private int eventUpdateScheduleId;
    /**
     * Has a setter only; nothing in this type reads it back.
     */
    private int status;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public boolean isEndDate() {
        return endDate;
    }

    public void setEndDate(boolean endDate) {
        this.endDate = endDate;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getEventUpdateScheduleId() {
        return eventUpdateScheduleId;
    }

    public void setEventUpdateScheduleId(int eventUpdateScheduleId) {
        this.eventUpdateScheduleId = eventUpdateScheduleId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
