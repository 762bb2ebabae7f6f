/*
 * Offers two ways out of a partly saved investigation, and both close this screen after acting:
 * the first reopens the saved form 3 answer for editing rather than review, starting at the stored
 * group, and the second brings the IBCM home screen back to the top.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.solrimex.android.R;

/**
 * Shown after a rabies investigation is saved part way ("full_investigation_state" 2): continue it
 * from the group it stopped at ("next_group"), or go home.
 */
public class IBCMFullInvestigationHomeScreen extends IbcmEventScreen implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("answer_code"));
        IbcmCaseManagement.setUpList(this, getString(R.string.ibcm_investigation_saved, eventCode),
                getString(R.string.ibcm_continue), getString(R.string.ibcm_home));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_first) {
            Bundle extra = new Bundle();
            // A missing next_group extra gives group 0.
            extra.putInt("group_id", getIntent().getIntExtra("next_group", 0));
            IbcmCaseManagement.openForm(this, 3, getIntent().getIntExtra("answer_id", 0), getIntent().getStringExtra("answer_code"),
                    eventId, eventCode, false, extra);
        } else {
            setIbcmHomeScreenAtTop();
        }
        finish();
    }
}
