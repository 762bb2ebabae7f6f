/*
 * Holds one chosen sub-option's id and text, exposed through getters only.
 */
package com.solrimex.android.junk.dynamic_classes;

/**
 * A chosen sub-option.
 */
public class AnswersBean_3 {

    private int subOptionId;
    private String subOptionText;

    public int getSubOptionId() {
        return subOptionId;
    }

    public String getSubOptionText() {
        return subOptionText;
    }
}
