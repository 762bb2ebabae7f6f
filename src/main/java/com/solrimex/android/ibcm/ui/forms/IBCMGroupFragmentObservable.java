/*
 * Coordinates one group of an IBCM form. The constructor builds every question view at once into a
 * replayed stream and loads the stored answers into a second one. subscribeToQuestionAnswers gives
 * the views to the fragment and, on the first visit only, replays the answers. onNext routes each
 * answer to the per-question subject its view registered with. Option changes go to per-option
 * subjects within the group and, through the parent, to other built groups. As the layout callback
 * it also forwards activity results and back presses to the current LayoutProcess, tracks which
 * questions are shown and opens case-animal forms.
 */
package com.solrimex.android.ibcm.ui.forms;

import android.content.Context;
import android.content.Intent;

import com.solrimex.android.ibcm.ui.forms.link_form.IBCMGroupLinkedFragmentActivity;
import com.solrimex.android.junk.databse.QuestionOptions;
import com.solrimex.android.junk.databse.Questions;
import com.solrimex.android.junk.dynamic_classes.AnswersBean;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_groups.ConstructLayout;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.LayoutProcess;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.helper.CheckState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subjects.ReplaySubject;

/**
 * The IBCM twin of GroupFragmentObservable: builds one group's question views from the IBCM
 * tables, replays its stored answers into them and passes option changes to the questions that
 * depend on them. A linked-form question adds and reviews case animals (IBCM form 1); IBCM forms
 * have no survey or count questions.
 */
public class IBCMGroupFragmentObservable implements LayoutCallback, Observer<Bean1<Bean2<Bean3>>> {

    private final IBCMGroupsObservable parent;
    private final Context context;
    private final int groupId;
    private final String groupName;
    /**
     * A ReplaySubject, so a fragment that subscribes again on a revisit receives every built view
     * again.
     */
    private final ReplaySubject<QuestionOptions> questions = ReplaySubject.create();
    private final ReplaySubject<Bean1<Bean2<Bean3>>> answers = ReplaySubject.create();
    /**
     * Keyed by option id and by question id. BehaviorSubject hands its latest value to a late
     * subscriber, so a question registered after its option changed still gets the last 2 or 4.
     */
    private final Map<Integer, BehaviorSubject<Bean1<Bean2<Bean3>>>> optionSubjects = new HashMap<>(), answerSubjects = new HashMap<>();
    private final Set<Integer> shownQuestions = new HashSet<>();
    /**
     * Collects each question's answer holder in question order; the parent's check and save read
     * it through getAnswersBean.
     */
    private final AnswersBean answersBean = new AnswersBean();
    private Subscription questionsSubscription;
    private boolean answersReplayed;
    private LayoutProcess layoutProcess;

    IBCMGroupFragmentObservable(IBCMGroupsObservable parent, Context context, int groupId, boolean isFirstGroup) {
        this.parent = parent;
        this.context = context;
        this.groupId = groupId;
        groupName = parent.db.getGroupName(groupId);
        answersBean.setGroupId(groupId);
        answersBean.setAnswerId(parent.answerId);
        // Answers start visible only when an existing answer id is being edited; answer id 0 means
        // a new form.
        answersBean.setAnswersVisible(parent.answerId != 0);
        answersBean.setAnswersBean_1s(new ArrayList<>());
        // A linked form opens with a header showing its reference and its parent's code.
        QuestionOptions header = new QuestionOptions();
        Questions headerQuestion = new Questions();
        headerQuestion.setQuestionText(parent.refNum);
        headerQuestion.setQuestionValue(parent.parentCode);
        headerQuestion.setControlTypeId(99999);
        header.setQuestion(headerQuestion);
        List<QuestionOptions> groupQuestions = parent.db.getQuestions(groupId, parent.formType, isFirstGroup, header,
                AppPreference.getInstance(context).getBusinessId());
        // A form without groups shows one empty group (group 0 has no questions).
        Observable.from(groupQuestions == null ? new ArrayList<QuestionOptions>() : groupQuestions)
                .map(this::makeQuestionView).subscribe(questions);
        // Stored answers load now, but the ReplaySubject holds them until
        // subscribeToQuestionAnswers first subscribes this observer.
        Observable.from(parent.db.getAnswers(parent.answerId, groupId)).subscribe(answers);
    }

    /**
     * Besides building the view, adds the question's answer holder to the group's answers.
     */
    private QuestionOptions makeQuestionView(QuestionOptions questionOptions) {
        // Each question gets its own ConstructLayout, with this object as its layout callback.
        ConstructLayout constructLayout = new ConstructLayout(context, this, parent.tokenNum);
        questionOptions.setBaseLayout(constructLayout.addQuestion(questionOptions));
        questionOptions.setGroupName(groupName);
        questionOptions.setQuestionsList(true);
        // Adding the answer holder here ties the contents of answersBean to the views built from
        // groupQuestions.
        answersBean.getAnswersBean_1s().add(constructLayout.getAnswer());
        return questionOptions;
    }

    /**
     * Hands the built views to the group's fragment; the stored answers are filled in once, on the
     * first visit.
     */
    void subscribeToQuestionAnswers(Observer<QuestionOptions> observer) {
        // Drops the previous fragment's subscription so views are not delivered to a fragment that
        // is gone.
        if (questionsSubscription != null)
            questionsSubscription.unsubscribe();
        questionsSubscription = questions.subscribe(observer);
        // On the first visit next is blocked until the answer stream calls onCompleted or onError.
        // Later visits unblock it at once.
        parent.changeNextBehaviour(!answersReplayed);
        if (!answersReplayed) {
            answersReplayed = true;
            answers.subscribe(this);
        }
    }

    /** Shows (2) or hides (4) the questions depending on the option. */
    void publish(int optionId, boolean selected) {
        Bean1<Bean2<Bean3>> visibility = new Bean1<>();
        visibility.setCheckForOption(selected ? 2 : 4);
        subject(optionSubjects, optionId).onNext(visibility);
    }

    private BehaviorSubject<Bean1<Bean2<Bean3>>> subject(Map<Integer, BehaviorSubject<Bean1<Bean2<Bean3>>>> subjects, int id) {
        // Created lazily, so a publisher or a subscriber may arrive first and both share one
        // subject.
        if (!subjects.containsKey(id))
            subjects.put(id, BehaviorSubject.create());
        return subjects.get(id);
    }

    AnswersBean getAnswersBean() {
        return answersBean;
    }

    @Override
    public void setCurrentProcess(LayoutProcess layoutProcess) {
        this.layoutProcess = layoutProcess;
    }

    @Override
    public void callActivityResult(int requestCode, int resultCode, Intent data) {
        if (layoutProcess != null)
            layoutProcess.processResult(requestCode, resultCode, data);
    }

    @Override
    public boolean backPressCalled() {
        // With no active process the back press is allowed.
        return layoutProcess == null || layoutProcess.backPressCalled();
    }

    @Override
    public void putDependentQuestion(int optionId, Observer<Bean1<Bean2<Bean3>>> observer) {
        subject(optionSubjects, optionId).subscribe(observer);
    }

    @Override
    public void putAnsweredQuestion(int questionId, Observer<Bean1<Bean2<Bean3>>> observer) {
        subject(answerSubjects, questionId).subscribe(observer);
    }

    @Override
    public void onOptionStateChanged(int optionId, boolean selected) {
        publish(optionId, selected);
        // Updates this group first, then the parent forwards the change to other built groups that
        // hold dependent questions.
        parent.optionChanged(groupId, optionId, selected);
    }

    @Override
    public void addQuestion(int questionId) {
        shownQuestions.add(questionId);
    }

    @Override
    public void removeQuestion(int questionId) {
        shownQuestions.remove(questionId);
    }

    @Override
    public boolean containsQuestion(int questionId) {
        return shownQuestions.contains(questionId);
    }

    /** A new case animal: IBCM form 1 of the same event, a child of this answer (request 2). */
    @Override
    public void onLinkedButtonClick() {
        IBCMBaseFragmentActivity host = (IBCMBaseFragmentActivity) context;
        // The string id from createCaseAnimalAnswerId is parsed to an int, and the form starts
        // with request code 2.
        host.startActivityForResult(linkedForm(Integer.parseInt(host.createCaseAnimalAnswerId())), 2);
    }

    @Override
    public void onSurveyButtonClick(CheckState state, int surveyCount) {
    }

    @Override
    public void onDeleteLinkForm(int answerId) {
        parent.db.deleteAnswerById(answerId);
    }

    /** A listed case animal opens for review. */
    @Override
    public void onLinkedTextClick(int answerId, int linkType, int surveyCount) {
        // Opened with startActivity, not for a result, and flagged as review.
        context.startActivity(linkedForm(answerId).putExtra("review", true));
    }

    private Intent linkedForm(int answerId) {
        IBCMBaseFragmentActivity host = (IBCMBaseFragmentActivity) context;
        // The event id is sent as a long under "event_id", and the answer code is looked up for
        // the given answer id.
        return new Intent(context, IBCMGroupLinkedFragmentActivity.class).putExtra("formId", 1)
                .putExtra("answerId", answerId).putExtra("answer_code", parent.db.getAnswerCodeFormId(answerId))
                .putExtra("userId", host.userId).putExtra("event_id", (long) host.eventId).putExtra("event_code", host.eventCode);
    }

    @Override
    public void onStartCountClick(CheckState state) {
    }

    @Override
    public void onCaseAnimalValidate(boolean value, int count) {
    }

    @Override
    public void onCompleted() {
        // Ending the answer stream, whether by completion or by an error, always unblocks next.
        parent.changeNextBehaviour(false);
    }

    @Override
    public void onError(Throwable e) {
        parent.changeNextBehaviour(false);
    }

    /** A stored answer fills its question (check 0, unlike the 2/4 of option changes). */
    @Override
    public void onNext(Bean1<Bean2<Bean3>> answer) {
        // Check 0 marks a replayed stored answer, as opposed to the 2 or 4 that publish() sends
        // for option changes.
        answer.setCheckForOption(0);
        subject(answerSubjects, answer.getQuestionId()).onNext(answer);
    }
}
