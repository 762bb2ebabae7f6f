/*
 * Read-only view of a catch record: insert date and reference number as text, status as an int,
 * and the deleted flag. Nothing here sets them, so a plain instance holds null, 0 and false.
 */
package com.solrimex.android.ui.activity;

/**
 * The catching part of a restored answer (CatchingAnswers row).
 */
public class CatchingAnswer {

    private String insertDate;
    private boolean isDeleted;
    private String referenceNum;
    private int status;

    public String getInsertDate() {
        return insertDate;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public String getReferenceNum() {
        return referenceNum;
    }

    public int getStatus() {
        return status;
    }
}
