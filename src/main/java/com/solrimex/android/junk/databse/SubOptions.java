/*
 * Holds one sub-option: its own id, the option it belongs to, a parent option id, its order
 * number, its text and its value. Fields are plain values with no checks, and orderNumber and
 * subOptionValue have setters only.
 */
package com.solrimex.android.junk.databse;

/**
 * A sub-option of an option (for clusters: a column option of a row question).
 */
public class SubOptions {

    private int id;
    /**
     * optionId and parentOptionId are two separate ids, each readable and each 0 until set.
     */
    private int optionId;
    private int orderNumber;
    private int parentOptionId;
    private String subOptionText;
    private String subOptionValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getParentOptionId() {
        return parentOptionId;
    }

    public void setParentOptionId(int parentOptionId) {
        this.parentOptionId = parentOptionId;
    }

    public String getSubOptionText() {
        return subOptionText;
    }

    public void setSubOptionText(String subOptionText) {
        this.subOptionText = subOptionText;
    }

    public void setSubOptionValue(String subOptionValue) {
        this.subOptionValue = subOptionValue;
    }
}
