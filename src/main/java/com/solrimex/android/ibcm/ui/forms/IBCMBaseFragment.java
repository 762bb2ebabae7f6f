package com.solrimex.android.ibcm.ui.forms;

import android.os.Bundle;
import android.view.View;

import com.solrimex.android.junk.dynamic_groups.AnswersResult;
import com.solrimex.android.junk.dynamic_groups.BaseSurveyFragment;
import com.solrimex.android.junk.dynamic_groups.FragmentException;
import com.solrimex.android.junk.dynamic_groups.NotifyFragment;

/**
 * One group of an IBCM form ("currentGroup" argument) in the engine's dynamic_form layout. Next
 * checks and saves the group, then shows the next group or, after the last, finishes the form.
 */
public class IBCMBaseFragment extends BaseSurveyFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getNextButton().setOnClickListener(v -> host().callNextFrag());
    }

    private IBCMGroupFragmentActivity host() {
        return (IBCMGroupFragmentActivity) getActivity();
    }

    @Override
    public void onNextCall(NotifyFragment notifyFragment) {
        if (!hasGotAllQuestions) {
            showMessage("please wait");
            return;
        }
        AnswersResult result = areAnswersOk(currentGroup, nextGroup);
        if (!result.isStatus()) {
            showMessage(result.getFailureReason());
        } else if (nextGroup > 0) {
            setPreviousFragment(this);
            previousFragment = notifyFragment;
            try {
                performFragmentCall(new IBCMBaseFragment(), null, "DynamicFragment", true, false, nextGroup);
            } catch (FragmentException e) {
                e.printStackTrace();
            }
        } else {
            host().saveForm();
        }
    }

    /** Saves this group and leaves the form, to be continued from the next group later. */
    void saveAndExit() {
        AnswersResult result = areAnswersOk(currentGroup, nextGroup);
        if (result.isStatus())
            host().saveAndExit(nextGroup);
        else
            showMessage(result.getFailureReason());
    }
}
