/*
 * Robolectric tests run DatabaseManager against a real SQLite file in the app's database
 * directory: a fresh install, an upgrade from the bundled version-1 asset, and the storing and
 * reading back of projects, forms, answers, path trackers, IBCM events, images and the backup.
 * setUp stores user 7 and project 12 in AppPreference, and each test then calls open(), which
 * keeps the manager in a field so tearDown can close it. Server payloads are written as lenient
 * JSON and parsed by Gson into the app's own model types. The asynchronous project and form syncs
 * are driven through await and completed, which block on a latch for at most ten seconds.
 * storeForm and saveAnswer lay down the shared fixture of form 5 and one saved answer that several
 * tests build on.
 */
package com.solrimex.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;


import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.ibcm.response.ContactBean;
import com.solrimex.android.ibcm.response.EventBean;
import com.solrimex.android.ibcm.response.IBCMAnswer;
import com.solrimex.android.junk.dynamic_classes.AnswersBean;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.model.Answer;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.model.PathTrackerRestore;
import com.solrimex.android.model.QuestionOptions;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.activity.Detail;
import com.solrimex.android.ui.activity.Form;
import com.solrimex.android.ui.activity.Project;
import com.solrimex.android.utils.DateUtils;
import com.solrimex.android.utils.ImageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The database layer on a real SQLite file: the bundled WVS.sqlite, its upgrade chain, and the
 * jobs the screens run through DatabaseManager, the junk DatabaseManager and IBCMDatabaseManagement.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * Ids shared by the whole class. The raw SQL in several tests writes 7 and 12 as literals, so
     * changing USER or PROJECT means changing those strings too.
     */
    private static final int USER = 7, PROJECT = 12, SPECIES = 3;
    private Context context;
    /**
     * Set only by open(); stays null in a test that never opens the database, which tearDown
     * checks for.
     */
    private DatabaseManager manager;

    @Before
    public void setUp() {
        // Stores user 7 and project 12 before any manager is opened, so every test starts from the
        // same current user and project.
        context = RuntimeEnvironment.getApplication();
        AppPreference.getInstance(context).setUserId(USER);
        AppPreference.getInstance(context).setCurrentProject(PROJECT);
    }

    @After
    public void tearDown() {
        // Closes the manager only if the test opened one.
        if (manager != null) manager.close();
    }

    /**
     * Keeps the new manager in the field as well as returning it, so tearDown closes it even when
     * the test only holds the return value.
     */
    private DatabaseManager open() {
        return manager = new DatabaseManager(context);
    }

    @Test
    public void freshInstallOpensAtVersion14WithEveryTable() {
        // The file must be missing beforehand, so the check after opening proves that the manager
        // itself created it.
        assertFalse(context.getDatabasePath("WVS.sqlite").exists());
        SQLiteDatabase db = open().getDb();

        // The version a fresh file is left at; it must match the end of the upgrade chain that
        // version1DatabaseUpgradesTo14 walks.
        assertEquals(14, db.getVersion());
        assertTrue(context.getDatabasePath("WVS.sqlite").exists());
        List<String> tables = new ArrayList<>();
        // Leaves out SQLite's own sqlite_sequence and Android's android_metadata. The order by
        // clause makes the comparison exact rather than set-like.
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name not in ('sqlite_sequence', 'android_metadata') order by name", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        // SQLite orders names by their bytes, so BusinessSpecies ('S') sorts before Businesses
        // ('e'). A table added by a new upgrade step has to go into this list in that same order.
        assertEquals(Arrays.asList("AnimalSpecies", "AnswerDetails", "AnswerPathTrackers", "Answers", "BusinessSpecies",
                "Businesses", "Catching", "CatchingAnswers", "ClusteredOptions", "ClusteredQuestions", "CountFormAnswers",
                "CountryMasters", "FormSpecies", "Forms", "Groups", "IBCMAnswerDetails", "IBCMAnswers",
                "IBCMBusinessClusteredOptions", "IBCMBusinessClusteredQuestions", "IBCMBusinessOptions",
                "IBCMBusinessQuestions", "IBCMBusinessSubOptions", "IBCMContacts", "IBCMEventUpdateSchedules", "IBCMEvents",
                "IBCMForms", "IBCMGroups", "Images", "LinkedForms", "OptionSpecies", "Options", "PathTrackerLatLongs",
                "PathTrackers", "ProjectContacts", "ProjectForms", "ProjectRegions", "ProjectUsers", "Projects",
                "QuestionSpecies", "Questions", "Roles", "ShapeTypeMasters", "SubOptions", "UserFormAutoSync", "Users"), tables);
    }

    @Test
    public void version1DatabaseUpgradesTo14() throws Exception {
        // Copies the bundled asset straight into the database path, so the manager finds an
        // existing version-1 file and upgrades it instead of creating a new one.
        File file = context.getDatabasePath("WVS.sqlite");
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("WVS.sqlite"); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read stops returning a positive count at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        SQLiteDatabase old = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The bundled asset is still at version 1, so opening it through the manager must run
        // every upgrade step from 1 to 14.
        assertEquals(1, old.getVersion());
        // The old schema only has these columns. The row proves that upgrading keeps existing
        // answers.
        old.execSQL("insert into Answers (userId, projectId, formId, answerCode, isAltered, isDeleted) values (7, 12, 5, 'OLD-1', 0, 0)");
        // Closed before the manager opens the same file, so the upgrade sees no other open
        // connection.
        old.close();

        SQLiteDatabase db = open().getDb();

        assertEquals(14, db.getVersion());
        // gpsDeleted and petScannerChip are selected by name, so this query fails unless the
        // upgrade added both columns.
        Cursor c = db.rawQuery("select answerCode, gpsDeleted, petScannerChip from Answers", null);
        assertTrue(c.moveToFirst());
        assertEquals("OLD-1", c.getString(0));
        // The pre-existing row reads 0 in gpsDeleted after the upgrade.
        assertEquals(0, c.getInt(1));
        c.close();
        // Seed rows that the upgrade steps insert: role 9 and country ids 145 to 147, three rows
        // in all.
        assertEquals(1, count(db, "select * from Roles where roleId = 9"));
        assertEquals(3, count(db, "select * from CountryMasters where countryId between 145 and 147"));
    }

    @Test
    public void projectsFormsAndDetailsFromServerAreStoredAndReadBack() throws Exception {
        open();
        // Gson's fromJson(String) reads leniently, so the unquoted keys and single-quoted strings
        // parse.
        List<Project> projects = fromJson("[{projectId:12, name:'Rabies 2026', regionId:2, description:'d', businessId:4,"
                + " isDeleted:false, formIdList:[5]}]", new TypeToken<List<Project>>() {});
        List<List<Integer>> saved = new ArrayList<>();
        // The project sync reports through a callback, and await blocks until completed counts the
        // latch down. The updated form ids it reports are collected in saved.
        await(done -> manager.insertOrUpdateProjects(USER, projects, completed(saved, done)));

        saved.add(storeForm(manager));

        // The project sync reports no form ids, and the form sync reports form 5. If either
        // reported an exception, saved would be shorter and this comparison would fail.
        assertEquals(Arrays.asList(Collections.emptyList(), Collections.singletonList(5)), saved);
        // The user id goes in as text ("7"). The 4 is the businessId given in the project JSON.
        assertEquals("Rabies 2026", manager.getProjects(USER + "", 4).get(0).getName());
        assertEquals("Dog survey", manager.getForms(PROJECT, 5).getName());
        assertEquals(Collections.singletonList(50), manager.getAllGroupIds(5));
        // Group 50 is passed as text. The three stored questions come back in orderNumber order:
        // 501 Sex, 502 Age, 505 Photo.
        List<QuestionOptions> questions = manager.getQuestions(5, "50", SPECIES);
        assertEquals(3, questions.size());
        assertEquals(501, questions.get(0).getQuestion().getId());
        assertEquals(502, questions.get(1).getQuestion().getId());
        // The Male option and its sub-options are reached through Gson's JSON tree of the
        // QuestionOptions, by their serialized field names.
        JsonObject male = new Gson().toJsonTree(questions.get(0)).getAsJsonObject().getAsJsonArray("options").get(0).getAsJsonObject();
        assertEquals(1, male.getAsJsonArray("subOptions").size());
        assertEquals("Neutered", male.getAsJsonArray("subOptions").get(0).getAsJsonObject().get("subOptionText").getAsString());

        // a repeated sync of the same details keeps one species row per option
        storeForm(manager);
        // Two options (9001, 9002) each linked to species 3 make 2 rows. A second sync that added
        // instead of replacing would leave 4.
        assertEquals(2, count(manager.getDb(), "select * from OptionSpecies"));
    }

    @Test
    public void catchingFormsAreListedOnceEachWithTheirOwnCounts() {
        SQLiteDatabase db = open().getDb();
        // Two forms of module 4. Neither is a core form.
        db.execSQL("insert into Forms (formId, name, moduleId, isCoreForm, isDeleted) values (8, 'Cage', 4, 0, 0), (9, 'Net', 4, 0, 0)");
        db.execSQL("insert into ProjectForms (projectId, formId, orderNum, isDeleted) values (12, 8, 1, 0), (12, 9, 2, 0)");
        // Form 8 has two synced answers (1 and 2). Form 9 has one unsynced answer (3).
        db.execSQL("insert into Answers (answerId, userId, projectId, formId, isSynced) values (1, 7, 12, 8, 1), (2, 7, 12, 8, 1), (3, 7, 12, 9, 0)");
        // Three catch rows: form 8 holds R1 ('out') and R2 ('hold'), and form 9 holds R3 ('out').
        db.execSQL("insert into Catching (formId, answerId, reference_number, animal_status) values (8, 1, 'R1', 'out'), (8, 2, 'R2', 'hold'), (9, 3, 'R3', 'out')");

        JsonArray forms = new Gson().toJsonTree(manager.getCatchingForms(SPECIES, PROJECT, 4)).getAsJsonArray();

        // Two entries for three catch rows: one per form, not one per joined row.
        assertEquals(2, forms.size());
        JsonObject cage = forms.get(0).getAsJsonObject();
        assertEquals(8, cage.get("formId").getAsInt());
        // Form 8's two catches both belong to answers with isSynced 1, so totalCatches and
        // totalSynced are both 2.
        assertEquals(2, cage.get("totalCatches").getAsInt());
        assertEquals(2, cage.get("totalSynced").getAsInt());
        // Net's single catch, R3, gives its releasedCatches of 1.
        assertEquals(1, forms.get(1).getAsJsonObject().get("releasedCatches").getAsInt());
        // Project 99 has no ProjectForms rows, so the list is empty.
        assertTrue(manager.getCatchingForms(SPECIES, 99, 4).isEmpty());
    }

    @Test
    public void optionDependentGroupsOfTheModulesCoreFormWaitForTheirOption() {
        SQLiteDatabase db = open().getDb();
        // Form 6 is module 1's core form (isCoreForm 1). Form 5 belongs to the same module.
        db.execSQL("insert into Forms (formId, name, moduleId, isCoreForm, isDeleted) values (5, 'Dog survey', 1, 0, 0), (6, 'Core', 1, 1, 0)");
        // Groups 50 and 60 depend on no option (0). Group 51 waits for option 9002 and group 61
        // for option 9001.
        db.execSQL("insert into Groups (groupId, formId, dependOnOptId, isDeleted) values (50, 5, 0, 0), (51, 5, 9002, 0), (60, 6, 0, 0), (61, 6, 9001, 0)");

        // The result holds form 5's own independent group and then the core form's independent
        // group. The option-dependent groups 51 and 61 are left out.
        assertEquals(Arrays.asList(50, 60), manager.getAllNonDependentGroups(5));
    }

    @Test
    public void speciesSyncOfOneBusinessKeepsAnothersLinks() {
        open();
        // Species is named in full because it is the ui.activity model type the species sync
        // takes.
        List<com.solrimex.android.ui.activity.Species> dog = fromJson("[{speciesId:3, categoryName:'Dog', parentId:0, icon:'dog.png', isDeleted:false}]",
                new TypeToken<List<com.solrimex.android.ui.activity.Species>>() {});
        // Business 4 once, then business 5 twice: the repeat checks for duplicates, and syncing 5
        // checks that business 4's link is kept.
        manager.insertOrUpdateSpecies(4, dog);
        manager.insertOrUpdateSpecies(5, dog);
        manager.insertOrUpdateSpecies(5, dog);

        assertEquals(1, count(manager.getDb(), "select * from BusinessSpecies where businessId = 4 and speciesId = 3"));
        assertEquals(1, count(manager.getDb(), "select * from BusinessSpecies where businessId = 5 and speciesId = 3"));
    }

    @Test
    public void savedAnswerWithDetailsIsReadBackForSync() throws Exception {
        open();
        storeForm(manager);
        // Question 501 with control type 2 (the Sex question's type), answered Male.
        int answerId = saveAnswer(manager, 501, 2, "Male");

        // Unsynced answer ids come back as strings.
        assertEquals(Collections.singletonList(answerId + ""), manager.getAllUnSyncAnswerIds(USER, PROJECT));
        AnswerFormBean bean = manager.getAnswersToSync(USER, PROJECT, answerId);
        // The details are read through the junk manager's getAllAnswers and set on the bean before
        // it is serialized below.
        bean.setAnswerDetailsList(junk(manager).getAllAnswers(answerId));
        assertEquals(answerId, bean.getAnswerId());
        assertEquals(manager.getCodeFromAnswerId(answerId), bean.getAnswerCode());
        JsonObject json = new Gson().toJsonTree(bean).getAsJsonObject();
        // "Home" is the location saveAnswer passes to updateSavedStatus.
        assertEquals("Home", json.get("location").getAsString());
        assertEquals(5, json.get("formId").getAsInt());
        // Module 1 comes from form 5 as storeForm stored it.
        assertEquals(1, json.get("moduleId").getAsInt());
        assertFalse(json.get("uploaded").getAsBoolean());
        JsonObject detail = json.getAsJsonArray("answerDetailsList").get(0).getAsJsonObject();
        assertEquals("Male", detail.get("answerText").getAsString());
        // The control type id serializes as the string "2", not a number.
        assertEquals("2", detail.get("controlTypeId").getAsString());
    }

    @Test
    public void answersAndPathTrackersAreRestoredFromServerBeans() throws Exception {
        open();
        storeForm(manager);
        // latLng text puts longitude before latitude: "77.5 12.9" becomes LatLng(12.9, 77.5) in
        // the assertion below. Points in a path are separated by commas.
        List<Answer> answers = fromJson("[{answerCode:'A-1', userId:7, formId:5, speciesId:3, projectId:12, latLng:'77.5 12.9',"
                + " location:'Farm', accuracy:'5', insertDate:'12/01/2026 10:00:00', isDeleted:false,"
                + " detail:[{questionId:501, optionId:9001, answerText:'Male', groupId:50}], catchingAnswer:[],"
                + " countForm:{counts:[{uniqueCode:'C-1', latLng:'77.5 12.9'}], pathTraced:{trackerName:'AT-1',"
                + " sessionStart:'12/01/2026 10:00:00', latLng:'77.5 12.9,77.6 13.0', distance:20}}}]",
                new TypeToken<List<Answer>>() {});
        List<PathTrackerRestore> trackers = fromJson("[{trackerName:'T-1', sessionStart:'12/01/2026 09:00:00',"
                + " sessionEnd:'12/01/2026 09:30:00', latLng:'77.1 12.1,77.2 12.2,77.3 12.3', distance:300, projectId:12,"
                + " isDeleted:false}]", new TypeToken<List<PathTrackerRestore>>() {});

        // Restoring the same beans twice must still leave one answer, as checked below.
        manager.restoreAnswerData(answers);
        manager.restoreAnswerData(answers);
        manager.restoreTrackerData(trackers, USER);

        int answerId = manager.getAnswerIdFromCode("A-1");
        // The restored answer counts as synced and not removed, since it came from the server.
        assertEquals(1, count(manager.getDb(), "select * from Answers where isSynced = 1 and isRemoved = 0"));
        assertEquals("Male", junk(manager).getAllAnswers(answerId).get(0).getAnswerText());
        assertEquals(1, manager.getAllCounts(answerId).size());
        // Element 1 of getPathTrackerName is the answer tracker's id as text. Its two points "77.5
        // 12.9,77.6 13.0" come back as (12.9, 77.5) and (13.0, 77.6), in that order.
        assertEquals(Arrays.asList(new LatLng(12.9, 77.5), new LatLng(13.0, 77.6)),
                manager.getAnswerPathTrackerLatLng(Integer.parseInt(manager.getPathTrackerName(answerId)[1])));
        PathTracker tracker = manager.getPathTrackers(USER).get(0);
        assertEquals("T-1", tracker.getTrackerName());
        // The tracker's id is found by name, and all three points of its restored path are stored.
        assertEquals(3, manager.getPathTrackerLatLng(manager.getPathTrackerId("T-1")).size());
    }

    @Test
    public void pathTrackerKeepsItsPointsAndAnswerTrackerItsAnswer() throws Exception {
        open();
        PathTracker tracker = new PathTracker();
        // The id is taken from the manager before the insert, so the tracker already carries the
        // id that its points are attached to.
        tracker.setPathTrackerId(manager.getPathTrackerLatestId());
        tracker.setTrackerName("T-9");
        tracker.setSessionStart(DateUtils.getDbInsetDateTime());
        tracker.setUserId(USER);
        tracker.setProjectId(PROJECT);
        manager.insertPathTracker(tracker);
        // The second argument is the answer tracker id; 0 there and a tracker id first attach the
        // point to a plain path tracker.
        manager.insertPathTrackerLatLng(tracker.getPathTrackerId(), 0, location(12.5, 77.5));
        // a point within two seconds of the last one is not stored
        manager.insertPathTrackerLatLng(tracker.getPathTrackerId(), 0, location(12.6, 77.6));
        // The end time is set before updatePathTracker, which writes the closed session.
        tracker.setSessionEnd(DateUtils.getDbInsetDateTime());
        manager.updatePathTracker(tracker);

        List<LatLng> points = manager.getPathTrackerLatLng(tracker.getPathTrackerId());
        assertEquals(new LatLng(12.5, 77.5), points.get(0));
        // The second point came within two seconds of the first, so only the first is stored.
        assertFalse(points.contains(new LatLng(12.6, 77.6)));
        PathTracker unsynced = manager.getAllUnSyncPath(USER).get(0);
        assertEquals("T-9", unsynced.getTrackerName());
        // The unsynced tracker's path text starts with the stored point, longitude first and
        // followed by a comma.
        assertTrue(unsynced.getLatLng(), unsynced.getLatLng().startsWith("77.5 12.5,"));

        storeForm(manager);
        int answerId = saveAnswer(manager, 501, 2, "Male");
        PathTracker answerTracker = new PathTracker();
        // Answer trackers draw their ids from a separate sequence from plain trackers.
        answerTracker.setPathTrackerId(manager.getAnswerPathTrackerLatestId());
        answerTracker.setTrackerName("AT-9");
        answerTracker.setAnswerId(answerId);
        manager.insertAnswerPathTracker(answerTracker);
        // Here the first argument is 0 and the second is the answer tracker id, which attaches the
        // point to the answer tracker instead.
        manager.insertPathTrackerLatLng(0, answerTracker.getPathTrackerId(), location(13.0, 78.0));

        // The name of a running answer tracker leads back to its answer's code.
        assertEquals(manager.getCodeFromAnswerId(answerId), manager.getAnswerCodeForRunningPathTracker("AT-9"));
        assertEquals(new LatLng(13.0, 78.0), manager.getAnswerPathTrackerLatLng(answerTracker.getPathTrackerId()).get(0));
    }

    @Test
    public void ibcmEventWithAnswersAndContactsIsGatheredForSync() {
        open();
        // The IBCM manager is obtained over the same database the manager opened.
        IBCMDatabaseManagement ibcm = IBCMDatabaseManagement.getInstance(manager.getDb());
        // IBCM form 2 with a single group, 20. The answer saved below uses that group.
        ibcm.insertOrUpdateIBCMForms(fromJson("[{ibcmFormId:2, name:'Event notification', icon:'', linkedFormId:0, orderNum:1,"
                + " isDeleted:false, groupList:[{ibcmGroupId:20, groupName:'Event'}]}]",
                new TypeToken<List<com.solrimex.android.ibcm.response.Form>>() {}), USER);

        // Returns the answer's id and code as strings, [id, code]. The code begins "Eve-" plus the
        // project id, here "Eve-12-".
        String[] answer = ibcm.getAnswerIdAndCode(USER, PROJECT, 2, 0L, "", "77.5 12.9", "5");
        int answerId = Integer.parseInt(answer[0]);
        // Also returns [eventId, eventCode] as strings.
        String[] event = ibcm.createEvent(USER, PROJECT, answerId, "77.5 12.9", "5");
        int eventId = Integer.parseInt(event[0]);
        ContactBean contact = new ContactBean();
        contact.setName("Asha");
        contact.setPhoneNumber("555-0100");
        contact.setAddress("Village 1");
        // The returned contact code ends in the user id and "-1", here "-7-1".
        String contactCode = ibcm.setContactDetails(contact, "1", eventId, "", USER, PROJECT, false);
        // The answer to question 111 in group 20 carries the contact code as its text.
        ibcm.insertAlteredAnswers(false, answers(answerId, 20, 111, 0, contactCode), false, "");
        // Marks form 2's answer as saved, which makes the event and its answer eligible for sync.
        ibcm.updateSavedStatus(answerId, USER, PROJECT, 2);

        assertTrue(answer[1], answer[1].startsWith("Eve-" + PROJECT + "-"));
        assertTrue(contactCode, contactCode.startsWith("CON-" + PROJECT + "-") && contactCode.endsWith("-" + USER + "-1"));
        // The new event is the first one still pending sync.
        EventBean pending = ibcm.getAllEventIds().get(0);
        assertEquals(eventId, pending.getEventId());
        assertEquals(event[1], pending.getEventCode());
        List<IBCMAnswer> toSync = ibcm.getAllAnswers(USER, PROJECT, eventId);
        assertEquals(1, toSync.size());
        assertEquals(answer[1], toSync.get(0).getAnswerCode());
        assertEquals(contactCode, ibcm.getAllContactsEventWise(eventId, PROJECT).get(0).getContactCode());

        // Marks the answer and then the event as synced. Afterwards no event is pending.
        ibcm.syncAllLocalAnswers(answerId + "");
        ibcm.syncEvent(eventId);
        assertEquals(0, ibcm.getAllEventIds().size());
    }

    @Test
    public void imageRowsAreMarkedSyncedByTheFileNameTheServerEchoes() throws Exception {
        open();
        storeForm(manager);
        // The Photo answer is a JSON array of strings, each itself a JSON object whose "i" holds a
        // file URI. The backslashes escape once for Java and once for the inner JSON.
        saveAnswer(manager, 505, 5, "[\"{\\\"i\\\":\\\"file:///sdcard/WVS/dog1.jpg\\\"}\",\"{\\\"i\\\":\\\"file:///sdcard/WVS/dog2.jpg\\\"}\"]");

        assertEquals(Arrays.asList("file:///sdcard/WVS/dog1.jpg", "file:///sdcard/WVS/dog2.jpg"), manager.getAllImages());
        // Only the bare file name is passed, and the row holding the full URI that ends in it is
        // the one marked synced.
        manager.updateImages("dog1.jpg");

        // The unsynced list and the unsynced count both drop from 2 to 1.
        assertEquals(Collections.singletonList("file:///sdcard/WVS/dog2.jpg"), manager.getAllImages());
        assertEquals(1, manager.getUnSyncImageCount());
    }

    @Test
    public void backupCarriesTheCountsOfItsFirstAnswer() throws Exception {
        open();
        storeForm(manager);
        // Question 506 with control type 12 is added straight to the table, outside the form sync.
        manager.getDb().execSQL("insert into Questions (questionId, formId, groupId, controlTypeId) values (506, 5, 50, 12)");
        int answerId = saveAnswer(manager, 506, 12, "1");
        // Every answer row is flagged isReviewAltered before the backup is taken.
        manager.getDb().execSQL("update Answers set isReviewAltered = 1");
        // The count row is tied to the saved answer through the bound answerId.
        manager.getDb().execSQL("insert into CountFormAnswers (answerId, uniqueCode, latLng, insertDate, isDeleted) values (?, 'C-1', '77.5 12.9', '12/01/2026 10:00:00', 0)", new Object[]{answerId});

        // Writes FormData.txt under the cache directory's ImageUtils.BACKUP_PATH folder, where the
        // next line reads it.
        manager.getBackup(USER);

        String backup = new String(java.nio.file.Files.readAllBytes(new File(context.getCacheDir(), ImageUtils.BACKUP_PATH + "/FormData.txt").toPath()), "UTF-8");
        JsonObject answer = new Gson().fromJson(backup, JsonObject.class).getAsJsonArray("answer").get(0).getAsJsonObject();
        // The first answer in the backup carries its count C-1 under countForm.counts.
        assertEquals("C-1", answer.getAsJsonObject("countForm").getAsJsonArray("counts").get(0).getAsJsonObject().get("uniqueCode").getAsString());
    }

    /** Stores form 5 (group 50, questions 501 Sex, 502 Age, 505 Photo) as the form sync does. */
    private static List<Integer> storeForm(DatabaseManager manager) throws InterruptedException {
        // Group 50 depends on no option, and species 3 is the only species linked to the form.
        List<Form> forms = fromJson("[{formId:5, name:'Dog survey', icon:'dog.png', versionId:1, moduleId:1, businessId:4,"
                + " coreForm:false, isLinkedForm:false, isSurveyForm:false, isDeleted:false, orderNum:1, speciesIdList:[3],"
                + " linkedForms:[], groupList:[{groupId:50, groupName:'Animal', dependOnOptId:0, isDeleted:false}]}]",
                new TypeToken<List<Form>>() {});
        List<List<Integer>> saved = new ArrayList<>();
        // The form sync is asynchronous, so its callback is awaited before the details are stored.
        await(done -> manager.insertOrUpdateForms(forms, completed(saved, done)));
        // Stored without a callback. Question 501 has two options, each with one sub-option, and
        // 505 is the Photo question with control type 5.
        manager.insertOrUpdateFormDetails(fromJson("[{questionId:501, questionText:'Sex', questionValue:'sex', controlTypeId:2,"
                + " formId:5, groupId:50, isRequired:true, orderNumber:1, isDeleted:false, searchable:false, speciesIdList:[3],"
                + " optionList:[{optionId:9001, optionText:'Male', optionValue:'m', isDeleted:false, orderNumber:1,"
                + " optSpeciesList:[3], subOptionControlTypeId:1, subOptionList:[{subOptionId:1, subOptionText:'Neutered', deleted:false}]},"
                + " {optionId:9002, optionText:'Female', optionValue:'f', isDeleted:false, orderNumber:2,"
                + " optSpeciesList:[3], subOptionControlTypeId:1, subOptionList:[{subOptionId:2, subOptionText:'Spayed', deleted:false}]}]},"
                + " {questionId:502, questionText:'Age', questionValue:'age', controlTypeId:3, formId:5, groupId:50,"
                + " orderNumber:2, isDeleted:false, searchable:true, speciesIdList:[3]},"
                + " {questionId:505, questionText:'Photo', questionValue:'photo', controlTypeId:5, formId:5, groupId:50,"
                + " orderNumber:3, isDeleted:false, speciesIdList:[3]}]", new TypeToken<List<Detail>>() {}));
        // Throws IndexOutOfBoundsException if the form sync reported an exception, because
        // completed then records nothing.
        return saved.get(0);
    }

    /** Saves one answer of form 5 the way the form screens do, and returns its id. */
    private int saveAnswer(DatabaseManager manager, int questionId, int controlTypeId, String text) {
        // Creates the answer row for user 7, project 12, form 5 and species 3, and takes the id
        // from element 0 of the returned [id, code].
        int answerId = Integer.parseInt(manager.getAnswerIdAndCode(USER, PROJECT, 5, SPECIES, "", "DOG")[0]);
        AnswersBean answers = answers(answerId, 50, questionId, controlTypeId, text);
        // The details are written through the junk manager, which shares this manager's database.
        junk(manager).insertAlteredAnswers(false, answers, false, "");
        // Marks the answer saved with location "Home", so it is listed as unsynced.
        manager.updateSavedStatus(answerId, "Home");
        return answerId;
    }

    private static com.solrimex.android.junk.databse.DatabaseManager junk(DatabaseManager manager) {
        // Obtained from getInstance with the manager's open database, so both managers work on the
        // same file.
        return com.solrimex.android.junk.databse.DatabaseManager.getInstance(manager.getDb());
    }

    /**
     * Builds one group with one question holding one option. The option id is 9001 whatever
     * question is passed, and text goes into the option's text.
     */
    private static AnswersBean answers(int answerId, int groupId, int questionId, int controlTypeId, String text) {
        AnswersBean_2<AnswersBean_3> option = new AnswersBean_2<>();
        option.setOptionId(9001);
        option.setOptionText(text);
        AnswersBean_1<AnswersBean_2<AnswersBean_3>> question = new AnswersBean_1<>();
        question.setQuestionId(questionId);
        question.setControlTypeId(controlTypeId);
        question.setOptionList(new ArrayList<>(Collections.singletonList(option)));
        AnswersBean answers = new AnswersBean();
        answers.setAnswerId(answerId);
        answers.setGroupId(groupId);
        answers.setAnswersBean_1s(new ArrayList<>(Collections.singletonList(question)));
        return answers;
    }

    private static Location location(double latitude, double longitude) {
        // Only latitude and longitude are set on a "gps" Location.
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static <T> T fromJson(String json, TypeToken<T> type) {
        // The TypeToken keeps the generic element type, so lists parse into the app's model
        // objects rather than Gson's default maps.
        return new Gson().fromJson(json, type.getType());
    }

    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        // Counts the rows the query returns, so any select works.
        int n = c.getCount();
        c.close();
        return n;
    }

    private static DatabaseManager.getFormsCompleted completed(List<List<Integer>> saved, CountDownLatch done) {
        return new DatabaseManager.getFormsCompleted() {
            @Override
            public void getFormsList(List<Integer> updatedFormIds) {
                saved.add(updatedFormIds);
                done.countDown();
            }

            @Override
            public void getException(Throwable e) {
                // Counts down without recording ids, so await returns at once. The failure then
                // shows up in the assertion that reads saved, not as a ten-second timeout.
                done.countDown();
            }
        };
    }

    /**
     * Starts asynchronous work and receives the latch its callback must release.
     */
    private interface Job {
        void start(CountDownLatch done);
    }

    private static void await(Job job) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        job.start(done);
        // Fails if the callback has not released the latch within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
