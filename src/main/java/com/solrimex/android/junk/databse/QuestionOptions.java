/*
 * Pairs a question with its list of options and, once drawn, with the RelativeLayout that shows it
 * and the name of its group. All members are plain accessors with no checks. The layout is null
 * until setBaseLayout is called, and questionsList is a separate flag that is false by default.
 */
package com.solrimex.android.junk.databse;

import android.widget.RelativeLayout;
import java.util.List;

/**
 * A question with its options; once drawn it also holds its view (baseLayout) and group name.
 */
public class QuestionOptions {

    /**
     * Holds a live view, which keeps that view's Context reachable for as long as this object is.
     */
    private RelativeLayout baseLayout;
    private String groupName;
    private List<Options> options;
    private Questions question;
    private boolean questionsList;

    public RelativeLayout getBaseLayout() {
        return baseLayout;
    }

    public void setBaseLayout(RelativeLayout baseLayout) {
        this.baseLayout = baseLayout;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Options> getOptions() {
        return options;
    }

    public void setOptions(List<Options> options) {
        this.options = options;
    }

    public Questions getQuestion() {
        return question;
    }

    public void setQuestion(Questions question) {
        this.question = question;
    }

    public boolean isQuestionsList() {
        return questionsList;
    }

    public void setQuestionsList(boolean questionsList) {
        this.questionsList = questionsList;
    }
}
