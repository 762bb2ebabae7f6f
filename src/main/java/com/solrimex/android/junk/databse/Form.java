/*
 * Plain holder of a form's id, module id, name, icon and version, each filled through a setter.
 * The class has no getters and no other logic.
 */
package com.solrimex.android.junk.databse;

/**
 * A form.
 */
public class Form {

    private String icon;
    private int id;
    private int moduleId;
    private String name;
    private int version;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
