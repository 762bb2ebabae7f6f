/*
 * Holds one catching form's id, name, icon and version, with its hold, released, total and synced
 * catch counts. It has setters only, so nothing in this class reads the values back.
 */
package com.solrimex.android.model;

/**
 * A catching form with its catch counts, as DatabaseManager.getCatchingForms lists it.
 */
public class CatchingForm {

    private String formIcon;
    private int formId;
    private String formName;
    /**
     * The four counts are plain ints that stay 0 unless set; the class does not derive the total
     * from hold and released.
     */
    private int holdCatches;
    private int releasedCatches;
    private int totalCatches;
    private int totalSynced;
    private int versionId;

    public void setFormIcon(String formIcon) {
        this.formIcon = formIcon;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setHoldCatches(int holdCatches) {
        this.holdCatches = holdCatches;
    }

    public void setReleasedCatches(int releasedCatches) {
        this.releasedCatches = releasedCatches;
    }

    public void setTotalCatches(int totalCatches) {
        this.totalCatches = totalCatches;
    }

    public void setTotalSynced(int totalSynced) {
        this.totalSynced = totalSynced;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }
}
