/*
 * Holds a local form's id, name, icon, version and module id. It packs them into a Parcel so an
 * Intent or Bundle can carry a Form between screens.
 */
package com.solrimex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local form (Forms row); moduleId 4 is a catching form. Passed between screens as a Parcelable.
 */
public class Form implements Parcelable {

    private int id;
    private String name;
    private String icon;
    private int version;
    private int moduleId;

    public Form() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: int, string, string, int, int. Adding
     * or reordering a field in one place without the other shifts every later value.
     */
    private Form(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readString();
        version = in.readInt();
        moduleId = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(version);
        dest.writeInt(moduleId);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild Forms, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<Form> CREATOR = new Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel in) {
            return new Form(in);
        }

        @Override
        public Form[] newArray(int size) {
            return new Form[size];
        }
    };
}
