/*
 * Runs one group of a form screen. Question rows are read on a background handler, each gets a
 * view built on the main thread, and a ReplaySubject caches them so a later observer still gets
 * every one. Saved answers are read on a second handler and sent to one BehaviorSubject per
 * question, which the answered-question views subscribe to. Option toggles go to per-option
 * subjects for dependent questions, and to the parent GroupsObservable for dependent groups. Calls
 * must run in this order: constructor, initializeObservable,
 * initializeQuestionAndAnswerObservable, then subscribeToQuestionAnswers.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solrimex.android.junk.databse.DatabaseManager;
import com.solrimex.android.junk.databse.QuestionOptions;
import com.solrimex.android.junk.databse.Questions;
import com.solrimex.android.junk.dynamic_classes.AnswersBean;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_views.LinkFormLayout;
import com.solrimex.android.junk.dynamic_views.SurveyFormLayout;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.activity.CountForm;
import com.solrimex.android.ui.activity.SurveyFormLocationActivity;
import com.solrimex.android.ui.helper.CheckState;
import com.solrimex.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.schedulers.HandlerScheduler;
import rx.subjects.BehaviorSubject;
import rx.subjects.ReplaySubject;

/**
 * Views call back into this class as LayoutCallback, and it also observes the saved-answer stream
 * as an Observer of answer beans.
 */
public class GroupFragmentObservable implements LayoutCallback, Observer<Bean1<Bean2<Bean3>>> {

    /**
     * Id of the answer record whose saved values are loaded; it is also sent to child forms as
     * parent_answer_id.
     */
    private int answerId;
    /**
     * A ReplaySubject keeps every emitted question, so an observer that subscribes after loading
     * has finished still receives all of them in order.
     */
    private ReplaySubject<QuestionOptions> currentQuestionsReplayObservable;
    private ReplaySubject<Bean1<Bean2<Bean3>>> currentAnswersReplayObservable;
    /**
     * Holds the fragment's current question subscription so the next subscribeToQuestionAnswers
     * can cancel it first.
     */
    private Subscription currentQuestionsSubscription;

    private DatabaseManager databaseManager;
    private Handler bgQuestionsHandler, bgAnswersHandler;
    private int currentGroupId, speciesId;
    private AnswersBean answersBean;
    /**
     * Option ids that control question visibility (Q) and group visibility (G);
     * onOptionStateChanged checks both.
     */
    private ArrayList<Integer> dependentOptionIdsQ,dependentOptionIdsG;
    /**
     * The view currently waiting for an activity result or a back press; null until a view
     * registers itself.
     */
    private LayoutProcess layoutProcess;
    private Context context;
    private GroupsObservable groupsObservableParent;
    /**
     * Keyed by option id and by question id. Whichever side arrives first (producer or subscriber)
     * creates the subject. Because a BehaviorSubject replays its latest value, onNext for question
     * 7 can run before putAnsweredQuestion(7), and the view still receives the bean when it
     * subscribes.
     */
    private Map<Integer, BehaviorSubject> optionVisibilitiesBehaviour, answeredQuestionBehaviour;
    /**
     * questions holds the ids that views add and remove; answeredQuestionids holds the ids with
     * saved answers in this group, loaded in initializeQuestionAndAnswerObservable.
     */
    private Set<Integer> questions,answeredQuestionids;
    private com.solrimex.android.database.DatabaseManager manager;
    private Form form;
    private SpeciesItems species;
    private String formType,groupName;
    private int linkedFormId;
    private AppPreference appPreference;
    private String refNum,parentActivtiyCode,insertDate,tokeNum;

    /**
     * Only stores collaborators. The maps, set and AnswersBean are not created until
     * initializeObservable runs.
     */
    GroupFragmentObservable(GroupsObservable groupsObservable, DatabaseManager databaseManager, Context context) {
        this.databaseManager = databaseManager;
        this.context = context;
        this.groupsObservableParent = groupsObservable;
        manager = com.solrimex.android.database.DatabaseManager.getInstance(context);
        appPreference = AppPreference.getInstance(context);
    }

    /**
     * Resets all per-group state to fresh maps, a fresh set and an AnswersBean with an empty list,
     * and stores restoreState as answersVisible. formType must be non-null before questions load,
     * because a switch on a null String throws NullPointerException.
     */
    void initializeObservable(int groupId, int speciesId, ArrayList<Integer> dependentOptionIdsQ,ArrayList<Integer> dependentOptionIdsG, Handler bgQuestionsHandler, Handler bgAnswersHandler, boolean restoreState, int answerId,String formType,String refNum,String parentActivtiyCode,String insertDate, String token_number) {
        this.speciesId = speciesId;
        this.currentGroupId = groupId;
        this.answerId = answerId;
        this.bgQuestionsHandler = bgQuestionsHandler;
        this.bgAnswersHandler = bgAnswersHandler;
        this.optionVisibilitiesBehaviour = new HashMap<>();
        this.answeredQuestionBehaviour = new HashMap<>();
        this.questions = new HashSet<>();
        answersBean = new AnswersBean();
        answersBean.setGroupId(groupId);
        answersBean.setAnswersVisible(restoreState);
        answersBean.setAnswersBean_1s(new ArrayList<>());
        answersBean.setAnswerId(answerId);
        this.dependentOptionIdsQ =dependentOptionIdsQ;
        this.dependentOptionIdsG =dependentOptionIdsG;
        this.formType = formType;
        this.refNum = refNum;
        this.tokeNum = token_number;
        this.insertDate = insertDate;
        this.parentActivtiyCode = parentActivtiyCode;
    }
    /**
     * For the first group on a first call, no question subject is created, so
     * subscribeToQuestionAnswers skips questions, while the answers subject is created because it
     * is still null. On later calls for the first group, the existing answers subject is reused.
     */
    void initializeQuestionAndAnswerObservable(int groupId,boolean isFirstGroup){

        if(databaseManager!=null){
            // These need databaseManager. Without it answeredQuestionids stays unset, and
            // putAnsweredQuestion depends on it.
            answeredQuestionids = databaseManager.getAllAnsweredQuestions(answerId,groupId);
            groupName = databaseManager.getGroupName(groupId);
        }

        // If an earlier subscription exists, it is only cancelled; no new question load starts and
        // the old replay subject is kept.
        if (currentQuestionsSubscription != null) {
            currentQuestionsSubscription.unsubscribe();
        }
        else {
            if (!isFirstGroup) {
                // Make sure that it's executes one time at the beginning.

                currentQuestionsReplayObservable = ReplaySubject.create();

                ObserveQuestionsFromDatabase(speciesId, groupId);
            }
        }

        // A non-first group always gets a new answers subject and a new query. The first group
        // builds one only when none exists yet.
        if (!isFirstGroup || currentAnswersReplayObservable == null) {
            currentAnswersReplayObservable = null;
            System.gc();
            currentAnswersReplayObservable = ReplaySubject.create();
            ObserveAnswersFromDatabase(groupId);
        }
    }

    private void ObserveQuestionsFromDatabase(int speciesId, final int groupId) {

        // Compares groupId with the first id in the parent's list; the Integer from get(0) is
        // unboxed, so values are compared.
        boolean isFirstGroup = (groupsObservableParent!=null && groupsObservableParent.groupIds!=null && groupsObservableParent.groupIds.size() > 0 && groupsObservableParent.groupIds.get(0) == groupId);
        QuestionOptions options = new QuestionOptions();
         Questions questions;
         // For CatchingForm and LinkedForm, a question with control type 99999 carries the date or
         // reference number and the value into getQuestions2. Other form types pass options with
         // no question set.
         switch (formType){
             case "CatchingForm":
                  questions = new Questions();
                 questions.setQuestionText(insertDate);
                 questions.setQuestionValue(refNum);
                 questions.setControlTypeId(99999);
                 options.setQuestion(questions);
                 break;
             case "LinkedForm":
                 questions = new Questions();
                 questions.setQuestionText(refNum);
                 questions.setQuestionValue(parentActivtiyCode);
                 questions.setControlTypeId(99999);
                 options.setQuestion(questions);
                 break;
         }

        if(databaseManager!=null&& currentQuestionsReplayObservable!=null) {
            // defer delays the query until subscription, and subscribeOn runs it on
            // bgQuestionsHandler's looper. observeOn comes before map, so views are built on the
            // main thread. The filter passes every item because makeQuestionView always sets the
            // flag.
            Observable.defer(() -> Observable.from(databaseManager.getQuestions2(groupId, speciesId, formType,isFirstGroup,options)))
                    .subscribeOn(HandlerScheduler.from(bgQuestionsHandler))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(this::makeQuestionView)
                    .filter(questionOptions -> questionOptions.isQuestionsList())
                    .subscribe(currentQuestionsReplayObservable);
        }
    }



    /**
     * A new ConstructLayout is made for each question, and its answer slot is appended as that
     * question is built. So the AnswersBean list follows the order in which questions arrived.
     */
    private QuestionOptions makeQuestionView(QuestionOptions questionOptions) {
        ConstructLayout constructLayout = new ConstructLayout(context, this,tokeNum);
        questionOptions.setBaseLayout(constructLayout.addQuestion(questionOptions));
        questionOptions.setGroupName(groupName);
        questionOptions.setQuestionsList(true);
        answersBean.getAnswersBean_1s().add(constructLayout.getAnswer());
        return questionOptions;
    }

    private void ObserveAnswersFromDatabase(final int groupId) {

        // The query runs on bgAnswersHandler. RxJava 1's delay(long, TimeUnit) moves emissions to
        // the computation scheduler, so makeDelay sleeps there on one worker. Answers then reach
        // the main thread one after another about 150 ms apart, after the first 100 ms delay.
        if(databaseManager!=null&& currentAnswersReplayObservable!=null)
            Observable.defer(() -> Observable.from(databaseManager.getAnswers(answerId, groupId)))
                    .delay(100, TimeUnit.MILLISECONDS)
                    .filter(answersBean -> makeDelay())
                    .subscribeOn(HandlerScheduler.from(bgAnswersHandler))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(currentAnswersReplayObservable);

    }

    /**
     * Blocks the calling thread for 150 ms and always returns true; an interruption is printed and
     * otherwise ignored.
     */
    private boolean makeDelay() {
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Replaces any earlier question observer, then tells the parent that answers are still being
     * delivered; onCompleted or onError later passes false. Each call adds another subscription of
     * this object, and the replay sends every answer already delivered again.
     */
    void subscribeToQuestionAnswers(Observer<QuestionOptions> questionOptionsObserver) {
        if (currentQuestionsSubscription != null && !currentQuestionsSubscription.isUnsubscribed()) {
            currentQuestionsSubscription.unsubscribe();
        }
        if (currentQuestionsReplayObservable != null) {
            if (questionOptionsObserver != null)
                currentQuestionsSubscription = currentQuestionsReplayObservable.subscribe(questionOptionsObserver);
        }
        if (groupsObservableParent != null)
            groupsObservableParent.changeNextBehaviour(true);

        if (currentAnswersReplayObservable != null) {
            currentAnswersReplayObservable.subscribe(this);
        }

    }

    /**
     * Views register themselves here when they start something that needs an activity result or
     * back-press handling.
     */
    @Override
    public void setCurrentProcess(LayoutProcess layoutProcess) {
        this.layoutProcess = layoutProcess;
    }

    /**
     * Results are dropped when no view has registered.
     */
    @Override
    public void callActivityResult(int requestCode, int resultId, Intent data) {
        if (layoutProcess == null)
            return;
        layoutProcess.processResult(requestCode, resultId, data);
    }

    /**
     * Returns true when no view has registered; otherwise the registered view decides.
     */
    @Override
    public boolean backPressCalled() {
        if (layoutProcess == null)
            return true;
        return layoutProcess.backPressCalled();
    }

    /**
     * The view's observer receives values on the main thread. If the option has already changed,
     * the latest value arrives at once when the view subscribes.
     */
    @Override
    public void putDependentQuestion(int optionId, Observer<Bean1<Bean2<Bean3>>> optionVisibilityObservable) {
        if (optionVisibilitiesBehaviour.get(optionId) == null) {
            optionVisibilitiesBehaviour.put(optionId, BehaviorSubject.create());
        }
        BehaviorSubject behaviourSubject = optionVisibilitiesBehaviour.get(optionId);
        if (behaviourSubject!=null)
            behaviourSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(optionVisibilityObservable);
    }

    /**
     * Only questions with a saved answer in this group get a subject, so views for unanswered
     * questions are never subscribed.
     */
    @Override
    public void putAnsweredQuestion(int question_id, Observer<Bean1<Bean2<Bean3>>> answeredQuestionSubscriber) {
        if(answeredQuestionids.contains(question_id)){
            if (answeredQuestionBehaviour.get(question_id) == null) {
                answeredQuestionBehaviour.put(question_id, BehaviorSubject.create());
            }
            BehaviorSubject behaviorSubject = answeredQuestionBehaviour.get(question_id);
            if (behaviorSubject != null) {
                behaviorSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(answeredQuestionSubscriber);
            }
        }

    }

    @Override
    public void onOptionStateChanged(int optionId, boolean selected) {
        // A toggle is sent as checkForOption 2 when selected and 4 when deselected; saved answers
        // from onNext carry 0. For example, selecting option 12 from dependentOptionIdsQ pushes a
        // bean with 2 to every subscriber of option 12.
        if (dependentOptionIdsQ.contains(optionId)) {
            if (optionVisibilitiesBehaviour.get(optionId) == null) {
                optionVisibilitiesBehaviour.put(optionId, BehaviorSubject.create());
            }

            int checkForOption = selected ? 2 : 4;
            Bean1<Bean2<Bean3>> answersBean = new Bean1<>();
            answersBean.setCheckForOption(checkForOption);
            BehaviorSubject<Bean1<Bean2<Bean3>>> visibilityOptionBehaviour = optionVisibilitiesBehaviour.get(optionId);
            if (visibilityOptionBehaviour != null)
                visibilityOptionBehaviour.onNext(answersBean);
        }

        // For a group dependency, the parent records the new state and then re-fires the group
        // that follows currentGroupId.
        if(dependentOptionIdsG.contains(optionId)){
            groupsObservableParent.alterDependency(optionId,selected);
            groupsObservableParent.fireNextGroupToFragment(currentGroupId);
        }

    }

    /**
     * The Set ignores duplicate ids.
     */
    @Override
    public void addQuestion(int questionid) {
        questions.add(questionid);
    }

    /**
     * Finds the linked form from the host activity's form, refuses with a toast when the linked
     * form has no groups, and otherwise starts it with request code 2.
     */
    @Override
    public void onLinkedButtonClick() {
        species = ((BaseFragmentActivity)context).species;

        linkedFormId = manager.getLinkeFormId(((BaseFragmentActivity)context).form.getId());
        form = manager.getForms(appPreference.getCurrentProject(), linkedFormId);

        if(manager.getAllLinkedGroupIds(form.getId()).size()==0){
            ToastUtils.showToast(context,"Linked form doesn't contains any question.");
            return;
        }

        Intent intent = new Intent(context, GroupLinkedFragmentActivity.class);
        intent.putExtras(getBundle());
        if(context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).startActivityForResult(intent, 2);
        }
        else
            ((BaseLinkFragmentActivity)context).startActivityForResult(intent, 2);

    }

    @Override
    public void onSurveyButtonClick(CheckState state,int surveyCount) {
        species = ((BaseFragmentActivity)context).species;
        int surveyFormId = manager.getSurveyFormId(((BaseFragmentActivity)context).form.getId());
        form = manager.getForms(appPreference.getCurrentProject(), surveyFormId);
        if(form.getId()==0){
            ToastUtils.showToast(context,"This form already deleted.");
            return;
        }
        if(manager.getAllLinkedGroupIds(form.getId()).size()==0){
            ToastUtils.showToast(context,"Survey form doesn't contains any question.");
            return;
        }
        Intent intent = new Intent(context, com.solrimex.android.ui.activity.SurveyFormLocationActivity.class);
        intent.putExtra("survey_form_state",state.ordinal());
        intent.putExtra("survey_form_count", surveyCount);
        intent.putExtras(getBundle());
        if(context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).startActivityForResult(intent, 3);
        }
        else
            ((BaseSurveyFragmentActivity)context).startActivityForResult(intent, 3);
    }

    /**
     * Removes the answer row with this id.
     */
    @Override
    public void onDeleteLinkForm(int id) {
        databaseManager.deleteAnswerById(id);
    }

    /**
     * Opens an existing child answer for review without waiting for a result; a survey opens in
     * RESUMEONLYSTATE. Other linkType values start nothing.
     */
    @Override
    public void onLinkedTextClick(int id,int linkType,int surveyCount) {
        if(linkType==LinkFormLayout.LINKED_FORM){
            Intent intent = new Intent(context, GroupLinkedFragmentActivity.class);
            intent.putExtras(getBundleForReview(id,linkType));
            context.startActivity(intent);
        }
        else if(linkType==SurveyFormLayout.SURVEY_FORM){
            Intent intent = new Intent(context, SurveyFormLocationActivity.class);
            intent.putExtra("survey_form_state", CheckState.RESUMEONLYSTATE.ordinal());
            intent.putExtra("survey_form_count", surveyCount);
            intent.putExtras(getBundleForReview(id,linkType));
            context.startActivity(intent);
        }

    }

    @Override
    public void onStartCountClick(CheckState state) {
        Intent intent = new Intent(context, com.solrimex.android.ui.activity.CountForm.class);
        intent.putExtras(getBundleForCount(state));
        if(context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).startActivityForResult(intent, 4);
        }
        else
            ((BaseLinkFragmentActivity)context).startActivityForResult(intent, 4);
    }

    @Override
    public void removeQuestion(int questionid) {
        // The int is autoboxed to remove(Object), so this removes the id by value, not by
        // position.
        questions.remove(questionid);
    }

    @Override
    public boolean containsQuestion(int questionid) {
        return questions.contains(questionid);
    }

    @Override
    public void onCaseAnimalValidate(boolean value, int count) {

    }

    /**
     * Returns the live object, whose list keeps growing as question views are built.
     */
    AnswersBean getAnswersBean() {
        return answersBean;
    }

    /**
     * Completion and error both clear the parent's flag set in subscribeToQuestionAnswers.
     */
    @Override
    public void onCompleted() {
        groupsObservableParent.changeNextBehaviour(false);
    }

    @Override
    public void onError(Throwable e) {
        groupsObservableParent.changeNextBehaviour(false);
    }

    @Override
    public void onNext(Bean1<Bean2<Bean3>> answersBean) {
        // Saved answers are marked with 0, which sets them apart from option toggles (2 and 4).
        // The subject is created if the view has not subscribed yet, so it can pick up the latest
        // answer later.
        answersBean.setCheckForOption(0);
        if (answeredQuestionBehaviour.get(answersBean.getQuestionId()) == null) {
            answeredQuestionBehaviour.put(answersBean.getQuestionId(), BehaviorSubject.create());
        }
        BehaviorSubject<Object> questionBehaviour = answeredQuestionBehaviour.get(answersBean.getQuestionId());
        if (questionBehaviour != null) {
            questionBehaviour.onNext(answersBean);
        }
    }

    /**
     * Needs form to be set by the caller first. The manager returns the child answer id as a
     * string in element 0 and its code in element 1; the id is parsed with parseInt, which throws
     * NumberFormatException on a non-numeric value. The child is then linked to the parent code
     * along with the host's location and coordinates.
     */
    private Bundle getBundle() {
        species = ((BaseFragmentActivity) context).species;
        String code = ((BaseFragmentActivity) context).answerCode;
        String[] codeAndId = manager.getAnswerIdAndCode(appPreference.getUserId(), appPreference.getCurrentProject(), form.getId(), species.getId(), species.getName(), form.getName());
        manager.updateParentIdInLinkedForm(code,Integer.parseInt(codeAndId[0]),((BaseFragmentActivity) context).location,((BaseFragmentActivity) context).parent_lat,((BaseFragmentActivity) context).parent_lng,((BaseFragmentActivity) context).parent_accuracy);
        Bundle bundle = new Bundle();
        bundle.putInt("userId", ((BaseFragmentActivity) context).userId);
        bundle.putParcelable("form", form);
        bundle.putParcelable("species", ((BaseFragmentActivity) context).species);
        bundle.putInt("answerId", Integer.parseInt(codeAndId[0]));
        bundle.putString("location", ((BaseFragmentActivity) context).location);
        bundle.putString("answer_code", codeAndId[1]);
        bundle.putInt("parent_answer_id", answerId);
        bundle.putString("parent_answer_code", code);
        return bundle;
    }

    private Bundle getBundleForReview(int id,int linkType) {
        species = ((BaseFragmentActivity) context).species;
        // linkType 1 loads the linked form and clears the child answer's saved status so its
        // answers can be edited again. linkType 2 loads the survey form. Any other value reuses the linkedFormId left
        // from an earlier call.
        if(linkType==LinkFormLayout.LINKED_FORM) {
            linkedFormId = manager.getLinkeFormId(((BaseFragmentActivity) context).form.getId());
            // delete saved and submited status for group for update answers.
            manager.updateSavedStatusReview( id ,"",((BaseFragmentActivity) context).parent_lat,((BaseFragmentActivity) context).parent_lng,((BaseFragmentActivity) context).parent_accuracy,false);
        }
        else if(linkType==SurveyFormLayout.SURVEY_FORM){
            linkedFormId = manager.getSurveyFormId(((BaseFragmentActivity) context).form.getId());
        }

        // form_type is CatchingForm when the form's module id is 4 and SimpleForm otherwise;
        // location is sent empty and review true.
        form = manager.getForms(appPreference.getCurrentProject(), linkedFormId);
        String code = ((BaseFragmentActivity) context).answerCode;
        Bundle bundle = new Bundle();
        bundle.putInt("userId", appPreference.getUserId());
        bundle.putParcelable("form", form);
        bundle.putParcelable("species", species);
        bundle.putInt("answerId", id);
        bundle.putInt("parent_answer_id", answerId);
        bundle.putString("location", "");
        bundle.putBoolean("review",true);
        bundle.putString("ref_num",refNum);
        bundle.putString("token_number",tokeNum);
        bundle.putString("answer_code",manager.getCodeFromAnswerId(id));
        bundle.putString("parent_answer_code", code);
        bundle.putString("form_type", (form.getModuleId() == 4) ? "CatchingForm" : "SimpleForm");
        return bundle;
    }
    /**
     * Always uses the linked form of the host form and passes the count state as its ordinal;
     * unlike getBundle, it creates or links no answer record.
     */
    private Bundle getBundleForCount(CheckState state) {
        species = ((BaseFragmentActivity) context).species;
        linkedFormId = manager.getLinkeFormId(((BaseFragmentActivity) context).form.getId());
        form = manager.getForms(appPreference.getCurrentProject(), linkedFormId);
        String code = ((BaseFragmentActivity) context).answerCode;
        Bundle bundle = new Bundle();
        bundle.putParcelable("form", form);
        bundle.putParcelable("species", species);
        bundle.putString("parent_answer_code", code);
        bundle.putInt("parent_answer_id", answerId);
        bundle.putString("location", "");
        bundle.putInt("count_form_state",state.ordinal());
        return bundle;
    }
}
