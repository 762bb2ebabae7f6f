/*
 * Plain holder filled one column at a time through its setters. Only id has a getter; the other
 * nine fields are written here but not read back. Every int starts at 0, both strings at null and
 * isRequired at false until set.
 */
package com.solrimex.android.model;

/**
 * A question (Questions row), as DatabaseManager.getQuestions reads it.
 */
public class Questions {

    private int controlTypeId;
    /**
     * The ids of another question and of one of its options, kept exactly as given; nothing here
     * checks that they exist or belong together.
     */
    private int dependOnOptId;
    private int dependOnQuestionId;
    private int formId;
    private int groupId;
    private int id;
    private boolean isRequired;
    private int orderNumber;
    private String questionText;
    private String questionValue;

    public void setControlTypeId(int controlTypeId) {
        this.controlTypeId = controlTypeId;
    }

    public void setDependOnOptId(int dependOnOptId) {
        this.dependOnOptId = dependOnOptId;
    }

    public void setDependOnQuestionId(int dependOnQuestionId) {
        this.dependOnQuestionId = dependOnQuestionId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Takes the is-prefixed name, matching the field rather than a plain setRequired.
     */
    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public void setQuestionValue(String questionValue) {
        this.questionValue = questionValue;
    }
}
