/*
 * Holds one region shape's title, comment, colour code, shape type id and point text, stored
 * exactly as set; none of it is parsed or checked here.
 */
package com.solrimex.android.model;

/**
 * A map shape of a project region (ProjectRegions row); latLng is "lng lat,lng lat,...".
 */
public class Location {

    /**
     * colorCode is kept as text; any conversion to a colour int is left to its reader.
     */
    private String colorCode;
    private String comment;
    private String latLng;
    /**
     * The meaning of each shapeTypeId value is not fixed in this class.
     */
    private int shapeTypeId;
    private String title;

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public int getShapeTypeId() {
        return shapeTypeId;
    }

    public void setShapeTypeId(int shapeTypeId) {
        this.shapeTypeId = shapeTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
