/*
 * Mutable exposure entry linked to an answer through answerId. Every field can be read back except
 * outCome, which has a setter only.
 */
package com.solrimex.android.ibcm.response;

/**
 * A human exposure of an event.
 */
public class HumanExposureBean {

    private int answerId;
    private String contactName;
    /**
     * An int, so an outcome that was never set reads 0.
     */
    private int outCome;
    private String phoneNumber;
    private String type;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setOutCome(int outCome) {
        this.outCome = outCome;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
