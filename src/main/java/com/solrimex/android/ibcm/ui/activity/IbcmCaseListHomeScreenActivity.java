/*
 * Shows two fixed rows, lab result reports and pending tasks, each with a count for the current
 * user that is recomputed on every resume; tapping a row opens the matching list screen.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.solrimex.android.R;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.util.Arrays;

/**
 * Case list home: the lab result reports and the pending tasks, each with its count.
 */
public class IbcmCaseListHomeScreenActivity extends BaseNavigationActivity {

    private ListView list;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ibcm_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.ibcm_case_list));
        // Both labels are null, so both buttons are hidden and no listener is set; this activity
        // does not implement View.OnClickListener, which setUpList would otherwise cast it to.
        list = IbcmCaseManagement.setUpList(this, getString(R.string.ibcm_case_list), null, null);
        // The row order in onResume fixes this mapping: position 0 is lab results, and any other
        // position is pending tasks.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this,
                position == 0 ? IbcmLabResultListActivity.class : IbcmPendingTaskListActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        int userId = appPreference.getUserId();
        IbcmCaseManagement.showRows(this, list, Arrays.asList(
                getString(R.string.ibcm_count_row, getString(R.string.txt_lab_result_reporting), ibcmDatabaseManagement.getLabResultReportCount(userId)),
                getString(R.string.ibcm_count_row, getString(R.string.txt_pending_tasks), ibcmDatabaseManagement.getPendingTasksCount(userId))));
    }
}
