/*
 * Picks human or animal exposure mode once from the intent, then on every resume reloads the
 * matching exposure list for the event. It shows one row per entry and a header that counts the
 * entries against the required minimum. The exposures field keeps the rows' order, so a tapped
 * position opens that entry's answer for review. The buttons either start a new exposure answer,
 * carrying the routing extras into the form, or check the count and forward all of this screen's
 * extras to the next screen before closing this one.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.ibcm.response.HumanExposureBean;
import com.solrimex.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The exposures of an event: people bitten (form 4) or, with "is_animal_ex", animals exposed (form
 * 5). "Add" records one more; "Next" needs at least "min_count" of them and then goes on from the
 * form that led here ("previous_form_id"): 3 → quarantine, 6 → recommendation, otherwise →
 * rabies recommendation.
 */
public class HumanExposureHomeScreen extends IbcmEventScreen implements View.OnClickListener {

    private boolean isAnimalEx;
    private List<HumanExposureBean> exposures;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAnimalEx = getIntent().getBooleanExtra("is_animal_ex", false);
        // The empty header is replaced in onResume once the exposure count is known.
        list = IbcmCaseManagement.setUpList(this, "", getString(R.string.ibcm_add), getString(R.string.ibcm_next));
        list.setOnItemClickListener((parent, view, position, id) -> {
            int answerId = exposures.get(position).getAnswerId();
            IbcmCaseManagement.openForm(this, isAnimalEx ? 5 : 4, answerId,
                    ibcmDatabaseManagement.getAnswerCodeFormId(answerId), eventId, eventCode, true, null);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        exposures = isAnimalEx ? ibcmDatabaseManagement.getAnimalExposureFrom(eventId) : ibcmDatabaseManagement.getHumanExposureFrom(eventId);
        List<String> rows = new ArrayList<>();
        for (HumanExposureBean exposure : exposures) {
            rows.add(isAnimalEx ? exposure.getType() : exposure.getContactName() + "  " + exposure.getPhoneNumber());
        }
        IbcmCaseManagement.showRows(this, list, rows);
        ((TextView) findViewById(R.id.txt_header)).setText(getString(isAnimalEx ? R.string.ibcm_animal_exposures
                : R.string.ibcm_human_exposures, exposures.size(), getIntent().getIntExtra("min_count", 0)));
    }

    @Override
    public void onClick(View v) {
        int previousFormId = getIntent().getIntExtra("previous_form_id", 0);
        if (v.getId() == R.id.btn_first) {
            Bundle extra = new Bundle();
            extra.putInt("previous_form_id", previousFormId);
            extra.putBoolean("is_animal_ex", isAnimalEx);
            extra.putInt("case_update", getIntent().getIntExtra("case_update", 0));
            IbcmCaseManagement.openNewForm(this, isAnimalEx ? 5 : 4, eventId, eventCode, extra);
        } else if (exposures.size() < getIntent().getIntExtra("min_count", 0)) {
            ToastUtils.showToast(this, getString(R.string.ibcm_exposures_missing));
        } else {
            Class<?> next = previousFormId == 6 ? RecommendationActivity.class : RecommendationRabies.class;
            // Form 3 overrides the default choice: if check-in dates already exist for the event
            // the quarantine review opens, otherwise the end date must be set first.
            if (previousFormId == 3) {
                next = ibcmDatabaseManagement.getAllCheckInDates((int) eventId).size() > 0 ? QuarantineReview.class : QuarantineEndDate.class;
            }
            Intent intent = new Intent(this, next);
            // All incoming extras, including event_id, event_code and case_update, go on to the
            // next screen.
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        }
    }
}
