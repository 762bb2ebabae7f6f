/*
 * Request body with one project id, which can be set but not read back.
 */
package com.solrimex.android.ibcm.response;

/**
 * Request of getIbcmCoreContactDetails.
 */
public class ContactRequest {

    private int projectId;

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }
}
