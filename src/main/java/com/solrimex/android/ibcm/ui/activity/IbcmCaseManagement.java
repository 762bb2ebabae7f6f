/*
 * Shows a fixed menu of case actions for one event and maps each tapped position through
 * ACTION_FORMS: a positive value starts a new answer of that form, 0 opens the event's forms and
 * -1 its quarantine review. The static helpers are shared with the other IBCM screens. setUpList
 * wires the common layout and returns its list, and showRows fills that list with plain text rows.
 * openNewForm creates an answer in the database and then hands it to openForm, which builds the
 * bundle and starts the form activity. eventId reads the event id back whatever numeric type it
 * was stored as.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.ibcm.ui.forms.IBCMGroupFragmentActivity;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.activity.BaseNavigationActivity;

import java.util.List;

/**
 * The hub of one case (event): its forms, its quarantine check-ins and the later forms of the
 * case (follow-up 7, lab result 8, report 9). Also holds the helpers the IBCM screens share.
 */
public class IbcmCaseManagement extends IbcmEventScreen {

    /**
     * Indexed by row position of R.array.ibcm_case_actions, so both must keep the same order and
     * length; 0 and -1 mark screens, and positive values are form ids.
     */
    private static final int[] ACTION_FORMS = {0, -1, 7, 8, 9};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = setUpList(this, getString(R.string.ibcm_case_management), null, null);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.ibcm_case_actions)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            int formId = ACTION_FORMS[position];
            if (formId > 0) {
                openNewForm(this, formId, eventId, eventCode, null);
            } else {
                Intent intent = new Intent(this, formId == 0 ? EventForms.class : QuarantineReview.class);
                intent.putExtra("event_id", eventId);
                intent.putExtra("event_code", eventCode);
                startActivity(intent);
            }
        });
    }

    /**
     * "event_id" is put as a long by the IBCM forms and as an int by the upload list.
     */
    static long eventId(Intent intent) {
        // Reading the raw value avoids getLongExtra, which returns its default when the extra was
        // put as an int; e.g. an int 12 becomes 12L, and a missing extra or bundle gives 0.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get("event_id");
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /**
     * Fills the shared list layout: header text, and the two buttons (hidden when no label).
     */
    static ListView setUpList(BaseNavigationActivity activity, String header, String first, String second) {
        ((TextView) activity.findViewById(R.id.txt_header)).setText(header);
        int[] ids = {R.id.btn_first, R.id.btn_second};
        String[] labels = {first, second};
        for (int i = 0; i < 2; i++) {
            Button button = activity.findViewById(ids[i]);
            button.setVisibility(labels[i] == null ? View.GONE : View.VISIBLE);
            button.setText(labels[i]);
            // A listener is set only for shown buttons, so an activity that passes any label must
            // implement View.OnClickListener or this cast fails.
            if (labels[i] != null) button.setOnClickListener((View.OnClickListener) activity);
        }
        return activity.findViewById(R.id.list_view);
    }

    public static String formName(Context context, int formId) {
        String[] names = context.getResources().getStringArray(R.array.ibcm_form_names);
        // Form ids are 1-based into the names array; an id outside it falls back to its number as
        // text, e.g. 0 gives "0".
        return formId > 0 && formId <= names.length ? names[formId - 1] : "" + formId;
    }

    /**
     * Creates a new answer of the form for the event (at the current location, when known) and
     * opens it. extra holds further keys for the form, or is null.
     */
    static void openNewForm(BaseNavigationActivity activity, int formId, long eventId, String eventCode, Bundle extra) {
        AppPreference preference = AppPreference.getInstance(activity);
        String latLong = null, accuracy = null;
        if (activity.locationUpdateFragment.getLocation() != null) {
            // Stored as longitude first, then latitude, separated by one space.
            latLong = activity.locationUpdateFragment.getLongitude() + " " + activity.locationUpdateFragment.getLatitude();
            accuracy = "" + activity.locationUpdateFragment.getLocation().getAccuracy();
        }
        String[] answer = IBCMDatabaseManagement.getInstance(DatabaseManager.getInstance(activity).getDb())
                .getAnswerIdAndCode(preference.getUserId(), preference.getCurrentProject(), formId, eventId, eventCode,
                        latLong, accuracy);
        // answer holds the new answer's id as text at index 0 and its code at index 1.
        openForm(activity, formId, Integer.parseInt(answer[0]), answer[1], eventId, eventCode, false, extra);
    }

    static void openForm(Context context, int formId, int answerId, String answerCode, long eventId, String eventCode,
                         boolean review, Bundle extra) {
        // A given extra is filled in place and reused, so the caller's bundle gains these keys,
        // and these puts overwrite any keys of the same name in it.
        Bundle bundle = extra == null ? new Bundle() : extra;
        bundle.putInt("userId", AppPreference.getInstance(context).getUserId());
        bundle.putInt("formId", formId);
        bundle.putInt("answerId", answerId);
        bundle.putString("answer_code", answerCode);
        bundle.putLong("event_id", eventId);
        bundle.putString("event_code", eventCode);
        bundle.putBoolean("review", review);
        bundle.putString("form_type", "SimpleForm");
        context.startActivity(new Intent(context, IBCMGroupFragmentActivity.class).putExtras(bundle));
    }

    static <T> void showRows(Context context, ListView list, List<T> rows) {
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
    }
}
