/*
 * Read-only option row of a clustered question, with no setters. orderNumber and parentOptionId
 * are plain ints, so a value that was never set reads as 0.
 */
package com.solrimex.android.ibcm.response;

/**
 * An option of an IBCM clustered question.
 */
public class ClusteredOption {

    private boolean deleted;
    private int ibcmClusteredOptionId;
    private String optionText;
    private String optionValue;
    private int orderNumber;
    private int parentOptionId;

    public boolean getDeleted() {
        return deleted;
    }

    public int getIbcmClusteredOptionId() {
        return ibcmClusteredOptionId;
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
