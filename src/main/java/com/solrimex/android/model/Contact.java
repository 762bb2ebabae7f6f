/*
 * Holds a project contact's name, mobile number, project id and deleted flag. isDeleted and
 * projectId have getters but no setters, so unless filled field by field they stay false and 0.
 */
package com.solrimex.android.model;

/**
 * A project contact (ProjectContacts row).
 */
public class Contact {

    private boolean isDeleted;
    private String mobileNo;
    private String name;
    private int projectId;

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProjectId() {
        return projectId;
    }
}
