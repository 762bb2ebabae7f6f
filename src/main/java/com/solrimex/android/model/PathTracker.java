/*
 * Holds one recorded path: its local id, the ids of its user, project and answer, its name,
 * session start and end, insert and syncing dates, distance, point text and a sync flag. Every
 * field has a getter and a setter, so a path can be built from a row and read back field by field.
 */
package com.solrimex.android.model;

/**
 * A recorded path (PathTrackers row). Sent to the server by syncPath; latLng is "lng lat,lng lat,...".
 * isSelected is the review list's check state.
 */
public class PathTracker {

    private int answerId;
    /**
     * distance is a long here but an int in PathTrackerRestore, so copying it into a restore
     * record needs a cast, which wraps values above Integer.MAX_VALUE.
     */
    private long distance;
    private String insertDate;
    private boolean isSelected;
    /**
     * isSynced is an int flag rather than a boolean; the values it takes are set by the caller.
     */
    private int isSynced;
    private String latLng;
    private int pathTrackerId;
    private int projectId;
    /**
     * Session times and dates are strings, stored as given without parsing.
     */
    private String sessionEnd;
    private String sessionStart;
    private String syncingDate;
    private String trackerName;
    private int userId;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public String getLatLng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public int getPathTrackerId() {
        return pathTrackerId;
    }

    public void setPathTrackerId(int pathTrackerId) {
        this.pathTrackerId = pathTrackerId;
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

    public String getSyncingDate() {
        return syncingDate;
    }

    public void setSyncingDate(String syncingDate) {
        this.syncingDate = syncingDate;
    }

    public String getTrackerName() {
        return trackerName;
    }

    public void setTrackerName(String trackerName) {
        this.trackerName = trackerName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
