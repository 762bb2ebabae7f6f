/*
 * A plain holder filled through setters for one answer's point on the map; the coordinates are
 * kept as separate strings, and only answerCode, latitude and longitude can be read back here.
 */
package com.solrimex.android.database;

/**
 * Where one answer of a form was taken, for the answers map. An unknown coordinate is "".
 */
public class FormLocations {

    private String answerCode;
    private String locationText;
    /**
     * Strings, not numbers: a caller has to parse them and must skip an empty value first, since
     * parsing "" as a number throws.
     */
    private String latitude;
    private String longitude;
    private String insertDate;
    private boolean uploaded;
    private boolean reviewAltered;

    public String getAnswerCode() {
        return answerCode;
    }

    public void setAnswerCode(String answerCode) {
        this.answerCode = answerCode;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setReviewAltered(boolean reviewAltered) {
        this.reviewAltered = reviewAltered;
    }
}
