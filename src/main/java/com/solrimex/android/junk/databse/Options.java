/*
 * Holds one option of a question: its id, text and value, the question and level it belongs to, a
 * species id, and the sub-options it carries along with the control type used to draw them. All
 * members are plain accessors with no checks. setSubOptions stores the given list itself, and
 * getSubOptions hands that same list back, null until set.
 */
package com.solrimex.android.junk.databse;

import java.util.List;

/**
 * An option of a question as the form screens draw it.
 */
public class Options {

    private int id;
    private int levelId;
    private String optionText;
    private String optionValue;
    private int questionId;
    private int speciesId;
    /**
     * Set on its own, apart from the sub-option list, and 0 until set.
     */
    private int subOptionControlTypeId;
    private List<SubOptions> subOptions;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setSpeciesId(int speciesId) {
        this.speciesId = speciesId;
    }

    public int getSubOptionControlTypeId() {
        return subOptionControlTypeId;
    }

    public void setSubOptionControlTypeId(int subOptionControlTypeId) {
        this.subOptionControlTypeId = subOptionControlTypeId;
    }

    public List<SubOptions> getSubOptions() {
        return subOptions;
    }

    public void setSubOptions(List<SubOptions> subOptions) {
        this.subOptions = subOptions;
    }
}
