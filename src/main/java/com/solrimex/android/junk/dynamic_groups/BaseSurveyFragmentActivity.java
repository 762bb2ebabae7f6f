/*
 * Runs a survey made of linked question groups. It reads the form, species, answer and navigation
 * extras from the launching intent. It then queries the database for the form's linked groups and
 * for the options that groups and questions depend on, and hands these maps to a GroupsObservable,
 * which calls onInitComplete when it is done. Fragments talk back through the NotifyActivity
 * callbacks: they subscribe to a group's questions, check whether the answers allow moving on, and
 * receive the next group id, while FragmentHelper shows each group. Saving, finishing or leaving
 * for another screen clears the current fragment, the helper and the observable's group state
 * before the activity finishes.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.activity.BaseNavigationActivity;
import com.solrimex.android.ui.activity.FormLocationActivity;
import com.solrimex.android.ui.activity.MainActivity;
import com.solrimex.android.ui.activity.ReleaseMapActivity;
import com.solrimex.android.ui.activity.ReviewData;
import com.solrimex.android.ui.activity.SelectSpeciesActivity;
import com.solrimex.android.ui.dialog.CustomYesNoDialog;
import com.solrimex.android.utils.LocationUpdateFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import rx.Observer;

/**
 * Subclasses must implement onInitComplete, which runs after group initiation completes.
 * changeNextBehaviour and showMessage are empty here, so any visible change to the next button has
 * to come from a subclass override.
 */
public abstract class BaseSurveyFragmentActivity extends BaseNavigationActivity implements NotifyActivity {
    /**
     * Filled from the "releaseList" extra and handed to ReleaseMapActivity when a finished
     * transaction leaves this screen with fromActivity set.
     */
    ArrayList<String> answerIdList;
    /**
     * When null, a finished transaction goes to ReviewData; any other value sends it to
     * ReleaseMapActivity.
     */
    String fromActivity;

    /**
     * nextBlockedQuestions becomes true after a successful answer check and returns to false when
     * a next group is fired, a database transaction reports back, or a back step runs;
     * nextBlockedAnswers is only written by setAnswersNextBool.
     */
    protected boolean nextBlockedAnswers, nextBlockedQuestions;

    private GroupsObservable groupsObservable;
    /**
     * currentFragment is cast to Observer when subscribing and to BaseSurveyFragment when removed
     * on back, so every fragment stored here must be both.
     */
    protected NotifyFragment currentFragment, previousFragment;

    private FragmentHelper fragmentHelper;

    public int answerId, userId;
    /**
     * Read from the "review" extra. It is passed to every answer check, and it makes back press
     * ask for confirmation instead of saving the group.
     */
    private boolean isFromReview;
    public Form form;
    public SpeciesItems species;
    public String location;
    /**
     * Comes from the "answer_code" extra. It is used as the title, passed to the group observable
     * and returned in the result intent of saveForm.
     */
    String linkCode;
    List<Integer> linkFormGroupIds;

    /**
     * Animation resource ids stay 0 until setTransition is called, and they are applied only to
     * transactions with clearTransaction set.
     */
    private int inAnim, outAnim, popInAnim, popOutAnim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        haveToSetContentView(true);
        super.onCreate(savedInstanceState);
        appPreference = AppPreference.getInstance(this);
        fragmentHelper = FragmentHelper.getInstance(2);
        manager = DatabaseManager.getInstance(this);
        // setBundle queries the database, so manager must be assigned on the line above it.
        setBundle();

        // The screen size in pixels is stored in static Utils fields, where other code can read it
        // without a Context.
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Utils.widthPixel = metrics.widthPixels;
        Utils.heightPixel = metrics.heightPixels;
    }

    /**
     * The extras must exist and carry "form" and "species", because form.getId() and
     * species.getId() are dereferenced without checks.
     */
    private void setBundle() {
        Bundle receivedBundle = getIntent().getExtras();

        form = receivedBundle.getParcelable("form");
        answerId = receivedBundle.getInt("answerId");
        userId = receivedBundle.getInt("userId");
        species = receivedBundle.getParcelable("species");
        location = receivedBundle.getString("location");
        isFromReview = receivedBundle.getBoolean("review");
        fromActivity = receivedBundle.getString("fromActivity");
        answerIdList = receivedBundle.getStringArrayList("releaseList");
        linkCode = receivedBundle.getString("answer_code");
        //prepare Data
        String parentAnswerCode = receivedBundle.getString("parent_answer_code");

        setTitle(linkCode);

        List<Integer> groupIds = new ArrayList<>();
        linkFormGroupIds = manager.getAllLinkedGroupIds(form.getId());
        groupIds.addAll(linkFormGroupIds);

        // Builds a comma list of group ids: for groups 4, 7 and 9 it makes ",4,7,9", and
        // substring(1) gives "4,7,9"; with no groups both queries get an empty string.
        StringBuilder sb = new StringBuilder();
        for (int id : groupIds) {
            sb.append("," + id);
        }

        ArrayList<Integer> optionsOnWhichAnyQuestionDepend = manager.getAllOptionsOnWhichAnyQuestionDepend(sb.length() > 0 ? sb.substring(1) : "");
        ArrayList<Integer> optionsOnWhichAnyGroupDepend = manager.getAllOptionsOnWhichAnyGroupDepend(sb.length() > 0 ? sb.substring(1) : "");

        List<Integer> nonDepGroups = new ArrayList<>();
        nonDepGroups.addAll(manager.getAllNonDependentLinkedGroups(form.getId()));

        // Every linked group first gets 0, then non-dependent groups are overwritten with 1. For
        // groups [4,7,9] with non-dependent [7] the map is {4=0,7=1,9=0}. A non-dependent id
        // missing from groupIds is appended with 1, and the LinkedHashMap keeps the insertion
        // order.
        LinkedHashMap<Integer, Integer> groupType = new LinkedHashMap<>();
        for (Integer i : groupIds) {
            groupType.put(i, 0); //0 for dependent groups
        }
        for (Integer i : nonDepGroups) {
            groupType.put(i, 1); // 1 for non dependent groups
        }

        ArrayList<Integer> grpIds = new ArrayList<>();
        grpIds.addAll(groupIds);

        // Maps a group id to the options inside that group that some other group depends on. It is
        // pre-seeded with an empty list for each linked group so that the loop below can add to it
        // directly.
        HashMap<Integer, ArrayList<Integer>> optionsDependantOnGroups = new HashMap<>();

        for (Integer i : groupIds) {
            optionsDependantOnGroups.put(i, new ArrayList<>());
        }

        int gId;
        // Option id 0 is skipped. getGroupTheOptionIsIn must return one of groupIds, otherwise get
        // returns null and the add throws.
        for (int id : optionsOnWhichAnyGroupDepend) {
            if (id != 0) {
                gId = manager.getGroupTheOptionIsIn(id);
                optionsDependantOnGroups.get(gId).add(id);
            }
        }

        // Drops groups that collected no options, so the map keeps only groups holding at least
        // one option that a group depends on.
        for (int i : groupIds) {
            if (optionsDependantOnGroups.get(i).size() == 0) {
                optionsDependantOnGroups.remove(i);
            }
        }

        // Reverse mapping from option id to the groups that depend on it. Unlike the loop above,
        // this one does not skip id 0.
        HashMap<Integer, ArrayList<Integer>> groupDependantOnOptions = new HashMap<>();
        for (int id : optionsOnWhichAnyGroupDepend) {
            ArrayList<Integer> groupsDependentOnOption = manager.getGroupsDependentOnOption(id);
            groupDependantOnOptions.put(id, groupsDependentOnOption);
        }

        // onInitComplete is reached only through the completion callback passed to initiateGroups.
        groupsObservable = new GroupsObservable(this, this);
        groupsObservable.initiateGroups(groupIds, species.getId(), optionsOnWhichAnyQuestionDepend, optionsOnWhichAnyGroupDepend,
                answerId, groupType, grpIds, optionsDependantOnGroups, groupDependantOnOptions, "SurveyForm", linkCode, parentAnswerCode, "", "", new GroupsObservable.GroupsObservableCompleted() {
                    @Override
                    public void onGroupsObservableCompleted() {
                        onInitComplete();
                    }
                });
    }

    public abstract void onInitComplete();

    @Override
    public void setPreviousFragment(NotifyFragment previousFragment) {
        this.previousFragment = previousFragment;
    }

    @Override
    public void setCurrentFragment(NotifyFragment currentFragment) {
        this.currentFragment = currentFragment;
    }


    /**
     * The current fragment is subscribed as observer before the group is fired, so it receives the
     * data pushed by fireNextGroupToFragment.
     */
    @Override
    public void subscribeToQuestionsAnswers(int groupId) {
        groupsObservable.subscribeObserverForQuestionAnswer(groupId, (Observer) currentFragment);
        groupsObservable.fireNextGroupToFragment(groupId);
    }

    /**
     * A failed check is returned untouched. A passing one blocks the next action by setting
     * nextBlockedQuestions until fireNextGroupToFragment or databaseTransactionResult clears it.
     */
    @Override
    public AnswersResult areAnswersOk(int groupId, int nextGroupId) {
        AnswersResult result = groupsObservable.areAnswersOk(groupId, nextGroupId, isFromReview);
        if (!result.isStatus())
            return result;

        nextBlockedQuestions = true;
        changeNextBehaviour(null);
        return result;
    }


    /**
     * Performs the same check and blocking as areAnswersOk.
     */
    @Override
    public AnswersResult areAnswersOk2(int groupId, int nextGroupId) {
        AnswersResult result = groupsObservable.areAnswersOk(groupId, nextGroupId, isFromReview);
        if (!result.isStatus())
            return result;

        nextBlockedQuestions = true;
        changeNextBehaviour(null);
        return result;
    }

    @Override
    public void showMessage(String message) {

    }


    /**
     * A next group id of -1 means there is no further group, so the button behaviour becomes
     * "FINISH" instead of "SAVE & NEXT".
     */
    @Override
    public void fireNextGroupToFragment(int nextGroupId) {
        if (currentFragment != null)
            currentFragment.setNextGroup(nextGroupId);
        nextBlockedQuestions = false;
        if (nextGroupId == -1)
            changeNextBehaviour("FINISH");
        else
            changeNextBehaviour("SAVE & NEXT");
    }

    @Override
    public void changeNextBehaviour(String status) {

    }

    /**
     * Always unblocks the next action. Teardown and navigation happen only when the transaction
     * succeeded and isRedayToFinish was set, which only the review branch of saveForm does; the
     * flag is reset afterwards.
     */
    @Override
    public void databaseTransactionResult(boolean result) {
        nextBlockedQuestions = false;
        changeNextBehaviour(null);
        if (isRedayToFinish && result) {
            currentFragment.removeAllChild();
            fragmentHelper.removeCurrentHelper();
            groupsObservable.clearGfo();
            currentGroupId = 0;
            System.gc();

            if (fromActivity == null) {
                Intent intent = new Intent(this, ReviewData.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, ReleaseMapActivity.class);
                intent.putStringArrayListExtra("releaseList", this.answerIdList);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            isRedayToFinish = false;
        }
    }

    private boolean isRedayToFinish;

    /**
     * Updates the saved status once on the calling thread and again in an AsyncTask. onPostExecute
     * then runs on the UI thread to tear down the group state and finish with a result.
     */
    @Override
    public void saveForm() {
        manager.updateSavedStatus(answerId, location);

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return manager.updateSavedStatus(answerId, location);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // In review mode the activity is already finishing here and marked ready to
                // finish, but execution still continues into the teardown below.
                if (isFromReview) {
                    isRedayToFinish = true;
                    currentFragment.removeAllChild();
                    fragmentHelper.removeCurrentHelper();
                    groupsObservable.clearGfo();
                    currentGroupId = 0;
                    System.gc();
                    BaseSurveyFragmentActivity.this.finish();
                }

                currentFragment.removeAllChild();
                fragmentHelper.removeCurrentHelper();
                groupsObservable.clearGfo();
                currentGroupId = 0;
                System.gc();

                //Update PathTracker
                if (LocationUpdateFragment.isPathTrackerActive()) {
                    Date nowD = new Date();
                    String pattern = "MM/dd/yyyy HH:mm:ss";
                    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                    String nowString = format.format(nowD);

                    PathTracker pathTracker = new PathTracker();
                    pathTracker.setTrackerName(appPreference.getPathTrackerName());
                    pathTracker.setUserId(appPreference.getUserId());
                    pathTracker.setSessionEnd(nowString);
                    pathTracker.setIsSynced(0);
                    manager.updatePathTracker(pathTracker);
                }

                // The result reuses the launch intent with answer_code, answer_id and location
                // added. Its code is RESULT_CANCELED when the background update returned true and
                // RESULT_OK otherwise.
                Intent intent = getIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("answer_code", linkCode);
                intent.putExtra("answer_id", answerId);
                intent.putExtra("location", location);
                BaseSurveyFragmentActivity.this.setResult(result ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
                BaseSurveyFragmentActivity.this.finish();
            }
        }.execute();
    }

    private int currentGroupId;

    /**
     * A groupId of 0 means start from the first group in the observable's list. The group data is
     * fetched from the database before the fragment is added with a tag such as "tag_7".
     */
    @Override
    public void performFragmentCall(Fragment fragment, Bundle extra, String tag, boolean isBack, boolean clearTransaction, int groupId) throws FragmentException {
        //Here groupId is the next group id.
        if (groupId == 0 && groupsObservable.groupIds.size() > 0)
            groupId = groupsObservable.groupIds.get(0);

        if (groupsObservable == null) {
            throw new FragmentException("observable has not been set yet. call setObservable with user and form id first");
        }


        callObserverToFetchDataFromDb(groupId);
        addFragment(fragment, makeGroupBundle(extra, groupId), tag + "_" + groupId, isBack, clearTransaction);
    }

    /**
     * currentGroupId becomes the position of the group in groupIds, while the bundle carries the
     * id itself. With groupIds [4,7,9] and id 7 the index is 1; an id not in the list gives -1.
     */
    private Bundle makeGroupBundle(Bundle extra, int nextGroupId) {
        currentGroupId = groupsObservable.groupIds.indexOf(nextGroupId);
        if (extra == null)
            extra = new Bundle();
        extra.putInt("currentGroup", nextGroupId);
        return extra;
    }

    /**
     * Helper errors are printed and swallowed, so a failed setup leaves the previous manager in
     * place.
     */
    public void setNestedFragmentManager(int container, String tag) {
        try {
            fragmentHelper.setNestedFragmentManagerWithContainer(getFragmentManager(), container, tag);
        } catch (FragmentException e) {
            e.printStackTrace();
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }

    public void setFragmentManager(int container) {
        try {
            fragmentHelper.setFragmentManagerWithContainer(getFragmentManager(), container);
        } catch (FragmentException e) {
            e.printStackTrace();
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }

    /**
     * Transition animations are applied only when clearTransaction is set; FragmentException and
     * BlockExecution are printed and the add is skipped.
     */
    private void addFragment(Fragment fragment, Bundle extra, String tag, boolean isBack, boolean clearTransaction) {
        try {
            if (clearTransaction)
                fragmentHelper.applyAnimationForTransition(inAnim, outAnim, popInAnim, popOutAnim);
            fragmentHelper.addFragment(fragment, extra, tag, isBack, clearTransaction);
        } catch (FragmentException e) {
            e.printStackTrace();
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }

    /**
     * Works like addFragment, except that it asks the helper to replace the shown fragment.
     */
    private void replaceFragment(Fragment fragment, Bundle extra, String tag, boolean isBack, boolean clearTransaction) {
        try {
            if (clearTransaction)
                fragmentHelper.applyAnimationForTransition(inAnim, outAnim, popInAnim, popOutAnim);
            fragmentHelper.replaceFragment(fragment, extra, tag, isBack, clearTransaction);
        } catch (FragmentException e) {
            e.printStackTrace();
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }

    public void setTransition(int inAnim, int outAnim, int popInAnim, int popOutAnim) {
        this.inAnim = inAnim;
        this.outAnim = outAnim;
        this.popInAnim = popInAnim;
        this.popOutAnim = popOutAnim;
    }

    private void callObserverToFetchDataFromDb(int groupId) {
        groupsObservable.callObserverToFetchDataFromDb(groupId);
    }

    @Override
    protected int getLayoutResourceId() {
        return 0;
    }

    /**
     * An open end drawer is closed first. Otherwise review mode asks for confirmation before
     * stepping back, and normal mode saves the current group's data by index and then steps back.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            if (isFromReview) {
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
                try {
                    // If the dialog cannot be shown, for example after state is saved, the
                    // exception is printed and nothing happens.
                    customYesNoDialog.show(getSupportFragmentManager(), customYesNoDialog.getClass().getName());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                groupsObservable.saveDataOnBackPress(currentGroupId);
                performBackOperation();
            }
        }
    }

    /**
     * An index of -1 allows back unconditionally. Otherwise the group's observable must exist and
     * its backPressCalled must return true, or the back press is ignored.
     */
    private void performBackOperation() {
        boolean performBackCall;
        if (currentGroupId == -1) {
            performBackCall = true;
        } else {
            GroupFragmentObservable gfo = groupsObservable.getGfo(currentGroupId);
            performBackCall = gfo != null && gfo.backPressCalled();
        }
        if (!performBackCall)
            return;

        if (currentFragment != null)
            currentFragment.removeAllChild();

        // Moves the index to the previous group, for example from 2 to 1, before the fragment
        // change is made.
        currentGroupId--;
        try {
            // If the helper is past its initial fragment, the current fragment is removed and the
            // previous one refreshes itself; otherwise the back stack is popped. Any exception
            // tears down the helper and the group state and finishes the activity.
            if (fragmentHelper.isNotInitialFragment()) {
                if (fragmentHelper != null)
                    fragmentHelper.removeFragment((BaseSurveyFragment) currentFragment);
                previousFragment.notifyMyself();
            } else
                fragmentHelper.popBackStack();
        } catch (Exception e) {
            if (fragmentHelper != null)
                fragmentHelper.removeCurrentHelper();

            groupsObservable.clearGfo();
            System.gc();
            finish();
        }
        nextBlockedQuestions = false;
        changeNextBehaviour("SAVE & NEXT");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results of a request code other than -1 are forwarded to the current
        // group's observable.
        if (requestCode != -1 && resultCode == RESULT_OK) {
            GroupFragmentObservable gfo = groupsObservable.getGfo(currentGroupId);
            if (gfo != null)
                gfo.callActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setAnswersNextBool(boolean nextBool) {
        this.nextBlockedAnswers = nextBool;
    }

    /**
     * Runs the same teardown as a finished save, then clears the task down to MainActivity.
     */
    public void goToHome() {
        currentFragment.removeAllChild();
        fragmentHelper.removeCurrentHelper();
        groupsObservable.clearGfo();
        currentGroupId = 0;
        System.gc();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    /**
     * Both targets receive the form and species. When isSelectForm is false it returns to
     * FormLocationActivity with the location; when it is true it opens SelectSpeciesActivity
     * without a location.
     */
    public void goToForms(boolean isSelectForm) {
        currentFragment.removeAllChild();
        fragmentHelper.removeCurrentHelper();
        groupsObservable.clearGfo();
        currentGroupId = 0;
        System.gc();
        Bundle bundle = new Bundle();
        bundle.putParcelable("form", form);
        bundle.putParcelable("species", species);
        Intent intent;
        if (!isSelectForm) {
            intent = new Intent(this, FormLocationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bundle.putString("location", location);
            intent.putExtras(bundle);
        } else {
            intent = new Intent(this, SelectSpeciesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
