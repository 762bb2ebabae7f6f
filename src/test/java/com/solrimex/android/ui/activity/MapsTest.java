/*
 * Drives the map screens (forms map, path tracker review, map question picker, answer location
 * review and survey sighting) under Robolectric, against a local StubServer and the app's SQLite
 * database. Each test seeds rows or the cached region KML, builds an activity, takes its map with
 * StubMap.handOver, and then checks the shapes, markers, camera, database rows and started
 * intents. setUp must run before any activity is built: it publishes the server's URL in the
 * server_url system property, grants location permissions and selects user 1 and project 1.
 * tearDown stops the server and clears the property. Background work is awaited with
 * ShellTest.waitFor, which pumps the main looper.
 */
package com.solrimex.android.ui.activity;

import static com.solrimex.android.ui.activity.ShellTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.ui.activity.IbcmMapViewActivity;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_groups.GroupFragmentActivity;
import com.solrimex.android.junk.dynamic_groups.GroupSurveyFragmentActivity;
import com.solrimex.android.junk.dynamic_groups.LayoutCallback;
import com.solrimex.android.junk.dynamic_groups.LayoutProcess;
import com.solrimex.android.junk.dynamic_views.ViewMap;
import com.solrimex.android.junk.picker.DatePickerDialog;
import com.solrimex.android.junk.picker.DialogFragment;
import com.solrimex.android.kml.InterfaceProjectRegion;
import com.solrimex.android.kml.MyRunnableMap;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.stubs.StubMap;
import com.solrimex.android.utils.DialogUtils;
import com.solrimex.android.utils.LocationUpdateFragment;
import com.solrimex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The map jobs through their screens, with the map stand-in and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000. The L suffix makes the last
     * multiplication long, so 12 * DAY = 1,036,800,000 is computed as a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private StubServer server;
    private Application app;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // The port returned by start(0) is put into the URL, so each test talks to its own freshly
        // started server.
        System.setProperty("server_url", "http://localhost:" + server.start(0) + "/");
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted on the shadow application, so the screens'
        // permission checks already pass when they are created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // User 1 and project 1 match the userId and projectId columns of every row the tests
        // insert, and the project_1 cache directory.
        AppPreference.getInstance(app).setUserId(1);
        AppPreference.getInstance(app).setCurrentProject(1);
        db = DatabaseManager.getInstance(app).getDb();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("server_url");
    }

    /**
     * Counts the shown markers whose icon StubMap.describe renders as a default marker with hue
     * 240, the library's blue hue. The pins test gets the other markers as total minus this count.
     */
    private static long blueCount(StubMap map) {
        return map.shown(MarkerOptions.class).stream()
                .filter(s -> StubMap.describe(((MarkerOptions) s.options).getIcon()).equals("defaultMarker 240.0")).count();
    }

    /** The project's region as ProcessAndDownloadKml caches it. */
    private void cacheRegion() throws Exception {
        // This is the same directory the region download test waits on, so a file placed here lets
        // a screen draw the region without downloading it.
        File dir = new File(app.getCacheDir(), "WVS/project_1");
        dir.mkdirs();
        // One placemark with a single polygon ring. Its coordinates are lng,lat,alt triples, and
        // the last point repeats the first so the ring closes. The tests expect it to come out as
        // exactly one PolygonOptions.
        Files.write(new File(dir, "01s02s2000_04c30_pm.kml").toPath(), ("<kml><Document><Style id=\"a\"><LineStyle><width>2</width></LineStyle></Style>"
                + "<Placemark><name>Survey area</name><styleUrl>#a</styleUrl><Polygon><outerBoundaryIs><LinearRing>"
                + "<coordinates>33.77,-13.95,0 33.79,-13.95,0 33.79,-13.97,0 33.77,-13.95,0</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>").getBytes());
    }

    /**
     * Hands a "gps" Location straight to onLocationChanged, as if the receiver had got a fix.
     * Arguments are lat then lng, the reverse of the "lng lat" strings stored in Answers.
     */
    private static void fix(LocationUpdateFragment receiver, double lat, double lng) {
        Location fix = new Location("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        receiver.onLocationChanged(fix);
    }

    private long count(String sql) {
        // longForQuery returns the first column of the first row, which here is the count(*)
        // result.
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    @Test
    public void projectRegionIsDownloadedAndDrawnThenHidden() throws Exception {
        // the header refresh downloads the region before the maps library has made a map
        for (Class<?> type : new Class<?>[]{BitmapDescriptorFactory.class, StubMap.class})
            for (Field field : type.getDeclaredFields())
                if (field.getName().matches("zzcm|installed")) {
                    // Each static field named zzcm or installed in the two classes is reset.
                    // field.set with a null target only works because these fields are static.
                    field.setAccessible(true);
                    // A primitive boolean field cannot take null, so it gets false; every other
                    // matching field gets null.
                    field.set(null, field.getType() == boolean.class ? false : null);
                }
        FormsMapActivity activity = Robolectric.buildActivity(FormsMapActivity.class).setup().get();
        // Runs the region download synchronously, with the activity as both listener and context
        // and "1" as the current project.
        new MyRunnableMap(activity, "1", false, activity).run();
        File region = new File(app.getCacheDir(), "WVS/project_1");
        // Exactly one non-empty file must appear in the project's cache directory.
        waitFor(() -> region.list().length == 1 && region.listFiles()[0].length() > 0);
        // Pumps the looper for a further 500 ms of wall-clock time, so the downloaded file is
        // handled before the map is handed over.
        long parsed = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > parsed);
        StubMap map = StubMap.handOver(activity);

        // The single polygon comes from the downloaded region.
        waitFor(() -> map.shown(PolygonOptions.class).size() == 1);
        assertTrue(map.shown(MarkerOptions.class).stream().anyMatch(s -> "Clinic".equals(s.get("Title"))));
        // Tapping region_img hides the region, so no polygon is left shown.
        activity.findViewById(R.id.region_img).performClick();
        assertEquals(0, map.shown(PolygonOptions.class).size());
    }

    @Test
    public void regionDownloadCutOffIsReportedAsNotDone() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> done = new ArrayList<>();
        InterfaceProjectRegion listener = new InterfaceProjectRegion() {
            // Stopping the server inside this callback cuts the transfer off after it has started.
            public void downlodingKmlFile() { server.stop(); } // the network goes as the file is fetched
            // Records each completion flag in call order; only the first one is asserted.
            public void downloadingDone(boolean complete) { done.add(complete); DialogUtils.closeProgress(); }
            public void loadKmlToMap(String kml) { }
            public void failedToProcessRequest() { }
        };
        new MyRunnableMap(listener, "1", false, host).run();
        waitFor(() -> !done.isEmpty());
        // false means the cut-off download is reported as not complete rather than as done.
        assertEquals(false, done.get(0));
    }

    @Test
    public void pinsShowProjectPlacesAndTheFormsAnswersBetweenTheDates() throws Exception {
        // Answers' insertDate is written in this 12-hour US format; Locale.US fixes the AM/PM
        // text.
        SimpleDateFormat stored = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.US);
        db.execSQL("insert into Forms (formId, moduleId, name, isCoreForm, isLinkedForm) values (1, 1, 'Dog survey', 0, 0)");
        db.execSQL("insert into ProjectForms (projectId, formId, orderNum) values (1, 1, 1)");
        db.execSQL("insert into ProjectRegions (projectId, latLng, shapeTypeId, title) values (1, '33.7 -13.9', 2, 'Office'), (1, '33.6 -13.8', 1, 'Area')");
        // OLD is dated 10 days back, NEW is dated now, and NO FIX has no latLng. latLng is "lng
        // lat", so '33.79 -13.97' is latitude -13.97.
        db.execSQL("insert into Answers (userId, formId, projectId, answerCode, latLng, insertDate) values (1, 1, 1, 'OLD', '33.79 -13.97', ?), (1, 1, 1, 'NEW', '33.78 -13.96', ?), (1, 1, 1, 'NO FIX', null, ?)",
                new Object[]{stored.format(new Date(System.currentTimeMillis() - 10 * DAY)), stored.format(new Date()), stored.format(new Date())});
        FormsMapActivity activity = Robolectric.buildActivity(FormsMapActivity.class).setup().get();
        StubMap map = StubMap.handOver(activity);
        assertEquals("Dog survey", ((TextView) activity.findViewById(R.id.review_front_text)).getText().toString());
        // Total markers minus the blue ones gives exactly one non-blue marker.
        assertEquals(1, map.shown(MarkerOptions.class).size() - blueCount(map));
        assertEquals(2, blueCount(map));

        activity.findViewById(R.id.from_date).performClick();
        // The date picker is shown asynchronously, so the test waits for the fragment tagged
        // "from" to be attached.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("from") != null);
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("from");
        ((DatePickerDialog) picker.getDialog()).date(System.currentTimeMillis() - 12 * DAY);
        // button1 is the dialog's positive button; pressing it applies the date that was set.
        picker.getDialog().findViewById(android.R.id.button1).performClick();

        // The field shows the date as dd/MM/yyyy, unlike the stored format, in the default locale.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 12 * DAY)),
                ((TextView) activity.findViewById(R.id.from_date)).getText().toString());
        // Moving the from-date to 12 days back brings in the 10-day-old OLD answer, the only
        // seeded row dated between the old and new start, so the blue count goes from 2 to 3.
        assertEquals(3, blueCount(map));
        // The camera moves to OLD's point: '33.79 -13.97' gives latitude -13.97.
        assertEquals(-13.97, map.camera.target.latitude, 1e-9);
    }

    @Test
    public void pathTrackersAreSearchedSyncedAndDeleted() throws Exception {
        for (String name : new String[]{"Walk-1", "Drive-2"}) {
            // Both trackers get identical sessions, so only their names tell them apart in the
            // search below.
            db.execSQL("insert into PathTrackers (trackerName, sessionStart, sessionEnd, distance, userId, projectId, insertDate) values (?, '12/01/2026 09:00:00', '12/01/2026 10:00:00', 120, 1, 1, '12/01/2026')", new Object[]{name});
            // The insert-select looks up the generated pathTrackerId by name; each tracker gets
            // two points.
            db.execSQL("insert into PathTrackerLatLongs (pathTrackerId, latitude, longitude) select pathTrackerId, -13.96, 33.78 from PathTrackers where trackerName = ?", new Object[]{name});
            db.execSQL("insert into PathTrackerLatLongs (pathTrackerId, latitude, longitude) select pathTrackerId, -13.97, 33.79 from PathTrackers where trackerName = ?", new Object[]{name});
        }
        ReviewPathTrackerActivity activity = Robolectric.buildActivity(ReviewPathTrackerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.path_tracker_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.edt_search)).setText("walk");
        // "walk" matches "Walk-1" despite the different case, leaving one row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.layout(0, 0, 480, 800); // a row to tap
        // Ticks the checkbox of the only row left by the search.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chk_tracker).performClick();
        activity.findViewById(R.id.btn_sync_all).performClick();
        confirm();
        // Only the ticked tracker is marked as synced.
        waitFor(() -> count("select count(*) from PathTrackers where isSynced = 1 and trackerName = 'Walk-1'") == 1);
        // Drive-2 stays unsynced.
        assertEquals(1, count("select count(*) from PathTrackers where isSynced = 0"));

        // After the sync, both trackers are listed again before select-all.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        activity.findViewById(R.id.btn_select_all).performClick();
        activity.findViewById(R.id.btn_delete_all).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // A zero sum means both trackers and all four point rows were deleted.
        assertEquals(0, count("select count(*) from PathTrackers") + count("select count(*) from PathTrackerLatLongs"));
    }

    /** Taps YES on the confirm dialog once the trackers are loaded. */
    private static void confirm() throws InterruptedException {
        // The YES button of the most recent dialog. It is only clicked once it becomes enabled,
        // because clicking a disabled view does nothing.
        View yes = ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive);
        waitFor(yes::isEnabled);
        yes.performClick();
    }

    @Test
    public void locationPickedOnTheMapReturnsToTheMapQuestion() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host's location fragment gets its fix before the question is built, so the question
        // fills its answer from that fix.
        fix(LocationUpdateFragment.getLocationUpdateInstance(host, null), -13.96, 33.78);
        AnswersBean_1<AnswersBean_2<AnswersBean_3>> answer = new AnswersBean_1<>();
        // The option list starts empty; the map question adds the location option to it.
        answer.setOptionList(new ArrayList<>());
        List<LayoutProcess> current = new ArrayList<>();
        // A dynamic proxy that keeps each LayoutProcess passed to setCurrentProcess. Methods
        // returning boolean get false; all others get null, which suits void and object results.
        LayoutCallback callback = (LayoutCallback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{LayoutCallback.class}, (p, m, a) -> {
            if (m.getName().equals("setCurrentProcess"))
                current.add((LayoutProcess) a[0]);
            return m.getReturnType() == boolean.class ? false : null;
        });
        ViewMap viewMap = new ViewMap(host.getLayoutInflater(), answer, callback);
        View question = viewMap.getMapView(7);
        // Fix (-13.96, 33.78) is stored as "lng lat": "33.78 -13.96".
        assertEquals("33.78 -13.96", answer.getOptionList().get(0).getOptionText());

        question.findViewById(R.id.btn_view_map).performClick();
        // btn_view_map started an activity for result; its intent is used to build the picker.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        IbcmMapViewActivity picker = Robolectric.buildActivity(IbcmMapViewActivity.class, pick).setup().get();
        StubMap map = StubMap.handOver(picker);
        // The picker opens centred on the host's fix.
        assertEquals(new LatLng(-13.96, 33.78), map.camera.target);
        // Panning moves the camera target, and that target is the location that gets saved.
        map.pan(new LatLng(-13.5, 33.9));
        picker.findViewById(R.id.save_location).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Passes the picker's result intent to the first recorded LayoutProcess, with request code
        // 5 and RESULT_OK.
        current.get(0).processResult(5, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Pan target (-13.5, 33.9) becomes "33.9 -13.5".
        assertEquals("33.9 -13.5", answer.getOptionList().get(0).getOptionText());
    }

    @Test
    public void answerLocationReviewShowsThePointAndRegionAndSavesANewFix() throws Exception {
        // The cached region lets the screen draw its polygon without a download.
        cacheRegion();
        db.execSQL("insert into Answers (answerId, userId, formId, projectId, answerCode, latLng) values (5, 1, 1, 1, 'A-5', '33.78 -13.96')");
        Form form = new Form();
        form.setId(1);
        // The screen loads answer 5 by its answerId extra.
        Intent intent = new Intent(app, ReviewFormLocation.class).putExtra("answerId", 5).putExtra("form", form);
        ReviewFormLocation activity = Robolectric.buildActivity(ReviewFormLocation.class, intent).setup().get();
        StubMap map = StubMap.handOver(activity);
        // The stored '33.78 -13.96' is placed as latitude -13.96, longitude 33.78.
        assertEquals(new LatLng(-13.96, 33.78), map.shown(MarkerOptions.class).get(0).get("Position"));
        waitFor(() -> map.shown(PolygonOptions.class).size() == 1);

        // A new fix (-13.9, 33.7) is delivered to the screen's location fragment and then applied
        // with onRefreshGPS.
        fix(activity.locationUpdateFragment, -13.9, 33.7);
        activity.onRefreshGPS(null);
        activity.findViewById(R.id.next_save).performClick();
        // Saving writes the new fix back in "lng lat" order.
        assertEquals("33.7 -13.9", DatabaseUtils.stringForQuery(db, "select latLng from Answers where answerId = 5", null));
        assertEquals(GroupFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void surveySightingStartsAtTheFixWithTheRegionAndOpensTheChildForm() throws Exception {
        cacheRegion();
        // Form 3 gets one group and one question so the sighting can open it as a child form.
        db.execSQL("insert into Forms (formId, moduleId, name, isCoreForm, isLinkedForm) values (3, 2, 'Sighting', 0, 0)");
        db.execSQL("insert into Groups (groupId, formId, groupName) values (30, 3, 'Where')");
        db.execSQL("insert into Questions (questionId, formId, groupId) values (300, 3, 30)");
        Form form = new Form();
        form.setId(3);
        form.setName("Sighting");
        SpeciesItems species = new SpeciesItems();
        species.setId(2);
        species.setName("Dog");
        // The parent answer's id and code go along in the intent with the form and species.
        Intent intent = new Intent(app, SurveyFormLocationActivity.class).putExtra("form", form).putExtra("species", species)
                .putExtra("parent_answer_id", 9).putExtra("parent_answer_code", "P-9");
        SurveyFormLocationActivity activity = Robolectric.buildActivity(SurveyFormLocationActivity.class, intent).setup().get();
        // The fix arrives after the activity is set up; the camera assertion below shows the map
        // centres on it.
        fix(activity.locationUpdateFragment, -13.96, 33.78);
        StubMap map = StubMap.handOver(activity);
        waitFor(() -> map.shown(PolygonOptions.class).size() == 1);
        assertEquals(new LatLng(-13.96, 33.78), map.camera.target);

        activity.findViewById(R.id.new_sighting).performClick();
        ShadowActivity.IntentForResult child = shadowOf(activity).getNextStartedActivityForResult();
        // The child form is started for result with request code 3.
        assertEquals(3, child.requestCode);
        assertEquals(GroupSurveyFragmentActivity.class.getName(), child.intent.getComponent().getClassName());
        // The new answer row, found by the answer_code extra passed to the child, holds the fix in
        // "lng lat" order.
        assertEquals("33.78 -13.96", DatabaseUtils.stringForQuery(db, "select latLng from Answers where answerCode = ?", new String[]{child.intent.getStringExtra("answer_code")}));
    }
}
