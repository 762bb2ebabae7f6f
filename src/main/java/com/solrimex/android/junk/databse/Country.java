/*
 * Holds a country's code and name, each filled through a setter and with no getter.
 */
package com.solrimex.android.junk.databse;

/**
 * A country.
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
