/*
 * Generic request body holding the user id and an answer list. The list starts empty, so getAnswer
 * returns null only if setAnswer was given null.
 */
package com.solrimex.android.ui.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Request of syncAnswers: the user's answers (T = AnswerFormBean).
 */
public class AnswersJson<T> {

    private int userId;
    private List<T> answer = new ArrayList<>();

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<T> getAnswer() {
        return answer;
    }

    public void setAnswer(List<T> answer) {
        this.answer = answer;
    }
}
