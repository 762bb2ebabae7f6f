/*
 * Holds the answers of one group of one answer: the answer id, the group id, a visibility flag,
 * and a list with one AnswersBean_1 per question. Each AnswersBean_1 holds AnswersBean_2 options,
 * and each of those holds AnswersBean_3 sub-options. The list is stored and returned as given, so
 * callers share it.
 */
package com.solrimex.android.junk.dynamic_classes;

import java.util.ArrayList;

/**
 * The answers of one group of an answer, one AnswersBean_1 per drawn question.
 */
public class AnswersBean {

    private int answerId;
    private ArrayList<AnswersBean_1<AnswersBean_2<AnswersBean_3>>> answersBean_1s;
    private boolean answersVisible;
    private int groupId;

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public ArrayList<AnswersBean_1<AnswersBean_2<AnswersBean_3>>> getAnswersBean_1s() {
        return answersBean_1s;
    }

    public void setAnswersBean_1s(ArrayList<AnswersBean_1<AnswersBean_2<AnswersBean_3>>> answersBean_1s) {
        this.answersBean_1s = answersBean_1s;
    }

    public void setAnswersVisible(boolean answersVisible) {
        this.answersVisible = answersVisible;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
