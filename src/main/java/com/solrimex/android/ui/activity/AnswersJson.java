package com.solrimex.android.ui.activity;

import java.util.List;

/**
 * Request of syncAnswers: the user's answers (T = AnswerFormBean).
 */
public class AnswersJson<T> {

    private int userId;
    private List<T> answer;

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
