package com.solrimex.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.solrimex.android.R;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.model.Country;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.activity.Continents;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a bundled SQLite file at DB_PATH, moves its schema forward step by step in onUpgrade, and
 * reads reference data through its own handle in myDataBase.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private SQLiteDatabase myDataBase;
    private Context context;

    private String DB_PATH;
    private AppPreference appPreference;

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE [AnswerPathTrackers](" +
                    " [answerPathTrackerId] [INTEGER] NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    " [trackerName] [varchar](250) NULL," +
                    " [sessionStart] [DATETIME] NULL," +
                    " [sessionEnd] [DATETIME] NULL," +
                    " [latLng] [BLOB] NOT NULL," +
                    " [distance] [NUMERIC](18, 3) NULL," +
                    " [answerId] [INTEGER] NOT NULL," +
                    " [syncingDate] [DATETIME] NULL," +
                    " [isSynced] [BOOL] NOT NULL," +
                    " [insertDate] [DATETIME] NOT NULL," +
                    " [updateDate] [DATETIME] NULL," +
                    " [deleteDate] [DATETIME] NULL," +
                    " [isDeleted] [BOOL] NOT NULL)");

            db.execSQL("CREATE TABLE [CountFormAnswers](" +
                    " [countId] [INTEGER] NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    " [uniqueCode] [varchar](100) NOT NULL," +
                    " [latLng] [BLOB]," +
                    " [answerId] [INTEGER] NOT NULL," +
                    " [insertDate] [DATETIME] NOT NULL," +
                    " [updateDate] [DATETIME] NULL," +
                    " [deleteDate] [DATETIME] NULL," +
                    " [isDeleted] [BOOL] NOT NULL)");

            // SQLite only allows adding a NOT NULL column when it has a non-null default, so
            // existing PathTrackerLatLongs rows get 0 here.
            db.execSQL("alter table PathTrackerLatLongs add [answerPathTrackerId] integer not null default 0");

        }


        if (oldVersion < 3) {
            db.execSQL("alter table CatchingAnswers add [tokenNumber] text");
            db.execSQL("alter table CatchingAnswers add [animalReleaseDate] DATETIME");
            db.execSQL("alter table CatchingAnswers add [animalReleaseLatLng]  BLOB");
        }

        if (oldVersion < 4) {
            db.execSQL("alter table Answers add [gpsDeleted] BOOL default 0");
            db.execSQL("alter table Forms add [isSurveyForm] BOOL default 0");
        }


        if (oldVersion < 6) {
            db.execSQL("CREATE TABLE `UserFormAutoSync` ( `userId` INTEGER, " +
                    " `formId` INTEGER, " +
                    " `isAutoSync` BOOL DEFAULT 0 );");

            /**
             * Migrating the auto sync flags of the existing forms when upgrading from version 5
             */
            if (oldVersion == 5) {

                // This copy only happens when upgrading from exactly 5. Every copied row gets the
                // single user id held in appPreference, so each Forms flag is stored for that one
                // user only.
                String columns[] = new String[]{"formId", "isAutoSync"};
                Cursor cursorFormAutoSync = db.query("Forms", columns,
                        null, null,
                        null, null, null);

                // On an empty cursor, moveToFirst leaves isAfterLast true, so an empty Forms table
                // inserts nothing.
                for (cursorFormAutoSync.moveToFirst(); !cursorFormAutoSync.isAfterLast(); cursorFormAutoSync.moveToNext()) {
                    ContentValues formAutoSync = new ContentValues();
                    int formId = cursorFormAutoSync.getInt(cursorFormAutoSync.getColumnIndex("formId"));
                    formAutoSync.put("formId", formId);
                    formAutoSync.put("userId", appPreference.getUserId());
                    formAutoSync.put("isAutoSync", cursorFormAutoSync.getInt(cursorFormAutoSync.getColumnIndex("isAutoSync")));
                    db.insert("UserFormAutoSync", null, formAutoSync);
                }

                cursorFormAutoSync.close();

            }

        }

        if (oldVersion < 7) {
            db.execSQL("alter table Questions add [isSearchable] BOOL default 0");
        }

        /**
         * Adding new countries to database
         */
        if (oldVersion < 8) {
            // The ids are written explicitly rather than generated, so getAllCountries returns
            // these rows with codes "145" to "147".
            db.execSQL("insert into CountryMasters (countryId,countryName,insertDate,isDeleted) values ('145','Haiti','2017-11-06' ,0)");
            db.execSQL("insert into CountryMasters (countryId,countryName,insertDate,isDeleted) values ('146','USA','2017-11-06' ,0)");
            db.execSQL("insert into CountryMasters (countryId,countryName,insertDate,isDeleted) values ('147','Armenia','2017-11-06' ,0)");
        }

        // All IBCM tables are dropped before being recreated, so any rows in them are lost at this
        // step. IF EXISTS keeps the drop from failing when a table is absent.
        if (oldVersion < 9) {
            db.execSQL("DROP TABLE IF EXISTS  IBCMAnswerDetails");
            db.execSQL("DROP TABLE IF EXISTS  IBCMAnswers");
            db.execSQL("DROP TABLE IF EXISTS  IBCMBusinessOptions");
            db.execSQL("DROP TABLE IF EXISTS  IBCMEvents");
            db.execSQL("DROP TABLE IF EXISTS  IBCMForms");
            db.execSQL("DROP TABLE IF EXISTS  IBCMBusinessQuestions");
            db.execSQL("DROP TABLE IF EXISTS  IBCMGroups");
            db.execSQL("DROP TABLE IF EXISTS  IBCMBusinessSubOptions");
            db.execSQL("DROP TABLE IF EXISTS  IBCMContacts");
            db.execSQL("DROP TABLE IF EXISTS  IBCMEventUpdateSchedules");

            // Creating tables
            db.execSQL("CREATE TABLE   `IBCMAnswers` ( " +
                    " `ibcmAnswerId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    " `answerCode` TEXT NOT NULL, " +
                    " `parentAnsCode` TEXT," +
                    " `eventCode` TEXT," +
                    " `caseStatus` TEXT, " +
                    " `rwId` TEXT," +
                    " `projectId` INTEGER NOT NULL, " +
                    " `ibcmFormId` INTEGER NOT NULL, " +
                    " `eventId` INTEGER, " +
                    " `latLng` TEXT, " +
                    " `accuracy` TEXT, " +
                    " `userId` INTEGER NOT NULL, " +
                    " `syncingDate` TEXT, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL," +
                    " `isAltered` INTEGER," +
                    " `isReviewAltered` INTEGER," +
                    " `isSynced` INTEGER NOT NULL DEFAULT 0 " +
                    ");");

            db.execSQL("CREATE TABLE   `IBCMAnswerDetails` ( " +
                    " `ibcmAnsDetailId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    " `ibcmAnswerId` INTEGER NOT NULL, " +
                    " `ibcmBusinessQuestionId` INTEGER NOT NULL, " +
                    " `ibcmBusinessOptionId` INTEGER, " +
                    " `ibcmGroupId` INTEGER, " +
                    " `answerText` TEXT, " +
                    " `ibcmSubOptionId` INTEGER, " +
                    " `subAnswerText` TEXT, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");");

            // This foreign key points at IBCMBusinessQuestions, which is only created further
            // down. SQLite checks a parent table when rows are written, not when the table is
            // created, so this order does not fail.
            db.execSQL("CREATE TABLE   `IBCMBusinessOptions` " +
                    "( `ibcmBusinessOptionId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    " `ibcmOptionId` INTEGER, " +
                    " `optionText` TEXT, " +
                    " `optionValue` INTEGER, " +
                    " `businessId` INTEGER NOT NULL, " +
                    " `subOptionControlTypeId` INTEGER, " +
                    " `isStatic` INTEGER NOT NULL, " +
                    " `ibcmBusinessQuestionId` INTEGER NOT NULL, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL, " +
                    " FOREIGN KEY(`ibcmBusinessQuestionId`) REFERENCES IBCMBusinessQuestions (ibcmBusinessQuestionId));");

            db.execSQL("CREATE TABLE   `IBCMEvents` ( " +
                    " `eventId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    " `eventCode` TEXT NOT NULL, " +
                    " `interimStatus` TEXT, " +
                    " `latLng` TEXT , " +
                    " `userId` INTEGER NOT NULL, " +
                    " `projectId` INTEGER NOT NULL, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL, " +
                    " `isSynced` INTEGER NOT NULL DEFAULT 0 " +
                    ");");

            // ibcmFormId has no primary key, so ids come from the inserted rows and duplicates are
            // not rejected. The same holds for IBCMGroups.
            db.execSQL("CREATE TABLE   `IBCMForms` ( " +
                    " `ibcmFormId` INTEGER NOT NULL, " +
                    " `name` TEXT NOT NULL," +
                    " `icon` TEXT, " +
                    " `linkedFormId` INTEGER, " +
                    " `lastUpdatedBy` INTEGER, " +
                    " `isLocked` INTEGER NOT NULL DEFAULT 0, " +
                    " `formOrder` INTEGER, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");");

            db.execSQL("CREATE TABLE   `IBCMGroups` ( " +
                    " `ibcmGroupId` INTEGER NOT NULL, " +
                    " `groupName` TEXT NOT NULL, " +
                    " `ibcmFormId` INTEGER NOT NULL, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");");

            db.execSQL("CREATE TABLE   `IBCMBusinessSubOptions` ( " +
                    " `ibcmBusinessSubOptionId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    " `ibcmSubOptionId` INTEGER NOT NULL, " +
                    " `ibcmBusinessOptionId` INTEGER NOT NULL, " +
                    " `subOptionText` TEXT NOT NULL, " +
                    " `subOptionValue` TEXT NOT NULL, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");");

            db.execSQL("CREATE TABLE   `IBCMBusinessQuestions` ( " +
                    " `ibcmBusinessQuestionId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    " `ibcmQuestionId` INTEGER, " +
                    " `businessId` INTEGER NOT NULL, " +
                    " `labelText` TEXT, " +
                    " `questionText` TEXT NOT NULL, " +
                    " `questionValue`  TEXT NOT NULL, " +
                    " `controlTypeId` INTEGER NOT NULL, " +
                    " `ibcmFormId` INTEGER NOT NULL, " +
                    " `ibcmGroupId` INTEGER, " +
                    " `dependOnQueId` INTEGER, " +
                    " `dependOnOptId` INTEGER, " +
                    " `orderNumber` INTEGER NOT NULL, " +
                    " `isRequired` INTEGER NOT NULL, " +
                    " `isSensitive` INTEGER NOT NULL DEFAULT 0, " +
                    " `isSearchable` INTEGER NOT NULL, " +
                    " `isStatic` INTEGER NOT NULL, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");");

            db.execSQL(IBCMDatabaseManagement.INSERT_USERS_IN_ROLE_TABLE);

            db.execSQL("CREATE TABLE   `IBCMContacts` ( " +
                    " `ibcmContactId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    " `contactCode` TEXT NOT NULL, " +
                    " `contactName` TEXT NOT NULL, " +
                    " `phone` TEXT NOT NULL, " +
                    " `address` TEXT NOT NULL, " +
                    " `latLng` TEXT , " +
                    " `contactType` INTEGER NOT NULL, " +
                    " `eventId` INTEGER NOT NULL, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");");

            db.execSQL("CREATE TABLE   `IBCMEventUpdateSchedules` ( " +
                    " `ibcmEventUpdateScheduleId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    " `ibcmFormId` INTEGER NOT NULL, " +
                    " `checkInDate` TEXT NOT NULL, " +
                    " `isEndDate` INTEGER NOT NULL, " +
                    " `eventId` INTEGER NOT NULL, " +
                    " `ibcmAnswerId` INTEGER DEFAULT 0, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");");

        }


        // Links contacts saved with eventId 0 to an event. Each contact code is looked up as the
        // subAnswerText of an answer detail, and the contact takes that answer's eventId.
        if (oldVersion < 10) {

            List<String> contacts = new ArrayList<String>();

            // All codes are collected and this cursor is closed before any update, so IBCMContacts
            // is never changed while it is being read.
            Cursor cursor = db.rawQuery("select contactCode from IBCMContacts where eventId=0 and isDeleted=0", null);
            if (cursor.moveToFirst()) {
                do {
                    contacts.add(cursor.getString(cursor.getColumnIndex("contactCode")));
                } while (cursor.moveToNext());
            }
            cursor.close();

            if (contacts.size() > 0) {
                for (String contact : contacts) {

                    // If no answer detail matches, eventId stays 0 and the update writes 0 back,
                    // leaving the contact unlinked. If several match, only the first returned row
                    // is used.
                    int eventId = 0;

                    cursor = db.rawQuery("select IA.eventId from IBCMAnswers IA \n" +
                            "join IBCMAnswerDetails IAD on IA.ibcmAnswerId = IAD.ibcmAnswerId \n" +
                            "where IAD.subAnswerText = ?", new String[]{contact});
                    if (cursor.moveToFirst()) {
                        eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
                    }
                    cursor.close();


                    ContentValues cv = new ContentValues();
                    cv.put("eventId", eventId);
                    // The update is keyed on contactCode, so every row sharing that code gets the
                    // same eventId.
                    db.update("IBCMContacts", cv, "contactCode=?", new String[]{contact});

                }
            }
        }


        if (oldVersion < 11) {

            db.execSQL("alter table Questions add [imageResolutionId] integer");
            db.execSQL("alter table Options add [orderNumber] integer");

            db.execSQL("alter table IBCMBusinessQuestions add [imageResolutionId] integer");
            db.execSQL("alter table IBCMBusinessOptions add [orderNumber] integer");
        }

        if (oldVersion < 12) {
            // SQLite gives a BOOL declaration numeric affinity, so integer values are stored
            // unchanged.
            db.execSQL("alter table IBCMContacts add [projectId] BOOL");
        }

        if (oldVersion < 13) {

            // These ids are declared PRIMARY KEY without AUTOINCREMENT, so they are expected to
            // come with the rows. The same applies to the three clustered tables below.
            db.execSQL("CREATE TABLE   `ClusteredQuestions` ( " +
                    " `clusteredQuestionId` INTEGER NOT NULL PRIMARY KEY, " +
                    " `questionText` TEXT, " +
                    " `questionValue` TEXT, " +
                    " `questionId` INTEGER NOT NULL, " +
                    " `levelId` INTEGER, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");");

            db.execSQL("CREATE TABLE   `ClusteredOptions` ( " +
                    " `clusteredOptionId` INTEGER NOT NULL PRIMARY KEY, " +
                    " `optionText` TEXT, " +
                    " `optionValue` TEXT, " +
                    " `clusteredQuestionId` INTEGER NOT NULL, " +
                    " `orderNumber` INTEGER, " +
                    " `parentOptionId` INTEGER, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");");


            db.execSQL("CREATE TABLE   `IBCMBusinessClusteredQuestions` ( " +
                    " `ibcmClusteredQuestionId` INTEGER NOT NULL PRIMARY KEY, " +
                    " `questionText` TEXT, " +
                    " `questionValue` TEXT, " +
                    " `ibcmBusinessQuestionId` INTEGER NOT NULL, " +
                    " `levelId` INTEGER, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");");


            db.execSQL("CREATE TABLE   `IBCMBusinessClusteredOptions` ( " +
                    " `ibcmClusteredOptionId` INTEGER NOT NULL PRIMARY KEY, " +
                    " `optionText` TEXT, " +
                    " `optionValue` TEXT, " +
                    " `ibcmClusteredQuestionId` INTEGER NOT NULL, " +
                    " `orderNumber` INTEGER, " +
                    " `parentOptionId` INTEGER, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");");

        }

        if (oldVersion < 14) {
            db.execSQL("alter table Answers add [petScannerSerial] TEXT");
            db.execSQL("alter table Answers add [petScannerChip] TEXT");

        }
    }


    /**
     * Opens the existing database, or creates an empty database on the system
     * and rewrites it with the bundled one.
     *
     * @throws Exception
     */
    public void createDataBase() throws Exception {

        try {

            // This checks only that a file exists at the path. Any file there counts, and the
            // bundled copy is then skipped.
            boolean dbExist = checkDataBase();
            if (dbExist) {

                myDataBase = SQLiteDatabase.openDatabase(DB_PATH + "WVS.sqlite",
                        null,
                        SQLiteDatabase.OPEN_READWRITE);


                // SQLiteOpenHelper treats version 0 as a new database and calls onCreate. Stamping
                // it as 1 makes the helper run onUpgrade from 1 instead, which is why the upgrade
                // chain starts at the oldVersion < 2 block.
                if (myDataBase.getVersion() == 0) {
                    myDataBase.setVersion(1);
                }

                // database already exists, no copy needed
                getWritableDatabase();
            } else {
                // By calling this method and empty database will be created
                // into the default
                // system path of your application so we are gonna be able to
                // overwrite that
                // database with our database.
                this.getReadableDatabase();

                // getReadableDatabase has already created the file at the system path, so this
                // copy writes over it with the asset bytes.
                copyDataBase();
            }

        } catch (SQLiteCantOpenDatabaseException ex) {
            // Every failure is turned into an Error with the same message. Callers that catch
            // Exception will not catch it.
            ex.printStackTrace();
            throw new Error(context.getString(R.string.error_data_copy));
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new Error(context.getString(R.string.error_data_copy));
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Error(context.getString(R.string.error_data_copy));
        }
    }




    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        // DB_PATH must end with a path separator, because the file name is appended directly. The
        // same name is used in copyDataBase and openDataBase.
        String myPath = DB_PATH + "WVS.sqlite";
        File file = new File(myPath);
        return file.exists();

    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring byte stream.
     */
    private void copyDataBase() throws Exception {
        try {
            // Open your local db as the input stream
            InputStream myInput = context.getAssets().open("WVS.sqlite");

            // Path to the just created empty db
            String outFileName = DB_PATH + "WVS.sqlite";

            // Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. The last chunk may be shorter
            // than 1024, so only length bytes are written.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only FileNotFoundException is wrapped here. Other IOExceptions go up to
            // createDataBase, which wraps them in the same Error.
            throw new Error(context.getString(R.string.error_data_copy));
        }
    }

    private void openDataBase() throws SQLException {
        // Open the database
        String myPath = DB_PATH + "WVS.sqlite";
        myDataBase = SQLiteDatabase.openDatabase(myPath,
                null,
                SQLiteDatabase.OPEN_READWRITE);

        onCreate(myDataBase);
    }

    @Override
    public synchronized void close() {
        // myDataBase is a handle separate from the helper's own database, so both are closed.
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * @return list of all coutries available in database
     */
    public List<Country> getAllCountries() {

        List<Country> countries = new ArrayList<>();

        try {

            String DATABASE_TABLE = "CountryMasters";
            String columns[] = new String[] { "countryId", "countryName" };

            Cursor cursorCountry =
                    myDataBase.query(DATABASE_TABLE, columns,
                            null, null,
                            null, null, null);




            for (cursorCountry.moveToFirst(); !cursorCountry.isAfterLast(); cursorCountry.moveToNext()) {

                Country country = new Country();
                // The integer id becomes the country code as text, e.g. 146 becomes "146".
                country.setCode("" + cursorCountry.getInt(cursorCountry
                        .getColumnIndex("countryId")));
                // A NullPointerException here, from a null name or an unset myDataBase, is caught
                // below. The countries read up to that point are returned.
                country.setName(cursorCountry.getString(cursorCountry
                        .getColumnIndex("countryName")).trim());
                countries.add(country);


            } // end for

            cursorCountry.close();
        } catch (NullPointerException nullPointerException) {

            nullPointerException.printStackTrace();

        }


        return countries;
    }

    public List<Continents> getAllContinents() {

        List<Continents> continents = new ArrayList<>();



        // Continent ids are 1 to 7 in this fixed order, and i < 8 gives exactly one case per id.
        // Reordering the cases changes which id each name gets.
        for(int i=1;i<8;i++) {
            Continents continent = new Continents();
            continent.setContinentId(i);
            switch (i){
                case 1:
                    continent.setContinentName("Asia");
                    break;
                case 2:
                    continent.setContinentName("Africa");
                    break;
                case 3:
                    continent.setContinentName("Australia");
                    break;
                case 4:
                    continent.setContinentName("North America");
                    break;
                case 5:
                    continent.setContinentName("South America");
                    break;
                case 6:
                    continent.setContinentName("Europe");
                    break;
                case 7:
                    continent.setContinentName("Antarctica");
                    break;
            }
            continents.add(continent);
        }

        return continents;
    }

    /**
     * @return  returns list of all roles in the database
     * except the roles with ids 1, 2 and 7
     */
    public List<Role> getAllRoles() {

        List<Role> allRoles = new ArrayList<>();

        Cursor cursor = myDataBase.rawQuery("select roleId , roleName from Roles where roleId not in (1,2,7)", null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

            Role role = new Role();
            role.setId(cursor.getInt(cursor.getColumnIndex("roleId")));
            role.setName(cursor.getString(cursor.getColumnIndex("roleName")).trim());

            allRoles.add(role);

        } // end for

        cursor.close();

        return allRoles;

    }

    /**
     * @param businessId
     * @return all species for one business id plus their parent groups
     */
    public List<SpeciesItems> getAllSpecies(int businessId) {
        List<SpeciesItems> speciesList = new ArrayList<SpeciesItems>();

        // The first select returns the business's live species. The second adds their parents,
        // chosen by id only, so a parent is included whatever its own isDeleted value. The join
        // also requires species and link rows to have equal isDeleted. UNION drops rows that match
        // in every column, so a parent that is also linked directly appears once. businessId is
        // bound twice, once per placeholder. With no ORDER BY, the order of the list is whatever
        // SQLite returns.
        Cursor cursor = myDataBase.rawQuery("select a.speciesId as speciesId, parentId, categoryName, icon, a.insertDate as insertDate" +
                " , a.isDeleted as isDeleted from AnimalSpecies a inner join BusinessSpecies b " +
                "               on a.speciesId = b.speciesId and a.isDeleted = b.isDeleted " +
                " where businessId = ? and a.isDeleted " +
                " = 0" +
                " UNION " +
                "SELECT  speciesId, parentId, categoryName, icon, insertDate, isDeleted FROM AnimalSpecies WHERE speciesId " +
                "IN (select parentId from AnimalSpecies c inner join BusinessSpecies d " +
                "                " +
                " on c.speciesId = d.speciesId and c.isDeleted = d.isDeleted " +
                " where businessId = ? and c.isDeleted " +
                " = 0)", new String[]{businessId + "", businessId + ""});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                .moveToNext()) {
            SpeciesItems currentSpecies = new SpeciesItems();

            currentSpecies.setId(cursor.getInt(cursor.getColumnIndex("speciesId")));
            currentSpecies.setName(cursor.getString(cursor.getColumnIndex("categoryName")).trim());
            // A null parentId is read as 0, so top-level groups come back with parent 0.
            currentSpecies.setParentId(cursor.getInt(cursor.getColumnIndex("parentId")));
            currentSpecies.setIcon(cursor.getString(cursor.getColumnIndex("icon")));


            speciesList.add(currentSpecies);

        }
        cursor.close();
        return speciesList;
    }

}
