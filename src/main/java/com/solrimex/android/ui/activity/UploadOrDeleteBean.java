package com.solrimex.android.ui.activity;

/**
 * Outcome for one answer (answerCode) or path tracker (trackerName); isSuccess is "true" when stored.
 */
public class UploadOrDeleteBean {

    private String answerCode;
    private String isSuccess;
    private String trackerName;

    public String getAnswerCode() {
        return answerCode;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getTrackerName() {
        return trackerName;
    }
}
