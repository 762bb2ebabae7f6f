/*
 * Holds the getSpecies reply: a status code, the server's message and the species list, each read
 * through its getter.
 */
package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * Reply of getSpecies.
 */
public class SpeciesResponse {

    private int status;
    private String message;
    private List<Species> species;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Species> getSpecies() {
        return species;
    }
}
