/*
 * Write-only holder of a continent's id and name: it has setters but no getters, so nothing here
 * reads the values back.
 */
package com.solrimex.android.ui.activity;

/**
 * A continent (Continents row).
 */
public class Continents {

    private int continentId;
    private String continentName;

    public void setContinentId(int continentId) {
        this.continentId = continentId;
    }

    public void setContinentName(String continentName) {
        this.continentName = continentName;
    }
}
