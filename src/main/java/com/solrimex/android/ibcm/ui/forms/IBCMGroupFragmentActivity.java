package com.solrimex.android.ibcm.ui.forms;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solrimex.android.R;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.utils.ToastUtils;

/**
 * Host of IBCM forms, new or in review: shows the form's groups one by one in the engine's group
 * layout. The rabies investigation (form 3) can also be saved and left part way.
 */
public class IBCMGroupFragmentActivity extends IBCMBaseFragmentActivity {

    private static final int SAVE_AND_EXIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_form);
    }

    @Override
    public void onInitComplete() {
        Utils.showFirstGroup(this, new IBCMBaseFragment());
    }

    /** The group's SAVE & NEXT, refused while answers load or the last save runs. */
    void callNextFrag() {
        if (!nextBlockedAnswers && !nextBlockedQuestions && currentFragment != null)
            currentFragment.onNextCall(previousFragment);
    }

    @Override
    public void changeNextBehaviour(String nextName) {
        if (currentFragment instanceof IBCMBaseFragment)
            Utils.setNextButton(((IBCMBaseFragment) currentFragment).getNextButton(), nextName,
                    nextBlockedAnswers || nextBlockedQuestions);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (formId == 3 && !readOnly)
            menu.add(Menu.NONE, SAVE_AND_EXIT, Menu.NONE, R.string.ibcm_save_and_exit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == SAVE_AND_EXIT && currentFragment instanceof IBCMBaseFragment) {
            ((IBCMBaseFragment) currentFragment).saveAndExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
