/*
 * Read-only reply holder with a status code, a message and the list of Forms; this class does not
 * check the status.
 */
package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * Reply of getForms.
 */
public class FormResponse {

    private int status;
    private String message;
    private List<Form> forms;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Form> getForms() {
        return forms;
    }
}
