/*
 * Holds a country's code and name; only setters exist, so nothing here reads them back.
 */
package com.solrimex.android.model;

/**
 * A country (Countries row).
 */
public class Country {

    private String code;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
