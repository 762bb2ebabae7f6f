/*
 * Holds one question's stored answer as it is read back: the question id, a list of option answers
 * of type T, and an int checkForOption value. Values are kept as given, so the list is shared with
 * whoever set it.
 */
package com.solrimex.android.junk.dynamic_classes;

import java.util.ArrayList;

/**
 * A stored answer of one question, read back from the DB (T = Bean2).
 */
public class Bean1<T> {

    private int checkForOption;
    private ArrayList<T> optionList;
    private int questionId;

    public int getCheckForOption() {
        return checkForOption;
    }

    public void setCheckForOption(int checkForOption) {
        this.checkForOption = checkForOption;
    }

    public ArrayList<T> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<T> optionList) {
        this.optionList = optionList;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
