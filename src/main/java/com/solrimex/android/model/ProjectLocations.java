/*
 * Read-only pair of a project id and its Location list; nothing in the class sets them, so a plain
 * new instance returns null and 0.
 */
package com.solrimex.android.model;

import java.util.List;

/**
 * The map shapes of one project.
 */
public class ProjectLocations {

    private List<Location> locations;
    private int projectId;

    public List<Location> getLocations() {
        return locations;
    }

    public int getProjectId() {
        return projectId;
    }
}
