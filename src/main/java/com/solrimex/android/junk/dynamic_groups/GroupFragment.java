/*
 * A form screen that shows one group of dynamically built questions, checks the answers and then
 * either opens another instance of itself for the next group or saves the whole form. The group
 * number comes from the fragment arguments, or from saved state after recreation. The base class
 * delivers the built question layout through setDynamicQuestionsData and signals the end of
 * loading through dynamicQuestionDataCompleted. The host activity's callNextFrag leads back into
 * onNextCall, which checks the answers and picks one of three outcomes: wait, advance, or show the
 * failing question.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.solrimex.android.R;
import com.solrimex.android.junk.databse.QuestionOptions;
import com.solrimex.android.ui.view.FontEnabledButton;
import com.solrimex.android.ui.view.GillSansTextView;

public class GroupFragment extends BaseFragment{

    private Activity mActivity;
    private NotifyFragment previousFragment;
    private GroupFragment nextFragment;
    /**
     * Set only by dynamicQuestionDataCompleted; until then onNextCall refuses to validate or
     * advance.
     */
    private boolean hasGotAllQuestions;
    private Bundle arguments;

    private int currentGroup, nextGroup;

    private LinearLayout parentLinear;
    private FontEnabledButton nextButton;
    private GillSansTextView groupName;
    private DynamicScrollView dynamicScrollView;
    private GroupFragmentActivity groupFragmentActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires the host to be an AppCompatActivity; onViewCreated later narrows it
        // further to GroupFragmentActivity.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the arguments are rebuilt from saved state, which onSaveInstanceState
        // filled with a copy of the original arguments, so the "currentGroup" key is still
        // present.
        if (savedInstanceState == null) {
            this.arguments = getArguments();
        }else{
            this.arguments = new Bundle();
            this.arguments.putInt("currentGroup", savedInstanceState.getInt("currentGroup"));
            this.nextGroup = savedInstanceState.getInt("next_group");
        }

        currentGroup = arguments.getInt("currentGroup");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dynamic_form,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parentLinear = view.findViewById(R.id.parent_linear);
        nextButton = view.findViewById(R.id.next_group);
        groupName = view.findViewById(R.id.group_name);

        groupName.setTypeface(null, Typeface.BOLD);

        nextButton.setText("SAVE & NEXT");

        dynamicScrollView = view.findViewById(R.id.dynamic_scroll);
        dynamicScrollView.requestDisallowInterceptTouchEvent(true);
        // Any press or drag on the scroll area hides the soft keyboard. Returning false leaves the
        // event unconsumed, so scrolling still works.
        dynamicScrollView.setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN){
                com.solrimex.android.utils.Utils.hideKeyboard(mActivity);
            }

            return false;
        });

        super.setCurrentFragment(this);
        // Loading starts only after the views exist, because the data callbacks write into
        // groupName and parentLinear.
        subscribeToQuestionsAnswers(this.currentGroup);
        groupFragmentActivity = (GroupFragmentActivity) mActivity;
        nextButton.setOnClickListener(v -> groupFragmentActivity.callNextFrag());
    }

    /**********************************************************************************************/

    @Override
    protected void setDynamicQuestionsData(QuestionOptions questionOptions) {
        if(groupFragmentActivity == null)
            groupFragmentActivity = (GroupFragmentActivity) mActivity;

        // addView throws IllegalStateException when the layout already has a parent, for example
        // when the same base layout is delivered again. The catch clears that old parent and
        // attaches the layout here instead.
        try {
                groupName.setText(questionOptions.getGroupName());
                groupFragmentActivity.setTitle(groupFragmentActivity.answerCode);
                parentLinear.addView(questionOptions.getBaseLayout());

            }catch (IllegalStateException illegalStateException){
                    ((LinearLayout)questionOptions.getBaseLayout().getParent()).removeAllViews();
                    this.parentLinear.addView(questionOptions.getBaseLayout());
            }
    }

    @Override
    protected void dynamicQuestionDataError(Throwable throwable) {
        Log.e("ToastUtils", "dynamicQuestionDataError");
        Utils.showToast(mActivity,"error -> "+throwable.getLocalizedMessage());
        throwable.printStackTrace();
    }

    @Override
    protected void dynamicQuestionDataCompleted() {
        hasGotAllQuestions = true;
    }

    /**********************************************************************************************/

    @Override
    public void onNextCall(NotifyFragment notifyFragment){
        // A click that arrives before every question has loaded only shows a toast, so incomplete
        // groups are never validated.
        if(!hasGotAllQuestions){
            // wait 
            Utils.showToast(mActivity, "please wait");
            return;
        }

        AnswersResult answersResult = areAnswersOk(currentGroup,this.nextGroup);
        // Any previously highlighted view is cleared before the new result is applied.
        dynamicScrollView.setViewToChange(null);
        if(answersResult.isStatus()){
            // A positive nextGroup means another group follows; zero or a negative value ends the
            // form and saves it.
            if (nextGroup>0){
                // move to next group
                super.onNextCall(this);
                // The fragment that triggered the call is kept so notifyMyself can restore it as
                // the previous fragment when this one becomes active again.
                this.previousFragment = notifyFragment;
                callNextFragment();
            }
            else{   //special case -> finish and save
                saveForm();
            }

        }
        else {   //show message
            try{
                performColorAnimation(answersResult.getInView());
                showMessage(answersResult.getFailureReason());
                dynamicScrollView.setViewToChange(answersResult.getInView());
                // The failing view's parent is used for the scroll position. If there is no
                // failing view or it has no parent, the NullPointerException is caught and nothing
                // scrolls.
                scrollToQuestion(((ViewGroup)answersResult.getInView().getParent()).getTop());
            }catch (NullPointerException nullPointerException){
                nullPointerException.printStackTrace();
            }


        }
    }

    private void callNextFragment() {
        // The next fragment is created once and reused on later advances, rather than building a
        // new one each time.
        if(nextFragment == null){
            nextFragment = new GroupFragment();
        }

        try {
            // nextGroup is passed along as the group the new fragment will display.
            super.performFragmentCall(nextFragment, null, "DynamicFragment", true, false, nextGroup);
        } catch (FragmentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyMyself(){
        super.notifyMyself();

        super.setPreviousFragment(previousFragment);
    }

    @Override
    public void removeAllChild() {
        super.removeAllChild();
        parentLinear.removeAllViews();
    }

    private void scrollToQuestion(int top){
        // Subtracts 300 pixels so the question sits below the top edge; for a parent at top 1000
        // the view scrolls to 700.
        dynamicScrollView.smoothScrollTo(0, top-300);  // lands just above the desired view
    }

    private void performColorAnimation(View errorView){
        if(errorView==null)
            return;

        try {
            ViewGroup parentLayout = (ViewGroup) errorView.getParent();
            if (parentLayout != null) {
                // The first child of the question's container fades from fully opaque to
                // transparent over one second. It is made visible when the fade starts and removed
                // from layout when it ends, so the highlight flashes once.
                ObjectAnimator colorFadeOut = ObjectAnimator.ofFloat(parentLayout.getChildAt(0),"alpha",1f,0f);
                colorFadeOut.setDuration(1000);
                colorFadeOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        parentLayout.getChildAt(0).setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        parentLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    }
                });

                colorFadeOut.start();
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    @Override
    public void setNextGroup(int nextGroup){
        this.nextGroup = nextGroup;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // nextGroup is saved under "next_group" and the arguments are copied in as well, which
        // lets onCreate restore both values.
        outState.putInt("next_group", this.nextGroup);
        if(arguments!= null)
            outState.putAll(arguments);
    }

    /**
     * Returns null until onViewCreated has run.
     */
    public FontEnabledButton getNextButton() {
        return nextButton;
    }
}
