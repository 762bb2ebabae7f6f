/*
 * Setter-only holder for one sub-option: its id, the id of its parent option, and its text and
 * value. No getters exist, so nothing reads these fields back through this class.
 */
package com.solrimex.android.model;

/**
 * A sub-option of an option.
 */
public class SubOptions {

    private int id;
    private int optionId;
    private String subOptionText;
    private String subOptionValue;

    public void setId(int id) {
        this.id = id;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setSubOptionText(String subOptionText) {
        this.subOptionText = subOptionText;
    }

    public void setSubOptionValue(String subOptionValue) {
        this.subOptionValue = subOptionValue;
    }
}
