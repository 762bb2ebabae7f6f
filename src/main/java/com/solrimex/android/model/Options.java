/*
 * Holds one option of a question: its id, the question it belongs to, its text, a species id, a
 * dependent group id, and the control type and list of its sub-options.
 */
package com.solrimex.android.model;

import java.util.List;

/**
 * An option of a question, as DatabaseManager.getQuestions reads it.
 */
public class Options {

    /**
     * dependentGroupId, optionText and speciesId have setters only.
     */
    private int dependentGroupId;
    private int id;
    private String optionText;
    private int questionId;
    private int speciesId;
    private int subOptionControlTypeId;
    /**
     * Null until setSubOptions is called; there is no getter, so the list is not read back through
     * this class.
     */
    private List<SubOptions> subOptions;

    public void setDependentGroupId(int dependentGroupId) {
        this.dependentGroupId = dependentGroupId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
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

    public void setSubOptions(List<SubOptions> subOptions) {
        this.subOptions = subOptions;
    }
}
