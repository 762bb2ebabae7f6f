package com.solrimex.android.ibcm.ui.activity;

import android.os.Bundle;

import com.solrimex.android.R;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

/**
 * An IBCM screen of one event ("event_id", "event_code") in the shared list layout (see
 * IbcmCaseManagement.setUpList), titled with the event code unless the screen sets its own title.
 */
abstract class IbcmEventScreen extends BaseNavigationActivity {

    protected long eventId;
    protected String eventCode;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ibcm_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventId = IbcmCaseManagement.eventId(getIntent());
        eventCode = getIntent().getStringExtra("event_code");
        setTitle(eventCode);
    }
}
