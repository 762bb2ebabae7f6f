/*
 * Robolectric tests that drive the app's form screens end to end against a database seeded in
 * setUp: filling a form, child forms, photos, review with sync and delete, and catching then
 * releasing. setUp clears the DatabaseManager singleton, sets the user, project and business
 * preferences, grants permissions, stores forms 5 to 8 and feeds one location, in that order. Each
 * test moves between screens by taking the next started intent from the current activity's shadow
 * and building that activity itself, through next and start. Form groups load off the main thread,
 * so checks wait in waitFor, which keeps running the main looper. Results are read back with plain
 * SQL through query and details on the shared manager.
 */
package com.solrimex.android.junk.dynamic_groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.junk.dynamic_classes.AnswersBean;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.stubs.StubMap;
import com.solrimex.android.ui.activity.CatchingFormsActivity;
import com.solrimex.android.ui.activity.CountForm;
import com.solrimex.android.ui.activity.DeleteActivity;
import com.solrimex.android.ui.activity.Detail;
import com.solrimex.android.ui.activity.Form;
import com.solrimex.android.ui.activity.FormLocationActivity;
import com.solrimex.android.ui.activity.MainActivity;
import com.solrimex.android.ui.activity.ReviewData;
import com.solrimex.android.ui.activity.ReleaseMapActivity;
import com.solrimex.android.ui.activity.ReviewFormLocation;
import com.solrimex.android.ui.activity.ReviewFormsActivity;
import com.solrimex.android.ui.activity.SelectSpeciesActivity;
import com.solrimex.android.ui.activity.SurveyFormLocationActivity;
import com.solrimex.android.utils.LocationUpdateFragment;
import com.solrimex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The form jobs through the real screens, on a form stored through the database layer: form 5
 * (group 50: Sex radio required, Pregnant text shown for Female, Age number; group 60: Photo,
 * Puppies count, Owner linked form 6 with group 70: Name, Sightings survey form 7 with group 80: Breed),
 * limited to Dog (Cat is in the organisation too), and catching form 8 (group 90: Cage).
 */
@RunWith(RobolectricTestRunner.class)
public class FormJobsTest {

    /**
     * These ids match the rows written in storeForms: species 3 is Dog, business 4 lists species 3
     * and 4, and project 12 holds forms 5 to 8.
     */
    private static final int USER = 1, PROJECT = 12, BUSINESS = 4, SPECIES = 3;
    private Context context;
    private DatabaseManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Sets the static singleton field to null so that getInstance below builds a new manager
        // for this test's application instead of returning one kept from an earlier test.
        Field single = DatabaseManager.class.getDeclaredField("manager");
        single.setAccessible(true);
        single.set(null, null);
        AppPreference preference = AppPreference.getInstance(context);
        preference.setUserId(USER);
        preference.setCurrentProject(PROJECT);
        preference.setBusinessId(BUSINESS);
        // Granted up front so screens that check camera, storage or location go on without waiting
        // for a grant; next still skips any started intent that has no component.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Must come after the reset above and before storeForms, which writes through this
        // manager.
        manager = DatabaseManager.getInstance(context);
        storeForms();
        // Hands the location fragment one GPS location, so later location steps have a position;
        // savedAnswer stores the same coordinates.
        Location fix = new Location("gps");
        fix.setLatitude(27.7);
        fix.setLongitude(85.3);
        LocationUpdateFragment.getLocationUpdateInstance(context, null).onLocationChanged(fix);
    }

    @Test
    public void fillForm() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView forms = home.findViewById(R.id.home_forms);
        forms.performItemClick(forms.getAdapter().getView(0, null, forms), 0, 0);
        Activity location = start(home, null);
        Activity species = start(location, SelectSpeciesActivity.class);
        ListView speciesList = species.findViewById(R.id.species_list);
        assertEquals(1, speciesList.getCount());
        assertEquals("Dog", speciesList.getItemAtPosition(0));
        speciesList.performItemClick(null, 0, 0);
        location = start(species, null);
        ((EditText) location.findViewById(R.id.location_tag)).setText("Kennel");
        location.findViewById(R.id.next_save).performClick();
        GroupFragmentActivity form = (GroupFragmentActivity) start(location, GroupFragmentActivity.class);
        // The form draws its groups after background loading, so the test waits for the first
        // group's last question before touching it.
        waitFor(() -> question(form, "Age") != null);

        // Sex (501) is stored with isRequired true, so pressing next with no option chosen stays
        // on group 50 and shows this toast.
        next(form);
        assertEquals("Sex is required", ShadowToast.getTextOfLatestToast());
        // Pregnant (502) has dependOnOptId 9002, so it is hidden until Female is checked. Checking
        // Male (9001) hides it again. idle runs the posted update before each visibility check.
        View pregnant = question(form, "Pregnant");
        assertEquals(View.GONE, pregnant.getVisibility());
        ((RadioButton) form.findViewById(9002)).setChecked(true);
        idle();
        assertEquals(View.VISIBLE, pregnant.getVisibility());
        ((RadioButton) form.findViewById(9001)).setChecked(true);
        idle();
        assertEquals(View.GONE, pregnant.getVisibility());
        answerBox(form, "Age").setText("4");
        // With Sex and Age answered, next moves on to group 60, where Photo is the first question.
        next(form);
        waitFor(() -> question(form, "Photo") != null && question(form, "Photo").isShown());

        // Next on the last group brings up the save dialog tagged "dia save" instead of leaving
        // the screen.
        next(form);
        waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dia save") != null);
        int answerId = form.answerId;
        // details joins group 50 answers by questionId: 501 gives "Male" and 503 gives "4".
        // Nothing for the hidden Pregnant question appears between them. The Answers row holds the
        // typed location tag and isAltered 0.
        assertEquals("Male|4", details(answerId, "50"));
        assertEquals("Kennel 0", query("select location || ' ' || isAltered from Answers where answerId = " + answerId));
        DialogFragment saved = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dia save");
        ((androidx.appcompat.app.AlertDialog) saved.getDialog()).getButton(-1).performClick();
        idle();
        assertEquals(SelectSpeciesActivity.class.getName(), next(form, null).getComponent().getClassName());
    }


    @Test
    public void childFormsReturnToTheirParent() {
        GroupFragmentActivity form = openForm();
        ((RadioButton) form.findViewById(9001)).setChecked(true);
        next(form);
        waitFor(() -> question(form, "Owner") != null);

        question(form, "Owner").findViewById(R.id.child_add).performClick();
        Intent linked = next(form, GroupLinkedFragmentActivity.class);
        // The linked screen is built from the exact intent the form started, so it carries
        // whatever extras the form put there.
        Activity child = Robolectric.buildActivity(GroupLinkedFragmentActivity.class, linked).setup().get();
        waitFor(() -> question(child, "Name") != null);
        answerBox(child, "Name").setText("Rita");
        next(child);
        // Next on the child's only group finishes it with RESULT_OK and the new answer id. Its
        // Answers row records the parent's answerCode in parentAnsCode.
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        int childId = shadowOf(child).getResultIntent().getIntExtra("answer_id", 0);
        assertEquals(form.answerCode + " Rita 0", query("select parentAnsCode || ' ' || answerText || ' ' || isAltered"
                + " from Answers join AnswerDetails using (answerId) where answerId = " + childId));
        shadowOf(form).receiveResult(linked, Activity.RESULT_OK, shadowOf(child).getResultIntent());
        idle();
        // After the result arrives, the Owner question lists the child by the child screen's title
        // as entry 0.
        assertEquals(child.getTitle().toString(), text(question(form, "Owner").findViewById(R.id.child_forms), 0));

        question(form, "Puppies").findViewById(R.id.child_add).performClick();
        Intent count = next(form, CountForm.class);
        Activity counter = Robolectric.buildActivity(CountForm.class, count).setup().get();
        // Two presses of count_add and then done send back a count of 2, shown as "Total count:
        // 2".
        counter.findViewById(R.id.count_add).performClick();
        counter.findViewById(R.id.count_add).performClick();
        counter.findViewById(R.id.count_done).performClick();
        shadowOf(form).receiveResult(count, Activity.RESULT_OK, shadowOf(counter).getResultIntent());
        idle();
        assertEquals("Total count: 2", text(question(form, "Puppies").findViewById(R.id.child_forms), 0));

        question(form, "Sightings").findViewById(R.id.child_add).performClick();
        Intent session = next(form, SurveyFormLocationActivity.class);
        Activity sightings = Robolectric.buildActivity(SurveyFormLocationActivity.class, session).setup().get();
        // The sighting session screen is passed to StubMap before new_sighting is pressed.
        StubMap.handOver(sightings);
        sightings.findViewById(R.id.new_sighting).performClick();
        Intent sighting = next(sightings, GroupSurveyFragmentActivity.class);
        Activity survey = Robolectric.buildActivity(GroupSurveyFragmentActivity.class, sighting).setup().get();
        waitFor(() -> question(survey, "Breed") != null);
        answerBox(survey, "Breed").setText("Terrier");
        next(survey);
        // The survey screen finishes on its own after Breed is saved; its result code and intent
        // go back to the session screen.
        waitFor(survey::isFinishing);
        shadowOf(sightings).receiveResult(sighting, shadowOf(survey).getResultCode(), shadowOf(survey).getResultIntent());
        // Leaving the session brings up a dialog fragment, the first fragment in the manager. Its
        // positive button ends the session, whose result is then passed to the parent form.
        sightings.onBackPressed();
        idle();
        DialogFragment finish = (DialogFragment) ((AppCompatActivity) sightings).getSupportFragmentManager().getFragments().get(0);
        ((androidx.appcompat.app.AlertDialog) finish.getDialog()).getButton(-1).performClick();
        idle();
        shadowOf(form).receiveResult(session, shadowOf(sightings).getResultCode(), shadowOf(sightings).getResultIntent());
        idle();
        assertEquals(survey.getTitle().toString(), text(question(form, "Sightings").findViewById(R.id.child_forms), 0));
    }

    @Test
    public void imagesTakenPreviewedAndDeleted() {
        GroupFragmentActivity form = openForm();
        ((RadioButton) form.findViewById(9001)).setChecked(true);
        next(form);
        waitFor(() -> question(form, "Photo") != null);
        View photo = question(form, "Photo");
        photo.findViewById(R.id.add_more_text_outer).performClick();
        Intent camera;
        // This loop uses up every started intent before the camera intent. That includes
        // component-less ones, which next would also skip.
        do {
            camera = shadowOf(form).getNextStartedActivity();
        } while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));

        // The picture comes back as a 40 by 30 bitmap under the "data" extra, where
        // ACTION_IMAGE_CAPTURE puts its thumbnail.
        Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, picture);
        idle();
        assertEquals(1, ((ViewGroup) photo.findViewById(R.id.parent_relative)).getChildCount());
        photo.findViewById(R.id.preview_image).performClick();
        idle();
        // The preview is added through the platform fragment manager, not the support one, under
        // tag "image_frag". Back removes it again.
        assertTrue(form.getFragmentManager().findFragmentByTag("image_frag").isAdded());
        form.onBackPressed();
        idle();
        assertTrue(form.getFragmentManager().findFragmentByTag("image_frag") == null);

        // Delete removes the single image view, leaving parent_relative with no children.
        photo.findViewById(R.id.preview_delete).performClick();
        assertEquals(0, ((ViewGroup) photo.findViewById(R.id.parent_relative)).getChildCount());
    }

    @Test
    public void reviewSyncAndDelete() throws Exception {
        int answerId = savedAnswer();
        String code = query("select answerCode from Answers where answerId = " + answerId);
        // Two child answers, for forms 6 and 7, point at the parent through parentAnsCode. Both
        // start unsynced so the sync step can show them going up.
        manager.getDb().execSQL("insert into Answers (userId, formId, projectId, answerCode, parentAnsCode, isSynced, isAltered)"
                + " values (1, 6, 12, 'OWNER-1', ?, 0, 0), (1, 7, 12, 'SIGHT-1', ?, 0, 0)", new Object[]{code, code});
        StubServer server = new StubServer();
        // start(0) is given port 0, and the port it returns goes into the "server_url" system
        // property. The finally block below removes that property.
        System.setProperty("server_url", "http://localhost:" + server.start(0) + "/");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_review).performClick();
        Activity forms = start(home, ReviewFormsActivity.class);
        ListView rows = forms.findViewById(R.id.form_counts);
        // The row for form 5 counts only the parent answer. The two child rows are for forms 6 and
        // 7 and are not counted here.
        assertEquals("Dog survey\nSynced 0 · unsynced 1 · incomplete 0", rows.getItemAtPosition(0));
        EditText search = forms.findViewById(R.id.edt_search);
        // Search text that matches no answer empties the list; the exact answerCode brings the one
        // row back for the click below.
        search.setText("no such answer");
        assertEquals(0, rows.getCount());
        search.setText(query("select answerCode from Answers where answerId = " + answerId));
        rows.performItemClick(null, 0, 0);
        ReviewData review = (ReviewData) start(forms, ReviewData.class);
        ListView answers = review.findViewById(R.id.review_list);
        answers.getAdapter().getView(0, null, answers).findViewById(R.id.review_code).performClick();
        Intent open = next(review, ReviewFormLocation.class);
        assertEquals(query("select answerCode from Answers where answerId = " + answerId), open.getStringExtra("answer_code"));
        Activity location = Robolectric.buildActivity(ReviewFormLocation.class, open).setup().get();
        StubMap.handOver(location);
        location.findViewById(R.id.next_save).performClick();
        GroupFragmentActivity form = (GroupFragmentActivity) start(location, GroupFragmentActivity.class);
        // A reopened answer loads its stored values in the background, so the wait lasts until
        // Male is checked and Age reads "4", not only until the views exist.
        waitFor(() -> question(form, "Age") != null && ((RadioButton) form.findViewById(9001)).isChecked()
                && answerBox(form, "Age").getText().toString().equals("4"));
        answerBox(form, "Age").setText("5");
        next(form);
        waitFor(() -> question(form, "Photo") != null);
        // When reviewing, next on the last group finishes the form instead of showing the save
        // dialog seen in fillForm, and returns to ReviewData.
        next(form);
        waitFor(form::isFinishing);
        assertEquals(ReviewData.class.getName(), next(form, null).getComponent().getClassName());
        assertEquals("Male|5", details(answerId, "50"));
        // each child only under its own form's question
        assertEquals("OWNER-1|SIGHT-1", details(answerId, "60"));

        try {
            // a cancelled dialog leaves the next one working; the children go up with their parent
            ((CheckBox) answers.getAdapter().getView(0, null, answers).findViewById(R.id.review_select)).setChecked(true);
            review.findViewById(R.id.btn_sync_all).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).performClick();
            confirm(review, R.id.btn_sync_all);
            waitFor(() -> "1".equals(query("select isSynced from Answers where answerId = " + answerId)));
            assertEquals("2", query("select count(*) from Answers where parentAnsCode = '" + code + "' and isSynced = 1"));
        } finally {
            server.stop();
            System.clearProperty("server_url");
        }

        // The answer is set back to unsynced directly in the table, and changeAnswers(false, null)
        // is called on the screen before confirm selects row 0 again for delete.
        manager.getDb().execSQL("update Answers set isSynced = 0 where answerId = " + answerId);
        review.changeAnswers(false, null);
        confirm(review, R.id.btn_delete_all);
        Intent delete = next(review, DeleteActivity.class);
        Activity sure = Robolectric.buildActivity(DeleteActivity.class, delete).setup().get();
        sure.findViewById(R.id.delete_yes).performClick();
        // DeleteActivity is given only a result code. Afterwards both the Answers row and the
        // review adapter are empty.
        shadowOf(review).receiveResult(delete, shadowOf(sure).getResultCode(), null);
        assertEquals("0", query("select count(*) from Answers where answerId = " + answerId));
        assertEquals(0, answers.getAdapter().getCount());
    }

    @Test
    public void catchThenReleaseFromTheReleaseList() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_catching).performClick();
        Activity species = start(home, SelectSpeciesActivity.class);
        ListView speciesList = species.findViewById(R.id.species_list);
        assertEquals(2, speciesList.getCount());
        speciesList.performItemClick(null, 0, 0);
        ActivityController<CatchingFormsActivity> catching = Robolectric.buildActivity(CatchingFormsActivity.class,
                next(species, CatchingFormsActivity.class)).setup();
        ListView forms = catching.get().findViewById(R.id.form_counts);
        forms.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Activity location = start(catching.get(), FormLocationActivity.class);
        location.findViewById(R.id.next_save).performClick();
        GroupFragmentActivity form = (GroupFragmentActivity) start(location, GroupFragmentActivity.class);
        waitFor(() -> question(form, "Cage") != null);
        // "Animal Token Number" is not among the questions stored in storeForms, yet it is
        // answered here along with Cage. Its value T7 appears again in the release list.
        answerBox(form, "Animal Token Number").setText("T7");
        answerBox(form, "Cage").setText("C2");
        next(form);
        waitFor(() -> form.getSupportFragmentManager().findFragmentByTag("dia save") != null);

        // The save dialog is left open; pausing and resuming the catching screen shows the catch
        // counted as In 1.
        catching.pause().resume();
        assertEquals("Catching\nIn 1 · hold 0 · out 0", forms.getItemAtPosition(0));
        forms.performItemClick(null, 0, 0);
        AlertDialog catches = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second click on the form row opens a list of catches. Choosing entry 0 and pressing
        // positive starts ReleaseMapActivity, which lists that catch as its answerCode plus
        // "(token T7)".
        catches.getListView().performItemClick(null, 0, 0);
        catches.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Activity release = start(catching.get(), ReleaseMapActivity.class);
        assertEquals(form.answerCode + " (token T7)", ((ListView) release.findViewById(R.id.release_list)).getItemAtPosition(0));
        // Releasing moves the catch from In to out, seen after the next pause and resume.
        release.findViewById(R.id.release_button).performClick();
        catching.pause().resume();
        assertEquals("Catching\nIn 0 · hold 0 · out 1", forms.getItemAtPosition(0));
    }

    // ---------------------------------------------------------------------------------------

    /** Selects the first answer of review, presses button and confirms in the dialog. */
    private static void confirm(ReviewData review, int button) {
        // The row's checkbox has to be checked before the button is pressed, and the dialog's
        // positive button becomes enabled only later, so the code waits for it before clicking.
        ListView answers = review.findViewById(R.id.review_list);
        ((CheckBox) answers.getAdapter().getView(0, null, answers).findViewById(R.id.review_select)).setChecked(true);
        review.findViewById(button).performClick();
        View yes = ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive);
        waitFor(yes::isEnabled);
        yes.performClick();
        idle();
    }

    /** A saved answer of form 5 (Sex Male, Age 4) stored as the form screens store it. */
    private int savedAnswer() {
        // getAnswerIdAndCode gives back strings, with the new answer id at index 0. It is called
        // for form 5, species 3, with the Dog names.
        int answerId = Integer.parseInt(manager.getAnswerIdAndCode(USER, PROJECT, 5, SPECIES, "Dog", "Dog survey")[0]);
        AnswersBean answers = new AnswersBean();
        answers.setAnswerId(answerId);
        answers.setGroupId(50);
        // Group 50 answers as the screens store them: question 501 with option 9001 "Male", and
        // question 503 with typed text "4" and option id 0.
        answers.setAnswersBean_1s(new java.util.ArrayList<>(java.util.Arrays.asList(answer(501, 4, 9001, "Male"), answer(503, 2, 0, "4"))));
        // Written through the other DatabaseManager class, in the junk.databse package, built on
        // the same SQLiteDatabase, so the rows land in the tables that query reads.
        com.solrimex.android.junk.databse.DatabaseManager.getInstance(manager.getDb()).insertAlteredAnswers(true, answers, false, "SimpleForm");
        // The location and coordinates match setUp's location and the tag used in fillForm, with
        // "5" as the form id string.
        manager.updateSavedStatusReview(answerId, "Kennel", 27.7, 85.3, "5", false);
        manager.updateSavedStatus(answerId, "Kennel");
        return answerId;
    }

    /**
     * Builds one answer holding a single option. The answer text goes into optionText, and typed
     * answers use option id 0.
     */
    private static AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer(int questionId, int type, int optionId, String text) {
        AnswersBean_2<AnswersBean_3> option = new AnswersBean_2<>();
        option.setOptionId(optionId);
        option.setOptionText(text);
        AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer = new AnswersBean_1<>();
        answer.setQuestionId(questionId);
        answer.setControlTypeId(type);
        answer.setOptionList(new java.util.ArrayList<>(java.util.Collections.singletonList(option)));
        return answer;
    }

    /** Form 5 for species 3 opened at its location step, as after the species step. */
    private GroupFragmentActivity openForm() {
        // Skips the home and species screens by starting FormLocationActivity with the "form" and
        // "species" extras that the species step would pass. It returns once group 50 is drawn,
        // since Age is its last question.
        Intent intent = new Intent(context, com.solrimex.android.ui.activity.FormLocationActivity.class)
                .putExtra("form", manager.getForms(PROJECT, 5)).putExtra("species", manager.getSpecies(SPECIES));
        Activity location = Robolectric.buildActivity(com.solrimex.android.ui.activity.FormLocationActivity.class, intent).setup().get();
        location.findViewById(R.id.next_save).performClick();
        GroupFragmentActivity form = (GroupFragmentActivity) start(location, GroupFragmentActivity.class);
        waitFor(() -> question(form, "Age") != null);
        return form;
    }

    private static String text(View list, int index) {
        // The child at index must be a TextView, or the cast fails.
        return ((TextView) ((ViewGroup) list).getChildAt(index)).getText().toString();
    }

    /** Stores forms 5 to 8 the way the form sync does. */
    private void storeForms() throws InterruptedException {
        // Dog and Cat are both top-level species, and business 4 has both. The project lists forms
        // 5 to 8 in orders 1 to 4.
        manager.getDb().execSQL("insert into AnimalSpecies (speciesId, parentId, categoryName, isDeleted) values (3, 0, 'Dog', 0)");
        manager.getDb().execSQL("insert into AnimalSpecies (speciesId, parentId, categoryName, isDeleted) values (4, 0, 'Cat', 0)");
        manager.getDb().execSQL("insert into BusinessSpecies (businessId, speciesId, isDeleted) values (4, 3, 0), (4, 4, 0)");
        manager.getDb().execSQL("insert into ProjectForms (projectId, formId, orderNum, isDeleted) values (12, 5, 1, 0), (12, 6, 2, 0), (12, 7, 3, 0), (12, 8, 4, 0)");
        // Form 5 lists forms 6 and 7 as linked forms. Form 7 is both a linked form and a survey
        // form, and form 8 belongs to module 4 with no species list.
        List<Form> forms = new Gson().fromJson("[{formId:5, name:'Dog survey', moduleId:1, businessId:4, coreForm:false,"
                + " isLinkedForm:false, isSurveyForm:false, isDeleted:false, orderNum:1, speciesIdList:[3], linkedForms:[6, 7],"
                + " groupList:[{groupId:50, groupName:'Animal'}, {groupId:60, groupName:'More'}]},"
                + " {formId:6, name:'Owner', moduleId:1, businessId:4, coreForm:false, isLinkedForm:true, isSurveyForm:false,"
                + " isDeleted:false, orderNum:2, speciesIdList:[3], linkedForms:[], groupList:[{groupId:70, groupName:'Owner'}]},"
                + " {formId:7, name:'Sighting', moduleId:1, businessId:4, coreForm:false, isLinkedForm:true, isSurveyForm:true,"
                + " isDeleted:false, orderNum:3, speciesIdList:[3], linkedForms:[], groupList:[{groupId:80, groupName:'Sighting'}]},"
                + " {formId:8, name:'Catching', moduleId:4, businessId:4, coreForm:false, isLinkedForm:false, isSurveyForm:false,"
                + " isDeleted:false, orderNum:4, speciesIdList:[], linkedForms:[], groupList:[{groupId:90, groupName:'Catch'}]}]",
                new TypeToken<List<Form>>() {}.getType());
        // insertOrUpdateForms reports through a callback. Both the success and the failure
        // callback count down, so await returning true only shows that one of them ran within 10
        // seconds.
        CountDownLatch done = new CountDownLatch(1);
        manager.insertOrUpdateForms(forms, new DatabaseManager.getFormsCompleted() {
            @Override
            public void getFormsList(List<Integer> updatedFormIds) {
                done.countDown();
            }

            @Override
            public void getException(Throwable e) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Question rows for all four forms. Sex and Name are required, Pregnant depends on option
        // 9002, and Photo has a single option 9601.
        manager.insertOrUpdateFormDetails(new Gson().fromJson("["
                + question(501, "Sex", 4, 5, 50, 1, true, 0, "{optionId:9001, optionText:'Male', orderNumber:1, optSpeciesList:[3]},"
                + " {optionId:9002, optionText:'Female', orderNumber:2, optSpeciesList:[3]}") + ","
                + question(502, "Pregnant", 1, 5, 50, 2, false, 9002, "") + ","
                + question(503, "Age", 2, 5, 50, 3, false, 0, "") + ","
                + question(601, "Photo", 5, 5, 60, 1, false, 0, "{optionId:9601, optionText:'photo', orderNumber:1, optSpeciesList:[3]}") + ","
                + question(602, "Puppies", 12, 5, 60, 2, false, 0, "") + ","
                + question(603, "Owner", 11, 5, 60, 3, false, 0, "") + ","
                + question(604, "Sightings", 15, 5, 60, 4, false, 0, "") + ","
                + question(701, "Name", 1, 6, 70, 1, true, 0, "") + ","
                + question(801, "Breed", 1, 7, 80, 1, false, 0, "") + ","
                + question(901, "Cage", 1, 8, 90, 1, false, 0, "") + "]", new TypeToken<List<Detail>>() {}.getType()));
    }

    private static String question(int id, String text, int type, int formId, int groupId, int order, boolean required,
                                   int dependOn, String options) {
        // Builds one question as JSON text. text sits between single quotes without escaping, so
        // it must not contain one, and options is pasted inside the brackets as given. Every
        // question gets speciesIdList [3].
        return "{questionId:" + id + ", questionText:'" + text + "', controlTypeId:" + type + ", formId:" + formId
                + ", groupId:" + groupId + ", orderNumber:" + order + ", isRequired:" + required + ", dependOnOptId:" + dependOn
                + ", isDeleted:false, speciesIdList:[3], optionList:[" + options + "]}";
    }

    static void idle() {
        // Runs everything already queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (the form loads its groups on background threads). */
    static void waitFor(BooleanSupplier cond) {
        // Polls for up to 8000 ms, running the main looper and then checking cond every 20 ms, so
        // main-thread callbacks posted by background loading get their turn. The timeout message
        // includes the latest toast, which often holds a validation message.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (cond.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** The next activity from started (skipping permission requests), of type expected when given. */
    static Intent next(Activity from, Class<?> expected) {
        Intent intent;
        do {
            // getNextStartedActivity takes each intent off the queue. Intents without a component,
            // such as the camera intent, are dropped, and assertNotNull fails once the queue is
            // empty.
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(intent);
        } while (intent.getComponent() == null);
        if (expected != null)
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity from starts next (of type expected when given), created and shown. */
    static Activity start(Activity from, Class<?> expected) {
        Intent intent = next(from, expected);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The question view (form_question_base_view) with this text in the shown group, or null. */
    static View question(Activity activity, String text) {
        // Searches depth first for a base_linear view whose question_text matches. Requiring its
        // grandparent to be shown keeps questions of hidden groups, which stay in the view tree,
        // out of the result. The method returns base_linear's parent.
        View base = find(activity.getWindow().getDecorView(), v -> v.getId() == R.id.base_linear && ((View) v.getParent().getParent()).isShown()
                && ((TextView) v.findViewById(R.id.question_text)).getText().toString().equals(text));
        return base == null ? null : (View) base.getParent();
    }

    private static View find(View view, java.util.function.Predicate<View> wanted) {
        // Checks the node before its children and returns the first match. For a view that is not
        // a ViewGroup the loop condition is false at once.
        if (wanted.test(view))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The input of a question drawn as an EditText (or scan box). */
    static EditText answerBox(Activity activity, String text) {
        // The input is the third child of base_linear. When that child is not an EditText, the
        // scan_text field inside it is used.
        View input = ((ViewGroup) question(activity, text).findViewById(R.id.base_linear)).getChildAt(2);
        return input instanceof EditText ? (EditText) input : input.findViewById(R.id.scan_text);
    }

    /** Clicks the shown group's SAVE & NEXT once it is enabled (answers loaded, last save done). */
    static void next(Activity activity) {
        // Waits until a shown, enabled next_group button exists, then searches again and clicks
        // it. idle lets the click's posted work run.
        java.util.function.Predicate<View> button = v -> v.getId() == R.id.next_group && v.isShown() && v.isEnabled();
        waitFor(() -> find(activity.getWindow().getDecorView(), button) != null);
        find(activity.getWindow().getDecorView(), button).performClick();
        idle();
    }

    private String details(int answerId, String groups) {
        // groups goes straight into the IN list, for example "50". The inner select orders rows by
        // questionId before group_concat joins them with '|', so 501 comes before 503.
        return query("select group_concat(answerText, '|') from (select answerText from AnswerDetails where answerId = "
                + answerId + " and groupId in (" + groups + ") order by questionId)");
    }

    private String query(String sql) {
        // Returns column 0 of the first row as a string. Callers select one value, usually an
        // aggregate such as count(*) or group_concat, which always gives one row.
        Cursor cursor = manager.getDb().rawQuery(sql, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }
}
