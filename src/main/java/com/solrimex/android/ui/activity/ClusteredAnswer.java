package com.solrimex.android.ui.activity;

/**
 * One chosen option of a cluster question; a list of these is stored as JSON in answerText.
 */
public class ClusteredAnswer {

    private int clusteredOptionId;
    private int clusteredQuestionId;

    public int getClusteredOptionId() {
        return clusteredOptionId;
    }

    public void setClusteredOptionId(int clusteredOptionId) {
        this.clusteredOptionId = clusteredOptionId;
    }

    public int getClusteredQuestionId() {
        return clusteredQuestionId;
    }

    public void setClusteredQuestionId(int clusteredQuestionId) {
        this.clusteredQuestionId = clusteredQuestionId;
    }
}
