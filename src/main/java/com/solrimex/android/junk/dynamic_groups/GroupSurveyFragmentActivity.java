/*
 * Hosts a survey child form with the same group layout as the other hosts; its first group is a
 * BaseSurveyFragment placed in group_container once initialisation completes.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.os.Bundle;

import com.solrimex.android.R;
import com.solrimex.android.utils.ToastUtils;

/**
 * Host of a survey child form started from SurveyFormLocationActivity; returns its answer there.
 */
public class GroupSurveyFragmentActivity extends BaseSurveyFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_group_form;
    }

    @Override
    public void onInitComplete() {
        // showFirstGroup turns a fragment failure into a shown message instead of an exception.
        Utils.showFirstGroup(this, new BaseSurveyFragment());
    }

    @Override
    public void changeNextBehaviour(String nextName) {
        // The button is disabled while either answers or questions still block Next.
        if (currentFragment instanceof BaseSurveyFragment)
            Utils.setNextButton(((BaseSurveyFragment) currentFragment).getNextButton(), nextName,
                    nextBlockedAnswers || nextBlockedQuestions);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }
}
