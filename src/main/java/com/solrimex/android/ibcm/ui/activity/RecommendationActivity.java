package com.solrimex.android.ibcm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrimex.android.R;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

/**
 * The recommendation after a case update: the case status ("case_update") it gave, with the way
 * on to the case management of the event or home.
 */
public class RecommendationActivity extends BaseNavigationActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ibcm_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("event_code"));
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
