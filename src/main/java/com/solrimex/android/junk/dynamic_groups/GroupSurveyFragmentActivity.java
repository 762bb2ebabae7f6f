package com.solrimex.android.junk.dynamic_groups;

import android.os.Bundle;

import com.solrimex.android.R;
import com.solrimex.android.ui.view.FontEnabledButton;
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
        setFragmentManager(R.id.group_container);
        try {
            performFragmentCall(new BaseSurveyFragment(), null, "DynamicFragment", false, false, 0);
        } catch (FragmentException e) {
            ToastUtils.showToast(this, e.getMessage());
        }
    }

    @Override
    public void changeNextBehaviour(String nextName) {
        if (!(currentFragment instanceof BaseSurveyFragment))
            return;
        FontEnabledButton next = ((BaseSurveyFragment) currentFragment).getNextButton();
        if (nextName != null)
            next.setText(nextName);
        next.setEnabled(!nextBlockedAnswers && !nextBlockedQuestions);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }
}
