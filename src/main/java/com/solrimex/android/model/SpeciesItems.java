/*
 * Carries a species' id, name, icon and parent id between screens. writeToParcel and the private
 * Parcel constructor must handle the fields in the same order: id, name, icon, parentId. CREATOR
 * is what Android calls to rebuild an instance from that stream.
 */
package com.solrimex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A species shown in the species picker; passed between screens as a Parcelable.
 */
public class SpeciesItems implements Parcelable {

    private int id;
    private String name;
    private String icon;
    private int parentId;

    public SpeciesItems() {
    }

    /**
     * Reads int, string, string, int in write order; reordering either side shifts values into the
     * wrong fields or breaks the read.
     */
    private SpeciesItems(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readString();
        parentId = in.readInt();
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(parentId);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<SpeciesItems> CREATOR = new Creator<SpeciesItems>() {
        @Override
        public SpeciesItems createFromParcel(Parcel in) {
            return new SpeciesItems(in);
        }

        @Override
        public SpeciesItems[] newArray(int size) {
            // A typed array for parcelled arrays; its slots start null.
            return new SpeciesItems[size];
        }
    };
}
