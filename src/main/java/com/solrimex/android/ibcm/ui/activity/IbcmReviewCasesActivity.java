/*
 * Loads the user's events once on create, passing two empty strings as the first arguments, and
 * shows one row per event with its code, insert date and bite count. The tapped position indexes
 * the same list to open EventForms, and the event id is widened to long to match how the IBCM
 * screens put it.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.solrimex.android.R;
import com.solrimex.android.ibcm.response.EventBean;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cases, newest first; tapping one opens its forms.
 */
public class IbcmReviewCasesActivity extends BaseNavigationActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ibcm_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.ibcm_review_cases));
        List<EventBean> events = ibcmDatabaseManagement.getAllEvents("", "", appPreference.getUserId());
        List<String> rows = new ArrayList<>();
        for (EventBean event : events) {
            rows.add(getString(R.string.ibcm_case_row, event.getEventCode(), event.getInsertDate(), event.getBitCount()));
        }
        // Both labels are null, so no buttons show and the activity needs no click listener.
        ListView list = IbcmCaseManagement.setUpList(this, getString(R.string.ibcm_review_cases), null, null);
        IbcmCaseManagement.showRows(this, list, rows);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, EventForms.class);
            intent.putExtra("event_id", (long) events.get(position).getEventId());
            intent.putExtra("event_code", events.get(position).getEventCode());
            startActivity(intent);
        });
    }
}
