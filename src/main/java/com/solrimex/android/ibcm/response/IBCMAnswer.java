/*
 * Mutable answer record that holds its form, event, project and location fields plus a list of
 * answer details. Only answerCode, eventCode, eventId, ibcmAnswerId and ibcmFormId can be read
 * back; everything else, including the detail list, has setters only.
 */
package com.solrimex.android.ibcm.response;

import java.util.List;

/**
 * An IBCM answer sent with its event.
 */
public class IBCMAnswer {

    /**
     * Kept as text, not as a number.
     */
    private String accuracy;
    private String answerCode;
    private int caseStatus;
    private String deleteDate;
    /**
     * The event is referenced twice, by eventCode text and by eventId number; setting one does not
     * update the other.
     */
    private String eventCode;
    private int eventId;
    /**
     * The upper-case field name is matched by setIBCMAnswerDetails.
     */
    private List<IBCMAnswerDetail> IBCMAnswerDetails;
    private int ibcmAnswerId;
    private int ibcmFormId;
    private String insertDate;
    /**
     * isDeleted and deleteDate are set separately, and nothing here keeps them consistent.
     */
    private boolean isDeleted;
    private String latLng;
    /**
     * A second code string alongside answerCode, set on its own.
     */
    private String parentAnsCode;
    private int projectId;
    private String rwId;
    private String updateDate;

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public void setCaseStatus(int caseStatus) {
        this.caseStatus = caseStatus;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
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

    public void setIBCMAnswerDetails(List<IBCMAnswerDetail> IBCMAnswerDetails) {
        this.IBCMAnswerDetails = IBCMAnswerDetails;
    }

    public int getIbcmAnswerId() {
        return ibcmAnswerId;
    }

    public void setIbcmAnswerId(int ibcmAnswerId) {
        this.ibcmAnswerId = ibcmAnswerId;
    }

    public int getIbcmFormId() {
        return ibcmFormId;
    }

    public void setIbcmFormId(int ibcmFormId) {
        this.ibcmFormId = ibcmFormId;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public void setParentAnsCode(String parentAnsCode) {
        this.parentAnsCode = parentAnsCode;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setRwId(String rwId) {
        this.rwId = rwId;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
