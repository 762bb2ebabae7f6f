/*
 * Implemented by the group side and called by question views; CheckBoxes and CountLayout, for
 * example, report option changes, count requests and pending results through it.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.content.Intent;

import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.ui.helper.CheckState;

import rx.Observer;

/**
 * The group's side of a question view: answers, dependencies, child forms and results.
 */
public interface LayoutCallback {
    /**
     * A view registers itself before starting another screen and passes null once its result
     * arrives, as CountLayout does.
     */
    void setCurrentProcess(LayoutProcess layoutProcess);

    void callActivityResult(int requestCode, int resultCode, Intent data);

    boolean backPressCalled();

    void putDependentQuestion(int optionId, Observer<Bean1<Bean2<Bean3>>> observer);

    void putAnsweredQuestion(int questionId, Observer<Bean1<Bean2<Bean3>>> observer);

    /**
     * Called for each checked or unchecked option, with the option id and its new state.
     */
    void onOptionStateChanged(int optionId, boolean selected);

    void addQuestion(int questionId);

    void removeQuestion(int questionId);

    boolean containsQuestion(int questionId);

    void onLinkedButtonClick();

    void onSurveyButtonClick(CheckState state, int surveyCount);

    void onDeleteLinkForm(int answerId);

    void onLinkedTextClick(int answerId, int linkType, int surveyCount);

    void onStartCountClick(CheckState state);

    void onCaseAnimalValidate(boolean value, int count);
}
