/*
 * Base fragment that passes its calls up to the hosting activity through NotifyActivity. It also
 * observes QuestionOptions as an rx Observer, routing each event to an empty hook that subclasses
 * override.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.solrimex.android.junk.databse.QuestionOptions;

import rx.Observer;

public class BaseLinkFragment extends Fragment  implements Observer<QuestionOptions>, NotifyFragment {

    private  NotifyActivity parentActivity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement NotifyActivity, or this cast throws ClassCastException.
        parentActivity = (NotifyActivity) activity;
    }



    protected void performFragmentCall(BaseLinkFragment nextFragment, Bundle bundle, String tag, boolean
            reversePreviousAnim, boolean shouldSetAnim, int nextGroupId) throws FragmentException {
        // The activity's current fragment is cleared before the call, so the new fragment must
        // register itself again.
        parentActivity.setCurrentFragment(null);

        parentActivity.performFragmentCall(nextFragment, bundle, tag, reversePreviousAnim, shouldSetAnim, nextGroupId);
    }

    protected  void showMessage(String message){
        parentActivity.showMessage(message);
    }

    @Override
    public void onNextCall(NotifyFragment notifyFragment) {
        setPreviousFragment(notifyFragment);
    }

    protected AnswersResult areAnswersOk(int groupId, int nextGroupId) {

        return parentActivity.areAnswersOk(groupId, nextGroupId);
    }

    protected void setPreviousFragment(NotifyFragment previousFragment) {


        parentActivity.setPreviousFragment(previousFragment);
    }

    protected  void setCurrentFragment(NotifyFragment currentFragment){
        parentActivity.setCurrentFragment(currentFragment);
    }

    protected  void subscribeToQuestionsAnswers(int groupId){
        parentActivity.subscribeToQuestionsAnswers(groupId);
    }

    @Override
    public void onCompleted() {
        dynamicQuestionDataCompleted();
    }

    @Override
    public void onError(Throwable e) {
        dynamicQuestionDataError(e);
    }

    @Override
    public void onNext(QuestionOptions questionOptions) {
        // Each emitted QuestionOptions is passed to setDynamicQuestionsData; completion and errors
        // go to their own hooks.
        setDynamicQuestionsData(questionOptions);
    }

    @Override
    public void setNextGroup(int nextGroup) {

    }

    @Override
    public void notifyMyself() {
        // Lets the activity restore this fragment as current after a back step.
        setCurrentFragment(this);
    }


    @Override
    public void removeAllChild() {

    }

    void saveForm(){
        // Delegates to the activity, which either saves in the background or shows the save
        // dialog.
        parentActivity.saveForm();
    }

    protected  void  dynamicQuestionDataCompleted(){

    }

    protected  void  dynamicQuestionDataError(Throwable e){

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void setDynamicQuestionsData(QuestionOptions questionOptions){

    }
}
