/*
 * Plain holder of one question's settings: its id, text and value, the form and group it belongs
 * to, its control type id, order number and image resolution id, whether it is required, and the
 * question and option it depends on. Every field is a primitive or a String that stays 0, false or
 * null until set. No method checks a value.
 */
package com.solrimex.android.junk.databse;

/**
 * A question as the form screens draw it. dependOnOptId 0 means it depends on no option.
 */
public class Questions {

    /**
     * Holds one of the ids that QuestionType lists, such as 4 for RADIO_BUTTON or 13 for CLUSTER.
     */
    private int controlTypeId;
    private int dependOnOptId;
    /**
     * Has a setter only and stays 0 until set, like dependOnOptId.
     */
    private int dependOnQuestionId;
    /**
     * False until set, and kept apart from the two dependency ids.
     */
    private boolean dependentOnDifferedGroup;
    private int formId;
    private int groupId;
    private int id;
    private int imageResolutionId;
    /**
     * Read through isRequired() but written through setIsRequired(), so the getter and the setter
     * carry different property names.
     */
    private boolean isRequired;
    private int orderNumber;
    private String questionText;
    private String questionValue;

    public int getControlTypeId() {
        return controlTypeId;
    }

    public void setControlTypeId(int controlTypeId) {
        this.controlTypeId = controlTypeId;
    }

    public int getDependOnOptId() {
        return dependOnOptId;
    }

    public void setDependOnOptId(int dependOnOptId) {
        this.dependOnOptId = dependOnOptId;
    }

    public void setDependOnQuestionId(int dependOnQuestionId) {
        this.dependOnQuestionId = dependOnQuestionId;
    }

    public boolean isDependentOnDifferedGroup() {
        return dependentOnDifferedGroup;
    }

    public void setDependentOnDifferedGroup(boolean dependentOnDifferedGroup) {
        this.dependentOnDifferedGroup = dependentOnDifferedGroup;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public int getGroupId() {
        return groupId;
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

    public int getImageResolutionId() {
        return imageResolutionId;
    }

    public void setImageResolutionId(int imageResolutionId) {
        this.imageResolutionId = imageResolutionId;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getQuestionValue() {
        return questionValue;
    }

    public void setQuestionValue(String questionValue) {
        this.questionValue = questionValue;
    }
}
