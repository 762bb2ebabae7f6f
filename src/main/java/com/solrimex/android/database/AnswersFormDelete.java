package com.solrimex.android.database;

/**
 * An answer chosen for deletion: deleted on the server too when it was uploaded.
 */
public class AnswersFormDelete {

    private final int answerId;
    private final String answerCode;
    private final boolean uploaded;

    public AnswersFormDelete(int answerId, String answerCode, boolean uploaded) {
        this.answerId = answerId;
        this.answerCode = answerCode;
        this.uploaded = uploaded;
    }

    public int getAnswerId() {
        return answerId;
    }

    public String getAnswerCode() {
        return answerCode;
    }

    public boolean isUploaded() {
        return uploaded;
    }
}
