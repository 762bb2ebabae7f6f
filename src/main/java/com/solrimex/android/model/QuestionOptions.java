/*
 * Pairs one Questions object with its Options list; both can be set, but only the question can be
 * read back through this class.
 */
package com.solrimex.android.model;

import java.util.List;

/**
 * A question with its options.
 */
public class QuestionOptions {

    private Questions question;
    private List<Options> options;

    public Questions getQuestion() {
        return question;
    }

    public void setQuestion(Questions question) {
        this.question = question;
    }

    public void setOptions(List<Options> options) {
        this.options = options;
    }
}
