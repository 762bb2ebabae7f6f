/*
 * Drives the launcher's sign-in and MainActivity's drawer actions (project refresh, organisation
 * and project choice, logout, profile, info screens, permission refusal) under Robolectric against
 * a StubServer. The server URL goes into the server_url system property; setting sign_in_user
 * changes which user the launcher signs in as. home() chains launch(), project preferences and
 * MainActivity setup; select() fires a drawer item straight through onNavigationItemSelected;
 * pick(), position() and list() read the selection dialog. Asynchronous steps are awaited with
 * waitFor, which MapsTest also uses.
 */
package com.solrimex.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.navigation.NavigationView;
import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.ui.activity.IbcmHomeScreen;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.stubserver.StubServer;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The start and the drawer shell's jobs through the real activities, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private StubServer server;
    private Application app;
    private AppPreference pref;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        System.setProperty("server_url", "http://localhost:" + server.start(0) + "/");
        app = RuntimeEnvironment.getApplication();
        // One shared preferences instance, read after each action to check what was stored.
        pref = AppPreference.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("server_url");
        // Clears sign_in_user, which some tests set, so the next test signs in as the default
        // user.
        System.clearProperty("sign_in_user");
    }

    /** Runs the main looper and its clock until done holds (background work included). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds. Each round advances the main looper's clock by 50 ms, running what
        // is due, and then sleeps 10 ms of real time so background threads can progress. The worst
        // case is 15 s of looper time and about 3 s of sleep.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A wait that times out fails here instead of returning silently.
        assertTrue(done.getAsBoolean());
    }

    /** Where the launcher goes (its home intent). */
    private Intent launch() {
        // Builds the launcher through resume and returns the next intent it started, which is null
        // if it started none.
        return shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
    }

    /** A signed-in user with the stub data's organisation and project, on the home screen. */
    private MainActivity home() {
        // Permissions are granted before any activity exists; refusedLocationPermission skips
        // home() to keep them ungranted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // launch() signs in and stores the user before MainActivity reads the preferences.
        launch();
        pref.setCurrentProject(1);
        pref.setCurrentProjectName("Dog vaccination survey");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void select(BaseNavigationActivity activity, int item) {
        // Calls the handler directly with the drawer menu's item, without opening the drawer.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.navigation)).getMenu().findItem(item));
    }

    private static View header(BaseNavigationActivity activity, int id) {
        // The drawer has one header view, at index 0.
        return ((NavigationView) activity.findViewById(R.id.navigation)).getHeaderView(0).findViewById(id);
    }

    @Test
    public void launcherSignsInAndOpensTheHomeOfTheRole() {
        Intent home = launch();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The default stub user is stored with id 1 and full name "Sam Field", and its first name
        // is also saved in the database.
        assertEquals(1, pref.getUserId());
        assertEquals("Sam Field", pref.getUserName());
        assertEquals("Sam", DatabaseManager.getInstance(app).getUser(1).getFirstName());
        assertEquals(1, DatabaseManager.getInstance(app).getOrganisation().size());

        // Logging out clears the stored user, so the next launch signs in again, this time as the
        // ibcm user.
        pref.logoutUser();
        System.setProperty("sign_in_user", "ibcm");
        assertEquals(IbcmHomeScreen.class.getName(), launch().getComponent().getClassName());
        // Signing in as that user stores role id 9.
        assertEquals(9, pref.getRoleId());

        // a stored user goes home without signing in again
        System.setProperty("sign_in_user", "nobody");
        assertEquals(IbcmHomeScreen.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void headerRefreshDownloadsTheProjectDataAndItsRegion() throws Exception {
        MainActivity activity = home();
        TextView lastRefreshed = (TextView) header(activity, R.id.txt_last_refreshed);
        // The current text is captured before the click, so the wait below detects any change.
        String before = lastRefreshed.getText().toString();
        header(activity, R.id.cardView).performClick();
        waitFor(() -> !lastRefreshed.getText().toString().equals(before));
        // After the refresh, the form-change flag for 1, 1 is cleared.
        assertFalse(pref.getFormChange(1, 1));
        ListView forms = activity.findViewById(R.id.home_forms);
        waitFor(() -> forms.getAdapter().getCount() == 1);
        // Tapping position 0 with no view still fires the list's item listener.
        forms.performItemClick(null, 0, 0);
        Intent fill = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormLocationActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals("Household survey", fill.<com.solrimex.android.model.Form>getParcelableExtra("form").getName());
        File region = new File(app.getCacheDir(), "WVS/project_1");
        // The refresh also downloads the project region into the same cache directory that
        // MapsTest uses.
        waitFor(() -> region.list() != null && region.list().length == 1);
    }

    @Test
    public void organisationThenProjectAreChosenInTheDialog() throws Exception {
        MainActivity activity = home();
        // With business id 0 and no organisation chosen, choosing a project only shows the
        // organisation_not_selected toast.
        pref.setBusinessId(0);
        select(activity, R.id.select_projects);
        waitFor(() -> app.getString(R.string.organisation_not_selected).equals(ShadowToast.getTextOfLatestToast()));

        select(activity, R.id.select_organisations);
        // The same dialog lists organisations first and then projects, so two picks in a row set
        // both.
        pick(activity, "Demo Rabies Programme");
        assertEquals(1, pref.getBusinessId());
        pick(activity, "Dog vaccination survey");
        assertEquals(1, pref.getCurrentProject());
        assertEquals("Dog vaccination survey", pref.getCurrentProjectName());
        ListView forms = activity.findViewById(R.id.home_forms);
        waitFor(() -> forms.getAdapter().getCount() == 1);

        // another project of the user, chosen while the server refuses its refresh
        DatabaseManager.getInstance(app).getDb().execSQL("insert into Projects (projectId, name, businessId) values (3, 'Cat census', 1)");
        DatabaseManager.getInstance(app).getDb().execSQL("insert into ProjectUsers (userId, projectId) values (1, 3)");
        server.stop();
        // Taking a snapshot of the toast count lets the later wait detect a new toast regardless
        // of its text.
        int toasts = ShadowToast.shownToastCount();
        select(activity, R.id.select_projects);
        pick(activity, "Cat census");
        // The project switch shows at once, even though its refresh fails.
        assertEquals("Cat census", ((TextView) activity.findViewById(R.id.home_project)).getText().toString());
        assertEquals(0, forms.getAdapter().getCount());
        // the refused refresh ends with its error shown, before the next test starts
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** Waits for the selection dialog to list name and taps it. */
    private static void pick(BaseNavigationActivity activity, String name) throws Exception {
        // Waits until the dialog lists name. The second position() call looks the index up again
        // after the wait, and idle() then runs the work the click posted.
        waitFor(() -> position(activity, name) >= 0);
        list(activity).performItemClick(null, position(activity, name), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(BaseNavigationActivity activity, String name) {
        ListView list = list(activity);
        // Returns the first index whose item equals name, or -1 when the dialog or its list is
        // absent.
        for (int i = 0; list != null && i < list.getCount(); i++)
            if (name.equals(list.getItemAtPosition(i)))
                return i;
        return -1;
    }

    private static ListView list(BaseNavigationActivity activity) {
        // Returns null until the fragment is attached and its view exists.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog projects");
        return dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.select_list);
    }

    @Test
    public void logoutReturnsToTheLauncherWithTheTaskCleared() throws Exception {
        MainActivity activity = home();
        select(activity, R.id.logout);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The user id returns to 0 once the confirmed logout completes.
        waitFor(() -> pref.getUserId() == 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // Checked with equality, so the flags must be exactly CLEAR_TASK and NEW_TASK and nothing
        // else.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    @Test
    public void profileIsEditedAndInfoScreensShowTheirText() throws Exception {
        MainActivity activity = home();
        header(activity, R.id.img_edit_profile).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // The profile icon opens registration in edit mode.
        assertTrue(edit.getBooleanExtra("isEdit", false));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, edit).setup().get();
        ((EditText) register.findViewById(R.id.register_first_name)).setText("Samuel");
        register.findViewById(R.id.register_save).performClick();
        assertEquals("Samuel", DatabaseManager.getInstance(app).getUser(1).getFirstName());
        // The new first name is also written into the stored full name.
        assertEquals("Samuel Field", pref.getUserName());

        select(activity, R.id.about_us);
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity then consumes
        // it for the next check.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        AboutUs about = Robolectric.buildActivity(AboutUs.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.page_text)).getText().toString().contains("Build : 1.0"));
        select(activity, R.id.help);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Help.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        select(activity, R.id.user_feedback);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Feedback feedback = Robolectric.buildActivity(Feedback.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Works well");
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        // Sending the feedback starts an ACTION_SENDTO intent whose text begins with what was
        // typed.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Works well"));
    }

    @Test
    public void refusedLocationPermissionLeavesTheScreenRunning() throws Exception {
        // No permissions are granted here, so MainActivity has to ask for them.
        launch();
        pref.setCurrentProject(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the user refuses the location permissions asked for (the stand-in's first request)
        RxPermissions.PermissionsFragment asked = (RxPermissions.PermissionsFragment) activity.getFragmentManager().findFragmentByTag("RxPermissions");
        assertNotNull(asked);
        // -1 for both is PackageManager.PERMISSION_DENIED, returned for request code 1.
        asked.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1, -1});
        waitFor(() -> app.getString(R.string.permission_denied, "Location").equals(ShadowToast.getTextOfLatestToast()));
        // The refusal only shows a toast; the activity is not finishing.
        assertFalse(activity.isFinishing());
    }
}
