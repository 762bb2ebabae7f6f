/*
 * Holds one stored sub-option answer's id and text, both set through setters that have no getters.
 */
package com.solrimex.android.junk.dynamic_classes;

/**
 * A stored sub-option answer.
 */
public class Bean3 {

    private int subOptionId;
    private String subOptionText;

    public void setSubOptionId(int subOptionId) {
        this.subOptionId = subOptionId;
    }

    public void setSubOptionText(String subOptionText) {
        this.subOptionText = subOptionText;
    }
}
