package com.solrimex.android.database;

import com.solrimex.android.model.Count;
import com.solrimex.android.model.PathTracker;

import java.util.List;

/**
 * The counts and the traced path of a count-form answer, sent and restored with the answer.
 */
public class CountForm {

    private List<Count> counts;
    private PathTracker pathTraced;

    public List<Count> getCounts() {
        return counts;
    }

    public void setCounts(List<Count> counts) {
        this.counts = counts;
    }

    public PathTracker getPathTraced() {
        return pathTraced;
    }

    public void setPathTraced(PathTracker pathTraced) {
        this.pathTraced = pathTraced;
    }
}
