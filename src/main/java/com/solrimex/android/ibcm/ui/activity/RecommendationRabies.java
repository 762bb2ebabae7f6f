package com.solrimex.android.ibcm.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;

import com.solrimex.android.R;

import java.util.Calendar;

/**
 * Recommends a rabies investigation of the biting animal: start it now (form 3), or pick a date
 * for it, which schedules it as a pending task and returns home.
 */
public class RecommendationRabies extends IbcmEventScreen implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IbcmCaseManagement.setUpList(this, getString(R.string.ibcm_recommend_rabies),
                getString(R.string.ibcm_investigate_now), getString(R.string.ibcm_investigate_later));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_first) {
            IbcmCaseManagement.openNewForm(this, 3, eventId, eventCode, null);
            finish();
        } else {
            Calendar date = Calendar.getInstance();
            new DatePickerDialog(this, (picker, year, month, day) -> {
                date.set(year, month, day);
                ibcmDatabaseManagement.setInvestigationLater(date, eventId);
                setIbcmHomeScreenAtTop();
                finish();
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
        }
    }
}
