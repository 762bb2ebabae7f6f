/*
 * Read-only holder for one question's definition: its control type, form and group, ordering,
 * texts and flags, plus the option, cluster-row and species lists attached to it. It has getters
 * only, and the getters return the stored lists themselves.
 */
package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * A question as getFormDetails returns it. dependOnQueId/dependOnOptId are null when the question
 * depends on nothing.
 */
public class Detail {

    /**
     * Grid rows of this question, each carrying its own option list.
     */
    private List<ClusteredQuestion> clusterList;
    private int controlTypeId;
    /**
     * Boxed Integer lets null be told apart from an id of 0; assigning either dependency getter to
     * an int unboxes it and throws when the value is null.
     */
    private Integer dependOnOptId;
    private Integer dependOnQueId;
    private int formId;
    private int groupId;
    private int imageResolutionId;
    private boolean isDeleted;
    private boolean isRequired;
    private List<OptionList> optionList;
    private int orderNumber;
    private int questionId;
    private String questionText;
    private String questionValue;
    private boolean searchable;
    /**
     * Species are held as plain ids, not as species objects.
     */
    private List<Integer> speciesIdList;

    public List<ClusteredQuestion> getClusterList() {
        return clusterList;
    }

    public int getControlTypeId() {
        return controlTypeId;
    }

    public Integer getDependOnOptId() {
        return dependOnOptId;
    }

    public Integer getDependOnQueId() {
        return dependOnQueId;
    }

    public int getFormId() {
        return formId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getImageResolutionId() {
        return imageResolutionId;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public List<OptionList> getOptionList() {
        return optionList;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionValue() {
        return questionValue;
    }

    public boolean getSearchable() {
        return searchable;
    }

    public List<Integer> getSpeciesIdList() {
        return speciesIdList;
    }
}
