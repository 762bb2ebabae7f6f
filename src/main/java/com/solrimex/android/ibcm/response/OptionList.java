/*
 * Read-only option of a question, with optional sub-options. Its two ids, ibcmBusinessOptionId and
 * optionId, are ints that read 0 when absent.
 */
package com.solrimex.android.ibcm.response;

import java.util.List;

/**
 * An option of an IBCM question; subOptionControlTypeId may be null.
 */
public class OptionList {

    private int ibcmBusinessOptionId;
    private boolean isDeleted;
    private boolean isStatic;
    private int optionId;
    private String optionText;
    private String optionValue;
    private int orderNumber;
    /**
     * Unboxing this into an int while it is null throws NullPointerException.
     */
    private Integer subOptionControlTypeId;
    /**
     * Null unless it was filled.
     */
    private List<SubOptionList> subOptionList;

    public int getIbcmBusinessOptionId() {
        return ibcmBusinessOptionId;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public boolean getIsStatic() {
        return isStatic;
    }

    public int getOptionId() {
        return optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public Integer getSubOptionControlTypeId() {
        return subOptionControlTypeId;
    }

    public List<SubOptionList> getSubOptionList() {
        return subOptionList;
    }
}
