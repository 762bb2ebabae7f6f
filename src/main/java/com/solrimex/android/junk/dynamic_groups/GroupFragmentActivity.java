package com.solrimex.android.junk.dynamic_groups;

import android.os.Bundle;

import com.solrimex.android.R;
import com.solrimex.android.utils.ToastUtils;

/**
 * Host of simple and catching forms (new or in review): shows the form's groups one by one.
 */
public class GroupFragmentActivity extends BaseFragmentActivity {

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
        Utils.showFirstGroup(this, new GroupFragment());
    }

    /** The group's SAVE & NEXT, refused while answers load or the last save runs. */
    public void callNextFrag() {
        if (!nextBlockedAnswers && !nextBlockedQuestions && currentFragment != null)
            currentFragment.onNextCall(previousFragment);
    }

    @Override
    public void changeNextBehaviour(String nextName) {
        if (currentFragment instanceof GroupFragment)
            Utils.setNextButton(((GroupFragment) currentFragment).getNextButton(), nextName,
                    nextBlockedAnswers || nextBlockedQuestions);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }
}
