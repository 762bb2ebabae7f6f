/*
 * Reloads the event's check-ins on each resume, one row each with its date, whether it is the end
 * date, and either done with its completion date or due. The checkIns field keeps the rows' order,
 * so a tapped position finds its check-in, and a nonzero answer id marks it as done. The add
 * button opens a date picker set to today, saves the chosen day as an ordinary check-in and
 * reloads the list at once, so the new row shows without leaving the screen. checkIn is also used
 * by QuarantineEndDate to build its end-date entry.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solrimex.android.R;
import com.solrimex.android.ibcm.response.CheckInObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The quarantine check-ins of an event. Tapping a due one opens a case update (form 6) for it;
 * a done one opens its answer for review. "Add check-in" schedules one more date.
 */
public class QuarantineReview extends IbcmEventScreen implements View.OnClickListener {

    private List<CheckInObject> checkIns;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = IbcmCaseManagement.setUpList(this, getString(R.string.ibcm_quarantine_review),
                getString(R.string.ibcm_add_check_in), null);
        list.setOnItemClickListener((parent, view, position, id) -> {
            CheckInObject checkIn = checkIns.get(position);
            if (checkIn.getAnswerId() != 0) {
                IbcmCaseManagement.openForm(this, 6, checkIn.getAnswerId(),
                        ibcmDatabaseManagement.getAnswerCodeFormId(checkIn.getAnswerId()), eventId, eventCode, true, null);
            } else {
                Bundle extra = new Bundle();
                // Sent with the new form 6 answer so the form receives the id of the due check-in
                // that was tapped.
                extra.putInt("event_update_schedule_id", checkIn.getEventUpdateScheduleId());
                IbcmCaseManagement.openNewForm(this, 6, eventId, eventCode, extra);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        checkIns = ibcmDatabaseManagement.getAllCheckInDates((int) eventId);
        List<String> rows = new ArrayList<>();
        for (CheckInObject checkIn : checkIns) {
            rows.add(getString(R.string.ibcm_check_in_row, checkIn.getCheckInDate(),
                    getString(checkIn.isEndDate() ? R.string.ibcm_end_date : R.string.ibcm_check_in),
                    checkIn.getAnswerId() != 0 ? getString(R.string.ibcm_done, checkIn.getCompleteDate()) : getString(R.string.ibcm_due)));
        }
        IbcmCaseManagement.showRows(this, list, rows);
    }

    @Override
    public void onClick(View v) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(this, (picker, year, month, day) -> {
            ibcmDatabaseManagement.addCheckInDate(checkIn(eventId, year, month, day, false));
            load();
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * A check-in for the event on the given day, its date written dd/MM/yyyy.
     */
    static CheckInObject checkIn(long eventId, int year, int month, int day, boolean isEndDate) {
        CheckInObject checkIn = new CheckInObject();
        // Narrowed to int, the type the check-in stores.
        checkIn.setEventId((int) eventId);
        // The month is 0-based as DatePicker gives it, hence month + 1; e.g. day 5 and month 0
        // give "05/01/" followed by the four-digit year. Locale.US keeps the digits ASCII whatever
        // the device locale.
        checkIn.setCheckInDate(String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year));
        checkIn.setEndDate(isEndDate);
        return checkIn;
    }
}
