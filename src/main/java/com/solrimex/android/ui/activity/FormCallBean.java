package com.solrimex.android.ui.activity;

/**
 * Request of getForms: the project's forms changed since syncDate.
 */
public class FormCallBean {

    private String syncDate;
    private int projectId;

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }
}
