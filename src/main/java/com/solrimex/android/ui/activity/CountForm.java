/*
 * Runs a counting session for one parent answer. Each add tap stores a Count tagged with the
 * parent answer id, a time-based code and the current fix. Undo calls removeAnswerCount for that
 * answer, and after every change the shown total is read again from the database. On entry the
 * count_form_state extra decides whether a new path tracker starts or the running one is marked
 * active. Leaving through onBackPressed stops the tracker and returns the total as the "count"
 * extra with RESULT_OK.
 */
package com.solrimex.android.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.model.Count;
import com.solrimex.android.ui.helper.CheckState;

/**
 * Count session of a COUNTER question: each tap counts one animal where it was seen (kept for the
 * parent answer) while the answer's path is tracked; DONE returns the total (request 4).
 */
public class CountForm extends BaseNavigationActivity {

    private int parentAnswerId;
    private String parentAnswerCode;
    private TextView total;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_count_form;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentAnswerId = getIntent().getIntExtra("parent_answer_id", 0);
        parentAnswerCode = getIntent().getStringExtra("parent_answer_code");
        setTitle(parentAnswerCode);
        total = findViewById(R.id.count_total);
        // A new tracker starts, under the manager's latest tracker id, only when count_form_state
        // equals STARTSTATE's ordinal; a missing extra reads as 0 and takes whichever branch
        // matches ordinal 0.
        if (getIntent().getIntExtra("count_form_state", 0) == CheckState.STARTSTATE.ordinal())
            locationUpdateFragment.startAnswerPathTracker(manager.getAnswerPathTrackerLatestId(), parentAnswerId);
        else
            locationUpdateFragment.setIsPathTrackerActive(true);
        findViewById(R.id.count_add).setOnClickListener(v -> {
            Location fix = locationUpdateFragment.getLocation();
            Count count = new Count();
            count.setAnswerId(parentAnswerId);
            // Example: parent code ABC tapped at 123456 ms gives the unique code ABC-123456.
            count.setUniqueCode(parentAnswerCode + "-" + System.currentTimeMillis());
            // Longitude is written before latitude, separated by a space; with no fix yet the
            // count is still stored, with an empty string.
            count.setLatLng(fix == null ? "" : fix.getLongitude() + " " + fix.getLatitude());
            manager.insertAnswerCount(count);
            showTotal();
        });
        findViewById(R.id.count_undo).setOnClickListener(v -> {
            manager.removeAnswerCount(parentAnswerId);
            showTotal();
        });
        findViewById(R.id.count_done).setOnClickListener(v -> onBackPressed());
        showTotal();
    }

    private void showTotal() {
        // The total is not kept as a counter here; it is read back from the manager each time, so
        // it shows what add and undo actually stored.
        total.setText(getString(R.string.form_count_total, manager.getTotalCount(parentAnswerId, false)));
    }

    /** Leaving the session stops the tracking and hands the total to the question. */
    @Override
    public void onBackPressed() {
        // DONE calls this method too, so both ways out stop the tracker and return the same total.
        locationUpdateFragment.stopAnswerPathTracker(false);
        Intent intent = new Intent();
        intent.putExtra("count", manager.getTotalCount(parentAnswerId, false));
        setResult(RESULT_OK, intent);
        finish();
    }
}
