/*
 * Read-only holder for one question group of a form: its id, name, deleted flag and the option id
 * it depends on. That dependency is a plain int, so unlike a Detail's it can never be null.
 */
package com.solrimex.android.ui.activity;

/**
 * A question group of a server Form.
 */
public class GroupList {

    private int dependOnOptId;
    private int groupId;
    private String groupName;
    private boolean isDeleted;

    public int getDependOnOptId() {
        return dependOnOptId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }
}
