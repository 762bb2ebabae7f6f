/*
 * Walks the user through a form's question groups, one fragment per group. On creation it reads
 * the launch extras and loads the form's group ids and option dependencies from the database
 * manager. It hands them to a GroupsObservable, which calls onInitComplete so a subclass can show
 * the first group. Fragments register as current and previous through the NotifyActivity methods;
 * performFragmentCall asks the observable to load a group and adds a fragment for it, and a back
 * press moves currentGroupId down and removes fragments. Saving either updates the record in the
 * background or opens a dialog, and databaseTransactionResult then leaves for a review or release
 * map screen.
 */
package com.solrimex.android.junk.dynamic_groups;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.junk.dynamic_views.CustomDialogNew;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.ui.activity.BaseNavigationActivity;
import com.solrimex.android.ui.activity.FormLocationActivity;
import com.solrimex.android.ui.activity.MainActivity;
import com.solrimex.android.ui.activity.ReleaseMapActivity;
import com.solrimex.android.ui.activity.ReviewData;
import com.solrimex.android.ui.activity.SelectSpeciesActivity;
import com.solrimex.android.ui.dialog.CustomYesNoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observer;

public abstract class BaseFragmentActivity extends BaseNavigationActivity
        implements NotifyActivity {

    public Form form;
    public int userId;
    public SpeciesItems species;
    public String location;
    public double parent_lat;
    public double parent_lng;
    public String parent_accuracy;
    public String answerCode;
    public int answerId;

    private FragmentHelper fragmentHelper;


    protected boolean nextBlockedAnswers, nextBlockedQuestions;
    private boolean isFromReview, isRedayToFinish;

    String formType, refNum, tokeNum, insetDate, fromActivity;
    ArrayList<String> answerIdList;

    protected NotifyFragment previousFragment;


    protected NotifyFragment currentFragment;
    private GroupsObservable groupsObservable;
    private String searchParam = "";

    private int currentGroupId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place before the base activity's own setup
        // runs.
        haveToSetContentView(true);
        super.onCreate(savedInstanceState);
        // The helper that performs fragment transactions; every exit path calls
        // removeCurrentHelper on it.
        fragmentHelper = FragmentHelper.getInstance(1);
        // Must be assigned before setBundle, which queries the database through it.
        manager = DatabaseManager.getInstance(this);
        setBundle();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen size is kept in static Utils fields for other code to read.
        Utils.widthPixel = metrics.widthPixels;
        Utils.heightPixel = metrics.heightPixels;
    }

    /**
     * If there are no extras, form stays null and form.getId() throws NullPointerException. The
     * catch below swallows it, so groupsObservable stays null and onInitComplete is never called.
     */
    private void setBundle() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            form = bundle.getParcelable("form");
            answerId = bundle.getInt("answerId");
            userId = bundle.getInt("userId");
            species = bundle.getParcelable("species");
            location = bundle.getString("location");
            isFromReview = bundle.getBoolean("review");
            fromActivity = bundle.getString("fromActivity");
            answerIdList = bundle.getStringArrayList("releaseList");
            answerCode = bundle.getString("answer_code");
            formType = bundle.getString("form_type");
            refNum = bundle.getString("ref_num");
            tokeNum = bundle.getString("token_number");
            insetDate = bundle.getString("test_date");
            parent_lat = bundle.getDouble("parent_lat");
            parent_lng = bundle.getDouble("parent_lng");
            parent_accuracy = bundle.getString("parent_acc");
            searchParam = bundle.getString("searchParam");


        }
        // The title is the answer code from the extras and may be null.
        setTitle(answerCode);

        try {

            // The ids are joined into a comma list for the dependency queries. For example,
            // [3,5,8] builds ",3,5,8", and substring(1) gives "3,5,8"; an empty list gives "".
            List<Integer> allGroupIds = manager.getAllGroupIds(form.getId());
            StringBuilder stringBuilder = new StringBuilder();
            for (int id : allGroupIds) {
                stringBuilder.append("," + id);
            }
            ArrayList<Integer> allOptionsOnWhichAnyQuestionDepend = manager.getAllOptionsOnWhichAnyQuestionDepend(stringBuilder.length() > 0 ? stringBuilder.substring(1) : "");
//all the questions that depend on an option and those options belongs to the groups in this form.
            ArrayList<Integer> allOptionsOnWhichAnyGroupDepend = manager.getAllOptionsOnWhichAnyGroupDepend(stringBuilder.length() > 0 ? stringBuilder.substring(1) : "");
//all the groups that depend on an option and those options belong to the groups in this form.
            List<Integer> allNonDependentGroups = manager.getAllNonDependentGroups(form.getId());

            // Every group starts at 0, and non-dependent groups are then overwritten with 1.
            // Insertion order follows allGroupIds. For example, groups [3,5,8] with non-dependent
            // [3,8] give {3=1, 5=0, 8=1}.
            LinkedHashMap<Integer, Integer> mapGroupDepNormal = new LinkedHashMap<Integer, Integer>();

            for (Integer id : allGroupIds) {
                mapGroupDepNormal.put(id, 0);
            }
            for (Integer id : allNonDependentGroups) {
                mapGroupDepNormal.put(id, 1);
            }
            // A separate list, so the observable does not share allGroupIds.
            ArrayList<Integer> contantGroupIds = new ArrayList<>();
            contantGroupIds.addAll(allGroupIds);
            // Maps each group id to the options inside that group on which some other group
            // depends.
            HashMap<Integer, ArrayList<Integer>> optionsOfGroup = new HashMap<>();
            for (int id : allGroupIds) {
                optionsOfGroup.put(id, new ArrayList<Integer>());
            }
            for (int optionId : allOptionsOnWhichAnyGroupDepend) {
                // Option id 0 is skipped, so it is never looked up or placed in a group.
                if (optionId == 0)
                    continue;
                // getGroupTheOptionIsIn must return one of this form's group ids. Otherwise get
                // returns null, and the NullPointerException ends setup through the catch below.
                optionsOfGroup.get(manager.getGroupTheOptionIsIn(optionId)).add(optionId);
            }
            // Groups holding no such option are dropped, so only groups that others depend on
            // remain as keys.
            for (int groupId : allGroupIds) {
                if (optionsOfGroup.get(groupId).size() == 0) {
                    optionsOfGroup.remove(groupId);
                }
            }
            // The reverse mapping, from each option to the groups that depend on it; unlike
            // optionsOfGroup, it keeps option 0 if present.
            HashMap<Integer, ArrayList<Integer>> groupsOfOption = new HashMap<>();
            for (int optionId : allOptionsOnWhichAnyGroupDepend) {
                ArrayList<Integer> groupsDependentOnOption = manager.getGroupsDependentOnOption(optionId);
                groupsOfOption.put(optionId, groupsDependentOnOption);
            }

            groupsObservable = new GroupsObservable(this, this);
            // The completion callback hands control to the subclass through onInitComplete once
            // the observable has set up all groups.
            groupsObservable.initiateGroups(allGroupIds, species.getId(), allOptionsOnWhichAnyQuestionDepend, allOptionsOnWhichAnyGroupDepend, answerId, mapGroupDepNormal, contantGroupIds, optionsOfGroup, groupsOfOption, formType, refNum, "", insetDate, tokeNum, new GroupsObservable.GroupsObservableCompleted() {
                @Override
                public void onGroupsObservableCompleted() {
                    onInitComplete();
                }
            });


        } catch (NullPointerException e) {
            // Any NullPointerException during setup is only printed, and groupsObservable may
            // remain null; performFragmentCall then throws FragmentException.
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

    @Override
    public void subscribeToQuestionsAnswers(int groupId) {
        // The current fragment is subscribed before the group is fired, so it is already observing
        // when the group's questions are emitted.
        groupsObservable.subscribeObserverForQuestionAnswer(groupId, (Observer) currentFragment);

        groupsObservable.fireNextGroupToFragment(groupId);
    }

    @Override
    public AnswersResult areAnswersOk(int groupId, int nextGroupId) {
        // A true status blocks the next step and resets the next control through
        // changeNextBehaviour(null).
        AnswersResult result = groupsObservable.areAnswersOk(groupId, nextGroupId, isFromReview);
        if (result.isStatus()) {

            nextBlockedQuestions = true;
            changeNextBehaviour(null);
        }
        return result;
    }

    @Override
    public AnswersResult areAnswersOk2(int groupId, int nextGroupId) {

        // Same check and side effects as areAnswersOk.
        AnswersResult result = groupsObservable.areAnswersOk(groupId, nextGroupId, isFromReview);
        if (result.isStatus()) {

            nextBlockedQuestions = true;
            changeNextBehaviour(null);
        }
        return result;
    }

    @Override
    public void fireNextGroupToFragment(int nextGroupId) {
        try {
            // Throws NullPointerException while currentFragment is null, for example after
            // BaseLinkFragment.performFragmentCall cleared it; the catch below absorbs that.
            currentFragment.setNextGroup(nextGroupId);
            nextBlockedQuestions = false;
            // A next group id of -1 means there is no further group, so the control is labelled
            // FINISH.
            if (nextGroupId == -1)
                changeNextBehaviour("FINISH");
            else
                changeNextBehaviour("SAVE & NEXT");

        } catch (NullPointerException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Does nothing at this level; subclasses can override it to relabel or enable the next
     * control. Null is passed when only a reset is wanted.
     */
    @Override
    public void changeNextBehaviour(String nextName) {
    }

    @Override
    public void databaseTransactionResult(boolean status) {

        nextBlockedQuestions = false;
        changeNextBehaviour(null);


        // Only finishes when the background save in saveForm's review path has set isRedayToFinish
        // and the transaction succeeded. Any other result just unblocks the next step.
        if (isRedayToFinish && status) {
            currentFragment.removeAllChild();
            fragmentHelper.removeCurrentHelper();
            groupsObservable.clearGfo();
            currentGroupId = 0;
            System.gc();

            // With no fromActivity extra, control returns to ReviewData with the search parameter;
            // otherwise it goes to ReleaseMapActivity with the release list.
            if (fromActivity == null) {
                Intent i = new Intent(BaseFragmentActivity.this, ReviewData.class);
                i.putExtra("searchParam", searchParam);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(BaseFragmentActivity.this, ReleaseMapActivity.class);
                i.putStringArrayListExtra("releaseList", answerIdList);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
            // Cleared so a later transaction result does not navigate again.
            isRedayToFinish = false;
        }

    }


    @Override
    public void saveForm() {
        // Review edits update the saved status, and onPostExecute of the background task arms
        // isRedayToFinish for the next transaction result.
        if (isFromReview) {
            manager.updateSavedStatus(answerId, location);
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    manager.updateSavedStatus(answerId, location);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    isRedayToFinish = true;
                }
            }.execute();

        } else {
            manager.updateAnswerDate(answerId);
            //show dialog here...
            try {
                // Showing the dialog after the activity state is saved throws
                // IllegalStateException, which is caught and printed.
                CustomDialogNew dialog = new CustomDialogNew(BaseFragmentActivity.this, answerId, location);
                dialog.show(getSupportFragmentManager(), "dia save");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutResourceId() {
        // No layout id is supplied at this level.
        return 0;
    }


    /**
     * Called once the GroupsObservable finishes initiating groups.
     */
    public abstract void onInitComplete();

    @Override
    public void performFragmentCall(Fragment nextFragment, Bundle bundle, String tag, boolean
            reversePreviousAnim, boolean shouldSetAnim, int nextGroupId) throws FragmentException {
        //This will perform an actual fragment call given that all the necessary components to do so such as the observable are present.
        //the call will be made to the fragmentHelper that the activity holds.
        if (nextGroupId == 0 && groupsObservable != null && groupsObservable.groupIds.size() > 0)
            nextGroupId = groupsObservable.groupIds.get(0);
        if (groupsObservable != null) {
            // The observable is asked to load the group's data before the fragment is added.
            callObserverToFetchDataFromDb(nextGroupId);
        } else {
            throw new FragmentException("observable has not been set yet. call setObservable with user and form id first");
        }

        // The tag carries the group id, so tag "group" with group 3 becomes "group_3".
        addFragment(nextFragment, makeGroupBundle(bundle, nextGroupId), tag + "_" + nextGroupId, reversePreviousAnim, shouldSetAnim);
    }

    private Bundle makeGroupBundle(Bundle bundle, int nextGroupId) {
        // currentGroupId holds a position in groupIds, not a group id. Group 5 in [3,5,8] gives 1,
        // and an unknown id gives -1.
        currentGroupId = groupsObservable.groupIds.indexOf(nextGroupId);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("currentGroup", nextGroupId);
        return bundle;
    }

    public void setNestedFragmentManager(int layoutContainerId, String tag) {
        try {
            fragmentHelper.setNestedFragmentManagerWithContainer(getFragmentManager(), layoutContainerId, tag);
        } catch (FragmentException e) {
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }

    public void setFragmentManager(int layoutContainerId) {
        try {
            fragmentHelper.setFragmentManagerWithContainer(getFragmentManager(), layoutContainerId);
        } catch (FragmentException e) {
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }

    private void addFragment(Fragment fragment, Bundle bundle, String tag, boolean
            reversePreviousAnim, boolean shouldSetAnim) {
        try {
            if (shouldSetAnim) {
                // Animations come from setTransition and are 0 until it is called.
                fragmentHelper.applyAnimationForTransition(inAnim, outAnim, popInAnim, popOutAnim);
            }
            fragmentHelper.addFragment(fragment, bundle, tag, reversePreviousAnim, shouldSetAnim);
        } catch (FragmentException e) {
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }

    private void replaceFragment(Fragment fragment, Bundle bundle, String tag, boolean
            addToBackStack, boolean animate) {
        try {
            if (animate) {
                fragmentHelper.applyAnimationForTransition(inAnim, outAnim, popInAnim, popOutAnim);
            }
            // Works like addFragment but replaces the shown fragment; addToBackStack decides
            // whether back can return to it.
            fragmentHelper.replaceFragment(fragment, bundle, tag, addToBackStack, animate);
        } catch (FragmentException e) {
        } catch (BlockExecution blockExecution) {
            blockExecution.printStackTrace();
        }
    }

    private int inAnim;
    private int outAnim;
    private int popInAnim;
    private int popOutAnim;

    public void setTransition(int inAnim, int outAnim, int popInAnim, int popOutAnim) {
        this.inAnim = inAnim;
        this.outAnim = outAnim;
        this.popInAnim = popInAnim;
        this.popOutAnim = popOutAnim;
    }

    private void callObserverToFetchDataFromDb(int nextGroupId) {
        groupsObservable.callObserverToFetchDataFromDb(nextGroupId);
    }

    @Override
    public void onBackPressed() {
        // An open end drawer is closed first, and the press goes no further.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
            return;
        }
        // Review sessions ask for confirmation; a yes goes back without saving the current group.
        // Otherwise the current group is saved first.
        if (isFromReview) {
            final CustomYesNoDialog customYesNoDialog = new CustomYesNoDialog();
            customYesNoDialog.setUpListener(
                    getString(R.string.back_press_waring_title),
                    getString(R.string.back_press_waring),
                    new CustomYesNoDialog.OnClickListener() {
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
                customYesNoDialog.show(getSupportFragmentManager(), customYesNoDialog.getClass().getName());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return;
        } else {
            groupsObservable.saveDataOnBackPress(currentGroupId);
        }
        performBackOperation();
    }

    private void performBackOperation() {
        // A negative index goes back directly. Otherwise the group's observable decides through
        // backPressCalled, and a missing observable blocks the back step.
        boolean performBackCall = currentGroupId < 0;
        if (!performBackCall) {
            GroupFragmentObservable gfo = groupsObservable.getGfo(currentGroupId);
            if (gfo != null) {
                performBackCall = gfo.backPressCalled();
            }
        }
        if (!performBackCall) {

            return;
        }

        if (currentFragment != null) {
            currentFragment.removeAllChild();
            // The index steps back one group, for example from 2 to 1.
            currentGroupId -= 1;
        }

        try {
            // A later fragment is removed, and the previous one re-registers itself as current
            // through notifyMyself. The initial fragment is popped from the back stack instead.
            if (fragmentHelper.isNotInitialFragment()) {
                //subscribe the fragment to previous observable.

                if (fragmentHelper != null)
                    fragmentHelper.removeFragment((BaseFragment) currentFragment);

                previousFragment.notifyMyself();
            } else {
                fragmentHelper.popBackStack();
            }
        } catch (FragmentException e) {
            // Any failure tears down the helper and group observables and closes the activity.
            if (fragmentHelper != null)
                fragmentHelper.removeCurrentHelper();
            groupsObservable.clearGfo();
            System.gc();
            finish();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Successful results go to the current group's observable, except when the request code
        // equals RESULT_OK (-1).
        if (requestCode != RESULT_OK && resultCode == RESULT_OK) {
            GroupFragmentObservable gfo = groupsObservable.getGfo(currentGroupId);
            if (gfo != null) {
                gfo.callActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void setAnswersNextBool(boolean nextBlocked) {
        nextBlockedAnswers = nextBlocked;
    }


    /**
     * Tears down the fragments and observables before returning to MainActivity with the back
     * stack cleared.
     */
    public void goToHome() {
        currentFragment.removeAllChild();
        fragmentHelper.removeCurrentHelper();
        groupsObservable.clearGfo();
        currentGroupId = 0;
        System.gc();

        Intent intent = new Intent(BaseFragmentActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }


    /**
     * The form, species and type go to FormLocationActivity, or to SelectSpeciesActivity when
     * coming from species selection.
     */
    public void goToForms(boolean isFromSpeciesActivity) {
        currentFragment.removeAllChild();
        fragmentHelper.removeCurrentHelper();
        groupsObservable.clearGfo();
        currentGroupId = 0;
        System.gc();

        Intent intent;
        Bundle bundle = new Bundle();
        bundle.putParcelable("form", form);
        bundle.putParcelable("species", species);
        bundle.putString("form_type", formType);
        bundle.putBoolean("from_base_fragment", true);
        bundle.putString("fromActivity", fromActivity);

        // The location is added only for FormLocationActivity.
        if (!isFromSpeciesActivity) {

            intent = new Intent(BaseFragmentActivity.this, FormLocationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bundle.putString("location", location);
            intent.putExtras(bundle);
        } else {
            intent = new Intent(BaseFragmentActivity.this, SelectSpeciesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }
        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }
}
