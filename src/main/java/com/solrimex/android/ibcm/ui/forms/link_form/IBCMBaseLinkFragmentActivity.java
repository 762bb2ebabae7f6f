package com.solrimex.android.ibcm.ui.forms.link_form;

import android.content.Intent;

import com.solrimex.android.ibcm.ui.forms.IBCMGroupFragmentActivity;

/**
 * Base of the hosts of linked IBCM child forms (e.g. a case animal): shows the child's groups as
 * IBCMGroupFragmentActivity does and, once the last group is saved, marks the child answer saved
 * and returns its id and code to the parent form with RESULT_OK, instead of the next step of a
 * case.
 */
public abstract class IBCMBaseLinkFragmentActivity extends IBCMGroupFragmentActivity {

    private boolean finishing;

    @Override
    public void saveForm() {
        finishing = true;
    }

    @Override
    public void databaseTransactionResult(boolean result) {
        if (!result || !finishing) {
            super.databaseTransactionResult(result);
            return;
        }
        ibcmDatabaseManagement.updateSavedStatus(answerId, userId, appPreference.getCurrentProject(), 0);
        setResult(RESULT_OK, new Intent().putExtra("answer_id", answerId).putExtra("answer_code", answerCode));
        finish();
    }
}
