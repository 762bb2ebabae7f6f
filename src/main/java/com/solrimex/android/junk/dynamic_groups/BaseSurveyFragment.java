/*
 * Shows one group of a child form. onCreateView reads the group id from the currentGroup argument,
 * and onViewCreated registers the fragment with the host and subscribes to that group. Questions
 * then arrive one by one through setDynamicQuestionsData until dynamicQuestionDataCompleted. The
 * next button checks the group through the host; on success it either shows the next group in a
 * reused BaseSurveyFragment or saves the form. The host sets nextGroup through setNextGroup, and
 * previousFragment links each fragment to the one before it for back navigation.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrimex.android.R;
import com.solrimex.android.junk.databse.QuestionOptions;
import com.solrimex.android.ui.view.FontEnabledButton;
import com.solrimex.android.ui.view.GillSansTextView;

/**
 * Group fragment of the child form hosts (survey and linked forms): shows one group's questions
 * and moves to the next group or saves the form. The IBCM group fragment builds on it.
 */
public class BaseSurveyFragment extends BaseLinkFragment {

    /**
     * currentGroup is a group id, not an index. nextGroup stays 0 until the host sends one, and
     * BaseLinkFragmentActivity sends -1 on the last group.
     */
    protected int currentGroup, nextGroup;
    protected boolean hasGotAllQuestions;
    protected NotifyFragment previousFragment;
    /**
     * Kept and reused, so going forward again after a back press shows the same fragment object.
     */
    private BaseSurveyFragment nextFragment;
    private LinearLayout parentLinear;
    private GillSansTextView groupName;
    private FontEnabledButton nextButton;
    private DynamicScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentGroup = getArguments().getInt("currentGroup");
        return inflater.inflate(R.layout.dynamic_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parentLinear = view.findViewById(R.id.parent_linear);
        groupName = view.findViewById(R.id.group_name);
        scrollView = view.findViewById(R.id.dynamic_scroll);
        nextButton = view.findViewById(R.id.next_group);
        nextButton.setText("SAVE & NEXT");
        nextButton.setOnClickListener(v -> onNextCall(previousFragment));
        // Registration must come before the subscription, since the host subscribes
        // currentFragment as the observer.
        setCurrentFragment(this);
        subscribeToQuestionsAnswers(currentGroup);
    }

    /**
     * Adds one question's view under the group. A view still attached to an earlier parent is
     * detached first, because a View can have only one parent and addView would throw
     * IllegalStateException.
     */
    @Override
    protected void setDynamicQuestionsData(QuestionOptions questionOptions) {
        groupName.setText(questionOptions.getGroupName());
        View questionView = questionOptions.getBaseLayout();
        if (questionView.getParent() != null)
            ((ViewGroup) questionView.getParent()).removeView(questionView);
        parentLinear.addView(questionView);
    }

    @Override
    protected void dynamicQuestionDataCompleted() {
        hasGotAllQuestions = true;
    }

    /**
     * Until all questions have arrived, a press only shows a wait message. A failed check marks
     * the failing view and scrolls to the top of its parent. A passed check goes to the next group
     * when nextGroup is above 0, and otherwise saves the form, whether nextGroup is 0 before any
     * id arrived or -1 on the last group.
     */
    @Override
    public void onNextCall(NotifyFragment notifyFragment) {
        if (!hasGotAllQuestions) {
            showMessage("please wait");
            return;
        }
        AnswersResult result = areAnswersOk(currentGroup, nextGroup);
        // Set to null on success so that no earlier failing view stays marked.
        scrollView.setViewToChange(result.isStatus() ? null : result.getInView());
        if (!result.isStatus()) {
            showMessage(result.getFailureReason());
            if (result.getInView() != null)
                scrollView.smoothScrollTo(0, ((View) result.getInView().getParent()).getTop());
        } else if (nextGroup > 0) {
            super.onNextCall(this);
            if (nextFragment == null)
                nextFragment = new BaseSurveyFragment();
            // Linked back before it is shown, so that its notifyMyself can hand this fragment to
            // the host as the previous one.
            nextFragment.previousFragment = this;
            try {
                performFragmentCall(nextFragment, null, "DynamicFragment", true, false, nextGroup);
            } catch (FragmentException e) {
                e.printStackTrace();
            }
        } else {
            saveForm();
        }
    }

    /**
     * Called on the fragment that becomes current again after a back press. It hands its own
     * predecessor to the host, so the next back press goes one more step back.
     */
    @Override
    public void notifyMyself() {
        super.notifyMyself();
        setPreviousFragment(previousFragment);
    }

    @Override
    public void setNextGroup(int nextGroup) {
        this.nextGroup = nextGroup;
    }

    @Override
    public void removeAllChild() {
        // Empties the group's container so its question views have no parent and can be added
        // elsewhere later.
        parentLinear.removeAllViews();
    }

    public FontEnabledButton getNextButton() {
        return nextButton;
    }
}
