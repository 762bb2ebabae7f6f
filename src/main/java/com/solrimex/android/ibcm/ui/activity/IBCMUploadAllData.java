/*
 * Lists the locally stored events, lets the user check them and uploads the checked ones through
 * IBCMReviewDataHandler. The activity passes itself to both the adapter and the handler as their
 * NotifyRecycle callback, so the adapter can update the Select All label and open an event's
 * forms, and the handler can report a fully synced event. The sync button clears the handler's
 * queue, asks the adapter for a subscription that feeds checked events to the handler, then shows
 * the confirmation dialog.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrimex.android.R;
import com.solrimex.android.http.client.RestClient;
import com.solrimex.android.ibcm.response.EventBean;
import com.solrimex.android.ibcm.ui.adapter.UploadAllDataAdapter;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.util.List;

import rx.Subscription;

public class IBCMUploadAllData extends BaseNavigationActivity implements View.OnClickListener,
        UploadAllDataAdapter.NotifyRecycle {
    private Button selectAll;
    private List<EventBean> eventList;
    private UploadAllDataAdapter uploadAllDataAdapter;
    private IBCMReviewDataHandler ibcmReviewDataHandler;

    @Override
    protected int getLayoutResourceId() {
        setTitle(getString(R.string.upload_data));
        return R.layout.activity_ibcm_upload_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        Button syncButton = (Button) findViewById(R.id.sync_button);
        selectAll = (Button) findViewById(R.id.select_button);
        RestClient restClient = RestClient.getInstance(this);
        ibcmReviewDataHandler = new IBCMReviewDataHandler(this,
                restClient,
                ibcmDatabaseManagement, appPreference, this);
        // The adapter gets this same list object, so check and sync flags changed here show in the
        // list after notifyDataSetChanged.
        this.eventList = ibcmDatabaseManagement.getAllEventIds();
        uploadAllDataAdapter = new UploadAllDataAdapter(this, eventList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(uploadAllDataAdapter);
        syncButton.setOnClickListener(this);
        selectAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Subscription subscription = null;
        String message = null, title = null;
        if (id == R.id.select_button) {
            // If every event is already checked, all are unchecked; otherwise all are checked.
            // With 3 events of which 2 are checked, the loop stops at the unchecked one,
            // allEventCheck is false, and all 3 become checked with a check count of 3.
            if (eventList.size() > 0) {
                boolean allEventCheck = false;
                for (EventBean eventBean : eventList) {
                    allEventCheck = eventBean.isChecked();
                    if (!allEventCheck) {
                        break;
                    }
                }

                boolean currentReverseCheck = !allEventCheck;
                for (EventBean eventBean : eventList) {
                    eventBean.setChecked(currentReverseCheck);
                }
                if (currentReverseCheck) {
                    selectAll.setText("UnSelect\nAll");
                    uploadAllDataAdapter.setCheckCount(eventList.size());
                } else {
                    selectAll.setText("Select\nAll");
                    uploadAllDataAdapter.setCheckCount(0);
                }
                uploadAllDataAdapter.notifyDataSetChanged();
            } else {
                Utils.showToast(IBCMUploadAllData.this, "No record available");
            }
        } else if (id == R.id.sync_button) {
            message = "Are you sure you want to sync these records?";
            title = "Sync Record";
            ibcmReviewDataHandler.clearPreviousList();
            // A null subscription turns the message into a prompt to select a record, which is
            // shown as a toast instead of the dialog.
            subscription = uploadAllDataAdapter.checkEvent(ibcmReviewDataHandler);
            if (subscription == null) {
                message = "please select at least one UnSynced record to sync";
            }
        }
        // Only the sync button sets a title, so the select-all branch never reaches this block.
        if (!TextUtils.isEmpty(title)) {
            if (subscription != null) {
                ibcmReviewDataHandler.showNormDialog(message, title, subscription);
            } else {
                Log.e("ToastUtils", "IBCMUploadAllData onClick");
                Utils.showToast(IBCMUploadAllData.this, message);
            }
        }
    }

    @Override
    public void selectAll(boolean select) {
        selectAll.setText(select ? "UnSelect\nAll" : "Select\nAll");
    }

    @Override
    public void changeAnswers(int eventId) {
        for (EventBean eventBean : eventList) {
            if (eventId == eventBean.getEventId()) {
                eventBean.setSync(true);
                eventBean.setChecked(false);
            }
        }
        uploadAllDataAdapter.notifyDataSetChanged();
        if (uploadAllDataAdapter.getCheckCount() == 0) {
            selectAll.setText("Select\nAll");
        }
    }

    @Override
    public void openEventForms(int position) {
        // Opens the forms screen for the tapped row, passing its id and code as the "event_id" and
        // "event_code" extras.
        EventBean eventBean = eventList.get(position);
        Intent intent= new Intent(this, EventForms.class);
        intent.putExtra("event_id", eventBean.getEventId());
        intent.putExtra("event_code", eventBean.getEventCode());
        startActivity(intent);
    }
}
