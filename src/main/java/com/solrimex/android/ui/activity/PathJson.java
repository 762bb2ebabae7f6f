package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * Request of syncPath: the user's path trackers (T = PathTracker).
 */
public class PathJson<T> {

    private int userId;
    private List<T> pathTrackers;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<T> getPathTrackers() {
        return pathTrackers;
    }

    public void setPathTrackers(List<T> pathTrackers) {
        this.pathTrackers = pathTrackers;
    }
}
