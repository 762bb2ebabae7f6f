/*
 * Read-only form definition with its groups, icon, order and a link to another form. linkedFormId
 * is an int, so a form that has no link reads as 0 rather than null.
 */
package com.solrimex.android.ibcm.response;

import java.util.List;

/**
 * An IBCM form.
 */
public class Form {

    /**
     * Null unless it was filled.
     */
    private List<GroupList> groupList;
    private int ibcmFormId;
    private String icon;
    private boolean isDeleted;
    private int linkedFormId;
    private String name;
    private int orderNum;

    public List<GroupList> getGroupList() {
        return groupList;
    }

    public int getIbcmFormId() {
        return ibcmFormId;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public int getLinkedFormId() {
        return linkedFormId;
    }

    public String getName() {
        return name;
    }

    public int getOrderNum() {
        return orderNum;
    }
}
