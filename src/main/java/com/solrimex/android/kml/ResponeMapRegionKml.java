package com.solrimex.android.kml;

/**
 * Reply of GetMapRegionKml: isUpdated when the region changed since syncDate; filePath is the URL of the KML file.
 */
public class ResponeMapRegionKml {

    private int status;
    private boolean isUpdated;
    private String filePath;

    public int getStatus() {
        return status;
    }

    public boolean getIsUpdated() {
        return isUpdated;
    }

    public String getFilePath() {
        return filePath;
    }
}
