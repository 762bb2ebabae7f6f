/*
 * Holds three counters for the case list (incomplete, lab and pending); each is set on its own,
 * and this type has no getters.
 */
package com.solrimex.android.ibcm.response;

/**
 * Counts shown on the IBCM case list.
 */
public class CaselistCount {

    private int incompleteCount;
    private int labCount;
    private int pendingCount;

    public void setIncompleteCount(int incompleteCount) {
        this.incompleteCount = incompleteCount;
    }

    public void setLabCount(int labCount) {
        this.labCount = labCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }
}
