/*
 * Carries one location tied to a project, tag and user, with its coordinates as decimal doubles
 * and some free text. It has setters only, so the shown code can fill it but never read it back.
 */
package com.solrimex.android.ui.activity;

/**
 * A tagged location of a project (ProjectLocations row).
 */
public class ProjectLocationsBean {

    private String description;
    /**
     * Latitude and longitude are plain doubles and default to 0.0 when no setter is called.
     */
    private double latitude;
    private int locationId;
    private String locationText;
    private double longitude;
    private int projectId;
    private int tagId;
    private String title;
    private int userId;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
