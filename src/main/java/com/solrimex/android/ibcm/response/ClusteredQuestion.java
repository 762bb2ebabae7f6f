/*
 * Read-only row question inside a cluster, carrying its own option list. clusterOptionList is null
 * unless it was filled, so iterating over it needs a null check. The ids and levelId are ints and
 * read 0 when never set.
 */
package com.solrimex.android.ibcm.response;

import java.util.List;

/**
 * A row question of an IBCM cluster question.
 */
public class ClusteredQuestion {

    private List<ClusteredOption> clusterOptionList;
    private boolean deleted;
    private int ibcmClusteredQuestionId;
    private int levelId;
    private String questionText;
    private String questionValue;

    public List<ClusteredOption> getClusterOptionList() {
        return clusterOptionList;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public int getIbcmClusteredQuestionId() {
        return ibcmClusteredQuestionId;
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
