/*
 * Carries one sub-option's two ids, display text, value and deleted flag as read-only data; the
 * class has only getters, so nothing shown here sets the fields after construction.
 */
package com.solrimex.android.ibcm.response;

/**
 * A sub-option of an IBCM option.
 */
public class SubOptionList {

    private boolean deleted;
    private int ibcmBusinessSubOptionId;
    private int ibcmSubOptionId;
    private String subOptionText;
    private String subOptionValue;

    public boolean getDeleted() {
        return deleted;
    }

    public int getIbcmBusinessSubOptionId() {
        return ibcmBusinessSubOptionId;
    }

    public int getIbcmSubOptionId() {
        return ibcmSubOptionId;
    }

    public String getSubOptionText() {
        return subOptionText;
    }

    public String getSubOptionValue() {
        return subOptionValue;
    }
}
