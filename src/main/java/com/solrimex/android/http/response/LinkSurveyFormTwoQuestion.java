package com.solrimex.android.http.response;

/**
 * The first text question of a linked or survey form: its id and its value.
 */
public class LinkSurveyFormTwoQuestion {

    private final Integer questionId;
    private final String questionValue;

    public LinkSurveyFormTwoQuestion(Integer questionId, String questionValue) {
        this.questionId = questionId;
        this.questionValue = questionValue;
    }
}
