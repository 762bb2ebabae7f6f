/*
 * Mutable contact record with getters and setters for most fields. The three date fields
 * (deleteDate, insetDate and updateDate) can only be written, not read back.
 */
package com.solrimex.android.ibcm.response;

/**
 * An IBCM contact: core contacts from getIbcmCoreContactDetails, event contacts sent with an EventBean.
 */
public class ContactBean {

    private String address;
    private String contactCode;
    private String deleteDate;
    /**
     * Held as text, unlike the numeric projectId and ibcmContactId, so comparing it with an int
     * event id needs a conversion.
     */
    private String eventId;
    /**
     * A long that reads 0 until it is set.
     */
    private long ibcmContactId;
    private String insetDate;
    /**
     * The accessor is getIsDeleted, and the setter is setIsDeleted.
     */
    private boolean isDeleted;
    /**
     * Both coordinates sit in one string; this type does not check its format.
     */
    private String latLng;
    private String name;
    private String phoneNumber;
    /**
     * A long here, whereas the request that fetches contacts sets its project id as an int.
     */
    private long projectId;
    private String type;
    private String updateDate;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactCode() {
        return contactCode;
    }

    public void setContactCode(String contactCode) {
        this.contactCode = contactCode;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getIbcmContactId() {
        return ibcmContactId;
    }

    public void setIbcmContactId(long ibcmContactId) {
        this.ibcmContactId = ibcmContactId;
    }

    public void setInsetDate(String insetDate) {
        this.insetDate = insetDate;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
