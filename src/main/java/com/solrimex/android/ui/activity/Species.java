package com.solrimex.android.ui.activity;

/**
 * A species as getSpecies returns it; icon is a file name under RestClient.SPECIES_FOLDER_PATH.
 */
public class Species {

    private String categoryName;
    private String icon;
    private boolean isDeleted;
    private int parentId;
    private int speciesId;

    public String getCategoryName() {
        return categoryName;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public int getParentId() {
        return parentId;
    }

    public int getSpeciesId() {
        return speciesId;
    }
}
