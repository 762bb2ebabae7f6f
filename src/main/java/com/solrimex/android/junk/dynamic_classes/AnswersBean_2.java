/*
 * Holds one chosen option of a question's answer: its option id and text, the id of the cluster
 * question it belongs to, an enabled flag, and a list of chosen sub-options of type T. AnswersBean
 * fixes T to AnswersBean_3. All values are plain fields that default to 0, false or null.
 */
package com.solrimex.android.junk.dynamic_classes;

import java.util.ArrayList;

/**
 * A chosen option with its text and chosen sub-options (T = AnswersBean_3).
 */
public class AnswersBean_2<T> {

    private int clusterQuestionId;
    private boolean enabled;
    private boolean hasSubOptions;
    private int optionId;
    private String optionText;
    private ArrayList<T> subOptionList;

    public int getClusterQuestionId() {
        return clusterQuestionId;
    }

    public void setClusterQuestionId(int clusterQuestionId) {
        this.clusterQuestionId = clusterQuestionId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isHasSubOptions() {
        return hasSubOptions;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public ArrayList<T> getSubOptionList() {
        return subOptionList;
    }
}
