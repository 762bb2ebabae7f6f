/*
 * Read-only holder for one option of a server question: its id, text, value, order position,
 * deleted flag, species ids and sub-options. There are getters only, with no setters, so the shown
 * code can read these values but never set them.
 */
package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * An option of a server question (Detail); speciesId and subOptionControlTypeId may be null.
 */
public class OptionList {

    private boolean isDeleted;
    private List<Integer> optSpeciesList;
    private int optionId;
    private String optionText;
    private String optionValue;
    private int orderNumber;
    /**
     * Boxed, so a missing value stays null rather than 0; unboxing it without a null check would
     * throw.
     */
    private Integer speciesId;
    private Integer subOptionControlTypeId;
    private List<SubOptionList> subOptionList;

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public List<Integer> getOptSpeciesList() {
        return optSpeciesList;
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

    public Integer getSpeciesId() {
        return speciesId;
    }

    public Integer getSubOptionControlTypeId() {
        return subOptionControlTypeId;
    }

    public List<SubOptionList> getSubOptionList() {
        return subOptionList;
    }
}
