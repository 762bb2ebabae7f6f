/*
 * Holds one path tracker for the restore reply and the backup file: its user and project, name,
 * session start and end, distance, point text, a deleted flag, and insert, update and delete
 * dates. Unlike PathTracker it carries no local id, answer id or sync flag.
 */
package com.solrimex.android.model;

/**
 * A path tracker as the restore call returns it and as the backup file stores it.
 */
public class PathTrackerRestore {

    private String deleteDate;
    /**
     * distance is an int here and a long in PathTracker, so copying from this class into
     * PathTracker widens without loss.
     */
    private int distance;
    /**
     * insertDate and userId have setters but no getters, so no method here reads them back.
     */
    private String insertDate;
    /**
     * getIsDeleted gives Jackson the property name "isDeleted", the same as the field.
     */
    private boolean isDeleted;
    private String latLng;
    private int projectId;
    private String sessionEnd;
    private String sessionStart;
    private String trackerName;
    private String updateDate;
    private int userId;

    public String getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(String deleteDate) {
        this.deleteDate = deleteDate;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getSessionEnd() {
        return sessionEnd;
    }

    public void setSessionEnd(String sessionEnd) {
        this.sessionEnd = sessionEnd;
    }

    public String getSessionStart() {
        return sessionStart;
    }

    public void setSessionStart(String sessionStart) {
        this.sessionStart = sessionStart;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
