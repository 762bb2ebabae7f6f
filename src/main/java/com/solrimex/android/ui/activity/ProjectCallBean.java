package com.solrimex.android.ui.activity;

/**
 * Request of getProjects: the user's projects changed since syncDate (MM/dd/yyyy hh:mm aa, UTC).
 */
public class ProjectCallBean {

    private String syncDate;
    private int userId;

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
