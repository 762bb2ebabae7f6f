/*
 * Read-only reply holder with a status code, a message and the list of question Details; this
 * class does not interpret the status.
 */
package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * Reply of getFormDetails.
 */
public class FormDetailResponse {

    private int status;
    private String message;
    private List<Detail> details;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Detail> getDetails() {
        return details;
    }
}
