package com.solrimex.android.ui.activity;

/**
 * Request of getSpecies: the organisation's species changed since syncDate.
 */
public class SpeciesRequest {

    private String syncDate;
    private int businessId;

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }
}
