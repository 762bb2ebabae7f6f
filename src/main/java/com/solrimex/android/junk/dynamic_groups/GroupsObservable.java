package com.solrimex.android.junk.dynamic_groups;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.junk.databse.DatabaseManager;
import com.solrimex.android.junk.databse.QuestionOptions;
import com.solrimex.android.junk.dynamic_classes.AnswersBean;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_classes.QuestionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * Holds one GroupFragmentObservable per group of a form, decides which group comes next from the
 * options other groups depend on, checks the required answers of a group and saves them.
 */
public class GroupsObservable {

    public interface GroupsObservableCompleted {
        void onGroupsObservableCompleted();
    }

    /** All groups of the form in order; positions in this list are the hosts' group positions. */
    public List<Integer> groupIds = new ArrayList<>();

    private final Context context;
    private final NotifyActivity notifyActivity;
    private final DatabaseManager databaseManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, GroupFragmentObservable> gfoMap = new HashMap<>();
    private HandlerThread questionsThread, answersThread;
    private int speciesId, answerId;
    private ArrayList<Integer> optionsQ, optionsG;
    /** group id -> 1 when the group is shown, 0 while the option it depends on is not chosen. */
    private LinkedHashMap<Integer, Integer> groupStates;
    /** option id -> groups depending on it. */
    private HashMap<Integer, ArrayList<Integer>> groupsOfOption;
    private String formType, refNum, parentCode, insertDate, tokenNum;

    public GroupsObservable(Context context, NotifyActivity notifyActivity) {
        this.context = context;
        this.notifyActivity = notifyActivity;
        databaseManager = DatabaseManager.getInstance(
                com.solrimex.android.database.DatabaseManager.getInstance(context).getDb());
    }

    /**
     * @param optionsOfGroup group id -> its options on which other groups depend; their stored
     *                       answers restore which groups are shown before the groups are visited.
     */
    public void initiateGroups(List<Integer> allGroupIds, int speciesId, ArrayList<Integer> optionsQ,
                               ArrayList<Integer> optionsG, int answerId,
                               LinkedHashMap<Integer, Integer> groupStates, ArrayList<Integer> constantGroupIds,
                               HashMap<Integer, ArrayList<Integer>> optionsOfGroup,
                               HashMap<Integer, ArrayList<Integer>> groupsOfOption, String formType,
                               String refNum, String parentCode, String insertDate, String tokenNum,
                               GroupsObservableCompleted completed) {
        this.groupIds = constantGroupIds;
        this.speciesId = speciesId;
        this.optionsQ = optionsQ;
        this.optionsG = optionsG;
        this.answerId = answerId;
        this.groupStates = groupStates;
        this.groupsOfOption = groupsOfOption;
        this.formType = formType;
        this.refNum = refNum;
        this.parentCode = parentCode;
        this.insertDate = insertDate;
        this.tokenNum = tokenNum;
        questionsThread = new HandlerThread("form_questions");
        questionsThread.start();
        answersThread = new HandlerThread("form_answers");
        answersThread.start();
        for (Map.Entry<Integer, ArrayList<Integer>> entry : optionsOfGroup.entrySet())
            for (Bean1<Bean2<Bean3>> answer : databaseManager.getAnswers(answerId, entry.getKey()))
                for (Bean2<Bean3> option : answer.getOptionList())
                    if (entry.getValue().contains(option.getOptionId()))
                        alterDependency(option.getOptionId(), true);
        // Completed after the host's onCreate has set its layout.
        mainHandler.post(completed::onGroupsObservableCompleted);
    }

    void callObserverToFetchDataFromDb(int groupId) {
        GroupFragmentObservable gfo = gfoMap.get(groupId);
        boolean built = gfo != null;
        if (!built) {
            gfo = new GroupFragmentObservable(this, databaseManager, context);
            gfo.initializeObservable(groupId, speciesId, optionsQ, optionsG,
                    new Handler(questionsThread.getLooper()), new Handler(answersThread.getLooper()),
                    answerId != 0, answerId, formType, refNum, parentCode, insertDate, tokenNum);
            gfoMap.put(groupId, gfo);
        }
        // A group built before keeps its views and answers.
        gfo.initializeQuestionAndAnswerObservable(groupId, built);
    }

    void subscribeObserverForQuestionAnswer(int groupId, Observer<QuestionOptions> observer) {
        GroupFragmentObservable gfo = gfoMap.get(groupId);
        if (gfo != null)
            gfo.subscribeToQuestionAnswers(observer);
    }

    /** Tells the host the next shown group after groupId, or -1 when groupId is the last. */
    void fireNextGroupToFragment(int groupId) {
        notifyActivity.fireNextGroupToFragment(nextShownGroup(groupIds, groupStates, groupId));
    }

    /** The next group after groupId whose state is 1 (shown), or -1 when there is none. */
    public static int nextShownGroup(List<Integer> groupIds, Map<Integer, Integer> groupStates, int groupId) {
        for (int i = groupIds.indexOf(groupId) + 1; i < groupIds.size(); i++)
            if (Integer.valueOf(1).equals(groupStates.get(groupIds.get(i))))
                return groupIds.get(i);
        return -1;
    }

    void alterDependency(int optionId, boolean selected) {
        ArrayList<Integer> groups = groupsOfOption.get(optionId);
        if (groups != null)
            for (int groupId : groups)
                groupStates.put(groupId, selected ? 1 : 0);
    }

    /** Answers are loading while blocked: next waits for them. */
    void changeNextBehaviour(boolean blocked) {
        notifyActivity.setAnswersNextBool(blocked);
        notifyActivity.changeNextBehaviour(null);
    }

    /**
     * Checks the shown required questions of the group; when all are answered the group is saved
     * and the host hears databaseTransactionResult afterwards.
     */
    AnswersResult areAnswersOk(int groupId, int nextGroupId, boolean isReview) {
        GroupFragmentObservable gfo = gfoMap.get(groupId);
        if (gfo == null)
            return new AnswersResult(false, "please wait", null);
        AnswersResult missing = missingAnswer(gfo.getAnswersBean());
        if (missing != null)
            return missing;
        boolean saved = save(gfo, nextGroupId <= 0, isReview);
        // Reported behind the save task the host may start in this same click (saveForm), so
        // the host is ready to finish when it hears the result.
        mainHandler.post(() -> AsyncTask.SERIAL_EXECUTOR.execute(
                () -> mainHandler.post(() -> notifyActivity.databaseTransactionResult(saved))));
        return new AnswersResult(saved, saved ? "" : "unable to save answers", null);
    }

    /** The refusal for the group's first shown required question left unanswered, or null. */
    public static AnswersResult missingAnswer(AnswersBean answers) {
        for (AnswersBean_1 answer : answers.getAnswersBean_1s()) {
            if (answer.isVisible() && answer.isRequired() && !isAnswered(answer)) {
                TextView question = answer.getBaseView().findViewById(R.id.question_text);
                return new AnswersResult(false, question.getText() + " is required", answer.getBaseView());
            }
        }
        return null;
    }

    private static boolean isAnswered(AnswersBean_1 answer) {
        for (Object option : answer.getOptionList())
            if (((AnswersBean_2) option).isEnabled())
                return true;
        return false;
    }

    /** Leaving a group backwards keeps what was entered, unchecked. */
    void saveDataOnBackPress(int position) {
        GroupFragmentObservable gfo = getGfo(position);
        if (gfo != null)
            save(gfo, false, false);
    }

    /**
     * Replaces the group's stored answers with its shown ones and drops those of groups no
     * longer shown.
     */
    private boolean save(GroupFragmentObservable gfo, boolean isSavedForm, boolean isReview) {
        AnswersBean all = gfo.getAnswersBean();
        AnswersBean shown = new AnswersBean();
        shown.setAnswerId(all.getAnswerId());
        shown.setGroupId(all.getGroupId());
        shown.setAnswersBean_1s(new ArrayList<>());
        StringBuilder questionIds = new StringBuilder(), hiddenGroups = new StringBuilder();
        for (AnswersBean_1 answer : all.getAnswersBean_1s()) {
            // The catching form's token question is kept with the catching answer, not as a detail.
            if (Utils.getType(answer.getControlTypeId()) == QuestionType.TOKEN_TYPE) {
                if (!answer.getOptionList().isEmpty())
                    databaseManager.updateTokenNumber(((AnswersBean_2) answer.getOptionList().get(0)).getOptionText(), answerId);
                continue;
            }
            questionIds.append(',').append(answer.getQuestionId());
            if (answer.isVisible())
                shown.getAnswersBean_1s().add(answer);
        }
        for (Map.Entry<Integer, Integer> state : groupStates.entrySet())
            if (state.getValue() == 0)
                hiddenGroups.append(',').append(state.getKey());
        databaseManager.deleteOldAnswers(answerId, all.getGroupId(), questionIds.toString(), hiddenGroups.toString());
        return databaseManager.insertAlteredAnswers(isSavedForm, shown, isReview,
                TextUtils.isEmpty(formType) ? "SimpleForm" : formType);
    }

    GroupFragmentObservable getGfo(int position) {
        if (position < 0 || position >= groupIds.size())
            return null;
        return gfoMap.get(groupIds.get(position));
    }

    void clearGfo() {
        gfoMap.clear();
        if (questionsThread != null)
            questionsThread.quitSafely();
        if (answersThread != null)
            answersThread.quitSafely();
    }
}
