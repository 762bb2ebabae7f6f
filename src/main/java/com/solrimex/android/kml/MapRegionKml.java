package com.solrimex.android.kml;

/**
 * Request of GetMapRegionKml: syncDate is the date of the cached KML file.
 */
public class MapRegionKml {

    private String syncDate;
    private Integer projectId;
    private int userId;

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
