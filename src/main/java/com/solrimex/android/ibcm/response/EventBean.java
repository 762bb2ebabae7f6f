/*
 * Mutable event record that bundles its answers, contacts and check-in schedules into one object.
 * Most fields have setters only. Getters exist only for bitCount, checked, eventCode, eventId,
 * IBCMAnswers, insertDate and sync.
 */
package com.solrimex.android.ibcm.response;

import java.util.List;

/**
 * An IBCM event with its answers, contacts and check-in schedules, as syncIBCMAnswer uploads it.
 * checked is the upload list's check state.
 */
public class EventBean {

    /**
     * Write-only, unlike bitCount, which can also be read.
     */
    private int animalCount;
    private int bitCount;
    private int caseStatus;
    /**
     * A UI check state kept beside the data fields and changed through setChecked.
     */
    private boolean checked;
    /**
     * Despite the singular name, this holds a list of contacts.
     */
    private List<ContactBean> contactBean;
    private String eventCode;
    private int eventId;
    /**
     * Setter only; the schedules cannot be read back from this object.
     */
    private List<EventUpdateSchedule> eventUpdateSchedules;
    /**
     * The upper-case field name is matched by getIBCMAnswers and setIBCMAnswers.
     */
    private List<IBCMAnswer> IBCMAnswers;
    private String insertDate;
    private int interimStatus;
    private String latLng;
    /**
     * An independent flag; nothing here ties it to sync.
     */
    private boolean localDelete;
    private String location;
    private int projectId;
    private String species;
    private boolean sync;
    /**
     * A single string rather than a list.
     */
    private String uploadedImages;
    private int userId;

    public void setAnimalCount(int animalCount) {
        this.animalCount = animalCount;
    }

    public int getBitCount() {
        return bitCount;
    }

    public void setBitCount(int bitCount) {
        this.bitCount = bitCount;
    }

    public void setCaseStatus(int caseStatus) {
        this.caseStatus = caseStatus;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setContactBean(List<ContactBean> contactBean) {
        this.contactBean = contactBean;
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

    public void setEventUpdateSchedules(List<EventUpdateSchedule> eventUpdateSchedules) {
        this.eventUpdateSchedules = eventUpdateSchedules;
    }

    public List<IBCMAnswer> getIBCMAnswers() {
        return IBCMAnswers;
    }

    public void setIBCMAnswers(List<IBCMAnswer> IBCMAnswers) {
        this.IBCMAnswers = IBCMAnswers;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setInterimStatus(int interimStatus) {
        this.interimStatus = interimStatus;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public void setLocalDelete(boolean localDelete) {
        this.localDelete = localDelete;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setUploadedImages(String uploadedImages) {
        this.uploadedImages = uploadedImages;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
