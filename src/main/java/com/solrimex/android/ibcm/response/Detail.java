/*
 * Read-only question definition: its control type, form and group ids, order, flags, and nested
 * option and cluster lists. The dependency ids and ibcmBusinessQuestionId are Integer, so they can
 * be null, while the other ids are ints that read 0 when absent.
 */
package com.solrimex.android.ibcm.response;

import java.util.List;

/**
 * An IBCM question; dependOnQueId/dependOnOptId are null when it depends on nothing.
 */
public class Detail {

    /**
     * Null unless it was filled, like optionList.
     */
    private List<ClusteredQuestion> clusterList;
    private int controlTypeId;
    /**
     * Unboxing either dependency id into an int without a null check throws NullPointerException.
     */
    private Integer dependOnOptId;
    private Integer dependOnQueId;
    private int formId;
    private int groupId;
    /**
     * Nullable, unlike questionId, so it needs the same null check before any use as an int.
     */
    private Integer ibcmBusinessQuestionId;
    private boolean isDeleted;
    private boolean isRequired;
    private boolean isStatic;
    private List<OptionList> optionList;
    private int orderNumber;
    private int questionId;
    private String questionText;
    private String questionValue;
    private boolean searchable;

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

    public Integer getIbcmBusinessQuestionId() {
        return ibcmBusinessQuestionId;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public boolean getIsStatic() {
        return isStatic;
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
}
