/*
 * Presets a date picker ten days after today. On save it builds an end-date check-in from the
 * picked day through QuarantineReview.checkIn and stores it, then replaces itself with the
 * quarantine review, which receives the same extras.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.solrimex.android.R;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.util.Calendar;

/**
 * Sets the end date of the biting animal's quarantine (10 days from today by default); saving
 * stores it as the event's end check-in and opens the quarantine review.
 */
public class QuarantineEndDate extends BaseNavigationActivity implements View.OnClickListener {

    private DatePicker datePicker;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ibcm_quarantine_end_date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.ibcm_quarantine_end_date));
        datePicker = findViewById(R.id.date_picker);
        Calendar end = Calendar.getInstance();
        // Calendar.add carries into the month and year as needed, e.g. the 25th of a 30-day month
        // gives the 5th of the next month.
        end.add(Calendar.DAY_OF_MONTH, 10);
        datePicker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        long eventId = IbcmCaseManagement.eventId(getIntent());
        ibcmDatabaseManagement.addCheckInDate(QuarantineReview.checkIn(eventId, datePicker.getYear(),
                datePicker.getMonth(), datePicker.getDayOfMonth(), true));
        Intent intent = new Intent(this, QuarantineReview.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
