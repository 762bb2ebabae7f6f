/*
 * Hosts a form that is shown one group of questions at a time in fragments. On creation it reads
 * the form, answer, event and navigation values from the intent extras. A background task then
 * trims the form's group list to start at the requested group, gathers option dependency data,
 * builds the IBCMGroupsObservable and calls the subclass's onInitComplete on the UI thread.
 * Fragments report back through the NotifyActivity methods: they register as current or previous,
 * subscribe to their group's questions, ask for answer checks and trigger the next group. saveForm
 * arms a finish that the next successful databaseTransactionResult carries out, either finishing
 * directly or letting FormDecisionMaking pick the next screen.
 */
package com.solrimex.android.ibcm.ui.forms;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.solrimex.android.R;
import com.solrimex.android.ibcm.ui.activity.HumanExposureHomeScreen;
import com.solrimex.android.ibcm.ui.activity.IBCMFullInvestigationHomeScreen;
import com.solrimex.android.ibcm.ui.activity.IbcmCaseManagement;
import com.solrimex.android.ibcm.ui.activity.IbcmHomeScreen;
import com.solrimex.android.ibcm.ui.activity.QuarantineEndDate;
import com.solrimex.android.ibcm.ui.activity.QuarantineReview;
import com.solrimex.android.ibcm.ui.activity.RecommendationActivity;
import com.solrimex.android.ibcm.ui.activity.RecommendationRabies;
import com.solrimex.android.ibcm.ui.forms.link_form.IBCMBaseLinkFragmentActivity;
import com.solrimex.android.junk.dynamic_groups.AnswersResult;
import com.solrimex.android.junk.dynamic_groups.BlockExecution;
import com.solrimex.android.junk.dynamic_groups.FragmentException;
import com.solrimex.android.junk.dynamic_groups.FragmentHelper;
import com.solrimex.android.junk.dynamic_groups.NotifyActivity;
import com.solrimex.android.junk.dynamic_groups.NotifyFragment;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.ui.activity.BaseNavigationActivity;
import com.solrimex.android.ui.dialog.CustomYesNoDialog;
import com.solrimex.android.ui.helper.FormDecisionMaking;
import com.solrimex.android.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observer;

/**
 * Base activity for IBCM forms: loads the form's groups in the background
 * and hosts the fragments that show them group by group.
 */
public abstract class IBCMBaseFragmentActivity extends BaseNavigationActivity implements NotifyActivity {

    /**
     * Set by fragments through setPreviousFragment and setCurrentFragment; performBackOperation
     * removes the current one and has the previous one refresh itself with notifyMyself.
     */
    protected NotifyFragment previousFragment;
    protected NotifyFragment currentFragment;

    /**
     * Transition animations stored by setTransition and applied only to adds made with
     * withAnimation true; until setTransition is called all four stay 0.
     */
    private int inAnim;
    private int outAnim;
    private int popInAnim;
    private int popOutAnim;

    /**
     * Flags for whether Next is blocked; nextBlockedQuestions is raised when an answer check
     * passes and lowered when a next group is fired, a transaction result arrives or a back step
     * runs, while nextBlockedAnswers is set only through setAnswersNextBool.
     */
    protected boolean nextBlockedAnswers;
    protected boolean nextBlockedQuestions;
    /**
     * Armed by saveForm; databaseTransactionResult runs the finish logic only when this is true
     * and the transaction succeeded, then clears it.
     */
    private boolean isRedayToFinish;

    /**
     * Built on the background thread inside FetchData, so it stays null until that task has run;
     * performFragmentCall throws and callObserverToFetchDataFromDb does nothing while it is null.
     */
    private IBCMGroupsObservable groupsObservable;

    private FragmentHelper fragmentHelper;
    /**
     * Group the form starts from, read from the group_id extra; 0 means start from the first
     * group.
     */
    private int groupId;
    public int formId, answerId, userId, eventId;
    /**
     * Read from the intent; caseUpdate is overwritten with the computed form status before it is
     * forwarded in the next screen's bundle, and formIdBeforeHE is the form id handed on by
     * getBundleForExposure.
     */
    private int formIdBeforeHE,caseUpdate,eventUpdateScheduleId;
    public SpeciesItems species;
    public String location;
    public String eventCode;
    private boolean isFromReview,isAnimalEx;
    /**
     * Index into groupsObservable.groupIds, not a group id: makeGroupBundle sets it with indexOf,
     * giving -1 for an unknown group, and performBackOperation decrements it on each step back.
     */
    private int currentGroupId;
    public boolean readOnly;
    /**
     * Strings read from the intent and passed unchanged to initiateGroups in FetchData.
     */
    String tokeNum;
    String insetDate;
    String formType;
    String refNum;
    public String answerCode;

    /**
     * Created in onCreate and given its values and listener only when the finish path in
     * databaseTransactionResult needs it.
     */
    private FormDecisionMaking formDecisionMaking;
    ArrayList<String> answerIdList;
    String fromActivity;

    /**
     * Returning 0 gives no layout id from this class; subclasses can override it.
     */
    @Override
    protected int getLayoutResourceId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        haveToSetContentView(true);

        super.onCreate(savedInstanceState);
        // A linked child form keeps its own helper, so its parent form's groups stay as they are.
        fragmentHelper = FragmentHelper.getInstance(this instanceof IBCMBaseLinkFragmentActivity ? 2 : 1);



        // Reads the extras, sets the title and starts FetchData, so the background load begins as
        // soon as the activity is created.
        setBundle();
        // The display size is stored in static fields on Utils, where other code can read it
        // without a context.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        Utils.widthPixel = displaymetrics.widthPixels;
        Utils.heightPixel = displaymetrics.heightPixels;
        formDecisionMaking = new FormDecisionMaking();
    }

    /**
     * The intent must carry extras; getExtras returns null otherwise and the first getInt would
     * throw. Missing int and boolean extras read as 0 and false, missing strings and the release
     * list as null.
     */
    private void setBundle() {
        Bundle bundle = getIntent().getExtras();
        formId = bundle.getInt("formId");
        answerId = bundle.getInt("answerId");
        userId = bundle.getInt("userId");
        isFromReview = bundle.getBoolean("review");
        fromActivity = bundle.getString("fromActivity");
        answerIdList = bundle.getStringArrayList("releaseList");
        answerCode = bundle.getString("answer_code");
        formType = bundle.getString("form_type");
        insetDate = bundle.getString("test_date");
        refNum = bundle.getString("ref_num");
        tokeNum = bundle.getString("token_number");
        groupId = bundle.getInt("group_id");
        // event_id arrives as a long and is cast to int, keeping its low 32 bits; an absent value
        // gives 0.
        eventId = (int) bundle.getLong("event_id", 0);
        eventCode = bundle.getString("event_code");
        formIdBeforeHE = bundle.getInt("previous_form_id");
        caseUpdate = bundle.getInt("case_update");
        eventUpdateScheduleId = bundle.getInt("event_update_schedule_id");
        isAnimalEx = bundle.getBoolean("is_animal_ex");
        readOnly = bundle.getBoolean("read_only");


        // Form 2 is titled with its answer code; other forms take their title from a database
        // lookup keyed by event id and user id.
        if (formId==2){
            setTitle(answerCode);
        }else {
            setTitle(ibcmDatabaseManagement.getEventIdFromEventNotiForm(eventId,appPreference.getUserId()));
        }

        // Started last so that every field above is set before doInBackground reads them.
        new FetchData(this).execute();

    }


    /**
     * Loads everything the group observable needs off the UI thread, with a progress dialog shown
     * from onPreExecute until onPostExecute closes it and hands control to onInitComplete.
     */
    private class FetchData extends AsyncTask<Void, Void, Void> {
        /**
         * The hosting activity, used for the progress dialog and to build the observable.
         */
        private Context context;

        public FetchData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.displayProgress(context);
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // For forms 3 and 7 a link row is written only when the case detail id is non-zero, an
            // answer id came back and no link exists yet, so reopening the form does not add a
            // second row.
            if (formId==3){
                // Links the case detail, the case animal answer id and this answer in the linking table
                int eventUpdatedCACaseDetailID = ibcmDatabaseManagement.getEventFormsCaseDetailId1(eventId);

                if (eventUpdatedCACaseDetailID!=0){
                    String caseAnimalAnswerId = createCaseAnimalAnswerId();
                    if (caseAnimalAnswerId!=null){
                        // Integer.parseInt throws NumberFormatException if the returned id is not
                        // a decimal integer.
                        if (!ibcmDatabaseManagement.isInsetCAForRabiesAssessment(Integer.parseInt(caseAnimalAnswerId),answerId)){
                            Log.e("caseAnimalAnswerId",caseAnimalAnswerId);
                            ibcmDatabaseManagement.insetCAForRabiesAssessment(eventUpdatedCACaseDetailID,Integer.parseInt(caseAnimalAnswerId),answerId);
                        }
                    }
                }
            }else if (formId==7){
                // Same linking for the follow-up form
                int eventUpdatedCACaseDetailID = ibcmDatabaseManagement.getEventFormsCaseDetailId1(eventId);

                if (eventUpdatedCACaseDetailID!=0){
                    String caseAnimalAnswerId = createCaseAnimalAnswerId();
                    if (caseAnimalAnswerId!=null){
                        if (!ibcmDatabaseManagement.isInsetCAForRabiesAssessmentFollowUp(Integer.parseInt(caseAnimalAnswerId),answerId)){
                            ibcmDatabaseManagement.insetCAForRabiesAssessmentFollowUp(eventUpdatedCACaseDetailID,Integer.parseInt(caseAnimalAnswerId),answerId);
                        }
                    }
                }
            }


            // Keeps only the requested start group and the groups after it. Example: groups [4, 7,
            // 9] with groupId 7 collect [4] as removable and leave [7, 9]; if groupId is not in
            // the list at all, every group is collected and the list ends empty.
            List<Integer> groupIds = ibcmDatabaseManagement.getAllGroupIds(formId);
            if (groupId != 0) {
                List<Integer> removableGroupIds = new ArrayList<>();
                for (int groupId1 : groupIds) {
                    if (groupId1 == groupId) {
                        break;
                    } else {
                        removableGroupIds.add(groupId1);
                    }
                }
                groupIds.removeAll(removableGroupIds);
            }
            // Joins the ids as ",7,9" and drops the leading comma with substring(1), giving "7,9"
            // for the dependency query.
            StringBuilder sb = new StringBuilder();

            for (int id : groupIds) {
                sb.append("," + id);
            }

            ArrayList<Integer> optionsOnWhichAnyQuestionDepend = ibcmDatabaseManagement.getAllOptionsOnWhichAnyQuestionDepend(sb.length() > 0 ? sb.substring(1) : "");
            ArrayList<Integer> optionIds = new ArrayList<>();
            ArrayList<Integer> optionsOnWhichAnyQuestionDependInOtherGroup = ibcmDatabaseManagement.getAllOptionsOnWhichAnyQuestionDependInOtherGroup(formId);
            List<Integer> uniqueGroups = new ArrayList<>(groupIds);
            // Insertion order keeps the states in the same order as groupIds; every group ends
            // with state 1, since uniqueGroups holds the same ids as groupIds.
            LinkedHashMap<Integer, Integer> groupStates = new LinkedHashMap<>();

            for (int groupId : groupIds) {
                groupStates.put(groupId, 0);
            }

            for (int groupId : uniqueGroups) {
                groupStates.put(groupId, 1);
            }

            ArrayList<Integer> currentUniqueGroups = new ArrayList<>(groupIds);

            HashMap<Integer, ArrayList<Integer>> allOptionsWithinGroup = new HashMap<>();
            for (int groupIdForArray : groupIds) {
                ArrayList<Integer> optionsForGroup = new ArrayList<>();
                allOptionsWithinGroup.put(groupIdForArray, optionsForGroup);
            }
            for (int option : optionIds) {
                if (option != 0) {
                    int groupIdWhereOptionIsIn = ibcmDatabaseManagement.getGroupTheOptionIsIn(option);
                    ArrayList<Integer> optionsForAGroup = allOptionsWithinGroup.get(groupIdWhereOptionIsIn);
                    optionsForAGroup.add(option);
                }
            }


            for (int groupId1 : groupIds) {
                if (allOptionsWithinGroup.get(groupId1).size() == 0) {
                    allOptionsWithinGroup.remove(groupId1);
                }
            }

            HashMap<Integer, ArrayList<Integer>> allQuestionsWithinOption = new HashMap<>();
            for (int optionOrQuestion : optionIds) {
                ArrayList<Integer> allOptions = new ArrayList<>();
                allQuestionsWithinOption.put(optionOrQuestion, allOptions);

            }

            // Maps each option that a question in another group depends on to the ids of the
            // groups depending on it, so the observable can find groups affected by an answer
            // given elsewhere.
            HashMap<Integer, ArrayList<Integer>> allQuestionTypeInsideOptionOfAnyGroup = new HashMap<>();
            for (int option : optionsOnWhichAnyQuestionDependInOtherGroup) {
                ArrayList<Integer> dependentGroupIds = ibcmDatabaseManagement.getDifferentGroupDependency(option);
                allQuestionTypeInsideOptionOfAnyGroup.put(option, dependentGroupIds);
            }
            // Created only after the dependency data above has been gathered; AsyncTask makes the
            // assignment visible to the UI thread by the time onPostExecute runs.
            groupsObservable = new IBCMGroupsObservable(context, IBCMBaseFragmentActivity.this);
            groupsObservable.initiateGroups(
                    groupIds, optionsOnWhichAnyQuestionDepend, optionIds, answerId, groupStates,
                    currentUniqueGroups, allOptionsWithinGroup, allQuestionsWithinOption,
                    optionsOnWhichAnyQuestionDependInOtherGroup, allQuestionTypeInsideOptionOfAnyGroup,formType,refNum,"",insetDate,tokeNum);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... unused) {
        }

        /**
         * Runs on the UI thread after doInBackground, so subclasses can start fragments from
         * onInitComplete with groupsObservable already set.
         */
        @Override
        protected void onPostExecute(Void unused) {
            DialogUtils.closeProgress();
            onInitComplete();
        }
    }

    /**
     * this method will be called when all things are ready to start the first interconnected fragments
     */
    public abstract void onInitComplete();


    /**
     * Without a location fix, both location values stay null. When there is a fix, the first value
     * holds longitude and latitude joined by a space. answerIdAndCode[0] is used as a numeric answer
     * id.
     */
    String createCaseAnimalAnswerId() {
        // Called from FetchData.doInBackground, so the location fragment and the database are read
        // on the background thread.
        String latLong = null;
        String accuracy = null;
        if (locationUpdateFragment.getLocation() != null) {
            latLong = locationUpdateFragment.getLongitude() + " " + locationUpdateFragment.getLatitude();
            accuracy = locationUpdateFragment.getLocation().getAccuracy() + "";
        }

        // Fetches an answer id and code for this event, records that id as the parent of the form
        // identified by answerCode, then returns it; parseInt throws if the first element is not
        // numeric.
        String[] answerIdAndCode = ibcmDatabaseManagement.getAnswerIdAndCode(appPreference.getUserId(),
                appPreference.getCurrentProject(), 1, eventId, eventCode, latLong, accuracy);
        ibcmDatabaseManagement.updateParentIdInLinkedForm(answerCode, Integer.parseInt(answerIdAndCode[0]));
        return answerIdAndCode[0];
    }

    @Override
    public void setPreviousFragment(NotifyFragment previousFragment) {
        this.previousFragment = previousFragment;
    }

    @Override
    public void setCurrentFragment(NotifyFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * The current fragment must implement rx Observer, or the cast throws ClassCastException; it
     * is subscribed before the observable is asked to fire the group.
     */
    @Override
    public void subscribeToQuestionsAnswers(int groupId) {
        groupsObservable.subscribeObserverForQuestionAnswer(groupId, (Observer) currentFragment);
        groupsObservable.fireNextGroupToFragment(groupId);
    }

    /**
     * A passing check blocks Next for questions and calls the changeNextBehaviour hook with null;
     * a failing result is returned with the flag left as it was. areAnswersOk2 does the same
     * through the observable's second check.
     */
    @Override
    public AnswersResult areAnswersOk(int questionId, int groupId) {
        AnswersResult answersResult = groupsObservable.areAnswersOk(questionId, groupId, isFromReview);
        if (answersResult.isStatus()) {
            nextBlockedQuestions = true;
            changeNextBehaviour(null);
            return answersResult;
        } else
            return answersResult;
    }


    @Override
    public AnswersResult areAnswersOk2(int questionId, int groupId) {
        AnswersResult answersResult = groupsObservable.areAnswersOk2(questionId, groupId, isFromReview);
        if (answersResult.isStatus()) {
            nextBlockedQuestions = true;
            changeNextBehaviour(null);
            return answersResult;
        } else
            return answersResult;
    }

    /**
     * A nextGroupId of -1 marks that no group follows, so the hook gets "FINISH"; any other id
     * gets "SAVE & NEXT". Both cases unblock Next.
     */
    @Override
    public void fireNextGroupToFragment(int nextGroupId) {

        currentFragment.setNextGroup(nextGroupId);
        nextBlockedQuestions = false;
        if (nextGroupId == -1) {
            changeNextBehaviour("FINISH");
        } else {
            changeNextBehaviour("SAVE & NEXT");
        }
    }

    /**
     * Empty hook here; it is called with null, "FINISH" or "SAVE & NEXT", and a subclass may
     * override it to react.
     */
    @Override
    public void changeNextBehaviour(String behaviour){}

    /**
     * Every transaction result unblocks Next; only a successful one after saveForm runs the finish
     * logic below.
     */
    @Override
    public void databaseTransactionResult(boolean result) {

        nextBlockedQuestions = false;
        changeNextBehaviour(null);

        if (result && isRedayToFinish) {

            /* Handle finish here*/
            int caseUpdateLocal=0;
            // Each listed form computes its status through its own query into caseUpdateLocal and
            // also stores it in caseUpdate for the bundles built later; forms 3 and 6 also update
            // the check-in date. Any other formId leaves the status at 0.
            switch (formId){
                case 2:
                    caseUpdateLocal = ibcmDatabaseManagement.getEventNotificationFormStatus(this,answerId)?2:1;
                    caseUpdate = caseUpdateLocal;
                    break;
                case 3:
                    caseUpdateLocal = ibcmDatabaseManagement.getRabiesInvestigationStatus(this,answerId);
                    caseUpdate = caseUpdateLocal;
                    ibcmDatabaseManagement.updateAnsCodeCheckInDate(answerId,formId,eventId);
                    break;
                case 5:
                    caseUpdateLocal = ibcmDatabaseManagement.getAnimalExpStatus(this,answerId);
                    caseUpdate = caseUpdateLocal;
                    break;
                case 6:
                    caseUpdateLocal = ibcmDatabaseManagement.getCaseUpdateStatus(this,answerId);
                    caseUpdate = caseUpdateLocal;
                    ibcmDatabaseManagement.updateAnsCodeCheckInDate(answerId,eventUpdateScheduleId);
                    break;
                case 7:
                    caseUpdateLocal = ibcmDatabaseManagement.getRabiesAssFollowUpnStatus(this,answerId);
                    caseUpdate = caseUpdateLocal;
                    break;
                case 8:
                    caseUpdateLocal = ibcmDatabaseManagement.getResultFormStatus(this,answerId);
                    caseUpdate = caseUpdateLocal;
                    break;
                case 9:
                    caseUpdateLocal = ibcmDatabaseManagement.getReportFormStatus(this,answerId);
                    caseUpdate = caseUpdateLocal;
                    break;
            }
            // Review edits of forms other than 3 save the status and finish directly; every other
            // case goes through FormDecisionMaking to pick the next screen.
            if (isFromReview && formId != 3) {
                ibcmDatabaseManagement.updateSavedStatus(answerId, userId, appPreference.getCurrentProject(),caseUpdateLocal);
                final int finalCaseUpdateLocal = caseUpdateLocal;
                // Background task writes the saved status and, except for form 9, updates the
                // status keyed by the event id as a string; onPostExecute then tears everything
                // down on the UI thread and finishes.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (formId!=9){
                            ibcmDatabaseManagement.updateIngrimStatus(formId,eventId+"",caseUpdate);
                        }
                        ibcmDatabaseManagement.updateSavedStatus(answerId, userId, appPreference.getCurrentProject(), finalCaseUpdateLocal);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        isRedayToFinish = true;
                        // Teardown order: the fragment's children first, then the helper instance
                        // and the group observables, then currentGroupId returns to 0.
                        currentFragment.removeAllChild();
                        fragmentHelper.removeCurrentHelper();
                        groupsObservable.clearGfo();
                        currentGroupId = 0;
                        System.gc();
                        finish();
                    }
                }.execute();
            } else {
               // FormDecisionMaking receives the form status and review flag along with the
               // database access, and reports back through the listener methods below.
               formDecisionMaking.setValues(this,answerId,userId,appPreference.getCurrentProject(),caseUpdateLocal,formId,ibcmDatabaseManagement,isFromReview);
                formDecisionMaking.setListener(locationUpdateFragment, new FormDecisionMaking.FormListener() {
                    @Override
                    public void onFormCallBack(int formId,long eventId,String eventCode) {
                        currentFragment.removeAllChild();
                        fragmentHelper.removeCurrentHelper();
                        groupsObservable.clearGfo();
                        currentGroupId = 0;
                        System.gc();
                        Intent intent = new Intent();
                        switch (formId){
                            case 3:
                            case 6:
                                if (ibcmDatabaseManagement.getHumanExposureCountFromAnswer(eventId,IBCMBaseFragmentActivity.this.formId)>0){
                                    intent = new Intent(IBCMBaseFragmentActivity.this,HumanExposureHomeScreen.class);
                                }else {
                                    if (IBCMBaseFragmentActivity.this.formId == 3){
                                        // The long event id goes through its decimal string to an
                                        // int; a value outside int range would throw
                                        // NumberFormatException.
                                        if (ibcmDatabaseManagement.getAllCheckInDates(Integer.parseInt(String.valueOf(eventId))).size() > 0 ){
                                            intent = new Intent(IBCMBaseFragmentActivity.this,QuarantineReview.class);
                                        }else {
                                            intent = new Intent(IBCMBaseFragmentActivity.this,QuarantineEndDate.class);
                                        }

                                    }else {
                                        // Reached only when the saved form is not 3, so the
                                        // callback's form id alone picks between the two
                                        // recommendation screens.
                                        if (formId == 3){
                                            intent = new Intent(IBCMBaseFragmentActivity.this,RecommendationRabies.class);
                                        }else {
                                            intent = new Intent(IBCMBaseFragmentActivity.this,RecommendationActivity.class);
                                        }

                                    }
                                }
                                // FLAG_ACTIVITY_CLEAR_TOP removes activities above the target if
                                // one is already in the task, so leaving here does not stack
                                // screens.
                                intent.putExtras(getBundleForEventId(eventId,eventCode));
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                break;
                            // Forms 4 and 5 return to the exposure screen with
                            // getBundleForExposure, which forwards formIdBeforeHE instead of this
                            // form's id.
                            case 4:
                            case 5:
                                intent = new Intent(IBCMBaseFragmentActivity.this,HumanExposureHomeScreen.class);
                                intent.putExtras(getBundleForExposure(eventId,eventCode));
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                break;
                            // Any other form id opens the plain home screen, setting the class on
                            // the empty intent created above the switch.
                            default:
                                intent.setClass(IBCMBaseFragmentActivity.this, IbcmHomeScreen.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                        }
                    }

                    // Returns to the home screen with the same teardown, without passing any
                    // extras.
                    @Override
                    public void goToHome() {
                        currentFragment.removeAllChild();
                        fragmentHelper.removeCurrentHelper();
                        groupsObservable.clearGfo();
                        currentGroupId = 0;
                        System.gc();
                        Intent intent = new Intent(IBCMBaseFragmentActivity.this,IbcmHomeScreen.class);


                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    // Opens case management for the event passed back; eventId here is the
                    // callback's long parameter, not the field.
                    @Override
                    public void openCaseManagement() {
                        isRedayToFinish = true;
                        currentFragment.removeAllChild();
                        fragmentHelper.removeCurrentHelper();
                        groupsObservable.clearGfo();
                        currentGroupId = 0;
                        System.gc();
                        Intent intent = new Intent(IBCMBaseFragmentActivity.this,IbcmCaseManagement.class);
                        intent.putExtra("event_id",eventId);
                        intent.putExtra("event_code",eventCode);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            // Cleared right after the finish path is started, so a later transaction result
            // finishes again only after another saveForm.
            isRedayToFinish = false;

        }
    }

    /**
     * Only arms the finish; the work happens when databaseTransactionResult next reports success.
     */
    @Override
    public void saveForm() {
        isRedayToFinish = true;
    }

    @Override
    public void showMessage(String message) {
    }


    /**
     * this method will mostly be called from a fragment.
     *
     * @param fragment
     * @param bundle        any bundle, it will be
     *                      packed with currentGroup and will be passed to the
     *                      next fragment.
     * @param tag
     * @param addToBackStack
     */
    @Override
    public void performFragmentCall(Fragment fragment, Bundle bundle, String tag, boolean addToBackStack, boolean withAnimation,
                                    int groupId) throws FragmentException {
        // Group id 0 means the first group of the loaded list, and stays 0 if the list is empty.
        // Data for the group is requested before the fragment is added, and the tag gets the group
        // id appended, for example tag "form" and group 9 give "form_9".
        if (groupsObservable == null)
            throw new FragmentException("observable has not been set yet. call setObservable with user and form id first");
        if (groupId == 0 && groupsObservable.groupIds.size() > 0) {
            groupId = groupsObservable.groupIds.get(0);
        }

        callObserverToFetchDataFromDb(groupId);
        addFragment(fragment, makeGroupBundle(bundle, groupId), tag + "_" + groupId, addToBackStack, withAnimation);

    }

    /**
     * Stores the group's position, not its id, in currentGroupId and puts its id under
     * currentGroup in the bundle. Example: groupIds [7, 9] and groupId 9 give currentGroupId 1 and
     * currentGroup 9; an id not in the list gives -1. A null bundle is replaced by a new one.
     */
    private Bundle makeGroupBundle(Bundle bundle, int groupId) {
        currentGroupId = groupsObservable.groupIds.indexOf(groupId);

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("currentGroup", groupId);
        return bundle;
    }

    /**
     * Binds the helper to a container for nested fragments; a FragmentException or BlockExecution
     * is printed and not rethrown.
     */
    public void setNestedFragmentManager(int id, String tag) {
        try {
            fragmentHelper.setNestedFragmentManagerWithContainer(getFragmentManager(), id, tag);
        } catch (FragmentException e) {
            e.printStackTrace();
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }

    }

    /**
     * Binds the helper to the activity's fragment manager and container id, with the same
     * print-and-continue handling of helper errors.
     */
    public void setFragmentManager(int id) {
        try {
            fragmentHelper.setFragmentManagerWithContainer(getFragmentManager(), id);
        } catch (FragmentException e) {
            e.printStackTrace();
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }

    /**
     * Animations are applied only when withAnimation is set, using whatever setTransition stored;
     * helper errors are printed and not rethrown, so the caller gets no signal that the add
     * failed.
     */
    private void addFragment(Fragment fragment, Bundle bundle, String tag, boolean addToBackStack, boolean withAnimation) {
        try {
            if (withAnimation) {
                fragmentHelper.applyAnimationForTransition(inAnim, outAnim, popInAnim, popOutAnim);
            }
            fragmentHelper.addFragment(fragment, bundle, tag, addToBackStack, withAnimation);
        } catch (FragmentException e) {
            e.printStackTrace();
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }

    private void replaceFragment(Fragment fragment, Bundle bundle, String tag, boolean addToBackStack, boolean withAnimation) {
        try {
            if (withAnimation) {
                fragmentHelper.applyAnimationForTransition(inAnim, outAnim, popInAnim, popOutAnim);
            }
            fragmentHelper.replaceFragment(fragment, bundle, tag, addToBackStack, withAnimation);
        } catch (FragmentException e) {
            e.printStackTrace();
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }


    /**
     * Call before adding fragments with animation; the stored values are read at each add.
     */
    public void setTransition(int inAnim, int outAnim, int popInAnim, int popOutAnim) {
        this.inAnim = inAnim;
        this.outAnim = outAnim;
        this.popInAnim = popInAnim;
        this.popOutAnim = popOutAnim;
    }


    /**
     * Null check lets this run before FetchData has built the observable, in which case nothing is
     * fetched.
     */
    private void callObserverToFetchDataFromDb(int currentGroup) {
        if (groupsObservable != null)
            groupsObservable.callObserverToFetchDataFromDb(currentGroup);

    }

    /**
     * Read-only forms go back at once; form 9 saves the current group's data first and skips the
     * prompt; other forms ask for confirmation and step back only on Yes.
     */
    @Override
    public void onBackPressed() {
        if (readOnly) {
            performBackOperation();
        } else {
            if (formId == 9) {
                groupsObservable.saveDataOnBackPress(currentGroupId);
                performBackOperation();
            } else {
                final CustomYesNoDialog customYesNoDialog = new CustomYesNoDialog();
                customYesNoDialog.setUpListener(getString(R.string.back_press_waring_title), getString(R.string.back_press_waring), new CustomYesNoDialog.OnClickListener() {
                    @Override
                    public void onYesClick() {
                        customYesNoDialog.dismissAllowingStateLoss();
                        performBackOperation();
                    }

                    @Override
                    public void onNoClick() {
                        customYesNoDialog.dismissAllowingStateLoss();
                    }
                }, null, null);

                // show throws IllegalStateException once the activity's state has been saved; it
                // is printed and that back press is then dropped.
                try {
                    customYesNoDialog.show(getSupportFragmentManager(), customYesNoDialog.getClass().getName());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A back step needs the current group's observable to approve it through backPressCalled, and
     * a missing observable means no step. A negative index skips that check, for instance after
     * makeGroupBundle received an unknown group.
     */
    private void performBackOperation() {
        boolean backPressApproved = false;
        if (currentGroupId < 0) {
            backPressApproved = true;
        } else {
            IBCMGroupFragmentObservable gfo = groupsObservable.getGfo(currentGroupId);
            if (gfo != null) {
                backPressApproved = gfo.backPressCalled();
            }
        }
        if (!backPressApproved)
            return;

        try {
            if (currentFragment != null && fragmentHelper != null) {
                currentFragment.removeAllChild();
                currentGroupId--;

                // Past the first fragment the current one is removed and the previous one
                // refreshed; otherwise the helper pops its back stack.
                if (fragmentHelper.isNotInitialFragment()) {
                    fragmentHelper.removeFragment((IBCMBaseFragment) currentFragment);
                    previousFragment.notifyMyself();
                } else {
                    fragmentHelper.popBackStack();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            fragmentHelper.removeCurrentHelper();
            groupsObservable.clearGfo();
            System.gc();
            finish();
        }
        // After a step back Next is unblocked and relabelled "SAVE & NEXT".
        nextBlockedQuestions = false;
        changeNextBehaviour("SAVE & NEXT");
    }

    /**
     * Passes successful results on to the observable of the current group.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with resultCode RESULT_OK and a request code other than RESULT_OK's value
        // reach the group's observable; if the current index has no observable, the result is
        // dropped.
        if (requestCode != RESULT_OK && resultCode == RESULT_OK) {
            IBCMGroupFragmentObservable gfo = groupsObservable.getGfo(currentGroupId);
            if (gfo != null)
                gfo.callActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setAnswersNextBool(boolean value) {
        this.nextBlockedAnswers = value;
    }
    /**
     * Bundle for the screens opened from the 3 and 6 callback branch: this form's id goes out as
     * previous_form_id with its human exposure count as min_count, plus the computed case status.
     */
    private Bundle getBundleForEventId(long _id,String _code){
        int minCount = ibcmDatabaseManagement.getHumanExposureCountFromAnswer(_id,formId);
        Bundle bundle = new Bundle();
        bundle.putLong("event_id",_id);
        bundle.putString("event_code",_code);
        bundle.putInt("case_update",caseUpdate);
        bundle.putInt("previous_form_id",formId);
        bundle.putInt("min_count",minCount);
        return bundle;

    }
    /**
     * Same as getBundleForEventId but counts and forwards formIdBeforeHE and adds is_animal_ex, so
     * the previous form id received from the intent travels on.
     */
    private Bundle getBundleForExposure(long _id,String _code){
        int minCount = ibcmDatabaseManagement.getHumanExposureCountFromAnswer(_id,formIdBeforeHE);
        Bundle bundle = new Bundle();
        bundle.putLong("event_id",_id);
        bundle.putString("event_code",_code);
        bundle.putInt("case_update",caseUpdate);
        bundle.putInt("previous_form_id",formIdBeforeHE);
        bundle.putInt("min_count",minCount);
        bundle.putBoolean("is_animal_ex",isAnimalEx);
        return bundle;

    }

    /**
     * Tears down like the finish paths and opens the full investigation home screen with the next
     * group, answer and event values and a full_investigation_state of 2; eventId is widened back
     * to a long.
     */
    public void saveAndExit(int nextGroup) {
        currentFragment.removeAllChild();
        fragmentHelper.removeCurrentHelper();
        groupsObservable.clearGfo();
        currentGroupId = 0;
        System.gc();

        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, IBCMFullInvestigationHomeScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        bundle.putInt("next_group", nextGroup);
        bundle.putInt("answer_id", answerId);
        bundle.putString("answer_code", answerCode);
        bundle.putLong("event_id", eventId);
        bundle.putString("event_code", eventCode);
        bundle.putInt("full_investigation_state", 2);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();

    }
}
