package com.solrimex.android.junk.dynamic_views;

import android.view.LayoutInflater;
import android.view.View;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.ui.helper.CheckState;

/**
 * Survey children of a question: a session (SurveyFormLocationActivity, request 3) records any
 * number of sightings, each one child answer listed here.
 */
public class SurveyFormLayout extends LinkFormLayout {

    /** linkType of a survey child for onLinkedTextClick. */
    public static final int SURVEY_FORM = 2;

    public SurveyFormLayout(LayoutInflater layoutInflater, AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer,
                            LayoutCallback layoutCallback) {
        super(layoutInflater, answer, layoutCallback, 3, SURVEY_FORM);
    }

    public View getSurveyForm(int optionId) {
        return makeView(R.string.form_start_survey);
    }

    /** A first session starts the path tracker; later ones resume it. */
    @Override
    void openChild() {
        layoutCallback.onSurveyButtonClick(childCount() == 0 ? CheckState.STARTSTATE : CheckState.RESUMESTATE, childCount());
    }
}
