/*
 * Write-only request body that names a form, its business and the last sync date; it has setters
 * and no getters.
 */
package com.solrimex.android.ui.activity;

/**
 * Request of getFormDetails: the form's questions changed since syncDate.
 */
public class FormDetailCallBean {

    private String syncDate;
    private int formId;
    private int businessId;

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }
}
