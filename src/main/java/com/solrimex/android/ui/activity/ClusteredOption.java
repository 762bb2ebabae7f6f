/*
 * Read-only holder for one option of a clustered question: six private fields exposed through
 * getters, with no setters or constructor arguments, so nothing in this class ever assigns them.
 */
package com.solrimex.android.ui.activity;

/**
 * An option of a clustered question.
 */
public class ClusteredOption {

    private int clusteredOptionId;
    private boolean deleted;
    private String optionText;
    private String optionValue;
    /**
     * orderNumber is stored as given; this class does not sort options by it.
     */
    private int orderNumber;
    private int parentOptionId;

    public int getClusteredOptionId() {
        return clusteredOptionId;
    }

    public boolean getDeleted() {
        return deleted;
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

    public int getParentOptionId() {
        return parentOptionId;
    }
}
