/*
 * Write-only record of one human exposure, with setters and no getters. age and phone are kept as
 * text, so no numeric check happens here, and questionId is the only numeric field.
 */
package com.solrimex.android.ibcm.response;

/**
 * Details of one human exposure.
 */
public class HEDetails {

    private String address;
    private String age;
    private String answerText;
    private String contactName;
    /**
     * Both coordinates sit in one string, in the same way as the contact record.
     */
    private String latLng;
    private String locationOnBody;
    private String phone;
    private int questionId;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public void setLocationOnBody(String locationOnBody) {
        this.locationOnBody = locationOnBody;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
