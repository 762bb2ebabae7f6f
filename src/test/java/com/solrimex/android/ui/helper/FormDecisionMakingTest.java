/*
 * Runs FormDecisionMaking over a table of IBCM form id and case status pairs against a Robolectric
 * database, and checks which step its listener reports: next form, home or case management. A form
 * 2 answer id and code are fetched once before the loop. Each case then runs in table order. The
 * event id and code from the first form callback are reused to get answer ids for later forms, so
 * the order of the table matters.
 */
package com.solrimex.android.ui.helper;

import static org.junit.Assert.assertEquals;

import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The step FormDecisionMaking picks after each IBCM form, per case status. */
@RunWith(RobolectricTestRunner.class)
public class FormDecisionMakingTest {

    @Test
    public void eachCaseStatusTakesItsStep() {
        IBCMDatabaseManagement db = IBCMDatabaseManagement.getInstance(
                DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDb());
        // The case table uses form ids 2 to 9, so one IBCMForms row is inserted for each, with an
        // empty insertDate and isDeleted 0.
        for (int formId = 2; formId <= 9; formId++)
            DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getDb().execSQL(
                    "insert into IBCMForms (ibcmFormId, name, insertDate, isDeleted) values (?, ?, '', 0)", new Object[]{formId, "Form " + formId});
        String[] notification = db.getAnswerIdAndCode(2, 2, 2, 0L, "", null, null);
        List<String> steps = new ArrayList<>();
        // form, case status -> step
        Object[][] cases = {{2, 2, "form 3"}, {2, 1, "home"}, {3, 28, "home"}, {3, 15, "home"}, {3, 8, "case"},
                {3, 5, "case"}, {3, 7, "form 3"}, {7, 9, "form 3"}, {6, 10, "form 6"}, {6, 28, "home"}, {4, 0, "form 4"},
                {5, 22, "form 5"}, {8, 19, "case"}, {8, 0, "home"}, {9, 15, "home"}};
        String eventCode = null;
        long eventId = 0;
        for (Object[] c : cases) {
            int formId = (int) c[0];
            // Both form 2 cases reuse the answer fetched before the loop. Other forms ask for an
            // answer under the event known so far, which is 0 and null until the first callback
            // fills it.
            int answerId = formId == 2 ? Integer.parseInt(notification[0])
                    : Integer.parseInt(db.getAnswerIdAndCode(2, 2, formId, eventId, eventCode, null, null)[0]);
            FormDecisionMaking decision = new FormDecisionMaking();
            decision.setValues(RuntimeEnvironment.getApplication(), answerId, 2, 2, (int) c[1], formId, db, false);
            // One-element arrays let the anonymous listener pass back the event id and code,
            // because a captured local can't be reassigned.
            long[] event = new long[1];
            String[] code = new String[1];
            decision.setListener(null, new FormDecisionMaking.FormListener() {
                @Override
                public void onFormCallBack(int nextFormId, long id, String eventCode) {
                    steps.add("form " + nextFormId);
                    event[0] = id;
                    code[0] = eventCode;
                }

                @Override
                public void goToHome() {
                    steps.add("home");
                }

                @Override
                public void openCaseManagement() {
                    steps.add("case");
                }
            });
            // This reads the newest entry in steps, so it relies on setListener calling the
            // listener before it returns. If a case triggered no callback, it would be checked
            // against the previous case's step.
            assertEquals("form " + formId + " status " + c[1], c[2], steps.get(steps.size() - 1));
            if (eventId == 0) {
                // the first notification created the case's event
                eventId = event[0];
                eventCode = code[0];
                assertEquals(true, eventId > 0);
            }
        }
    }
}
