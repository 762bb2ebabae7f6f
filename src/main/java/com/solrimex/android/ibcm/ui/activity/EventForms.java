/*
 * Lists the saved forms of the event held by the base screen, one row per form with its form name,
 * answer code and synced or not-synced state, rebuilt on every resume so new answers and upload
 * changes show up. The answers are fetched alongside the rows in the same order, so a tapped row's
 * position indexes its answer directly, and that answer is opened in review mode. The single
 * button leads to the case management screen for the same event.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solrimex.android.R;
import com.solrimex.android.database.AnswerFormBean;
import com.solrimex.android.ibcm.response.IBCMAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved forms of one event with their upload state. Tapping one opens it for review; the
 * button opens the case management of the event.
 */
public class EventForms extends IbcmEventScreen implements View.OnClickListener {

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing null as the second label hides the second button, so onClick only ever receives
        // clicks from the first.
        list = IbcmCaseManagement.setUpList(this, getString(R.string.ibcm_event_forms, eventCode),
                getString(R.string.ibcm_case_management), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<AnswerFormBean> forms = ibcmDatabaseManagement.getEventFormWithStatus((int) eventId);
        List<IBCMAnswer> answers = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (AnswerFormBean form : forms) {
            IBCMAnswer answer = ibcmDatabaseManagement.getAnswerDetailByAnswerId(form.getAnswerId());
            answers.add(answer);
            rows.add(getString(R.string.ibcm_form_row, IbcmCaseManagement.formName(this, answer.getIbcmFormId()),
                    form.getAnswerCode(), getString(form.isUploaded() ? R.string.ibcm_synced : R.string.ibcm_not_synced)));
        }
        IbcmCaseManagement.showRows(this, list, rows);
        list.setOnItemClickListener((parent, view, position, id) -> {
            IBCMAnswer answer = answers.get(position);
            IbcmCaseManagement.openForm(this, answer.getIbcmFormId(), answer.getIbcmAnswerId(), answer.getAnswerCode(),
                    eventId, eventCode, true, null);
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, IbcmCaseManagement.class);
        // Both extras are passed because the case management screen reads the event back from them
        // when it is created.
        intent.putExtra("event_id", eventId);
        intent.putExtra("event_code", eventCode);
        startActivity(intent);
    }
}
