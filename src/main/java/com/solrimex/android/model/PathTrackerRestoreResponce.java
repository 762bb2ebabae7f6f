package com.solrimex.android.model;

import java.util.List;

/**
 * Reply of restoreTrackerBackup: one page of the user's path trackers.
 */
public class PathTrackerRestoreResponce {

    private int status;
    private int pageCount;
    private List<PathTrackerRestore> pathTrackers;

    public int getStatus() {
        return status;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<PathTrackerRestore> getPathTrackers() {
        return pathTrackers;
    }
}
