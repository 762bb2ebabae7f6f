/*
 * Holds a project's id, business, region, name, description, image URL, logo, deleted flag and
 * form ids. Most fields have a getter and a setter.
 */
package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * A project as getProjects returns it (formIdList never null) and as the DB lists it.
 */
public class Project {

    private int businessId;
    private String description;
    /**
     * Has a getter but no setter, so a Project built in code keeps a null form list unless
     * something fills the field directly.
     */
    private List<Integer> formIdList;
    private String imageUrl;
    /**
     * Getter only; no setter, so a Project built in code stays not deleted.
     */
    private boolean isDeleted;
    private String logo;
    private String name;
    private int projectId;
    private int regionId;

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Integer> getFormIdList() {
        return formIdList;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }
}
