/*
 * Holds one sub-option as read from a server option: its id, the text shown, the value it stands
 * for and whether it is marked deleted.
 */
package com.solrimex.android.ui.activity;

/**
 * A sub-option of a server option.
 */
public class SubOptionList {

    private boolean deleted;
    private int subOptionId;
    private String subOptionText;
    private String subOptionValue;

    public boolean getDeleted() {
        return deleted;
    }

    public int getSubOptionId() {
        return subOptionId;
    }

    public String getSubOptionText() {
        return subOptionText;
    }

    public String getSubOptionValue() {
        return subOptionValue;
    }
}
