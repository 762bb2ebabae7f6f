/*
 * Read-only holder for one row of a grid question: its ids, level, texts, deleted flag and the
 * options offered in that row.
 */
package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * A row question of a cluster (grid) question.
 */
public class ClusteredQuestion {

    /**
     * The getter returns this same list reference, not a copy, so a caller that changes the list
     * changes this object too.
     */
    private List<ClusteredOption> clusterOptionList;
    private int clusteredQuestionId;
    private boolean deleted;
    private int levelId;
    private String questionText;
    private String questionValue;

    public List<ClusteredOption> getClusterOptionList() {
        return clusterOptionList;
    }

    public int getClusteredQuestionId() {
        return clusteredQuestionId;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionValue() {
        return questionValue;
    }
}
