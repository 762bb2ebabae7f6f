package com.solrimex.android.database;

/**
 * One row of the Roles table.
 */
public class Role {

    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
