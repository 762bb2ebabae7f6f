/*
 * Form host interface that group fragments and GroupsObservable call to move between groups, check
 * and save answers, and control the Next button.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.app.Fragment;
import android.os.Bundle;

/**
 * What a group fragment and the groups observable ask of the form host.
 */
public interface NotifyActivity {
    void setPreviousFragment(NotifyFragment notifyFragment);

    void setCurrentFragment(NotifyFragment notifyFragment);

    void subscribeToQuestionsAnswers(int groupId);

    AnswersResult areAnswersOk(int groupId, int nextGroupId);

    AnswersResult areAnswersOk2(int groupId, int nextGroupId);

    /**
     * Receives -1 when no shown group follows.
     */
    void fireNextGroupToFragment(int nextGroupId);

    void showMessage(String message);

    void changeNextBehaviour(String nextName);

    void databaseTransactionResult(boolean status);

    void saveForm();

    void performFragmentCall(Fragment nextFragment, Bundle bundle, String tag, boolean addToBackStack,
                             boolean withAnimation, int nextGroupId) throws FragmentException;

    /**
     * Set true while a group's answers load, then cleared; each change is followed by
     * changeNextBehaviour(null).
     */
    void setAnswersNextBool(boolean nextBlocked);

    void setFragmentManager(int container);
}
