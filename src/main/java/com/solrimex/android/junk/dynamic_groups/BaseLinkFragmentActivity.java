/*
 * Hosts a linked child form on its own screen. onCreate reads the form, species, answer id, code
 * and location from the intent, builds the group graph from the database, and hands it to
 * GroupsObservable, which then calls onInitComplete. Group fragments talk back through the
 * NotifyActivity callbacks. performFragmentCall shows a group and has the observable load its
 * data, areAnswersOk checks a group before moving on, fireNextGroupToFragment passes the next
 * group id and relabels the next button, and saveForm marks the answer saved and finishes with
 * RESULT_OK. currentFragment, previousFragment and currentGroupId are the shared state that back
 * navigation and activity results depend on.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observer;

/**
 * Abstract host of a linked child form: shows the linked form's groups and, once saved, returns
 * the child's answer id and code to the parent form (request 2).
 */
public abstract class BaseLinkFragmentActivity extends BaseNavigationActivity implements NotifyActivity {

    /**
     * nextBlockedQuestions is set once a group check passes. It is cleared when the next group id
     * arrives, when the save result comes back, or on a back press. nextBlockedAnswers only
     * records what setAnswersNextBool receives.
     */
    protected boolean nextBlockedAnswers, nextBlockedQuestions;
    protected NotifyFragment currentFragment, previousFragment;
    public Form form;
    public SpeciesItems species;
    public String location, answerCode;
    public int answerId;
    /**
     * Comes from the intent's review extra and is passed into every answers check.
     */
    private boolean isFromReview;
    /**
     * The index of the shown group within groupsObservable.groupIds, not a group id. It is -1 when
     * the id is missing from that list, and closeGroups resets it to 0.
     */
    private int currentGroupId;
    private GroupsObservable groupsObservable;
    private FragmentHelper fragmentHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        haveToSetContentView(true);
        super.onCreate(savedInstanceState);
        // The helper keyed by 2. closeGroups calls removeCurrentHelper on it when the child form
        // ends.
        fragmentHelper = FragmentHelper.getInstance(2);
        manager = DatabaseManager.getInstance(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size is stored in static Utils fields, so it is shared across screens and
        // overwritten each time onCreate runs, including after a rotation recreates the activity.
        Utils.widthPixel = metrics.widthPixels;
        Utils.heightPixel = metrics.heightPixels;
        // Runs last because it needs the manager set just above.
        setBundle();
    }

    /**
     * Reads the launch extras, then derives the linked form's group graph: which groups exist,
     * which start visible, which options each group holds that others depend on, and which groups
     * each such option unlocks. getExtras() must not be null and must carry form and species,
     * since both are dereferenced.
     */
    private void setBundle() {
        Bundle bundle = getIntent().getExtras();
        form = bundle.getParcelable("form");
        species = bundle.getParcelable("species");
        answerId = bundle.getInt("answerId");
        location = bundle.getString("location");
        answerCode = bundle.getString("answer_code");
        isFromReview = bundle.getBoolean("review");
        setTitle(answerCode);

        // Builds a comma-separated list for the two option queries. For ids 4, 7 and 9 the builder
        // holds ",4,7,9", and substring(1) gives "4,7,9". With no groups, idList is the empty
        // string.
        List<Integer> groupIds = manager.getAllLinkedGroupIds(form.getId());
        StringBuilder ids = new StringBuilder();
        for (int id : groupIds)
            ids.append(',').append(id);
        String idList = ids.length() > 0 ? ids.substring(1) : "";
        ArrayList<Integer> optionsQ = manager.getAllOptionsOnWhichAnyQuestionDepend(idList);
        ArrayList<Integer> optionsG = manager.getAllOptionsOnWhichAnyGroupDepend(idList);
        // Every group starts at state 0, and groups that depend on no option are then overwritten
        // with 1. The LinkedHashMap keeps the order of groupIds, and a non-dependent id that is
        // not in groupIds is appended at the end.
        LinkedHashMap<Integer, Integer> groupStates = new LinkedHashMap<>();
        for (int id : groupIds)
            groupStates.put(id, 0);
        for (int id : manager.getAllNonDependentLinkedGroups(form.getId()))
            groupStates.put(id, 1);
        // optionsOfGroup maps a group to the options inside it that some group depends on.
        // groupsOfOption maps each such option to the groups that depend on it.
        HashMap<Integer, ArrayList<Integer>> optionsOfGroup = new HashMap<>();
        HashMap<Integer, ArrayList<Integer>> groupsOfOption = new HashMap<>();
        // Every option gets an entry in groupsOfOption. Only a nonzero option whose group is among
        // groupIds is filed under that group, so option 0, or an option in a group outside this
        // form, is left out of optionsOfGroup.
        for (int optionId : optionsG) {
            groupsOfOption.put(optionId, manager.getGroupsDependentOnOption(optionId));
            int groupId = manager.getGroupTheOptionIsIn(optionId);
            if (optionId != 0 && groupIds.contains(groupId)) {
                if (!optionsOfGroup.containsKey(groupId))
                    optionsOfGroup.put(groupId, new ArrayList<>());
                optionsOfGroup.get(groupId).add(optionId);
            }
        }
        // Until this line runs, groupsObservable is null, and performFragmentCall throws
        // FragmentException.
        groupsObservable = new GroupsObservable(this, this);
        // groupIds is passed once as is and once as a separate ArrayList copy, so changes to one
        // list do not show in the other. onInitComplete is passed as the completion callback.
        groupsObservable.initiateGroups(groupIds, species.getId(), optionsQ, optionsG, answerId, groupStates,
                new ArrayList<>(groupIds), optionsOfGroup, groupsOfOption, "LinkedForm",
                bundle.getString("ref_num"), bundle.getString("parent_answer_code"), "", bundle.getString("token_number"),
                this::onInitComplete);
    }

    /** Called once the groups are prepared; shows the first group. */
    public abstract void onInitComplete();

    @Override
    protected int getLayoutResourceId() {
        // This host names no layout resource of its own.
        return 0;
    }

    /**
     * Points the fragment helper at the container that group fragments go into. A
     * FragmentException is printed and not rethrown, so the caller carries on either way.
     */
    public void setFragmentManager(int container) {
        try {
            fragmentHelper.setFragmentManagerWithContainer(getFragmentManager(), container);
        } catch (FragmentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPreviousFragment(NotifyFragment notifyFragment) {
        previousFragment = notifyFragment;
    }

    @Override
    public void setCurrentFragment(NotifyFragment notifyFragment) {
        currentFragment = notifyFragment;
    }

    /**
     * Registers the current fragment as the observer for this group's answers, then has the
     * observable fire the next group for it. currentFragment must already be set, as
     * BaseSurveyFragment does in onViewCreated, and must be an rx Observer, or the cast throws
     * ClassCastException.
     */
    @Override
    public void subscribeToQuestionsAnswers(int groupId) {
        groupsObservable.subscribeObserverForQuestionAnswer(groupId, (Observer) currentFragment);
        groupsObservable.fireNextGroupToFragment(groupId);
    }

    /**
     * On a passing check, nextBlockedQuestions is set and changeNextBehaviour is called with null.
     * The flag is cleared again by fireNextGroupToFragment, databaseTransactionResult or a back
     * press. A failing result is returned without touching either.
     */
    @Override
    public AnswersResult areAnswersOk(int groupId, int nextGroupId) {
        AnswersResult result = groupsObservable.areAnswersOk(groupId, nextGroupId, isFromReview);
        if (result.isStatus()) {
            nextBlockedQuestions = true;
            changeNextBehaviour(null);
        }
        return result;
    }

    @Override
    public AnswersResult areAnswersOk2(int groupId, int nextGroupId) {
        // Same check as areAnswersOk; this host gives the second entry point no separate rule.
        return areAnswersOk(groupId, nextGroupId);
    }

    /**
     * A nextGroupId of -1 marks the last group, and the button then reads FINISH; any other id
     * gives SAVE & NEXT. The fragment receives the id even when it is -1, and is skipped only when
     * no current fragment is set.
     */
    @Override
    public void fireNextGroupToFragment(int nextGroupId) {
        if (currentFragment != null)
            currentFragment.setNextGroup(nextGroupId);
        nextBlockedQuestions = false;
        changeNextBehaviour(nextGroupId == -1 ? "FINISH" : "SAVE & NEXT");
    }

    @Override
    public void databaseTransactionResult(boolean status) {
        // Clears the block whether the status is true or false; this host does nothing else with
        // the result.
        nextBlockedQuestions = false;
        changeNextBehaviour(null);
    }

    @Override
    public void setAnswersNextBool(boolean nextBlocked) {
        nextBlockedAnswers = nextBlocked;
    }

    /** The child is saved; its answer id and code go back to the parent form. */
    @Override
    public void saveForm() {
        manager.updateSavedStatus(answerId, location);
        closeGroups();
        // The result reuses the launch intent, so every extra it arrived with goes back to the
        // parent alongside answer_code and answer_id.
        Intent intent = getIntent();
        intent.putExtra("answer_code", answerCode);
        intent.putExtra("answer_id", answerId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Removes the shown questions, the helper and the observable's per-group state, and resets the
     * index to the first group. It is used on save and when a back press cannot step back any
     * further.
     */
    private void closeGroups() {
        if (currentFragment != null)
            currentFragment.removeAllChild();
        fragmentHelper.removeCurrentHelper();
        groupsObservable.clearGfo();
        currentGroupId = 0;
    }

    /**
     * Shows a group, where nextGroupId 0 means the form's first group. With groupIds [4, 7, 9], 0
     * becomes 4 and currentGroupId becomes 0. The observable loads the group's data before the
     * fragment is added, and the id travels in the bundle as currentGroup under a tag such as
     * DynamicFragment_7. With an empty groupIds list, 0 stays 0 and currentGroupId becomes -1.
     */
    @Override
    public void performFragmentCall(Fragment nextFragment, Bundle bundle, String tag, boolean addToBackStack,
                                    boolean withAnimation, int nextGroupId) throws FragmentException {
        if (groupsObservable == null)
            throw new FragmentException("observable has not been set yet");
        if (nextGroupId == 0 && groupsObservable.groupIds.size() > 0)
            nextGroupId = groupsObservable.groupIds.get(0);
        groupsObservable.callObserverToFetchDataFromDb(nextGroupId);
        currentGroupId = groupsObservable.groupIds.indexOf(nextGroupId);
        if (bundle == null)
            bundle = new Bundle();
        bundle.putInt("currentGroup", nextGroupId);
        fragmentHelper.addFragment(nextFragment, bundle, tag + "_" + nextGroupId, addToBackStack, withAnimation);
    }

    /** Back keeps the group's answers and returns to the previous group, or leaves the child. */
    @Override
    public void onBackPressed() {
        // The group's observable can veto the press: when backPressCalled returns false, nothing
        // else happens. When there is no observable for the index, the press goes ahead.
        GroupFragmentObservable gfo = groupsObservable.getGfo(currentGroupId);
        if (gfo != null && !gfo.backPressCalled())
            return;
        // The leaving group's answers are saved before its fragment is removed and the index steps
        // back by one.
        groupsObservable.saveDataOnBackPress(currentGroupId);
        try {
            // Any exception in this block, for example previousFragment being null on the first
            // group, closes the groups and finishes without calling setResult.
            if (currentFragment != null)
                currentFragment.removeAllChild();
            fragmentHelper.removeFragment((Fragment) currentFragment);
            currentGroupId--;
            previousFragment.notifyMyself();
        } catch (Exception e) {
            closeGroups();
            finish();
        }
        // Runs on both paths, including after finish() in the catch.
        nextBlockedQuestions = false;
        changeNextBehaviour("SAVE & NEXT");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded, and only to the observable of the group shown
        // now. Cancelled results stop here.
        GroupFragmentObservable gfo = groupsObservable.getGfo(currentGroupId);
        if (resultCode == RESULT_OK && gfo != null)
            gfo.callActivityResult(requestCode, resultCode, data);
    }
}
