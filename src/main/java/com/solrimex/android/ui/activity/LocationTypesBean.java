/*
 * Write-only holder of a location type's id and display text, with setters and no getters.
 */
package com.solrimex.android.ui.activity;

/**
 * A location tag type.
 */
public class LocationTypesBean {

    private int locationId;
    private String locationText;

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }
}
