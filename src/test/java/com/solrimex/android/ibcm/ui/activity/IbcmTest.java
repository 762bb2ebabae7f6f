/*
 * Robolectric tests drive the IBCM case screens end to end, against a StubServer on a free local
 * port whose URL goes into the server_url system property. setUp stores user 2, role 9, business 1
 * and project 2, and empties the IBCM case tables of the shared database, so each test begins
 * without cases. Most tests open the home screen, download the IBCM forms by tapping the header
 * card (refreshed), then start a case, answer questions found by their visible text, press FINISH
 * and follow each next started intent into the next screen. Database state is checked with raw SQL
 * through count, and waitFor polls conditions that background work settles, idling the main looper
 * between polls.
 */
package com.solrimex.android.ibcm.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.helper.PendingTaskNotificationAlarm;
import com.solrimex.android.ibcm.ui.forms.IBCMGroupFragmentActivity;
import com.solrimex.android.ibcm.ui.forms.link_form.IBCMGroupLinkedFragmentActivity;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** The IBCM jobs through their screens, with the IBCM forms the header refresh downloads from the stub server. */
@RunWith(RobolectricTestRunner.class)
public class IbcmTest {

    private StubServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // start(0) returns the port it bound, and that port is written into server_url, so the URL
        // always matches the stub server.
        server = new StubServer();
        System.setProperty("server_url", "http://localhost:" + server.start(0) + "/");
        app = RuntimeEnvironment.getApplication();
        AppPreference preference = AppPreference.getInstance(app);
        // These ids and the project name are what the screens show and store. The refresh and the
        // SQL checks depend on project 2.
        preference.setUserId(2);
        preference.setRoleId(9);
        preference.setBusinessId(1);
        preference.setCurrentProject(2);
        preference.setCurrentProjectName("Bite case management");
        // the database outlives a test: each starts without cases
        for (String table : new String[]{"IBCMEvents", "IBCMAnswers", "IBCMAnswerDetails", "IBCMEventUpdateSchedules", "IBCMContacts"})
            DatabaseManager.getInstance(app).getDb().delete(table, null, null);
    }

    @After
    public void tearDown() {
        // Stops the server and clears the property, so the next setUp writes the new port.
        server.stop();
        System.clearProperty("server_url");
    }

    @Test
    public void homeOpensItsScreensAndFetchesCoreContacts() {
        // setup() runs the activity through create, start and resume.
        IbcmHomeScreen home = Robolectric.buildActivity(IbcmHomeScreen.class).setup().get();
        assertEquals("Bite case management", ((TextView) home.findViewById(R.id.home_title)).getText().toString());
        // Opening home schedules an alarm.
        assertNotNull(shadowOf(home.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm());
        home.findViewById(R.id.statistics).performClick();
        assertEquals(home.getString(R.string.under_development), ShadowToast.getTextOfLatestToast());
        // Each of these buttons starts one screen, checked through the intent it leaves with the
        // shadow.
        assertEquals(IbcmReviewCasesActivity.class.getName(), startedBy(home, R.id.review_case).getComponent().getClassName());
        assertEquals(IbcmCaseListHomeScreenActivity.class.getName(), startedBy(home, R.id.case_list).getComponent().getClassName());
        assertEquals(IBCMUploadAllData.class.getName(), startedBy(home, R.id.upload_data).getComponent().getClassName());
        // a new user's new case waits for the forms the refresh downloads
        home.findViewById(R.id.new_case).performClick();
        // Before the refresh there is no IBCM form stored, so only a warning toast appears.
        assertEquals(home.getString(R.string.warning_downlaod_form), ShadowToast.getTextOfLatestToast());
        Intent newCase = startedBy(refreshed(home), R.id.new_case);
        assertEquals(IBCMGroupFragmentActivity.class.getName(), newCase.getComponent().getClassName());
        // The new case opens IBCM form 2, the event notification.
        assertEquals(2, newCase.getIntExtra("formId", 0));
        IBCMGroupFragmentActivity notification = Robolectric.buildActivity(IBCMGroupFragmentActivity.class, newCase).setup().get();
        waitFor(() -> find(notification.getWindow().getDecorView(), "Reported by") != null);
        // Opening the notification stores the stub server's core contact CORE-1 exactly once.
        waitFor(() -> count("select * from IBCMContacts where contactCode = 'CORE-1'") == 1);

        // With no current project, a new case is refused with a toast.
        AppPreference.getInstance(app).setCurrentProject(0);
        home.findViewById(R.id.new_case).performClick();
        assertEquals(home.getString(R.string.alert_select_project), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void caseFormsLeadToTheStepTheirAnswersChoose() {
        long eventId = newCaseWithAssessment(false);
        // the assessment found probable rabies (status 8, sample at the lab): the case goes on from its management
        assertEquals(1, count("select * from IBCMAnswers where eventId = " + eventId + " and ibcmFormId = 3 and caseStatus = 8 and isAltered = 0"));
        // The same assessment leaves the event at interim status 2.
        assertEquals(1, count("select * from IBCMEvents where eventId = " + eventId + " and interimStatus = 2"));
        // The contact Ann is stored for the event, and its code is the answer text of question
        // 902, which the join matches.
        assertEquals(1, count("select * from IBCMContacts c join IBCMAnswerDetails d on d.answerText = c.contactCode"
                + " where c.contactName = 'Ann' and c.eventId = " + eventId + " and d.ibcmBusinessQuestionId = 902"));
        // The village typed into the assessment is stored as option 904's answer text.
        assertEquals(1, count("select * from IBCMAnswerDetails where ibcmBusinessOptionId = 904 and answerText = 'Kamwala'"));
    }

    @Test
    public void caseAnimalFromTheLinkedButtonLetsTheNotificationEndAsLowRisk() {
        IbcmHomeScreen home = refreshed(Robolectric.buildActivity(IbcmHomeScreen.class).setup().get());
        IBCMGroupFragmentActivity notification = Robolectric.buildActivity(IBCMGroupFragmentActivity.class,
                startedBy(home, R.id.new_case)).setup().get();
        waitFor(() -> find(notification.getWindow().getDecorView(), "People exposed") != null);
        // One person exposed, together with both exposure options clicked next, feeds the low-risk
        // outcome checked below.
        answer(notification, "People exposed", "1");
        find(notification.getWindow().getDecorView(), "Bite was provoked").performClick();
        find(notification.getWindow().getDecorView(), "Animal can be observed").performClick();
        Intent animal = recordAnimal(notification);

        // The recorded animal appears in the notification under its answer code; tapping it
        // reopens the linked form.
        find(notification.getWindow().getDecorView(), animal.getStringExtra("answer_code")).performClick();
        Intent review = shadowOf(notification).getNextStartedActivity();
        assertEquals(IBCMGroupLinkedFragmentActivity.class.getName(), review.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of matching 0.
        assertEquals(animal.getIntExtra("answerId", 0), review.getIntExtra("answerId", -1));
        assertTrue(review.getBooleanExtra("review", false));

        // no more than one person exposed, both exposure options and a vaccinated animal: low risk, home
        assertEquals(IbcmHomeScreen.class.getName(), finish(notification).getComponent().getClassName());
        // The notification's answer is saved with case status 1 and is no longer altered.
        assertEquals(1, count("select * from IBCMAnswers where ibcmFormId = 2 and caseStatus = 1 and isAltered = 0"));
    }

    @Test
    public void followUpLinksTheCaseAnimalOnceHoweverOftenItOpens() {
        // The case with an animal gives the follow-up form an animal to link.
        long eventId = newCaseWithAssessment(true);
        IbcmCaseManagement management = Robolectric.buildActivity(IbcmCaseManagement.class,
                new Intent(app, IbcmCaseManagement.class).putExtra("event_id", eventId).putExtra("event_code", "E")).setup().get();
        for (int i = 0; i < 2; i++) {
            ((ListView) management.findViewById(R.id.list_view)).performItemClick(null, 2, 2);
            IBCMGroupFragmentActivity followUp = Robolectric.buildActivity(IBCMGroupFragmentActivity.class,
                    shadowOf(management).getNextStartedActivity()).setup().get();
            waitFor(() -> find(followUp.getWindow().getDecorView(), "Follow-up outcome") != null);
        }
        // Opened twice, yet the animal link is stored once: one detail for question 907 in form 7.
        assertEquals(1, count("select * from IBCMAnswerDetails D join IBCMAnswers A using (ibcmAnswerId)"
                + " where A.ibcmFormId = 7 and D.ibcmBusinessQuestionId = 907"));
    }

    @Test
    public void uploadSyncsEachEventWhenAllItsAnswersAreAccepted() {
        long eventId = newCaseWithAssessment(false);
        IBCMUploadAllData upload = Robolectric.buildActivity(IBCMUploadAllData.class).setup().get();
        RecyclerView rows = upload.findViewById(R.id.recycle_view);
        // Measured and laid out by hand so the RecyclerView creates row views. The row tap below
        // needs a view holder at position 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        upload.findViewById(R.id.select_button).performClick();
        upload.findViewById(R.id.sync_button).performClick();
        // Idling lets the confirmation dialog show before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        // The event is marked synced once every answer of the event has been accepted by the stub
        // server.
        waitFor(() -> count("select * from IBCMEvents where eventId = " + eventId + " and isSynced = 1") == 1);
        assertEquals(1, count("select * from IBCMAnswers where eventId = " + eventId + " and ibcmFormId = 3 and isSynced = 1"));
        // After the sync the selection resets, and the button text goes back to "Select\nAll".
        assertEquals("Select\nAll", ((TextView) upload.findViewById(R.id.select_button)).getText().toString());

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent forms = shadowOf(upload).getNextStartedActivity();
        // Tapping an uploaded event row opens the list of its forms.
        assertEquals(EventForms.class.getName(), forms.getComponent().getClassName());
        EventForms eventForms = Robolectric.buildActivity(EventForms.class, forms).setup().get();
        assertEquals(1, ((ListView) eventForms.findViewById(R.id.list_view)).getAdapter().getCount()); // the assessment; the empty notification stays unsaved
    }

    @Test
    public void labResultsPendingTasksAndTheirAlarm() {
        long eventId = newCaseWithAssessment(false);
        // a quarantine check-in due today becomes a pending task
        Intent quarantine = new Intent(app, QuarantineEndDate.class).putExtra("event_id", eventId).putExtra("event_code", "E");
        QuarantineEndDate endDate = Robolectric.buildActivity(QuarantineEndDate.class, quarantine).setup().get();
        Calendar today = Calendar.getInstance();
        ((DatePicker) endDate.findViewById(R.id.date_picker)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        endDate.findViewById(R.id.btn_save).performClick();
        // Saving the date moves on to the quarantine review.
        assertEquals(QuarantineReview.class.getName(), shadowOf(endDate).getNextStartedActivity().getComponent().getClassName());
        // The second lab case has an animal, so the latest lab case shows where its animal is.
        newCaseWithAssessment(true); // a second lab case, with its animal
        // a third case whose investigation is put off until later today: a task due today too
        IBCMGroupFragmentActivity third = Robolectric.buildActivity(IBCMGroupFragmentActivity.class,
                startedBy(refreshed(Robolectric.buildActivity(IbcmHomeScreen.class).setup().get()), R.id.new_case)).setup().get();
        waitFor(() -> find(third.getWindow().getDecorView(), "Reported by") != null);
        // Only "Reported by" is filled in before finishing the notification.
        answer(third, "Reported by", "Ann");
        RecommendationRabies later = Robolectric.buildActivity(RecommendationRabies.class, finish(third)).setup().get();
        // btn_second defers the investigation. The date dialog confirms with its preset date, and
        // idling lets the screen store the task.
        later.findViewById(R.id.btn_second).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        IbcmCaseListHomeScreenActivity caseList = Robolectric.buildActivity(IbcmCaseListHomeScreenActivity.class).setup().get();
        ListView list = caseList.findViewById(R.id.list_view);
        RecyclerView lab = shownList(IbcmLabResultListActivity.class);
        // Only the first two cases reached the lab. The third was deferred, not assessed.
        assertEquals(2, lab.getAdapter().getItemCount());
        // Row 0 of the case list counts the two lab result cases.
        assertEquals(caseList.getString(R.string.ibcm_count_row, caseList.getString(R.string.txt_lab_result_reporting), 2), list.getAdapter().getItem(0));
        // Row 1 opens the pending tasks list.
        list.performItemClick(null, 1, 1);
        assertEquals(IbcmPendingTaskListActivity.class.getName(), shadowOf(caseList).getNextStartedActivity().getComponent().getClassName());
        // The holder is created and bound by hand, so the row's text can be read without laying
        // out the list.
        RecyclerView.ViewHolder row = lab.getAdapter().createViewHolder(lab, 0);
        lab.getAdapter().bindViewHolder(row, 0); // the latest case shows where its animal is
        assertTrue(((TextView) row.itemView.findViewById(R.id.txt_item)).getText().toString().contains("Kamwala"));

        assertEquals(3, shownList(IbcmPendingTaskListActivity.class).getAdapter().getItemCount()); // one "Due ..." header for both tasks

        // The alarm's receiver posts one notification for the tasks due today.
        new PendingTaskNotificationAlarm().onReceive(app, new Intent());
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());

        // the first case closed by its report (form 9) after its assessment leaves the pending tasks
        IbcmCaseManagement management = Robolectric.buildActivity(IbcmCaseManagement.class,
                new Intent(quarantine).setClass(app, IbcmCaseManagement.class)).setup().get();
        ((ListView) management.findViewById(R.id.list_view)).performItemClick(null, 4, 4);
        IBCMGroupFragmentActivity report = Robolectric.buildActivity(IBCMGroupFragmentActivity.class,
                shadowOf(management).getNextStartedActivity()).setup().get();
        waitFor(() -> find(report.getWindow().getDecorView(), "Case closed") != null);
        find(report.getWindow().getDecorView(), "Case closed").performClick();
        assertEquals(IbcmHomeScreen.class.getName(), finish(report).getComponent().getClassName());
        // The list drops from 3 to 2: the closed case's quarantine task leaves, and the deferred
        // investigation and its header remain.
        assertEquals(2, shownList(IbcmPendingTaskListActivity.class).getAdapter().getItemCount());
        ListView counts = Robolectric.buildActivity(IbcmCaseListHomeScreenActivity.class).setup().get().findViewById(R.id.list_view);
        // The case list's pending row now counts one task.
        assertEquals(caseList.getString(R.string.ibcm_count_row, caseList.getString(R.string.txt_pending_tasks), 1), counts.getAdapter().getItem(1));
    }

    /**
     * A new case from the refreshed home (form 2, nothing answered), investigated now (form 3, which
     * also asks for the biting animal, its owner and the place: the IBCM question views), with or
     * without a case animal recorded in the notification.
     */
    private long newCaseWithAssessment(boolean withAnimal) {
        // A fresh home is refreshed for each case, so form 2 is present even on a test's first
        // case.
        IbcmHomeScreen home = refreshed(Robolectric.buildActivity(IbcmHomeScreen.class).setup().get());
        IBCMGroupFragmentActivity notification = Robolectric.buildActivity(IBCMGroupFragmentActivity.class,
                startedBy(home, R.id.new_case)).setup().get();
        if (withAnimal) {
            // The linked animal button appears with the "Case animal" question, so the wait guards
            // the tap in recordAnimal.
            waitFor(() -> find(notification.getWindow().getDecorView(), "Case animal") != null);
            recordAnimal(notification);
        }
        Intent recommendation = finish(notification);
        // Finishing the notification leads to the rabies recommendation screen.
        assertEquals(RecommendationRabies.class.getName(), recommendation.getComponent().getClassName());
        RecommendationRabies rabies = Robolectric.buildActivity(RecommendationRabies.class, recommendation).setup().get();
        // btn_first investigates now and opens IBCM form 3.
        Intent assessment = startedBy(rabies, R.id.btn_first);
        assertEquals(3, assessment.getIntExtra("formId", 0));
        IBCMGroupFragmentActivity form = Robolectric.buildActivity(IBCMGroupFragmentActivity.class, assessment).setup().get();
        // "Probable rabies" is the choice that sends the case on to its management once finished.
        waitFor(() -> find(form.getWindow().getDecorView(), "Probable rabies") != null);
        find(form.getWindow().getDecorView(), "Probable rabies").performClick();
        // With an animal, the assessment shows its species, the Yes answer, the location and the
        // street, one per line; without one, it shows the no-animal text.
        assertNotNull(find(form.getWindow().getDecorView(), withAnimal ? "Dog\nYes\nKamwala\nPlot 5" : form.getString(R.string.ibcm_no_case_animal)));
        ((TextView) find(form.getWindow().getDecorView(), form.getString(R.string.ibcm_contact_name))).setText("Ann");
        ((TextView) find(form.getWindow().getDecorView(), "Village")).setText("Kamwala");
        assertEquals(IbcmCaseManagement.class.getName(), finish(form).getComponent().getClassName());
        // The event id travels in the assessment intent; it is 0 if the extra is missing.
        return assessment.getLongExtra("event_id", 0);
    }

    /** Adds a case animal (IBCM form 1) through the form's linked button; returns the intent that opened it. */
    private Intent recordAnimal(Activity form) {
        // The linked button opens IBCM form 1 as a child form.
        find(form.getWindow().getDecorView(), form.getString(R.string.form_add_linked)).performClick();
        Intent animal = shadowOf(form).getNextStartedActivity();
        IBCMGroupLinkedFragmentActivity child = Robolectric.buildActivity(IBCMGroupLinkedFragmentActivity.class, animal).setup().get();
        waitFor(() -> find(child.getWindow().getDecorView(), "Species") != null);
        answer(child, "Species", "Dog");
        answer(child, "Animal location", "Kamwala");
        answer(child, "Street", "Plot 5");
        find(child.getWindow().getDecorView(), "Yes").performClick();
        finish(child);
        // The child must finish with RESULT_OK, or the animal would not count as recorded.
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        // The child's result is handed back to the form by hand, and idling lets the form process
        // it.
        shadowOf(form).receiveResult(animal, Activity.RESULT_OK, shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return animal;
    }

    /** Types text into the box of the question shown as label. */
    private static void answer(Activity form, String label, String text) {
        // The label and its input share a parent, with the input last, so the last child is the
        // box to type into.
        ViewGroup question = (ViewGroup) find(form.getWindow().getDecorView(), label).getParent();
        ((TextView) question.getChildAt(question.getChildCount() - 1)).setText(text);
    }

    /** Taps the header card and waits until the refresh stored the IBCM forms. */
    private IbcmHomeScreen refreshed(IbcmHomeScreen home) {
        ((NavigationView) home.findViewById(R.id.navigation)).getHeaderView(0).findViewById(R.id.cardView).performClick();
        // The refresh has finished once the form-change flag for these ids reads false.
        waitFor(() -> !AppPreference.getInstance(app).getIBCMFormChange(2, 1));
        return home;
    }

    /** Presses FINISH on the form's only group and returns the screen it opens. */
    private Intent finish(Activity form) {
        // FINISH appears only after the group loads, so it is waited for before tapping.
        waitFor(() -> find(form.getWindow().getDecorView(), "FINISH") != null);
        find(form.getWindow().getDecorView(), "FINISH").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the intent of whatever the FINISH step started, or null if nothing was started.
        return shadowOf(form).getNextStartedActivity();
    }

    private RecyclerView shownList(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The lab result and pending task screens both use rv_lab_result for their lists.
        RecyclerView rows = activity.findViewById(R.id.rv_lab_result);
        // The adapter is set once the screen's background load finishes, so the wait covers that
        // load.
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    private static Intent startedBy(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the intent of whatever the click started, or null if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View find(View view, String text) {
        // A match needs the view and its ancestors to be visible, and either its text or its hint
        // equal to text. Questions in hidden groups are therefore not found until they show.
        if (view instanceof TextView && view.isShown()
                && (text.contentEquals(((TextView) view).getText()) || text.contentEquals(String.valueOf(((TextView) view).getHint()))))
            return view;
        // Depth-first: the first match in child order wins.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private int count(String sql) {
        // The cursor is closed by try-with-resources even when the query fails.
        try (Cursor cursor = DatabaseManager.getInstance(app).getDb().rawQuery(sql, null)) {
            return cursor.getCount();
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls at most 500 times, sleeping 10 ms each round, about five seconds in all. Idling
        // runs posted main-thread work, and the sleep lets background threads progress.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition is still false after the last poll.
        assertTrue(condition.getAsBoolean());
    }
}
