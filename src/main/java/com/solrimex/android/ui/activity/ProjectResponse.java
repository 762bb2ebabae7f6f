package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * Reply of getProjects; status 0 means refused, with a message.
 */
public class ProjectResponse {

    private int status;
    private String message;
    private List<Project> projects;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Project> getProjects() {
        return projects;
    }
}
