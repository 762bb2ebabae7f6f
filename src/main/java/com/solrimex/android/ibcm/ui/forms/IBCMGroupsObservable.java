package com.solrimex.android.ibcm.ui.forms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.junk.databse.QuestionOptions;
import com.solrimex.android.junk.dynamic_classes.AnswersBean;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_groups.AnswersResult;
import com.solrimex.android.junk.dynamic_groups.GroupsObservable;
import com.solrimex.android.junk.dynamic_groups.NotifyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * The IBCM twin of GroupsObservable: one IBCMGroupFragmentObservable per group of an IBCM form,
 * the next shown group, the required-answer check and the save of a group into the IBCM tables.
 */
public class IBCMGroupsObservable {

    /** The form's groups in order; positions in this list are the host's group positions. */
    public List<Integer> groupIds = new ArrayList<>();

    private final Context context;
    private final NotifyActivity notifyActivity;
    final IBCMDatabaseManagement db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, IBCMGroupFragmentObservable> gfoMap = new HashMap<>();
    int answerId;
    String formType, refNum, parentCode, insertDate, tokenNum;
    /** group id -> 1 when the group is shown. */
    private LinkedHashMap<Integer, Integer> groupStates;
    /** option id -> groups holding questions that depend on it. */
    private HashMap<Integer, ArrayList<Integer>> questionGroupsOfOption;

    public IBCMGroupsObservable(Context context, NotifyActivity notifyActivity) {
        this.context = context;
        this.notifyActivity = notifyActivity;
        db = IBCMDatabaseManagement.getInstance(DatabaseManager.getInstance(context).getDb());
    }

    /**
     * Keeps the form's layout for its groups; the groups themselves are built when first shown.
     * The option lists and the option maps within a group are not needed here: a question follows
     * its option through the option's subject, whatever group it is in.
     */
    public void initiateGroups(List<Integer> allGroupIds, ArrayList<Integer> optionsQ, ArrayList<Integer> optionsG,
                               int answerId, LinkedHashMap<Integer, Integer> groupStates,
                               ArrayList<Integer> constantGroupIds, HashMap<Integer, ArrayList<Integer>> optionsOfGroup,
                               HashMap<Integer, ArrayList<Integer>> questionsOfOption, ArrayList<Integer> optionsOtherGroup,
                               HashMap<Integer, ArrayList<Integer>> questionGroupsOfOption, String formType,
                               String refNum, String parentCode, String insertDate, String tokenNum) {
        this.groupIds = constantGroupIds;
        this.answerId = answerId;
        this.groupStates = groupStates;
        this.questionGroupsOfOption = questionGroupsOfOption;
        this.formType = TextUtils.isEmpty(formType) ? "SimpleForm" : formType;
        this.refNum = refNum;
        this.parentCode = parentCode;
        this.insertDate = insertDate;
        this.tokenNum = tokenNum;
    }

    void callObserverToFetchDataFromDb(int groupId) {
        if (!gfoMap.containsKey(groupId)) {
            gfoMap.put(groupId, new IBCMGroupFragmentObservable(this, context, groupId,
                    !groupIds.isEmpty() && groupIds.get(0) == groupId));
        }
    }

    void subscribeObserverForQuestionAnswer(int groupId, Observer<QuestionOptions> observer) {
        IBCMGroupFragmentObservable gfo = gfoMap.get(groupId);
        if (gfo != null)
            gfo.subscribeToQuestionAnswers(observer);
    }

    /** Tells the host the next shown group after groupId, or -1 when groupId is the last. */
    void fireNextGroupToFragment(int groupId) {
        notifyActivity.fireNextGroupToFragment(GroupsObservable.nextShownGroup(groupIds, groupStates, groupId));
    }

    /** A choice in one group also shows or hides the questions of other groups built so far. */
    void optionChanged(int fromGroupId, int optionId, boolean selected) {
        ArrayList<Integer> groups = questionGroupsOfOption.get(optionId);
        if (groups != null)
            for (int groupId : groups)
                if (groupId != fromGroupId && gfoMap.containsKey(groupId))
                    gfoMap.get(groupId).publish(optionId, selected);
    }

    /** Answers are loading while blocked: next waits for them. */
    void changeNextBehaviour(boolean blocked) {
        notifyActivity.setAnswersNextBool(blocked);
        notifyActivity.changeNextBehaviour(null);
    }

    /**
     * Checks the shown required questions of the group; when all are answered the group is saved
     * and the host hears databaseTransactionResult right after the current click.
     */
    AnswersResult areAnswersOk(int groupId, int nextGroupId, boolean isReview) {
        IBCMGroupFragmentObservable gfo = gfoMap.get(groupId);
        if (gfo == null)
            return new AnswersResult(false, "please wait", null);
        AnswersResult missing = GroupsObservable.missingAnswer(gfo.getAnswersBean());
        if (missing != null)
            return missing;
        boolean saved = save(gfo, nextGroupId <= 0, isReview);
        mainHandler.post(() -> notifyActivity.databaseTransactionResult(saved));
        return new AnswersResult(saved, saved ? "" : "unable to save answers", null);
    }

    AnswersResult areAnswersOk2(int groupId, int nextGroupId, boolean isReview) {
        return areAnswersOk(groupId, nextGroupId, isReview);
    }

    /** Leaving a group backwards keeps what was entered, unchecked. */
    void saveDataOnBackPress(int position) {
        IBCMGroupFragmentObservable gfo = getGfo(position);
        if (gfo != null)
            save(gfo, false, false);
    }

    /**
     * Replaces the group's stored answers with its shown ones. deleteOldAnswers takes the question
     * ids with a trailing comma and the group ids without one.
     */
    private boolean save(IBCMGroupFragmentObservable gfo, boolean isSavedForm, boolean isReview) {
        AnswersBean all = gfo.getAnswersBean();
        AnswersBean shown = new AnswersBean();
        shown.setAnswerId(all.getAnswerId());
        shown.setGroupId(all.getGroupId());
        shown.setAnswersBean_1s(new ArrayList<>());
        StringBuilder questionIds = new StringBuilder();
        List<Integer> hiddenGroups = new ArrayList<>();
        for (AnswersBean_1 answer : all.getAnswersBean_1s()) {
            questionIds.append(answer.getQuestionId()).append(',');
            if (answer.isVisible())
                shown.getAnswersBean_1s().add(answer);
        }
        for (Map.Entry<Integer, Integer> state : groupStates.entrySet())
            if (state.getValue() == 0)
                hiddenGroups.add(state.getKey());
        db.deleteOldAnswers(answerId, all.getGroupId(), questionIds.toString(), TextUtils.join(",", hiddenGroups));
        return db.insertAlteredAnswers(isSavedForm, shown, isReview, formType);
    }

    IBCMGroupFragmentObservable getGfo(int position) {
        if (position < 0 || position >= groupIds.size())
            return null;
        return gfoMap.get(groupIds.get(position));
    }

    void clearGfo() {
        gfoMap.clear();
    }
}
