/*
 * Holds a form's id, name and icon, its counts of synced, unsynced and incomplete answers, and an
 * auto-sync flag. The counts are stored as given; nothing here adds them up or checks them against
 * each other.
 */
package com.solrimex.android.model;

/**
 * A form with its synced, unsynced and incomplete answer counts.
 */
public class FormParentViewBean {

    /**
     * autoSync and icon have setters only; no method here reads them.
     */
    private boolean autoSync;
    private int formId;
    private String formName;
    private String icon;
    private int incomplete;
    private int sync;
    private int unSync;

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIncomplete() {
        return incomplete;
    }

    public void setIncomplete(int incomplete) {
        this.incomplete = incomplete;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getUnSync() {
        return unSync;
    }

    public void setUnSync(int unSync) {
        this.unSync = unSync;
    }
}
