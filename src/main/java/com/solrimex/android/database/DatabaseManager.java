package com.solrimex.android.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.solrimex.android.preference.AppPreference;
import java.io.FileNotFoundException;
import java.util.List;

public class DatabaseManager extends SQLiteOpenHelper {

    private static DatabaseManager manager = null;
    private static final String DB_NAME = "WVS.sqlite";
    /**
     * Raising this number is what makes existing installs go through the helper's upgrade on their
     * next open, so every new ALTER or INSERT below needs a matching version step.
     */
    private static final int DB_VERSION = 14;
    private static final String FAIL_UPDATE_DB = "Fail to save form detail from database.";
    // Country Master table
    private static final String TBL_COUNTRY = "CountryMasters";
    private static final String COLUMN_COUNTRY_ID = "countryId";
    private static final String COLUMN_COUNTRY_NAME = "countryName";

    // User table
    private static final String TBL_USERS = "Users";
    private static final String COLUMN_USER_ID = "userId";
    private static final String COLUMN_USER_MR_ID = "missionRabiesUserId";
    private static final String COLUMN_USER_FIRST_NAME = "firstName";
    private static final String COLUMN_USER_LAST_NAME = "lastName";
    private static final String COLUMN_USER_PROFILE_ICON = "profileIcon";
    private static final String COLUMN_USER_NAME = "username";
    private static final String COLUMN_USER_PASSWORD = "password";
    private static final String COLUMN_USER_REGION = "region";
    private static final String COLUMN_USER_IS_MEMBER_WVS = "isMemberWVS";
    private static final String COLUMN_USER_ROLE_ID = "roleId";
    private static final String COLUMN_USER_BUSINESS_ID = "businessId";

    /**
     * Shares the name countryId with CountryMasters, so a query joining the two tables must
     * qualify the column with its table.
     */
    private static final String COLUMN_USER_COUNTRY_ID = "countryId";
    private static final String COLUMN_USER_PHONE = "phone";
    private static final String COLUMN_USER_EMAIL = "email";
    private static final String COLUMN_USER_IS_VERIFIED = "isVerified";
    private static final String COLUMN_USER_VERIFICATION_DATE = "verificationDate";
    private static final String COLUMN_USER_CONTINENT = "continent";

    // Roles table
    private static final String TBL_ROLES = "Roles";
    private static final String COLUMN_ROLES_ID = "roleId";
    private static final String COLUMN_ROLES_NAME = "roleName";
    // clusterd options
    public static final String CREATE_TABLE_CLUSTERED_OPTIONS =
            "CREATE TABLE   `ClusteredOptions` (  " +
                    "`clusteredOptionId` INTEGER NOT NULL PRIMARY KEY,  " +
                    "`optionText` TEXT,  `optionValue` TEXT,  " +
                    "`clusteredQuestionId` INTEGER NOT NULL,  " +
                    "`orderNumber` INTEGER,  `parentOptionId` INTEGER,  " +
                    "`insertDate` TEXT NOT NULL,  `updateDate` TEXT,  `deleteDate` TEXT,  " +
                    "`isDeleted` INTEGER NOT NULL );";

    private static final String TBL_CLUSTERED_OPTIONS = "ClusteredOptions";
    private static final String COLUMN_CLUSTERED_OPTION_ID = "clusteredOptionId";
    private static final String COLUMN_CLUSTERED_QUESTION_ID = "clusteredQuestionId";
    private static final String COLUMN_PARENT_OPTION_ID = "parentOptionId";
    /**
     * levelId is a column of ClusteredQuestions, not ClusteredOptions.
     */
    private static final String COLUMN_LEVEL_ID = "levelId";
    // clusterd questions
    public static final String CREATE_TABLE_CLUSTERED_QUESTIONS =
            "CREATE TABLE   `ClusteredQuestions` (  `clusteredQuestionId` INTEGER NOT NULL PRIMARY KEY,  `questionText` TEXT,  `questionValue` TEXT,  `questionId` INTEGER NOT NULL,  `levelId` INTEGER,  `insertDate` TEXT NOT NULL,  `updateDate` TEXT,  `deleteDate` TEXT,  `isDeleted` INTEGER NOT NULL );";
    private static final String TBL_CLUSTERED_QUESTIONS = "ClusteredQuestions";
    // Project table
    private static final String TBL_PROJECTS = "Projects";
    private static final String COLUMN_PROJECTS_PROJECT_ID = "projectId";
    private static final String COLUMN_PROJECTS_BUSINESS_ID = "businessId";
    private static final String COLUMN_PROJECTS_REGION_ID = "regionId";
    private static final String COLUMN_PROJECTS_USER_ID = "userId";
    private static final String COLUMN_PROJECTS_PROJECT_NAME = "name";
    private static final String COLUMN_PROJECTS_DESCRIPTION = "description";
    private static final String COLUMN_PROJECTS_STATUS_ID = "statusId";
    private static final String COLUMN_OPTION_VALUE = "optionValue";
    private static final String COLUMN_QUESTION_VALUE = "questionValue";
    private static final String COLUMN_SUB_OPTIONS_VALUE = "subOptionValue";
    // Project users table
    private static final String TBL_PROJECT_USERS = "ProjectUsers";
    private static final String COLUMN_PROJECT_USERS_PROJECT_ID = "projectId";
    private static final String COLUMN_PROJECT_USERS_USER_ID = "userId";
    // Project forms table
    private static final String TBL_PROJECT_FORMS = "ProjectForms";
    private static final String COLUMN_PROJECT_FORMS_PROJECT_ID = "projectId";
    private static final String COLUMN_PROJECT_FORMS__ID = "formId";
    private static final String COLUMN_PROJECT_FORMS_ORDER_NUMBER = "orderNum";
    // Project Contact table
    private static final String TBL_PROJECT_CONTACT = "ProjectContacts";
    private static final String COLUMN_CONTACT_NAME = "name";
    private static final String COLUMN_CONTACT_MOBILE_NUMBER = "mobileNo";
    // Animal Species table
    private static final String TBL_ANIMAL_SPECIES = "AnimalSpecies";
    private static final String COLUMN_SPECIES_ID = "speciesId";
    private static final String COLUMN_SPECIES_PARENT_ID = "parentId";
    private static final String COLUMN_SPECIES_CATEGORY_NAME = "categoryName";
    private static final String COLUMN_SPECIES_ICON = "icon";
    // Forms table
    private static final String TBL_FORMS = "Forms";
    private static final String COLUMN_FORM_ID = "formId";
    private static final String COLUMN_FORM_MODULE_ID = "moduleId";
    private static final String COLUMN_FORM_PARENT_ID = "parentId";
    private static final String COLUMN_FORM_NAME = "name";
    private static final String COLUMN_FORM_VERSION_ID = "versionId";
    private static final String COLUMN_FORM_BUSINESS_ID = "businessId";
    private static final String COLUMN_FORM_ICON = "icon";
    private static final String COLUMN_FORM_IS_CORE_FORM = "isCoreForm";
    private static final String COLUMN_FORM_IS_LINKED_FORM = "isLinkedForm";
    private static final String COLUMN_FORM_IS_SURVEY_FORM = "isSurveyForm";
    private static final String COLUMN_FORM_IS_LOCK = "isLocked";
    private static final String COLUMN_FORM_IS_AUTO_SYNC = "isAutoSync";
    // User form auto sync table
    private static final String TBL_USER_FORM_AUTO_SYNC = "UserFormAutoSync";
    // Form species table
    private static final String TBL_FORM_SPECIES = "FormSpecies";
    private static final String COLUMN_FORM_SPECIES_FORM_ID = "formId";
    private static final String COLUMN_FORM_SPECIES_SPECIES_ID = "speciesId";
    // Questions table
    private static final String TBL_QUESTIONS = "Questions";
    private static final String COLUMN_QUESTION_ID = "questionId";
    private static final String COLUMN_QUESTION_FORM_ID = "formId";
    private static final String COLUMN_QUESTION_GROUP_ID = "groupId";
    private static final String COLUMN_QUESTION_TEXT = "questionText";
    private static final String COLUMN_QUESTION_CONTROL_TYPE_ID = "controlTypeId";
    /**
     * Same column name as COLUMN_QUESTION_CONTROL_TYPE_ID; either constant refers to the same
     * column.
     */
    private static final String COLUMN_CONTROL_TYPE_ID = "controlTypeId";
    private static final String COLUMN_QUESTION_DEPEND_ON_QUESTION_ID = "dependOnQueId";
    private static final String COLUMN_QUESTION_DEPEND_ON_OPTION_ID = "dependOnOptId";
    private static final String COLUMN_ORDER_NUMBER = "orderNumber";
    private static final String COLUMN_QUESTION_IS_REQUIRED = "isRequired";
    private static final String COLUMN_QUESTION_IS_SEARCHABLE = "isSearchable";
    private static final String COLUMN_QUESTION_IMAGE_RESOLUTION_ID = "imageResolutionId";
    // Options table
    private static final String TBL_OPTIONS = "Options";
    private static final String COLUMN_OPTIONS_ID = "optionId";
    private static final String COLUMN_OPTIONS_QUESTION_ID = "questionId";
    private static final String COLUMN_OPTION_TEXT = "optionText";
    private static final String COLUMN_GROUP_DEP_ON_OPTION_ID = "dependOnOptId";
    private static final String COLUMN_OPTION_DEPENDANT_GROUP_ID = "dependentGroupId";
    // Sub Options table
    private static final String TBL_SUB_OPTIONS = "SubOptions";
    private static final String COLUMN_SUB_OPTIONS_TEXT = "subOptionText";
    private static final String COLUMN_SUB_OPTIONS_ID = "subOptionId";
    private static final String COLUMN_SUB_OPTIONS_OPTION_ID = "optionId";


    private static final String COLUMN_OPTION_SUB_OPTION_CONTROL_TYPE = "subOptionControlTypeId";
    // Groups table
    private static final String TBL_GROUPS = "Groups";
    private static final String COLUMN_GROUP_FORM_ID = "formId";
    private static final String COLUMN_GROUP_NAME = "groupName";
    private static final String COLUMN_GROUP_ID = "groupId";
    // Linked Forms table
    private static final String TBL_LINKED_FORM = "LinkedForms";
    private static final String COLUMN_FORM_LINKED_FORM_ID = "formId";
    private static final String COLUMN_FORM_LINKED_WITH_ID = "linkedWithFormId";
    // LocationTagMaster table
    private static final String LOCATION_TAG_TABLE = "ShapeTypeMasters";
    private static final String LOCATION_TAGS_LOCATION_ID = "shapeTypeId";
    private static final String LOCATION_TAGS_LOCATION_NAME = "name";
    // Project regions table
    private static final String PROJECT_LOCATION_TABLE = "ProjectRegions";
    private static final String TBL_PROJECT_REGION = "ProjectRegions";
    // Question species table
    private static final String TBL_QUESTION_SPECIES = "QuestionSpecies";
    private static final String COLUMN_QUESTION_SPECIES_QUESTION_ID = "questionId";
    private static final String COLUMN_QUESTION_SPECIES_SPECIES_ID = "speciesId";
    // Option species table
    private static final String TBL_OPTION_SPECIES = "OptionSpecies";
    private static final String COLUMN_OPTION_SPECIES_ID = "speciesId";
    // Business species table
    private static final String TBL_BUSINESS = "BusinessSpecies";
    private static final String COLUMN_BUSINESS_SPECIES_ID = "speciesId";
    private static final String COLUMN_BUSINESS_BUSINESS_ID = "businessId";
    // Businesses table
    private static final String TBL_BUSINESS_NEW = "Businesses";
    private static final String COLUMN_BUSINESS_NEW_ID = "businessId";
    private static final String COLUMN_BUSINESS_NEW_NAME = "businessName";
    private static final String COLUMN_BUSINESS_NEW_LOGO = "logo";
    private static final String COLUMN_BUSINESS_NEW_IMAGE_URL = "imageUrl";
    private static final String COLUMN_BUSINESS_BIZ_SPECIES_ID = "bizSpeciesId";

    // Answers table
    private static final String TBL_ANSWERS = "Answers";
    private static final String COLUMN_ANSWER_ID = "answerId";
    private static final String COLUMN_ANSWER_USER_ID = "userId";
    private static final String COLUMN_ANSWER_FORM_ID = "formId";
    private static final String COLUMN_ANSWER_PROJECT_ID = "projectId";
    private static final String COLUMN_ANSWER_CODE = "answerCode";
    private static final String COLUMN_PARENT_ANSWER_CODE = "parentAnsCode";
    private static final String COLUMN_ANSWER_IS_SYNCED = "isSynced";
    // Answer Detail table
    private static final String TBL_ANSWER_DETAIL = "AnswerDetails";
    private static final String COLUMN_ANSWER_PATH_TRACKERS_ID = "answerPathTrackerId";
    private static final String COLUMN_ANSWER_DETAIL_ID = "ansDetailId";
    private static final String COLUMN_ANSWER_DETAIL_ANSWER_TEXT = "answerText";
    // Answer Path Trackers preperties
    private static final String TBL_ANSWER_PATH_TRACKERS = "AnswerPathTrackers";
    // Count form answers table
    private static final String TBL_COUNT_FORM_ANSWER = "CountFormAnswers";
    // Images table
    private static final String TBL_IMAGES = "Images";
    private static final String COLUMN_PATH_TRACKERS_ID = "pathTrackerId";
    private static final String COLUMN_PATH_TRACKERS_USER_ID = "userId";
    private static final String COLUMN_PATH_TRACKERS_NAME = "trackerName";
    private static final String COLUMN_PATH_TRACKERS_SESSION_START = "sessionStart";
    private static final String COLUMN_PATH_TRACKERS_SESSION_END = "sessionEnd";
    private static final String COLUMN_PATH_TRACKERS_DISTANCE = "distance";
    private static final String COLUMN_PATH_TRACKERS_SYNC_DATE = "syncingDate";
    private static final String COLUMN_PATH_TRACKERS_IS_SYNCED = "isSynced";
    private static final String COLUMN_INSERT_DATE = "insertDate";
    private static final String COLUMN_UPDATE_DATE = "updateDate";
    private static final String COLUMN_DELETE_DATE = "deleteDate";
    // Path Trackers table
    private static final String TBL_PATH_TRACKERS = "PathTrackers";
    private static final String COLUMN_IS_DELETED = "isDeleted";
    private static final String COLUMN_COUNT_ID = "countId";
    // Path Tracker Latitude Longitude table
    private static final String TBL_PATH_TRACKER_LAT_LONGS = "PathTrackerLatLongs";
    private static final String COLUMN_PATH_TRACKER_ID = "pathTrackerId";
    private static final String COLUMN_PATH_TRACKER_LATITUDE = "latitude";
    private static final String COLUMN_PATH_TRACKER_LONGITUDE = "longitude";
    /**
     * Format with String.format: %1$s is the form id, %2$s the group id, %3$s the species id, each
     * compared as a quoted value. AND binds tighter than OR, so questions with a null formId are
     * returned whatever the group or species. Because of the left joins, a question with two
     * options, the first with three sub-options and the second with none, yields four rows (3 +
     * 1). A question with no options still gives one row with null option columns.
     */
    private final String GET_QUESTION_OPTION = "select * from Questions left join (select * from Options left join SubOptions on Options.optionId = SubOptions.optionId) OP on Questions.questionId = OP.questionId where (Questions.formId = '%1$s'  and (Questions.groupId is null or Questions.groupId = '%2$s') and Questions.questionId  in (select QuestionSpecies.questionId from QuestionSpecies where QuestionSpecies.speciesId = '%3$s') or Questions.formId is null) order by Questions.orderNumber";
    /**
     * SQLite does not enforce the varchar length or the NUMERIC precision given here. latLng,
     * answerId, isSynced, insertDate and isDeleted are NOT NULL with no default, so every insert
     * must supply them.
     */
    private final String CREATE_ANSWER_PATH_TRACKER = "CREATE TABLE [AnswerPathTrackers](  [answerPathTrackerId] [INTEGER] NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            "[trackerName] [varchar](250) NULL, " +
            "[sessionStart] [DATETIME] NULL, " +
            "[sessionEnd] [DATETIME] NULL, " +
            "[latLng] [BLOB] NOT NULL, " +
            "[distance] [NUMERIC](18, 3) NULL, " +
            "[answerId] [INTEGER] NOT NULL, " +
            "[syncingDate] [DATETIME] NULL, " +
            "[isSynced] [BOOL] NOT NULL, " +
            "[insertDate] [DATETIME] NOT NULL, " +
            "[updateDate] [DATETIME] NULL, " +
            "[deleteDate] [DATETIME] NULL, " +
            "[isDeleted] [BOOL] NOT NULL" +
            ")";
    /**
     * uniqueCode is NOT NULL but carries no UNIQUE constraint, so the table does not reject
     * repeated codes.
     */
    private final String CREATE_COUNT_FORM_ANSWER = "CREATE TABLE [CountFormAnswers](  [countId] [INTEGER] NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            "[uniqueCode] [varchar](100) NOT NULL, " +
            "[latLng] [BLOB], " +
            "[answerId] [INTEGER] NOT NULL, " +
            "[insertDate] [DATETIME] NOT NULL, " +
            "[updateDate] [DATETIME] NULL, " +
            "[deleteDate] [DATETIME] NULL, " +
            "[isDeleted] [BOOL] NOT NULL" +
            ")";
    /**
     * SQLite only accepts a NOT NULL column in ALTER TABLE ADD when it has a non-null default;
     * existing rows get 0.
     */
    private final String UPDATE_PATH_TRACKER_LAT_LNG = "alter table PathTrackerLatLongs " +
            "add [answerPathTrackerId] integer not null default 0";
    /**
     * ALTER TABLE ADD fails with a duplicate column error if the column already exists, so each of
     * these statements must run only once per database.
     */
    private final String UPDATE_CATCHING_ANSWER_TOKEN_COLUMN = "alter table CatchingAnswers add " +
            "[tokenNumber] text";
    private final String UPDATE_CATCHING_ANSWER_RELEASE_COLUMN = "alter table CatchingAnswers add " +
            "[animalReleaseDate] DATETIME";
    private final String UPDATE_CATCHING_ANSWER_LAT_LNG_COLUMN = "alter table CatchingAnswers add " +
            "[animalReleaseLatLng]  BLOB";
    /**
     * The default of 0 makes rows written before this column existed read as false.
     */
    private final String UPDATE_ANSWER_IS_DELETE_GPS_COLUMN = "alter table Answers add " +
            "[gpsDeleted] BOOL default 0";
    private final String UPDATE_FORM_IS_SURVEY_FORM_COLUMN = "alter table Forms add " +
            "[isSurveyForm] BOOL default 0";
    /**
     * No primary key or unique constraint, so the same userId and formId pair can appear more than
     * once.
     */
    private final String CREATE_TABLE_AUTO_SYNC_USER_VISE = "CREATE TABLE `UserFormAutoSync` ( " +
            "`userId` INTEGER,  `formId` INTEGER,  `isAutoSync` BOOL DEFAULT 0 );";
    private final String UPDATE_QUESTION_IS_SEARCHABLE = "alter table Questions add " +
            "[isSearchable] BOOL default 0";
    /**
     * Rows are inserted with fixed ids, so each of these must run only once per database.
     */
    private final String UPDATE_COUNTYMASTER_TABLE_WITH_HAITI = "insert into CountryMasters (countryId," +
            "countryName,insertDate,isDeleted) values ('145','Haiti','2017-11-06' ,0)";
    private final String UPDATE_COUNTYMASTER_TABLE_WITH_USA = "insert into CountryMasters (countryId," +
            "countryName,insertDate,isDeleted) values ('146','USA','2017-11-06' ,0)";
    private final String UPDATE_COUNTYMASTER_TABLE_WITH_ARMENIA = "insert into CountryMasters (countryId," +
            "countryName,insertDate,isDeleted) values ('147','Armenia','2017-11-06' ,0)";
    private final String UPDATE_QUESTION_IMAGE_RESOLUTION_ID = "alter table Questions add " +
            "[imageResolutionId] integer";
    private final String UPDATE_OPTION_ORDER_NUMBER = "alter table Options add [orderNumber] integer";
    private final String UPDATE_ANSWERS_PETSCANSERIAL = "alter table Answers add [petScannerSerial] TEXT";
    private final String UPDATE_ANSWERS_PETSCANCHIP = "alter table Answers add [petScannerChip] TEXT";
    private SQLiteDatabase myDataBase;
    private List<Integer> updatedFormIds = null;
    private AppPreference appPreference;
    private SharedPreferences catchingPref;
    private Context context;

    public DatabaseManager(Context context) {
        // The helper compares DB_VERSION with the version stored in the database file each time it
        // opens it through getWritableDatabase or getReadableDatabase, and runs its upgrade path
        // when the stored one is lower.
        super(context, DB_NAME, null, DB_VERSION);
        catchingPref = context.getSharedPreferences("catching", Context.MODE_PRIVATE);
        this.context = context;
        // Set before createDataBase and openDataBase run below, so these fields are already filled
        // when those methods execute.
        this.DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        this.appPreference = AppPreference.getInstance(context);
        // Prepare the bundled database file and open it
        try {
            this.createDataBase();
            this.openDataBase();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so two threads cannot each build an instance. Only the Context from the first
     * call is kept; later calls ignore their argument.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (manager == null) {
            manager = new DatabaseManager(context);
        }
        return manager;
    }

    /**
     * Declared after the constructor but has no initializer, so the value the constructor assigns
     * is never overwritten.
     */
    private String DB_PATH;

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Keeps connections opened by the helper in rollback-journal mode instead of write-ahead
        // logging, so the data stays in the single database file with no -wal or -shm companions.
        db.disableWriteAheadLogging();
    }

    public SQLiteDatabase getDb() {
        return myDataBase;
    }

}
