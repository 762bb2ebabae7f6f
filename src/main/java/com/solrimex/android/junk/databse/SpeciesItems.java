/*
 * Holds a species' id, name, icon and parent id, each filled through a setter with no getter.
 * parentId is a plain int and stays 0 when never set.
 */
package com.solrimex.android.junk.databse;

/**
 * A species.
 */
public class SpeciesItems {

    private String icon;
    private int id;
    private String name;
    private int parentId;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
