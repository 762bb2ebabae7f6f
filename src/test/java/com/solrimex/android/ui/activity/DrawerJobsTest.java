/*
 * Drives MainActivity's navigation drawer under Robolectric against a stub HTTP server, checking
 * the rows, files and menu titles each job leaves. The jobs are answer and tracker upload and
 * restore, refused and event uploads, image upload, an encrypted backup, path tracking, and the
 * RFID scanner's Bluetooth link and USB broadcast. Each test seeds the database through raw SQL,
 * starts the activity and runs a drawer item with select. It then polls with await until a count
 * query or the dialog shows the job ended.
 */
package com.solrimex.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.solrimex.android.R;
import com.solrimex.android.bluetoothconn.CheckForDeviceProfile;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_views.ViewRfid;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.usbconnection.UsbConnCallback;
import com.solrimex.stubserver.StubServer;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * The drawer's sync, backup, restore, path tracker and RFID jobs, run through MainActivity against
 * the stub server on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
    /**
     * Started fresh per test; its port reaches the app through the server_url system property.
     */
    private StubServer server;
    private Application app;
    private DatabaseManager manager;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        // Port 0 lets the server pick a free port, which start returns and the URL embeds.
        System.setProperty("server_url", "http://localhost:" + server.start(0) + "/");
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so the jobs' permission checks pass without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // User, role and project 1 match the ids written into the seeded rows below.
        AppPreference preference = AppPreference.getInstance(app);
        preference.setUserId(1);
        preference.setRoleId(1);
        preference.setCurrentProject(1);
        // The manager outlives a test and keeps the first test's files: each test opens its own.
        Field single = DatabaseManager.class.getDeclaredField("manager");
        // The field is private, so it is opened before set(null, null) clears the static value.
        single.setAccessible(true);
        single.set(null, null);
        // Built after the reset, so it belongs to this test's application.
        manager = DatabaseManager.getInstance(app);
        // Tables the tests read or fill are emptied so counts start at zero; IBCMEvents and
        // IBCMAnswers are emptied only by the test that uses them.
        for (String table : new String[]{"Answers", "AnswerDetails", "PathTrackers", "PathTrackerLatLongs", "Images", "Forms", "Questions"}) {
            manager.getDb().execSQL("delete from " + table);
        }
        // One form, plus question 4 (control type 4) that the AnswerDetails rows from addAnswer
        // point at.
        manager.getDb().execSQL("insert into Forms (formId, moduleId, name, isLinkedForm) values (1, 1, 'Household survey', 0)");
        manager.getDb().execSQL("insert into Questions (questionId, formId, groupId, questionText, controlTypeId) values (4, 1, 1, 'Any dog vaccinated?', 4)");
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test does not reach this test's stopped server.
        System.clearProperty("server_url");
    }

    @Test
    public void uploadedAnswersAndTrackerComeBackOnRestore() {
        // Six pending answers plus one tracker, all for user, form and project 1.
        for (int i = 1; i <= 6; i++) {
            addAnswer("ANS-" + i, 0);
        }
        addTracker();
        start();

        select(R.id.upload_data);
        // Waits for the tracker, then expects all six answers to be marked synced by that time.
        await(() -> count("select * from PathTrackers where isSynced = 1") == 1);
        assertEquals(6, count("select * from Answers where isSynced = 1"));
        // a second run on the same home counts its packets afresh and sends the answer saved since
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Added only after the first run's progress closed, so only the second run can send it.
        addAnswer("ANS-7", 0);
        select(R.id.upload_data);
        await(() -> count("select * from Answers where isSynced = 1") == 7);

        // Details go before answers, then trackers, leaving only the server's copies for restore
        // to bring back.
        manager.getDb().execSQL("delete from AnswerDetails");
        manager.getDb().execSQL("delete from Answers");
        manager.getDb().execSQL("delete from PathTrackers");
        select(R.id.restore_data);
        await(() -> count("select * from PathTrackers where trackerName = 'PT_1_A'") == 1);
        // All seven answers must return with their 'Yes' detail, joined by answerId.
        await(() -> count("select * from Answers a join AnswerDetails d using (answerId) where d.answerText = 'Yes'") == 7);
        // Restored answers come back marked synced.
        assertEquals(7, count("select * from Answers where answerCode like 'ANS-%' and isSynced = 1"));
        // the progress closes once both paged chains are done
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uploadWithOnlyATrackerPendingSendsIt() {
        // With no answers at all, the tracker alone must still go up and the progress close.
        addTracker();
        start();
        select(R.id.upload_data);
        await(() -> count("select * from PathTrackers where isSynced = 1") == 1);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedUploadAndRestore() {
        // With user 99 the upload is expected to be refused, leaving the seeded answer unsynced.
        AppPreference.getInstance(app).setUserId(99);
        manager.getDb().execSQL("insert into Answers (userId, formId, projectId, answerCode, isSynced) values (99, 1, 1, 'REFUSED-1', 0)");
        start();
        select(R.id.upload_data);
        // The progress may never have been shown, so a missing dialog also counts as done.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, count("select * from Answers where isSynced = 1"));
        // a refused restore closes its progress
        select(R.id.restore_data);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ibcmEventIsUploadedThroughTheIbcmHandler() throws Exception {
        AppPreference preference = AppPreference.getInstance(app);
        preference.setUserId(2);
        // User 2, role 9 and project 2 match the seeded event and answer rows below.
        preference.setRoleId(9);
        preference.setCurrentProject(2);
        manager.getDb().execSQL("delete from IBCMEvents");
        manager.getDb().execSQL("delete from IBCMAnswers");
        // One event and one answer, linked by eventCode EV-1 and eventId 1.
        manager.getDb().execSQL("insert into IBCMEvents (eventId, eventCode, userId, projectId, insertDate, isDeleted) values (1, 'EV-1', 2, 2, '01/15/2024 10:00:00', 0)");
        manager.getDb().execSQL("insert into IBCMAnswers (answerCode, eventCode, projectId, ibcmFormId, eventId, userId, insertDate, isDeleted, isAltered)"
                + " values ('IB-1', 'EV-1', 2, 1, 1, 2, '01/15/2024 10:00:00', 0, 0)");
        start();
        select(R.id.upload_data);
        // the unsynced events reach the handler on a background thread before YES is pressed
        Thread.sleep(300);
        // Presses the confirm dialog's positive button to start the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        await(() -> count("select * from IBCMEvents where isSynced = 1") == 1);
        // The answer row is synced along with its event.
        assertEquals(1, count("select * from IBCMAnswers where answerCode = 'IB-1' and isSynced = 1"));
    }

    @Test
    public void uploadedImagesAreMarkedSynced() throws Exception {
        // Two non-empty files in the cache directory, each with its Images row.
        addImage("dog_1.jpg", new byte[]{1, 2, 3});
        addImage("dog_2.jpg", new byte[]{1, 2, 3});
        start();
        select(R.id.upload_images);
        await(() -> manager.getUnSyncImageCount() == 0);
        // Once none are pending, the menu title is back to the menu_upload_images string.
        assertEquals(app.getString(R.string.menu_upload_images), menu().findItem(R.id.upload_images).getTitle().toString());

        // the server rejects the empty image: it stays unsynced, the next one goes up, the progress closes
        addImage("dog_3.jpg", new byte[0]);
        addImage("dog_4.jpg", new byte[]{1, 2, 3});
        select(R.id.upload_images);
        await(() -> count("select * from Images where imageName = 'dog_4.jpg' and isSynced = 1") == 1);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Only the empty image is left.
        assertEquals(1, manager.getUnSyncImageCount());
    }

    private void addImage(String name, byte[] content) throws IOException {
        // The bytes are written first, so the file exists before its row points at it.
        File image = new File(app.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(image)) {
            out.write(content);
        }
        manager.getDb().execSQL("insert into Images (projectId, userId, imageName, url, isSynced) values (1, 1, ?, ?, 0)",
                new Object[]{name, "file:/" + image.getPath()});
    }

    @Test
    public void backupIsAnAesZipOfTheAnswers() throws Exception {
        // A reviewAltered answer whose code the backup text is expected to contain.
        addAnswer("BACKUP-1", 1);
        start();
        select(R.id.backup_data);
        // The zip is expected at WVS/Backup.zip under the cache directory, locked with the
        // backup_zip_password string.
        File zip = new File(app.getCacheDir(), "WVS/Backup.zip");
        char[] password = app.getString(R.string.backup_zip_password).toCharArray();
        // Polls until the zip opens and its FormData.txt entry is encrypted; an IOException, as
        // while the file is still missing, counts as not ready.
        await(() -> {
            try (ZipFile zipFile = new ZipFile(zip, password)) {
                FileHeader header = zipFile.getFileHeader("FormData.txt");
                return header != null && header.isEncrypted();
            } catch (IOException e) {
                return false;
            }
        });
        try (ZipFile zipFile = new ZipFile(zip, password)) {
            FileHeader header = zipFile.getFileHeader("FormData.txt");
            try (InputStream in = zipFile.getInputStream(header)) {
                // The \\A delimiter makes next() return the whole entry as one token.
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("BACKUP-1"));
            }
        }
    }

    @Test
    public void pathTrackerStoresFixesWhileRunning() {
        start();
        select(R.id.path_tracker);
        // Starting sets the stored active flag and changes the menu title.
        assertTrue(AppPreference.getInstance(app).isPathTrackerActive());
        assertEquals("Stop Path Tracker", menu().findItem(R.id.path_tracker).getTitle().toString());
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // Locations go in through the shadow LocationManager, with the main looper advanced 6
        // seconds between them.
        shadowOf(locationManager).simulateLocation(fix(12.5, 77.5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // 0.001 degrees of latitude is about 111 m, which is why the tracker's distance is
        // expected to exceed 100.
        shadowOf(locationManager).simulateLocation(fix(12.501, 77.5));
        shadowOf(Looper.getMainLooper()).idle();

        // Selecting the item again stops the tracker.
        select(R.id.path_tracker);
        assertFalse(AppPreference.getInstance(app).isPathTrackerActive());
        assertEquals("START Path Tracker", menu().findItem(R.id.path_tracker).getTitle().toString());
        assertTrue(count("select * from PathTrackerLatLongs where pathTrackerId = 1 and latitude = 12.5") > 0);
        // The stopped session has an end time and the distance from the two locations.
        assertEquals(1, count("select * from PathTrackers where pathTrackerId = 1 and sessionEnd != '' and distance > 100"));
        // A location after stopping must not be stored.
        shadowOf(locationManager).simulateLocation(fix(13, 78));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("select * from PathTrackerLatLongs where latitude = 13"));
    }

    @Test
    public void rfidScannerConnectsPassesScansAndDetaches() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // An enabled adapter with one bonded device named RFID-Reader that offers the serial port
        // UUID.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scanner = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(scanner).setName("RFID-Reader");
        shadowOf(scanner).setUuids(new ParcelUuid[]{new ParcelUuid(CheckForDeviceProfile.SERIAL_PORT)});
        shadowOf(adapter).setBondedDevices(Collections.singleton(scanner));
        start();

        select(R.id.rfid_connect);
        // Confirms the dialog the connect item opens, which leads to a dialog listing paired
        // devices.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.lv_paired_devices) != null);
        ListView paired = ShadowDialog.getLatestDialog().findViewById(R.id.lv_paired_devices);
        // The shadow list builds its item views so the first, the bonded scanner, can be clicked.
        shadowOf(paired).populateItems();
        shadowOf(paired).performItemClick(0);
        await(() -> activity.getConnectedSocket() != null);
        // Once connected, the menu item shows the device name and the MAC is saved under
        // rfid_device_mac in the "user" preferences.
        assertEquals("RFID-Reader", menu().findItem(R.id.rfid_connect).getTitle().toString());
        assertEquals("00:11:22:33:44:55", activity.getSharedPreferences("user", 0).getString("rfid_device_mac", null));

        AnswersBean_1 answer = new AnswersBean_1();
        answer.setOptionList(new ArrayList<>());
        ViewRfid viewRfid = new ViewRfid(activity.getLayoutInflater(), answer, null);
        View rfidView = viewRfid.getRfidView(7);
        rfidView.findViewById(R.id.scan_button).performClick();
        EditText tag = rfidView.findViewById(R.id.scan_text);
        // Bytes written to the feeder arrive on the socket's input stream; the view is expected to
        // show the tag without the CR LF ending.
        shadowOf(activity.getConnectedSocket()).getInputStreamFeeder().write("900123456789012\r\n".getBytes(StandardCharsets.US_ASCII));
        await(() -> "900123456789012".equals(tag.getText().toString()));

        // SCAN on a screen without the connection offers the stored scanner; its tags then land there
        ReviewPathTrackerActivity other = Robolectric.buildActivity(ReviewPathTrackerActivity.class).setup().get();
        // The same answer bean and question 7, inflated from an activity that holds no connection.
        View otherView = new ViewRfid(other.getLayoutInflater(), answer, null).getRfidView(7);
        otherView.findViewById(R.id.scan_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        // Confirming the offer starts a discovery, which is awaited here.
        await(adapter::isDiscovering);
        // the search finds it (Robolectric gives the found broadcast's receiver no activity, so as it
        // would), on a link of its own (Robolectric shares one socket per run)
        ShadowBluetoothDevice.reset();
        other.foundDevice(scanner);
        // After the reset the second activity gets its own socket, and its tag must reach its own
        // view.
        await(() -> other.getConnectedSocket() != null);
        shadowOf(other.getConnectedSocket()).getInputStreamFeeder().write("900123456789013\r\n".getBytes(StandardCharsets.US_ASCII));
        await(() -> "900123456789013".equals(((EditText) otherView.findViewById(R.id.scan_text)).getText().toString()));

        // Selecting the connect item while connected detaches: the title goes back, rfid_connected
        // becomes false and Bluetooth is turned off.
        select(R.id.rfid_connect);
        assertEquals("Attach RFID Scanner", menu().findItem(R.id.rfid_connect).getTitle().toString());
        assertFalse(activity.getSharedPreferences("user", 0).getBoolean("rfid_connected", true));
        assertFalse(adapter.isEnabled());

        List<String> usbEvents = new ArrayList<>();
        // The callback logs each USB event by kind.
        activity.registerUsbDeviceBroadcast(new UsbConnCallback() {
            @Override
            public void onUsbDeviceAttached(UsbDevice device) {
                usbEvents.add("attached");
            }

            @Override
            public void onUsbDeviceDetached(UsbDevice device) {
                usbEvents.add("detached");
            }

            @Override
            public void onUsbPermission(UsbDevice device, boolean granted) {
                usbEvents.add("permission " + granted);
            }
        });
        // The broadcast carries no extras; only onUsbDeviceAttached is expected to fire.
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        // Drains the main looper so the broadcast is delivered before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("attached"), usbEvents);
    }

    /**
     * Inserts one pending answer for user, form and project 1, then its single 'Yes' detail for
     * question 4. The detail's answerId comes from last_insert_rowid(), so it must run right after
     * the answer insert on the same database.
     */
    private void addAnswer(String code, int reviewAltered) {
        manager.getDb().execSQL("insert into Answers (userId, formId, projectId, answerCode, latLng, accuracy, insertDate, isSynced, isAltered, isReviewAltered)"
                + " values (1, 1, 1, ?, '77.5 12.5', '5', '01/15/2024 10:00:00', 0, 0, ?)", new Object[]{code, reviewAltered});
        manager.getDb().execSQL("insert into AnswerDetails (answerId, groupId, questionId, optionId, answerText, insertDate)"
                + " values (last_insert_rowid(), 1, 4, 1, 'Yes', '01/15/2024 10:00:00')");
    }

    /**
     * Tracker 1, named PT_1_A, is a closed session with distance 120 for user and project 1, plus
     * one point; restore is checked by that name.
     */
    private void addTracker() {
        manager.getDb().execSQL("insert into PathTrackers (pathTrackerId, trackerName, sessionStart, sessionEnd, userId, projectId, isSynced, insertDate, distance)"
                + " values (1, 'PT_1_A', '01/15/2024 10:00:00', '01/15/2024 10:30:00', 1, 1, 0, '01/15/2024 10:00:00', 120)");
        manager.getDb().execSQL("insert into PathTrackerLatLongs (pathTrackerId, answerPathTrackerId, latitude, longitude, insertDate) values (1, 0, 12.5, 77.5, '01/15/2024 10:00:00')");
    }

    private void start() {
        // setup() takes a fresh MainActivity through create, start, resume and visible; tests call
        // it after seeding.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private android.view.Menu menu() {
        return ((NavigationView) activity.findViewById(R.id.navigation)).getMenu();
    }

    /** Runs a drawer item, as a tap does after the drawer has closed. */
    private void select(int itemId) {
        // Calls the activity's listener directly, then advances the main looper's clock 300 ms so
        // the work it posts runs.
        activity.onNavigationItemSelected(menu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static Location fix(double latitude, double longitude) {
        // Accuracy and both timestamps are set, so the location is complete and stamped as
        // current.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Lets server replies, timers and background work reach the main thread until done. */
    private static void await(BooleanSupplier done) {
        // At most 400 rounds of 25 ms real sleep, about 10 s. The sleep lets the server and worker
        // threads progress, and each idle runs what they posted to the main looper.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held.
        assertTrue(done.getAsBoolean());
    }

    private int count(String sql) {
        try (Cursor cursor = manager.getDb().rawQuery(sql, null)) {
            // The result is the query's row count; the try closes the cursor.
            return cursor.getCount();
        }
    }
}
