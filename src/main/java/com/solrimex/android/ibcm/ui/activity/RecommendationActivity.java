package com.solrimex.android.ibcm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrimex.android.R;

/**
 * The recommendation after a case update: the case status ("case_update") it gave, with the way
 * on to the case management of the event or home.
 */
public class RecommendationActivity extends IbcmEventScreen implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IbcmCaseManagement.setUpList(this, getString(R.string.ibcm_recommend_case_update, getIntent().getIntExtra("case_update", 0)),
                getString(R.string.ibcm_case_management), getString(R.string.ibcm_home));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_first) {
            Intent intent = new Intent(this, IbcmCaseManagement.class);
            intent.putExtras(getIntent());
            startActivity(intent);
        } else {
            setIbcmHomeScreenAtTop();
        }
        finish();
    }
}
