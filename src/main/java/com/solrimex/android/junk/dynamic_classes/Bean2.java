/*
 * Holds one stored option answer: the option id, its text, and a list of sub-option answers of
 * type T. The sub-option list is stored and returned by reference, so callers share it.
 */
package com.solrimex.android.junk.dynamic_classes;

import java.util.ArrayList;

/**
 * A stored option answer with its sub-options (T = Bean3).
 */
public class Bean2<T> {

    private int optionId;
    private String optionText;
    private ArrayList<T> subOptionList;

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public ArrayList<T> getSubOptionList() {
        return subOptionList;
    }

    public void setSubOptionList(ArrayList<T> subOptionList) {
        this.subOptionList = subOptionList;
    }
}
