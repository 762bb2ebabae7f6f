package com.solrimex.android.ibcm.ui.forms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.junk.databse.QuestionOptions;
import com.solrimex.android.junk.dynamic_groups.AnswersResult;
import com.solrimex.android.junk.dynamic_groups.BaseLinkFragment;
import com.solrimex.android.junk.dynamic_groups.FragmentException;
import com.solrimex.android.junk.dynamic_groups.NotifyFragment;

/**
 * One group of an IBCM form ("currentGroup" argument) in the engine's dynamic_form layout. Next
 * checks and saves the group, then shows the next group or, after the last, finishes the form.
 */
public class IBCMBaseFragment extends BaseLinkFragment {

    private int currentGroup, nextGroup;
    private boolean hasGotAllQuestions;
    private NotifyFragment previousFragment;
    private LinearLayout parentLinear;
    private TextView groupName;
    private Button nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dynamic_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentGroup = getArguments().getInt("currentGroup");
        parentLinear = view.findViewById(R.id.parent_linear);
        groupName = view.findViewById(R.id.group_name);
        nextButton = view.findViewById(R.id.next_group);
        nextButton.setText("SAVE & NEXT");
        nextButton.setOnClickListener(v -> host().callNextFrag());
        setCurrentFragment(this);
        subscribeToQuestionsAnswers(currentGroup);
    }

    private IBCMGroupFragmentActivity host() {
        return (IBCMGroupFragmentActivity) getActivity();
    }

    Button getNextButton() {
        return nextButton;
    }

    @Override
    protected void setDynamicQuestionsData(QuestionOptions questionOptions) {
        groupName.setText(questionOptions.getGroupName());
        View question = questionOptions.getBaseLayout();
        // A view kept from an earlier visit may still sit in the old parent.
        if (question.getParent() != null)
            ((ViewGroup) question.getParent()).removeView(question);
        parentLinear.addView(question);
    }

    @Override
    protected void dynamicQuestionDataCompleted() {
        hasGotAllQuestions = true;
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
            super.onNextCall(this);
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

    @Override
    public void notifyMyself() {
        super.notifyMyself();
        setPreviousFragment(previousFragment);
    }

    @Override
    public void removeAllChild() {
        parentLinear.removeAllViews();
    }

    @Override
    public void setNextGroup(int nextGroup) {
        this.nextGroup = nextGroup;
    }
}
