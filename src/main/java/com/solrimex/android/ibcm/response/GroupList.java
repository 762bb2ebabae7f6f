package com.solrimex.android.ibcm.response;

/**
 * A group of an IBCM form.
 */
public class GroupList {

    private String groupName;
    private int ibcmGroupId;

    public String getGroupName() {
        return groupName;
    }

    public int getIbcmGroupId() {
        return ibcmGroupId;
    }
}
