/*
 * Keeps one local SQLite store for the app. On first run it copies a bundled database file into
 * the app's database folder, then upgrades that file through numbered migration steps, and after
 * that all query methods work on one open handle, myDataBase. Reference data such as projects,
 * forms, questions, options, groups, species and businesses is written by the insertOrUpdate
 * methods; the project and form syncs chain RxJava steps on worker threads and report back through
 * the getFormsCompleted callback. The other methods create and update field answers, count points,
 * path-tracker sessions and their GPS points, catching records and image upload rows, setting
 * isSynced to 0 when an answer changes so the unsynced-data queries find it again. Callers get the
 * instance through getInstance, and each query method reads myDataBase directly, so the
 * constructor's createDataBase and openDataBase calls must have succeeded before any of them is
 * used.
 */
package com.solrimex.android.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.solrimex.android.preference.AppPreference;
import java.io.FileNotFoundException;
import java.util.List;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import com.solrimex.android.R;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.model.Country;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.ui.activity.Continents;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import android.util.Log;
import com.solrimex.android.http.response.LinkSurveyFormTwoQuestion;
import com.solrimex.android.junk.dynamic_classes.QuestionType;
import com.solrimex.android.model.CatchingForm;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.Options;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.model.QuestionOptions;
import com.solrimex.android.model.Questions;
import com.solrimex.android.model.SubOptions;
import com.solrimex.android.ui.activity.Project;
import com.solrimex.android.utils.DateUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.database.sqlite.SQLiteException;
import com.squareup.picasso.Picasso;
import com.solrimex.android.http.client.RestClient;
import com.solrimex.android.http.response.GetBusinessesResponse;
import com.solrimex.android.model.Contact;
import com.solrimex.android.model.Location;
import com.solrimex.android.model.User;
import com.solrimex.android.ui.activity.Species;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import com.solrimex.android.ui.activity.ClusteredOption;
import com.solrimex.android.ui.activity.ClusteredQuestion;
import com.solrimex.android.ui.activity.Detail;
import com.solrimex.android.ui.activity.GroupList;
import com.solrimex.android.ui.activity.OptionList;
import com.solrimex.android.ui.activity.SubOptionList;
import com.google.android.gms.maps.model.LatLng;
import com.solrimex.android.model.Count;
import com.solrimex.android.model.ProjectLocations;
import com.solrimex.android.ui.activity.LocationTypesBean;
import com.solrimex.android.ui.activity.ProjectLocationsBean;
import com.solrimex.android.utils.LocationUpdateFragment;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solrimex.android.model.Answer;
import com.solrimex.android.model.AnswerBackupModel;
import com.solrimex.android.model.PathTrackerRestore;
import com.solrimex.android.ui.helper.Compress;
import com.solrimex.android.utils.ImageUtils;
import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import com.solrimex.android.model.FormParentViewBean;
import com.solrimex.android.model.ReleaseForm;
import com.solrimex.android.model.ReleaseListModel;
import com.solrimex.android.ui.activity.CatchingAnswer;
import com.solrimex.android.ui.activity.CatchingModel;
import java.util.Arrays;
import com.solrimex.android.model.ImagesBean;
import java.text.ParseException;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper for its version bookkeeping and its calls to onUpgrade and onOpen. The
 * queries themselves run on a separate SQLiteDatabase that openDataBase opens and stores in
 * myDataBase, not on the handle the helper returns from getWritableDatabase, so two connections to
 * the same file exist while the app runs.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Process-wide instance created lazily by getInstance; the Context given on the first call is
     * the one this object keeps, and later calls with other contexts get the same object back.
     */
    private static DatabaseManager manager = null;
    private static final String DB_NAME = "WVS.sqlite";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the file's stored version as
     * oldVersion. Every schema change therefore needs a new "if (oldVersion < N)" block in
     * onUpgrade, with N equal to the new value, so that files at any older version receive it.
     */
    private static final int DB_VERSION = 14;
    /**
     * Message for the RuntimeException raised when an insert in the RxJava save steps returns a
     * row id of zero or less; those steps write the same text as a literal rather than reading
     * this constant.
     */
    private static final String FAIL_UPDATE_DB = "Fail to save form detail from database.";
    // Country Master table
    private static final String TBL_COUNTRY = "CountryMasters";
    /**
     * The methods in this class write table and column names as string literals in their SQL and
     * ContentValues, so these constants describe the schema, but changing one of them here does
     * not change any statement that runs.
     */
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

    /**
     * Table that the version 13 step of onUpgrade creates with the same columns as
     * CREATE_TABLE_CLUSTERED_OPTIONS. Each row is keyed by clusteredOptionId, belongs to a
     * clustered question through clusteredQuestionId and can name another option id in
     * parentOptionId; insertOrUpdateClusterOptions fills it.
     */
    private static final String TBL_CLUSTERED_OPTIONS = "ClusteredOptions";
    private static final String COLUMN_CLUSTERED_OPTION_ID = "clusteredOptionId";
    private static final String COLUMN_CLUSTERED_QUESTION_ID = "clusteredQuestionId";
    private static final String COLUMN_PARENT_OPTION_ID = "parentOptionId";
    private static final String COLUMN_LEVEL_ID = "levelId";
    // clusterd questions
    public static final String CREATE_TABLE_CLUSTERED_QUESTIONS =
            "CREATE TABLE   `ClusteredQuestions` (  `clusteredQuestionId` INTEGER NOT NULL PRIMARY KEY,  `questionText` TEXT,  `questionValue` TEXT,  `questionId` INTEGER NOT NULL,  `levelId` INTEGER,  `insertDate` TEXT NOT NULL,  `updateDate` TEXT,  `deleteDate` TEXT,  `isDeleted` INTEGER NOT NULL );";
    /**
     * Table that the version 13 step creates with the same columns as
     * CREATE_TABLE_CLUSTERED_QUESTIONS; each row hangs under a regular question through questionId
     * and is written by insertOrUpdateClusterQuestions.
     */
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
     * Same column name as COLUMN_QUESTION_CONTROL_TYPE_ID; both constants refer to
     * Questions.controlTypeId.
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
    /**
     * Same column name as COLUMN_QUESTION_DEPEND_ON_OPTION_ID. Groups and Questions each carry a
     * dependOnOptId column, read by getAllOptionsOnWhichAnyGroupDepend and
     * getAllOptionsOnWhichAnyQuestionDepend, and 0 or NULL there means no dependency.
     */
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
    /**
     * Same table name as PROJECT_LOCATION_TABLE; insertLocationDetails, insertProjectLocation and
     * getAllProjectLocations all write or read ProjectRegions.
     */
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
    /**
     * insertSpeciesToBusiness writes 0 into this column and insertOrUpdateSpecies writes 1, so the
     * value tells which of the two methods stored the link.
     */
    private static final String COLUMN_BUSINESS_BIZ_SPECIES_ID = "bizSpeciesId";

    // Answers table
    private static final String TBL_ANSWERS = "Answers";
    private static final String COLUMN_ANSWER_ID = "answerId";
    private static final String COLUMN_ANSWER_USER_ID = "userId";
    private static final String COLUMN_ANSWER_FORM_ID = "formId";
    private static final String COLUMN_ANSWER_PROJECT_ID = "projectId";
    private static final String COLUMN_ANSWER_CODE = "answerCode";
    /**
     * Holds the answerCode of the answer this one is attached to. NULL marks a top-level answer,
     * which getAllUnSyncAnswerIds selects on and where updateParentFormSyncStatus stops climbing.
     */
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
     * Positional-format form of the query that getQuestions runs with bound arguments: %1$s is the
     * form id, %2$s the group id and %3$s the species id. The OR outside the inner parentheses
     * lets questions with a NULL formId match whatever the other three values are.
     */
    private final String GET_QUESTION_OPTION = "select * from Questions left join (select * from Options left join SubOptions on Options.optionId = SubOptions.optionId) OP on Questions.questionId = OP.questionId where (Questions.formId = '%1$s'  and (Questions.groupId is null or Questions.groupId = '%2$s') and Questions.questionId  in (select QuestionSpecies.questionId from QuestionSpecies where QuestionSpecies.speciesId = '%3$s') or Questions.formId is null) order by Questions.orderNumber";
    /**
     * Same table definition as the first statement of the version 2 step in onUpgrade, which
     * writes its SQL inline; changing this string alone does not alter what onUpgrade creates.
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
     * Same definition as the second statement of the version 2 step; CountFormAnswers rows are the
     * count points read by getAllCounts and written by insertAnswerCount.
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
     * This and the following statement fields repeat, as constants, the SQL that onUpgrade runs
     * inline for the steps from version 2 to 14; onUpgrade builds its own strings and does not
     * read these.
     */
    private final String UPDATE_PATH_TRACKER_LAT_LNG = "alter table PathTrackerLatLongs " +
            "add [answerPathTrackerId] integer not null default 0";
    private final String UPDATE_CATCHING_ANSWER_TOKEN_COLUMN = "alter table CatchingAnswers add " +
            "[tokenNumber] text";
    private final String UPDATE_CATCHING_ANSWER_RELEASE_COLUMN = "alter table CatchingAnswers add " +
            "[animalReleaseDate] DATETIME";
    private final String UPDATE_CATCHING_ANSWER_LAT_LNG_COLUMN = "alter table CatchingAnswers add " +
            "[animalReleaseLatLng]  BLOB";
    private final String UPDATE_ANSWER_IS_DELETE_GPS_COLUMN = "alter table Answers add " +
            "[gpsDeleted] BOOL default 0";
    private final String UPDATE_FORM_IS_SURVEY_FORM_COLUMN = "alter table Forms add " +
            "[isSurveyForm] BOOL default 0";
    private final String CREATE_TABLE_AUTO_SYNC_USER_VISE = "CREATE TABLE `UserFormAutoSync` ( " +
            "`userId` INTEGER,  `formId` INTEGER,  `isAutoSync` BOOL DEFAULT 0 );";
    private final String UPDATE_QUESTION_IS_SEARCHABLE = "alter table Questions add " +
            "[isSearchable] BOOL default 0";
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
    /**
     * Handle that every query method uses. createDataBase sets it on the existing-file path,
     * openDataBase then replaces it, and close() closes it; it stays null when createDataBase
     * fails before any file is opened.
     */
    private SQLiteDatabase myDataBase;
    /**
     * Filled by the insertData chain with the ids of forms saved as not deleted.
     * insertOrUpdateForms replaces it with a new list on each call, and the same list object is
     * handed to getFormsList when the last form is done.
     */
    private List<Integer> updatedFormIds = null;
    /**
     * Source of the current user id and project id. The version 6 migration in onUpgrade, the
     * image rows written by updateSavedStatus and the rows of autoSyncUpdate all take their ids
     * from it.
     */
    private AppPreference appPreference;
    /**
     * Private preferences file named "catching"; getAnswerIdAndCode writes the reference number it
     * hands out under the key "ref_num".
     */
    private SharedPreferences catchingPref;
    private Context context;

    /**
     * The field assignments must come before createDataBase: DB_PATH is needed for the file
     * checks, and appPreference must be set before getWritableDatabase can trigger onUpgrade,
     * whose version 6 step reads the user id from it.
     */
    public DatabaseManager(Context context) {
        // Passes DB_VERSION so that the helper compares it with the file's stored user_version
        // when getReadableDatabase or getWritableDatabase is first called.
        super(context, DB_NAME, null, DB_VERSION);
        catchingPref = context.getSharedPreferences("catching", Context.MODE_PRIVATE);
        this.context = context;
        // Folder holding the database file, with a trailing slash so a file name can be appended
        // directly, as in DB_PATH + "WVS.sqlite".
        this.DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        this.appPreference = AppPreference.getInstance(context);
        // Prepare the bundled database file and open it
        try {
            // createDataBase makes sure the file exists and has been brought to DB_VERSION;
            // openDataBase then opens the handle the query methods use, replacing any handle
            // createDataBase left in myDataBase.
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
     * Synchronized so that two threads calling at the same moment cannot both see null and each
     * build an instance, with each one copying and opening the file.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (manager == null) {
            manager = new DatabaseManager(context);
        }
        return manager;
    }

    /**
     * Declared without an initializer, so the value assigned in the constructor is not reset even
     * though this declaration appears after the constructor in the source.
     */
    private String DB_PATH;

    /**
     * Turns write-ahead logging off each time the helper opens the file, so the file stays in
     * rollback-journal mode for the helper's connection.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }

    /**
     * Exposes the shared handle; getAllPathTracker and getAllUnSyncPath pass it to the
     * DatabaseManager of the junk.databse package through getInstance(getDb()).
     */
    public SQLiteDatabase getDb() {
        return myDataBase;
    }




    /**
     * Applies schema steps in version order. Each block tests oldVersion < N, so a file at version
     * 1 runs every block, while a file at version 9 runs only the blocks for 10 to 14; no block
     * tests oldVersion < 5, so reaching version 5 changes nothing here. Statements use the db the
     * helper passes in, because this runs while the helper is opening the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Version 2 adds the answer-linked tracker table and the count table, and adds
        // answerPathTrackerId to existing GPS points; the column default writes 0 into every
        // existing point, tying none of them to an answer tracker.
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

            db.execSQL("alter table PathTrackerLatLongs add [answerPathTrackerId] integer not null default 0");

        }


        // Version 3 adds the token, release date and release position columns to CatchingAnswers;
        // existing rows hold NULL in all three, and updateRelease fills the release columns when
        // status becomes 3.
        if (oldVersion < 3) {
            db.execSQL("alter table CatchingAnswers add [tokenNumber] text");
            db.execSQL("alter table CatchingAnswers add [animalReleaseDate] DATETIME");
            db.execSQL("alter table CatchingAnswers add [animalReleaseLatLng]  BLOB");
        }

        // Version 4 adds two flags defaulting to 0, so existing answers read gpsDeleted 0 and
        // existing forms read isSurveyForm 0 until they are rewritten.
        if (oldVersion < 4) {
            db.execSQL("alter table Answers add [gpsDeleted] BOOL default 0");
            db.execSQL("alter table Forms add [isSurveyForm] BOOL default 0");
        }


        // Version 6 creates the per-user auto-sync table. The queries that use it,
        // getAllFormWithSyncCount and getAllAutoSyncForm, test whether a row exists rather than
        // reading its isAutoSync value.
        if (oldVersion < 6) {
            db.execSQL("CREATE TABLE `UserFormAutoSync` ( `userId` INTEGER, " +
                    " `formId` INTEGER, " +
                    " `isAutoSync` BOOL DEFAULT 0 );");

            /**
             * Migrating the auto sync flags of the existing forms when upgrading from version 5
             */
            if (oldVersion == 5) {

                // Only a file exactly at version 5 gets its Forms.isAutoSync values copied; older
                // files create the empty table and copy nothing. Every copied row goes to the user
                // id from AppPreference at upgrade time, so three forms give three rows for that
                // user, including forms whose flag is 0.
                String columns[] = new String[]{"formId", "isAutoSync"};
                Cursor cursorFormAutoSync = db.query("Forms", columns,
                        null, null,
                        null, null, null);

                // On an empty Forms table moveToFirst fails and isAfterLast is already true, so
                // the loop body never runs and nothing is inserted.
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

        // Version 7 adds isSearchable with default 0, so only questions later saved through
        // insertOrUpdateFormDetails with searchable set take part in the text search of
        // getAllFormWithSyncCount.
        if (oldVersion < 7) {
            db.execSQL("alter table Questions add [isSearchable] BOOL default 0");
        }

        /**
         * Adding new countries to database
         */
        if (oldVersion < 8) {
            // Version 8 inserts three fixed country rows with ids 145, 146 and 147, which
            // getAllCountries then lists along with the rows already in the bundled file.
            db.execSQL("insert into CountryMasters (countryId,countryName,insertDate,isDeleted) values ('145','Haiti','2017-11-06' ,0)");
            db.execSQL("insert into CountryMasters (countryId,countryName,insertDate,isDeleted) values ('146','USA','2017-11-06' ,0)");
            db.execSQL("insert into CountryMasters (countryId,countryName,insertDate,isDeleted) values ('147','Armenia','2017-11-06' ,0)");
        }

        // Version 9 drops each IBCM table if present and recreates it empty, so any rows those
        // tables held before this step are discarded.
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

            // Runs the INSERT_USERS_IN_ROLE_TABLE statement from IBCMDatabaseManagement as part of
            // the same step, after the IBCM question table exists and before the contact table is
            // created.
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


        // Version 10 fills in eventId for live contacts that still hold 0. For each contact code
        // it takes the eventId of an IBCM answer whose detail has that code as subAnswerText, and
        // when none exists it writes 0 again. getAllContactsWithoutEventId and
        // updateAllContactsWithoutEventId run the same lookup against myDataBase.
        if (oldVersion < 10) {

            List<String> contacts = new ArrayList<String>();

            // Codes are collected into a list and this cursor is closed before any update runs, so
            // the updates below do not change IBCMContacts while a cursor over it is open.
            Cursor cursor = db.rawQuery("select contactCode from IBCMContacts where eventId=0 and isDeleted=0", null);
            if (cursor.moveToFirst()) {
                do {
                    contacts.add(cursor.getString(cursor.getColumnIndex("contactCode")));
                } while (cursor.moveToNext());
            }
            cursor.close();

            if (contacts.size() > 0) {
                for (String contact : contacts) {

                    int eventId = 0;

                    // When several IBCM answers carry the same code, only the eventId of the first
                    // row returned is used.
                    cursor = db.rawQuery("select IA.eventId from IBCMAnswers IA \n" +
                            "join IBCMAnswerDetails IAD on IA.ibcmAnswerId = IAD.ibcmAnswerId \n" +
                            "where IAD.subAnswerText = ?", new String[]{contact});
                    if (cursor.moveToFirst()) {
                        eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
                    }
                    cursor.close();


                    ContentValues cv = new ContentValues();
                    cv.put("eventId", eventId);
                    db.update("IBCMContacts", cv, "contactCode=?", new String[]{contact});

                }
            }
        }


        // Version 11 adds the same two columns to the regular and the IBCM question and option
        // tables; Options.orderNumber is then written by insertOrUpdateQuestionOptions and
        // Questions.imageResolutionId by insertOrUpdateFormDetails.
        if (oldVersion < 11) {

            db.execSQL("alter table Questions add [imageResolutionId] integer");
            db.execSQL("alter table Options add [orderNumber] integer");

            db.execSQL("alter table IBCMBusinessQuestions add [imageResolutionId] integer");
            db.execSQL("alter table IBCMBusinessOptions add [orderNumber] integer");
        }

        // Version 12 adds projectId to IBCMContacts without a default, so existing contacts hold
        // NULL in it.
        if (oldVersion < 12) {
            db.execSQL("alter table IBCMContacts add [projectId] BOOL");
        }

        // Version 13 creates the clustered question and option tables and their IBCM counterparts;
        // the first two match the CREATE_TABLE_CLUSTERED_QUESTIONS and
        // CREATE_TABLE_CLUSTERED_OPTIONS constants column for column.
        if (oldVersion < 13) {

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

        // Version 14 adds the pet scanner columns that updatePetScannerSerialChipForForm writes
        // and the answer list queries read; answers created earlier hold NULL in both.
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

        // An existing file is kept and only upgraded; the bundled copy is written only when no
        // file exists. Stored answers therefore survive new app versions, and schema changes reach
        // them through onUpgrade alone.
        try {

            // checkDataBase only tests that the file exists, so an empty or damaged file at that
            // path also takes this branch and is opened as it is.
            boolean dbExist = checkDataBase();
            if (dbExist) {

                myDataBase = SQLiteDatabase.openDatabase(DB_PATH + "WVS.sqlite",
                        null,
                        SQLiteDatabase.OPEN_READWRITE);


                // SQLiteOpenHelper calls onCreate, not onUpgrade, for a file whose user_version is
                // 0. onCreate is empty here, so such a file would simply be stamped with
                // DB_VERSION with no migration run; setting version 1 first makes
                // getWritableDatabase below call onUpgrade(1, DB_VERSION) instead.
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

                // Closes the helper's handle opened just above before the asset is copied over the
                // file; myDataBase is still null on this path, so only the helper's connection is
                // closed.
                close();
                copyDataBase();
                // Reopening runs onUpgrade from the asset's version up to DB_VERSION now
                getWritableDatabase();
            }

        } catch (SQLiteCantOpenDatabaseException ex) {
            // Every failure on either path, including IOException from copyDataBase and errors
            // opening the file, is turned into java.lang.Error carrying the
            // R.string.error_data_copy text; the constructor catches that Error and only prints
            // it.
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
        // Copies the asset in 1024-byte chunks; read returns -1 at the end of the stream, which
        // ends the loop. An IOException other than FileNotFoundException leaves this method and is
        // converted in createDataBase.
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
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            // Close the streams
            myOutput.flush();
            // The output is flushed and closed before returning, so the getWritableDatabase call
            // that follows in createDataBase opens the complete copied file.
            myOutput.close();
            myInput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new Error(context.getString(R.string.error_data_copy));
        }
    }

    /**
     * Opens the path directly with OPEN_READWRITE, without the helper, and stores the result in
     * myDataBase, the handle used by all query methods from here on.
     */
    private void openDataBase() throws SQLException {
        // Open the database
        String myPath = DB_PATH + "WVS.sqlite";
        myDataBase = SQLiteDatabase.openDatabase(myPath,
                null,
                SQLiteDatabase.OPEN_READWRITE);

        // onCreate has an empty body, so this call makes no change; the tables come from the
        // bundled file and from onUpgrade.
        onCreate(myDataBase);
    }

    /**
     * Closes this class's own handle as well as the helper's. Afterwards myDataBase refers to a
     * closed database but is not set to null, and getInstance keeps returning this same object.
     */
    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * @return list of all coutries available in database
     */
    public List<Country> getAllCountries() {

        List<Country> countries = new ArrayList<>();

        // Only NullPointerException is caught, which happens for example when myDataBase is null
        // or a countryName is NULL; the countries read up to that point are then returned.
        try {

            String DATABASE_TABLE = "CountryMasters";
            String columns[] = new String[] { "countryId", "countryName" };

            Cursor cursorCountry =
                    myDataBase.query(DATABASE_TABLE, columns,
                            null, null,
                            null, null, null);




            for (cursorCountry.moveToFirst(); !cursorCountry.isAfterLast(); cursorCountry.moveToNext()) {

                Country country = new Country();
                // The integer id is stored in Country as text, so 145 becomes "145";
                // getCountryByCode takes an id in that same text form.
                country.setCode("" + cursorCountry.getInt(cursorCountry
                        .getColumnIndex("countryId")));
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

    /**
     * Builds a fixed list without reading the database: ids 1 to 7 with the names assigned in the
     * switch below. getUser parses the stored continent into an int, the same type as these ids.
     */
    public List<Continents> getAllContinents() {

        List<Continents> continents = new ArrayList<>();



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
            // trim() is called on the name, so a NULL roleName throws NullPointerException, which
            // this method does not catch.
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

        // The first half returns live species linked to the business, where the AnimalSpecies and
        // BusinessSpecies rows must also agree on isDeleted. The second half adds the parent rows
        // of those species, whatever their own isDeleted value. UNION drops rows found by both
        // halves, such as a parent that is itself linked to the business. businessId is bound once
        // per half.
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
            currentSpecies.setParentId(cursor.getInt(cursor.getColumnIndex("parentId")));
            currentSpecies.setIcon(cursor.getString(cursor.getColumnIndex("icon")));


            speciesList.add(currentSpecies);

        }
        cursor.close();
        return speciesList;
    }


    /**
     * Lists the project's plain forms in orderNum order: forms that are not deleted, not core and
     * not linked, and whose module differs from moduleId.
     */
    public List<Form> getSimpleForms(int speciesId, int projectId, int moduleId) {

        List<Form> formList = new ArrayList<Form>();

        Cursor cursor;
        // speciesId 0 means no species filter. Otherwise a form matches when one of its
        // FormSpecies rows has that species or when it has no FormSpecies row at all, which the
        // left join shows as a NULL formSpeciesId; a form tied to species 2 and 5 appears for 2
        // but not for 3.
        if (speciesId != 0) {
            cursor = myDataBase.rawQuery("select * from Forms f join ProjectForms" +
                    " using(formId, isDeleted)" +
                    " left join FormSpecies using (formId)" +
                    " where projectId = ? and f.isDeleted = ? and isCoreForm = ? and isLinkedForm=? and moduleId != ? and (speciesId=? OR formSpeciesId IS NULL) order by orderNum", new String[]{projectId + "", "0", "0", "0", moduleId + "", speciesId + ""});
        } else {
            // Same filters without the FormSpecies join. Joining ProjectForms on isDeleted as well
            // pairs a ProjectForms row only with a form carrying the same deleted flag.
            cursor = myDataBase.rawQuery("select * from Forms f join ProjectForms" +
                    " using(formId, isDeleted)" +
                    " where projectId = ? and f.isDeleted = ? and isCoreForm = ? and isLinkedForm=? and moduleId != ? order by orderNum", new String[]{projectId + "", "0", "0", "0", moduleId + ""});
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int core = cursor.getInt(cursor.getColumnIndex("isCoreForm"));
                    if (core != 0) {
                        continue;
                    }
                    Form form = new Form();
                    form.setId(cursor.getInt(cursor.getColumnIndex("formId")));
                    form.setName(cursor.getString(cursor.getColumnIndex("name")));
                    form.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                    form.setVersion(cursor.getInt(cursor.getColumnIndex("versionId")));
                    form.setModuleId(cursor.getInt(cursor.getColumnIndex("moduleId")));
                    formList.add(form);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return formList;

    }

    public List<CatchingForm> getCatchingForms(int speciesId, int projectId, int moduleId) {

        List<CatchingForm> formList = new ArrayList<>();
        Cursor cursor;

        // One row per form of the given module in the project that has at least one Catching row,
        // because Catching is inner-joined. totalCatches counts that form's reference numbers,
        // releasedCatches and holdCatches count Catching rows whose animal_status is 'out' or
        // 'hold', and totalSynced counts synced answers that the form's Catching rows refer to.
        // Rows follow the project's orderNum.
        cursor = myDataBase.rawQuery("select f.formId, f.name, f.icon, f.versionId ,\n" +
                " count(c.reference_number) as totalCatches,\n" +
                " (select count(animal_status) from Catching where formId = c.formId and animal_status = 'out') as releasedCatches,\n" +
                "(select count(animal_status) from Catching where formId = c.formId and animal_status = 'hold') as holdCatches,\n" +
                "(select count(answerId) from Answers where answerId in (select answerId from Catching where formId = c.formId) and isSynced = 1) as totalSynced\n" +
                " from \n" +
                "(Forms f join ProjectForms p on f.formId = p.formId and f.isDeleted = p.isDeleted)\n" +
                " join Catching c on f.formId = c.formId\n" +
                " where p.projectId = ? and p.isDeleted = 0 and f.isCoreForm = 0" +
                " and f.moduleId = ? group by f.formId order by p.orderNum", new String[]{projectId + "", moduleId + ""});

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // does not run and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CatchingForm form = new CatchingForm();
            form.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
            form.setFormIcon(cursor.getString(cursor.getColumnIndex("icon")));
            form.setFormName(cursor.getString(cursor.getColumnIndex("name")));
            form.setVersionId(cursor.getInt(cursor.getColumnIndex("versionId")));
            form.setHoldCatches(cursor.getInt(cursor.getColumnIndex("holdCatches")));
            form.setReleasedCatches(cursor.getInt(cursor.getColumnIndex("releasedCatches")));
            form.setTotalCatches(cursor.getInt(cursor.getColumnIndex("totalCatches")));
            form.setTotalSynced(cursor.getInt(cursor.getColumnIndex("totalSynced")));
            formList.add(form);
            cursor.moveToNext();
        }
        cursor.close();

        return formList;

    }

    /**
     * Builds an answer code from the first character of answerCode, a ddMMyyHHmmss timestamp of
     * the current time, the user id and a running number, joined by hyphens; prefix "Survey", user
     * 42 and count 3 give "S-" followed by twelve timestamp digits and "-42-3". An empty
     * answerCode makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    private String generateUniqueID(int userId, String answerCode, int count) {

        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyHHmmss");
        StringBuilder builder = new StringBuilder();
        builder.append(answerCode.charAt(0)).append("-");
        builder.append(sdf.format(new Date())).append("-");
        builder.append(userId).append("-");
        builder.append(count);
        return builder.toString();
    }

    /**
     * Joins the first character of refCode, the user id and the answer id with no separator;
     * "Catch", user 42 and answer 107 give "C42107". An empty refCode makes charAt(0) throw.
     */
    private String generateUniqueRefNum(String refCode, int userId, int ansId) {
        StringBuilder builder = new StringBuilder();
        builder.append(refCode.charAt(0));
        builder.append(userId);
        builder.append(ansId);
        return "" + builder.toString();
    }

    // Returns {answerId, answerCode, location, referenceNum, insertDate, tokenNumber},
    // creating a new altered answer (and a catching answer for catching forms) when none exists.
    public String[] getAnswerIdAndCode(int userId, int projectId, int formId, int speciesId, String refCode, String anwserCode) {

        // Forms of module 4 are catching forms
        int isCatching = 0;
        // Reads the form's module; when no Forms row has this id, isCatching stays 0 and the form
        // is handled as a plain one.
        Cursor cursor = myDataBase.rawQuery("select moduleId from forms where formId = ?", new String[]{formId + ""});
        if (cursor.moveToFirst()) {
            isCatching = cursor.getInt(cursor.getColumnIndex("moduleId")) == 4 ? 1 : 0;
        }
        cursor.close();
        // isAltered = 1 marks the rows that getAllFormWithSyncCount counts as inComplete. When
        // such a row exists for this user, project, form and species, the last row the query
        // returns is reused, so no second answer is created for the same combination.
        Cursor cur = myDataBase.rawQuery("select * from Answers where userId = ? and projectId = ? and formId = ? and speciesId = ? and isAltered = ?", new String[]{userId + "", projectId + "", formId + "", speciesId + "", "1"});
        if (cur.moveToLast()) {
            String AnswerIdAnCode[] = new String[6];
            AnswerIdAnCode[0] = cur.getInt(cur.getColumnIndex("answerId")) + "";
            AnswerIdAnCode[1] = cur.getString(cur.getColumnIndex("answerCode")) + "";
            // location is copied from the existing row and may be NULL; slots 3 to 5 start as
            // empty strings and are filled only for catching forms.
            AnswerIdAnCode[2] = cur.getString(cur.getColumnIndex("location"));
            AnswerIdAnCode[3] = "";
            AnswerIdAnCode[4] = "";
            AnswerIdAnCode[5] = "";
            cur.close();
            if (isCatching != 0) {

                // An unfinished catching answer normally already has its CatchingAnswers row; its
                // reference number, insert date and token are returned in slots 3, 4 and 5.
                Cursor catchingCursor = myDataBase.rawQuery("select referenceNum,tokenNumber, insertDate from CatchingAnswers where answerId = ?", new String[]{AnswerIdAnCode[0]});
                if (catchingCursor.moveToFirst()) {
                    AnswerIdAnCode[3] = catchingCursor.getString(catchingCursor.getColumnIndex("referenceNum"));
                    AnswerIdAnCode[4] = catchingCursor.getString(catchingCursor.getColumnIndex("insertDate"));
                    AnswerIdAnCode[5] = catchingCursor.getString(catchingCursor.getColumnIndex("tokenNumber"));
                    catchingCursor.close();
                } else {
                    catchingCursor.close();
                    Cursor savedAnswersCursor = myDataBase.rawQuery("select * from Answers" +
                            " where userId = ? and projectId = ? and formId = ?" +
                            " and speciesId = ? and isAltered = ?", new String[]{userId + "", projectId + "", formId + "", speciesId + "", "0"});
                    int count = 0;
                    if (savedAnswersCursor.moveToFirst()) {
                        count = savedAnswersCursor.getCount();

                    }
                    // An unfinished answer with no CatchingAnswers row gets one now, with status 1
                    // and a reference number built from refCode, the user id and this answer's id;
                    // slot 3 becomes "error" when that insert fails, and slots 4 and 5 stay empty.
                    String refNum = generateUniqueRefNum(refCode, userId, Integer.parseInt(AnswerIdAnCode[0]));
                    ContentValues values = new ContentValues();
                    values.put("answerId", AnswerIdAnCode[0]);
                    values.put("referenceNum", refNum);
                    values.put("status", 1);
                    values.put("insertDate", DateUtils.getDbInsetDateTime());
                    values.put("isDeleted", 0);
                    long insertId = myDataBase.insert("CatchingAnswers", null,
                            values);
                    if (insertId != -1) {
                        AnswerIdAnCode[3] = refNum;
                    } else {
                        AnswerIdAnCode[3] = "error";
                    }
                    savedAnswersCursor.close();
                }
                // This path stores slot 3 in the "catching" preferences under "ref_num", replacing
                // whatever value was there.
                SharedPreferences.Editor editor = catchingPref.edit();
                editor.putString("ref_num", AnswerIdAnCode[3]);
                editor.apply();
            }
            cur.close();
            return AnswerIdAnCode;
        } else {
            // No unfinished answer exists, so a new one is created. count is the number of saved
            // answers with the same user, project, form and species plus one; two saved answers
            // give 3 as the last part of the new code, and none gives 1.
            Cursor countCur = myDataBase.rawQuery("select * from Answers where userId = ? and projectId = ? and formId = ? and speciesId = ? and isAltered = ?", new String[]{userId + "", projectId + "", formId + "", speciesId + "", "0"});
            int count = 1;
            if (countCur.moveToFirst()) {
                count = countCur.getCount() + 1;
            }
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            values.put("projectId", projectId);
            values.put("formId", formId);
            values.put("speciesId", speciesId);
            values.put("answerCode", generateUniqueID(userId, anwserCode, count));
            values.put("isSynced", 0);
            // Created with isAltered 1 and isSynced 0; updateSavedStatus later rewrites isAltered
            // once the answer has been saved.
            values.put("isAltered", 1);
            values.put("isDeleted", 0);
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            myDataBase.insert("Answers", null, values);
            // Reads back the row just inserted to learn its generated answerId; no isAltered = 1
            // row existed before the insert, so the first such row is the new one.
            Cursor newAnswerCursor = myDataBase.rawQuery("select * from Answers where userId = ? and projectId = ? and formId = ? and speciesId = ? and isAltered = ?", new String[]{userId + "", projectId + "", formId + "", speciesId + "", "1"});
            if (newAnswerCursor.moveToFirst()) {
                String AnswerIdAnCode[] = new String[6];
                AnswerIdAnCode[0] = newAnswerCursor.getInt(newAnswerCursor.getColumnIndex("answerId")) + "";
                AnswerIdAnCode[1] = newAnswerCursor.getString(newAnswerCursor.getColumnIndex("answerCode")) + "";
                AnswerIdAnCode[2] = "";
                AnswerIdAnCode[3] = "";
                AnswerIdAnCode[4] = "";
                AnswerIdAnCode[5] = "";
                if (isCatching != 0) {
                    // For a new catching answer the reference number uses the fresh answer id, and
                    // slot 4 carries the same insert date string that is written into
                    // CatchingAnswers.
                    String refNum = generateUniqueRefNum(refCode, userId, Integer.parseInt(AnswerIdAnCode[0]));
                    AnswerIdAnCode[3] = refNum;
                    ContentValues catchingValues = new ContentValues();
                    catchingValues.put("answerId", AnswerIdAnCode[0]);
                    catchingValues.put("referenceNum", refNum);
                    catchingValues.put("status", 1);
                    AnswerIdAnCode[4] = DateUtils.getDbInsetDateTime();
                    catchingValues.put("insertDate", AnswerIdAnCode[4]);
                    catchingValues.put("isDeleted", 0);
                    long catchingInsertId = myDataBase.insert("CatchingAnswers", null,
                            catchingValues);
                    if (catchingInsertId == -1) {
                        refNum = "error";
                    }
                    SharedPreferences.Editor editor = catchingPref.edit();
                    editor.putString("ref_num", refNum);
                    editor.apply();
                }
                cur.close();
                newAnswerCursor.close();
                countCur.close();
                return AnswerIdAnCode;
            } else {
                cur.close();
                return new String[6];
            }
        }
    }

    /**
     * Attaches a linked answer to its parent by answer code and stores its place name and
     * position. latLng is written as the longitude, a space and the latitude, and accuracy keeps
     * its previous value when null.
     */
    public void updateParentIdInLinkedForm(String parentAnsCode, int ansId, String location, double latitude, double longitude, String accuraccy) {
        ContentValues values = new ContentValues();
        values.put("parentAnsCode", parentAnsCode);
        values.put("location", location);
        // The value is stored as "<longitude> <latitude>", so the last double argument comes
        // first.
        values.put("latLng", longitude + " " + latitude);
        if (accuraccy != null) {
            values.put("accuracy", accuraccy);
        }

        myDataBase.update("Answers", values, "answerId = ?", new String[]{ansId + ""});
        ContentValues parentValues = new ContentValues();
        parentValues.put("isSynced", 0);
        // Marks the direct parent unsynced so the change goes out with it;
        // updateParentFormSyncStatus, by contrast, climbs all the way to the top-level answer.
        myDataBase.update("Answers", parentValues, "answerCode = ?", new String[]{parentAnsCode + ""});
    }

    public List<Project> getProjects(String userId, int businessId) {
        List<Project> projects = new ArrayList<>();
        // A project with several ProjectUsers rows for the same user would otherwise appear once
        // per row; grouping by projectId returns each project once. Only projects not marked
        // deleted are returned, and userId is bound as the text passed in.
        Cursor cursor = myDataBase.rawQuery("select * from Projects inner join ProjectUsers on " +
                "(Projects.projectId=ProjectUsers.projectId) " +
                "where userId = ? and businessId = ? and Projects.isDeleted=0 group by Projects .projectId",
                new String[]{userId, businessId + ""});
        cursor.moveToFirst();
        Log.e("getProjects", "" + cursor.getCount());
        while (!cursor.isAfterLast()) {
            Project project = new Project();
            project.setProjectId(cursor.getInt(cursor.getColumnIndex("projectId")));
            project.setName(cursor.getString(cursor.getColumnIndex("name")));
            project.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));
            project.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            project.setBusinessId(cursor.getInt(cursor.getColumnIndex("businessId")));
            projects.add(project);
            cursor.moveToNext();
        }
        cursor.close();
        return projects;
    }

    /**
     * Reuses Project as a holder for Businesses rows: projectId carries businessId and name
     * carries businessName, while logo and imageUrl are copied unchanged. There is no filter, so
     * every stored business is returned.
     */
    public List<Project> getOrganisation() {
        List<Project> projects = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery("select * from Businesses", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Project project = new Project();
            project.setProjectId(cursor.getInt(cursor.getColumnIndex("businessId")));
            project.setName(cursor.getString(cursor.getColumnIndex("businessName")));
            project.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
            project.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
            projects.add(project);
            cursor.moveToNext();
        }
        cursor.close();
        return projects;
    }

    /**
     * Returns every group id of the form, including groups marked deleted, in the order the query
     * yields them.
     */
    public List<Integer> getGroups(int formId) {
        List<Integer> groups = new ArrayList<>();
        Cursor cursor = myDataBase.query("Groups", new String[]{"groupId"}, "formId=?", new String[]{String.valueOf(formId)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            groups.add(cursor.getInt(cursor.getColumnIndex("groupId")));
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }

    /**
     * Flattens a join of questions, their options and each option's sub-options into one
     * QuestionOptions per question. Each cursor row is one question, option and sub-option
     * combination, and rows are ordered by the question's orderNumber so the rows of one question
     * sit together.
     */
    public List<QuestionOptions> getQuestions(int formId, String groupId, int speciesId) {
        List<QuestionOptions> qOlist = new ArrayList<>();

        String sqlQUery =
                "select * from Questions left join " +
                        "(select * from Options" +
                        " left join SubOptions on Options.optionId = SubOptions.optionId) OP" +
                        " on Questions.questionId = OP.questionId" +
                        " where (Questions.formId = ?  and" +
                        " (Questions.groupId is null or Questions.groupId = ?)" +
                        " and Questions.questionId  in" +
                        " (select QuestionSpecies.questionId from" +
                        " QuestionSpecies where QuestionSpecies.speciesId = ?)" +
                        " or Questions.formId is null)" +
                        " order by Questions.orderNumber";

        QuestionOptions qO = null;
        List<Options> oList = null;
        List<SubOptions> soList = null;
        Cursor cursor = myDataBase.rawQuery(sqlQUery,
                new String[]{String.valueOf(formId), String.valueOf(groupId), String.valueOf(speciesId)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Rows are ordered by question; a new question id starts a new entry
                    if (qO == null || qOlist.get(qOlist.size() - 1).getQuestion().getId() != cursor.getInt(0)) {
                        // oList and soList are created afresh with each question, so options and
                        // sub-options of the previous question never carry over.
                        qO = new QuestionOptions();
                        oList = new ArrayList<>();
                        soList = new ArrayList<>();


                        Questions q = new Questions();
                        q.setId(cursor.getInt(0));
                        q.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
                        q.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
                        q.setDependOnQuestionId(cursor.getInt(cursor.getColumnIndex("dependOnQueId")));
                        q.setDependOnOptId(cursor.getInt(cursor.getColumnIndex("dependOnOptId")));
                        q.setControlTypeId(cursor.getInt(cursor.getColumnIndex("controlTypeId")));
                        q.setOrderNumber(cursor.getInt(cursor.getColumnIndex("orderNumber")));
                        q.setIsRequired(cursor.getInt(cursor.getColumnIndex("isRequired")) != 0);
                        q.setQuestionText(cursor.getString(cursor.getColumnIndex("questionText")));
                        q.setQuestionValue(cursor.getString(cursor.getColumnIndex("questionValue")));
                        qO.setQuestion(q);

                    }

                    // An option is built from the row when the list is still empty or when the
                    // first listed option belongs to this row's question. A question without
                    // options still gets one Options entry, built from the NULL option columns
                    // that the left join returns.
                    if (oList.size() == 0 || (oList.size() > 0 && oList.get(0).getQuestionId() == cursor.getInt(cursor.getColumnIndex("questionId")))) {
                        Options op = new Options();
                        // Reads the option id by position 14 of the joined row, which depends on
                        // how many columns select * places before it from Questions; a column
                        // added to or removed from Questions moves this position.
                        op.setId(cursor.getInt(14));
                        op.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                        op.setOptionText(cursor.getString(cursor.getColumnIndex("optionText")));
                        op.setSpeciesId(cursor.getInt(cursor.getColumnIndex("speciesId")));
                        op.setSubOptionControlTypeId(cursor.getInt(cursor.getColumnIndex("subOptionControlTypeId")));
                        op.setDependentGroupId(cursor.getInt(cursor.getColumnIndex("dependentGroupId")));
                        // A new option id starts its own sub-option list.
                        if (oList.size() > 0 && oList.get(oList.size() - 1).getId() != op.getId()) {
                            soList = new ArrayList<>();
                        }
                        // Sub-option columns are read only when the option declares a non-zero
                        // sub-option control type; otherwise its sub-option list stays empty.
                        if (op.getSubOptionControlTypeId() != 0) {
                            SubOptions so = new SubOptions();
                            so.setId(cursor.getInt(cursor.getColumnIndex("subOptionId")));
                            so.setOptionId(cursor.getInt(cursor.getColumnIndex("optionId")));
                            so.setSubOptionText(cursor.getString(cursor.getColumnIndex("subOptionText")));
                            so.setSubOptionValue(cursor.getString(cursor.getColumnIndex("subOptionValue")));
                            soList.add(so);
                        }
                        // Every Options object built for the same option id gets the same soList,
                        // so the one kept in oList also sees sub-options added from later rows;
                        // rows for question 1, option 7 with sub-options 1 and 2 give one option 7
                        // holding both sub-options.
                        op.setSubOptions(soList);
                        // Adds the option only when its id differs from the last listed one, which
                        // removes the repeats caused by having one row per sub-option.
                        if (oList.size() == 0 || oList.get(oList.size() - 1).getId() != op.getId()) {
                            oList.add(op);
                        }
                    }
                    qO.setOptions(oList);
                    // Adds the QuestionOptions once, on the first row of its question; later rows
                    // only extend its lists through the shared references.
                    if (qOlist.size() == 0 || qOlist.get(qOlist.size() - 1).getQuestion().getId() != qO.getQuestion().getId()) {
                        qOlist.add(qO);
                    }
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return qOlist;
    }

    /**
     * Picks at most two live questions, lowest questionId first, from the given groups, keeping
     * only those whose control type is one of the QuestionType values listed below.
     */
    public List<LinkSurveyFormTwoQuestion> getLinkedFormFirstTextQuestion(int formId, String groupId) {
        List<LinkSurveyFormTwoQuestion> linkSurveyFormTwoQuestions = new ArrayList<>();
        // The control type ids come from the QuestionType enum as numbers and are formatted
        // straight into the SQL; only the group ids are bound as arguments.
        String controlTypes = QuestionType.TEXT_BOX_SIMPLE.getType() + ", " + QuestionType.CHECK_BOX.getType() + ", " + QuestionType.RADIO_BUTTON.getType() + ", " + QuestionType.DROP_DOWN.getType() +
                ", " + QuestionType.VIEW_DATE.getType() + ", " + QuestionType.TEXT_BOX_NUMERIC.getType() + ", " + QuestionType.VIEW_RFID.getType() + ", " + QuestionType.TIME.getType();
        // groupId is a comma-separated list; each part is trimmed and gets one "?", so "3, 5"
        // becomes the arguments "3" and "5" with placeholders "?, ?". A null groupId becomes the
        // single argument "null".
        String[] groupIds = String.valueOf(groupId).split(",");
        StringBuilder groupPlaceholders = new StringBuilder();
        for (int i = 0; i < groupIds.length; i++) {
            if (i > 0) {
                groupPlaceholders.append(", ");
            }
            groupPlaceholders.append("?");
            groupIds[i] = groupIds[i].trim();
        }
        // %d formats formId as an integer, so only digits and a possible minus sign enter the SQL
        // text.
        String sQuery = String.format("SELECT questionId, questionValue FROM Questions WHERE formId = %d AND groupId IN(%s) AND controlTypeId IN(%s) AND isDeleted = 0 ORDER BY questionId ASC LIMIT 2", formId, groupPlaceholders.toString(), controlTypes);
        Cursor cursor = myDataBase.rawQuery(sQuery, groupIds);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Integer questionId = cursor.getInt(cursor.getColumnIndex("questionId"));
                    String questionValue = cursor.getString(cursor.getColumnIndex("questionValue"));
                    linkSurveyFormTwoQuestions.add(new LinkSurveyFormTwoQuestion(questionId, questionValue));
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }
        return linkSurveyFormTwoQuestions;
    }

    /**
     * Returns the first answer text stored for that answer and question, an empty string when
     * there is none, and null when the stored text is NULL.
     */
    public String getLinkedFormFirstTextQuestionAnswer(int answerId, int questionId) {
        String sQuery = String.format("SELECT answerText FROM AnswerDetails WHERE answerId = %d AND questionId = %d", answerId, questionId);
        Cursor cursor = myDataBase.rawQuery(sQuery, null);
        String answerText = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                answerText = cursor.getString(cursor.getColumnIndex("answerText"));
            }
            cursor.close();
        }
        return answerText;
    }

    /**
     * Returns every tracker of the user, ended or not and synced or not, in the order the query
     * yields them.
     */
    public List<PathTracker> getPathTrackers(int userId) {
        List<PathTracker> pathTrackers = new ArrayList<>();
        Cursor cursor = myDataBase.query("PathTrackers", new String[]{"pathTrackerId", "trackerName", "sessionStart", "sessionEnd", "projectId", "insertDate",
                "distance", "userId", "isSynced", "syncingDate"}, "userId= ?", new String[]{String.valueOf(userId)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            PathTracker pathTracker = new PathTracker();
            pathTracker.setPathTrackerId(cursor.getInt(cursor.getColumnIndex("pathTrackerId")));
            pathTracker.setTrackerName(cursor.getString(cursor.getColumnIndex("trackerName")));
            pathTracker.setSessionStart(cursor.getString(cursor.getColumnIndex("sessionStart")));
            pathTracker.setSessionEnd(cursor.getString(cursor.getColumnIndex("sessionEnd")));
            // distance is read with getLong, so a stored value such as 12.7 comes back as 12.
            pathTracker.setDistance(cursor.getLong(cursor.getColumnIndex("distance")));
            pathTracker.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
            pathTracker.setProjectId(cursor.getInt(cursor.getColumnIndex("projectId")));
            pathTracker.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
            pathTracker.setIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
            pathTracker.setSyncingDate(cursor.getString(cursor.getColumnIndex("syncingDate")));
            pathTrackers.add(pathTracker);
            cursor.moveToNext();
        }
        cursor.close();
        return pathTrackers;
    }

    /**
     * Returns an empty Country, not null, when the id is unknown; the code is the id read back as
     * text.
     */
    public Country getCountryByCode(String countryId) {
        Country country = new Country();
        Cursor cursor = myDataBase.query("CountryMasters", new String[]{"countryId", "countryName"}, "countryId= ?", new String[]{countryId}, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {

            country.setCode(cursor.getInt(cursor.getColumnIndex("countryId")) + "");
            country.setName(cursor.getString(cursor.getColumnIndex("countryName")).trim());
        }
        cursor.close();
        return country;
    }

    /**
     * Returns an empty Role, not null, when no Roles row has this id; a NULL roleName makes trim()
     * throw.
     */
    public Role getRoleById(String roleId) {
        Role role = new Role();
        Cursor cursor = myDataBase.query("Roles", new String[]{"roleId", "roleName"}, "roleId= ?", new String[]{roleId}, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {

            role.setId(cursor.getInt(cursor.getColumnIndex("roleId")));
            role.setName(cursor.getString(cursor.getColumnIndex("roleName")).trim());
        }
        cursor.close();
        return role;
    }


    /**
     * Callback for insertOrUpdateForms and insertOrUpdateProjects. getFormsList is called once
     * after the last item is saved and getException for the first failing step, after which the
     * chain stops. Both run on an RxJava worker thread, except when an empty list completes at
     * once on the calling thread.
     */
    public interface getFormsCompleted {
        void getFormsList(List<Integer> updatedFormIds);

        void getException(Throwable e);
    }


    /**
     * Returns null when no Users row has this id. When several rows match, the last one wins
     * because each pass of the loop replaces item.
     */
    public User getUser(int userId) {
        String[] allColumns = new String[]{"userId", "firstName", "lastName"
                , "continent", "region", "countryId", "businessId",
                "roleId", "email", "phone", "isMemberWVS"
                , "username", "password", "profileIcon", "isVerified",
                        "verificationDate", "missionRabiesUserId"};

        User item = null;
        try {
            Cursor cursor = myDataBase.query("Users", allColumns,
                    "userId= ?", new String[]{String.valueOf(userId)}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    item = new User();
                    item.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                    item.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                    item.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                    // continent is read as text and parsed, so a NULL or non-numeric value throws
                    // NumberFormatException, which the NullPointerException handler below does not
                    // catch.
                    item.setContinent(Integer.parseInt(cursor.getString(cursor.getColumnIndex("continent"))));
                    item.setRegion(cursor.getString(cursor.getColumnIndex("region")));
                    item.setCountryId(cursor.getInt(cursor.getColumnIndex("countryId")));
                    item.setBusinessId(cursor.getInt(cursor.getColumnIndex("businessId")));
                    item.setRoleId(cursor.getInt(cursor.getColumnIndex("roleId")));
                    item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                    item.setIsMemberWVS((cursor.getInt(cursor.getColumnIndex("isMemberWVS")) != 0));
                    item.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                    item.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    item.setProfileIcon(cursor.getString(cursor.getColumnIndex("profileIcon")));
                    item.setIsVerified(cursor.getInt(cursor.getColumnIndex("isVerified")) != 0);
                    item.setVerificationDate(cursor.getString(cursor.getColumnIndex("verificationDate")));
                    item.setMissionRabiesUserId(cursor.getInt(cursor.getColumnIndex("missionRabiesUserId")));
                } while (cursor.moveToNext());
                cursor.close();
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Appends one ProjectRegions row per location without checking for existing rows, so calling
     * it twice with the same list stores every region twice.
     */
    public void insertLocationDetails(int projectId, List<Location> locationList) {
        for (Location location : locationList) {
            ContentValues values = new ContentValues();
            values.put("projectId", projectId);
            values.put("latLng", location.getLatLng());
            values.put("shapeTypeId", location.getShapeTypeId());
            values.put("title", location.getTitle());
            values.put("comment", location.getComment());
            values.put("colorCode", location.getColorCode());
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            values.put("isDeleted", 0);
            myDataBase.insert(
                    "ProjectRegions",
                    null,
                    values);
        }
    }

    public List<Location> getAllLocationDetails(int projectId) {
        List<Location> locationList = new ArrayList<Location>();
        Cursor cursor = myDataBase.rawQuery("select * from ProjectRegions where projectId = ?", new String[]{projectId + ""});
        if (!cursor.moveToFirst()) return locationList;
        do {
            Location locationModel = new Location();
            locationModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            locationModel.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            // Concatenating with "" turns a NULL latLng into the text "null".
            locationModel.setLatLng("" + (cursor.getString(cursor.getColumnIndex("latLng"))));
            locationModel.setShapeTypeId(cursor.getInt(cursor.getColumnIndex("shapeTypeId")));
            locationModel.setColorCode(cursor.getString(cursor.getColumnIndex("colorCode")));
            locationList.add(locationModel);
        } while (cursor.moveToNext());
        cursor.close();
        return locationList;
    }

    /**
     * Applies a contact list: entries flagged deleted remove every ProjectContacts row with that
     * mobile number, in any project, and the others are inserted without a duplicate check.
     */
    public void insertContactDetails(List<Contact> contactsList) {

        for (Contact contactModel : contactsList) {
            if (contactModel.getIsDeleted()) {
                myDataBase.delete("ProjectContacts", "mobileNo = ?", new String[]{contactModel.getMobileNo() + ""});
            } else {
                ContentValues values = new ContentValues();
                values.put("projectId", contactModel.getProjectId());
                values.put("mobileNo", contactModel.getMobileNo());
                values.put("name", contactModel.getName());
                values.put("insertDate", DateUtils.getDbInsetDateTime());
                values.put("isDeleted", 0);

                myDataBase.insert(
                        "ProjectContacts",
                        null,
                        values);
            }
        }
    }

    /**
     * Returns name and number pairs of the project; an SQLiteException is printed and the contacts
     * read before it are returned.
     */
    public List<Contact> getContactDetails(int projectId) {
        List<Contact> contactModels = new ArrayList<>();
        try {
            Cursor cursor = myDataBase.rawQuery("select mobileNo, name from ProjectContacts where projectId = ?", new String[]{projectId + ""});
            if (!cursor.moveToFirst()) return contactModels;
            do {
                Contact model = new Contact();
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setMobileNo(cursor.getString(cursor.getColumnIndex("mobileNo")));
                contactModels.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return contactModels;
    }

    /**
     * Writes the user's profile into Users. password is written as an empty string whatever the
     * User object holds, and the boolean flags are stored through ContentValues as 1 or 0.
     */
    public void insertUser(User user) {
        String databaseTable = "Users";
        ContentValues values = new ContentValues();

        values.put("userId", user.getUserId());
        values.put("firstName", user.getFirstName());
        values.put("lastName", user.getLastName());
        values.put("continent", user.getContinent());
        values.put("region", user.getRegion());
        values.put("countryId", user.getCountryId());
        values.put("businessId", user.getBusinessId());
        values.put("roleId", user.getRoleId());
        values.put("email", user.getEmail());
        values.put("phone", user.getPhone());
        values.put("isMemberWVS", user.isMemberWVS());
        values.put("username", user.getUsername());
        values.put("password", "");
        values.put("profileIcon", user.getProfileIcon());
        values.put("isVerified", user.isVerified());
        values.put("verificationDate", user.getVerificationDate());
        values.put("missionRabiesUserId", user.getMissionRabiesUserId());
        values.put("insertDate", DateUtils.getDbInsetDateTime());
        values.put("isDeleted", 0);
        myDataBase.insert(databaseTable, null, values);
    }

    /**
     * Replaces the business's species set: all its BusinessSpecies rows are deleted first, then
     * one row per id is added with bizSpeciesId 0. A null or empty list therefore leaves the
     * business with no species at all.
     */
    public void insertSpeciesToBusiness(int businessId, List<Integer> animalSpecies) {

        myDataBase.delete("BusinessSpecies", "businessId = ?", new String[]{"" + businessId});
        if (animalSpecies == null || animalSpecies.size() == 0) {
            return;
        }
        for (Integer speciesId : animalSpecies) {
            ContentValues values = new ContentValues();
            values.put("bizSpeciesId", 0);
            values.put("businessId", businessId);
            values.put("speciesId", speciesId);
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            values.put("isDeleted", 0);
            myDataBase.insert("BusinessSpecies", null, values);
        }
    }

    /**
     * Upserts each species into AnimalSpecies by speciesId and then its link into BusinessSpecies
     * by species and business. Both rows take the species' deleted flag, so a species marked
     * deleted stays stored but is filtered out by getAllSpecies. A null list does nothing.
     */
    public void insertOrUpdateSpecies(int businessId, List<Species> animalSpecies) {
        if (animalSpecies == null) {
            return;
        }

        for (Species species : animalSpecies) {

            Cursor cursor = myDataBase.rawQuery("select speciesId from AnimalSpecies where speciesId = ? ", new String[]{species.getSpeciesId() + ""});
            boolean isAvailable = cursor.moveToFirst();

            ContentValues values = new ContentValues();
            values.put("speciesId", species.getSpeciesId());
            values.put("categoryName", species.getCategoryName());
            values.put("parentId", species.getParentId());
            values.put("icon", species.getIcon());
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            values.put("isDeleted", species.getIsDeleted() ? 1 : 0);

            if (isAvailable) {
                // For a species already stored, its icon URL is invalidated in Picasso's cache
                // before the row is rewritten, so a changed icon published at the same URL is
                // loaded again rather than shown from the cache.
                Picasso.get().invalidate(RestClient.getServerUrl(context) + RestClient.SPECIES_FOLDER_PATH + species.getIcon());
                myDataBase.update("AnimalSpecies", values, "speciesId = ?", new String[]{"" + species.getSpeciesId()});
            } else {
                myDataBase.insert(
                        "AnimalSpecies",
                        null,
                        values);
            }
            Picasso.get().load(RestClient.getServerUrl(context) + RestClient.SPECIES_FOLDER_PATH + species.getIcon());
            cursor.close();

            Cursor businessSpeciesCursor = myDataBase.rawQuery("select speciesId from BusinessSpecies where speciesId = ? and businessId= ? ", new String[]{species.getSpeciesId() + "", businessId + ""});


            values = new ContentValues();
            // Links written here carry bizSpeciesId 1, unlike those from insertSpeciesToBusiness,
            // which carry 0.
            values.put("bizSpeciesId", 1);
            values.put("businessId", businessId);
            values.put("speciesId", species.getSpeciesId());
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            values.put("isDeleted", species.getIsDeleted() ? 1 : 0);

            if (businessSpeciesCursor.moveToFirst()) {
                myDataBase.update("BusinessSpecies", values, "speciesId = ? and businessId = ?", new String[]{"" + species.getSpeciesId(), businessId + ""});
            } else {
                myDataBase.insert(
                        "BusinessSpecies",
                        null,
                        values);
            }
            businessSpeciesCursor.close();
        }
    }

    /**
     * Replaces the whole Businesses table with the given list; every row is written as active and
     * not deleted, with a fresh insertDate.
     */
    public void insertOrUpdateOrganisation(List<GetBusinessesResponse> data) {
        deleteOrganisation();
        for (GetBusinessesResponse business : data) {
            String databaseTable = "Businesses";
            ContentValues values = new ContentValues();
            values.put("businessId", business.getId());
            values.put("businessName", business.getBusinessName());
            values.put("logo", business.getLogo());
            values.put("imageUrl", business.getImageUrl());
            values.put("isActive", "1");
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            values.put("isDeleted", 0);
            myDataBase.insert(databaseTable, null, values);
        }
    }

    private void deleteOrganisation() {
        myDataBase.delete("Businesses", null, null);
    }

    /**
     * Saves each project in turn through insertProjectsData. A null or empty list completes at
     * once on the calling thread with an empty list; otherwise the callback runs later on a worker
     * thread.
     */
    public void insertOrUpdateProjects(final int userId, List<Project> projectList, getFormsCompleted getFormsCompleted) {
        if (projectList == null || projectList.size() <= 0) {
            getFormsCompleted.getFormsList(new ArrayList<>());
            return;
        }

        insertProjectsData(userId, projectList, 0, getFormsCompleted);
    }

    /**
     * Runs four steps for the project at index, each started only after the previous one reports
     * success: clear its ProjectForms rows, upsert the project, insert its form links and link the
     * user. The last step recurses with index + 1, so projects are saved strictly one after
     * another, and the first failure goes to getException and ends the run.
     */
    private void insertProjectsData(final int userId, List<Project> projectList, int index, getFormsCompleted getProjectsCompleted) {
        deleteProjectForms(projectList.get(index), new DatabaseCallback<Project>() {
            @Override
            public void onComplete(Project project) {

                insertProject(userId, project, new DatabaseCallback<Project>() {
                    @Override
                    public void onComplete(Project project) {

                        // index + 1 becomes the orderNum of all this project's forms, so the first
                        // project's forms get 1 and the second's 2; updateProjectForms in the form
                        // sync also writes orderNum, one form at a time.
                        insertProjectForms(project, project.getFormIdList(), index + 1, new DatabaseCallback<Project>() {
                            @Override
                            public void onComplete(Project project) {

                                insertProjectUsers(userId, project, new DatabaseCallback<Project>() {
                                    @Override
                                    public void onComplete(Project project) {

                                        if (index + 1 < projectList.size()) {
                                            insertProjectsData(userId, projectList, index + 1, getProjectsCompleted);
                                        } else {
                                            // Completes with a new empty list, not with ids; only
                                            // the form sync fills the list it hands back.
                                            getProjectsCompleted.getFormsList(new ArrayList<>());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        getProjectsCompleted.getException(e);
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                getProjectsCompleted.getException(e);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        getProjectsCompleted.getException(e);
                    }
                });
            }


            @Override
            public void onError(Throwable e) {
                getProjectsCompleted.getException(e);
            }
        });

    }

    /**
     * Deletes on an io scheduler thread and reports through the callback from that thread.
     * Clearing first makes the insertProjectForms step that follows a full replacement of the
     * project's form links.
     */
    private void deleteProjectForms(Project project, final DatabaseCallback databaseCallback) {

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                myDataBase.delete("ProjectForms", "projectId = ?", new String[]{"" + project.getProjectId()});
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(project);
                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }
                });
    }

    /**
     * The existence check joins ProjectUsers for this user, so a Projects row that exists without
     * a link to this user is not found and the insert branch runs. insert returns -1 on failure,
     * which becomes a RuntimeException and reaches the callback's onError.
     */
    private void insertProject(final int userId, Project project, final DatabaseCallback databaseCallback) {

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                Cursor cursor = myDataBase.rawQuery("select * from Projects inner join ProjectUsers on (Projects.projectId=ProjectUsers.projectId) where Projects.projectId= ? and userId = ?", new String[]{"" + project.getProjectId(), "" + userId});

                ContentValues values = new ContentValues();
                values.put("projectId", project.getProjectId());
                values.put("name", project.getName());
                values.put("regionId", project.getRegionId());
                // statusId is written as 1 on every save, whatever the Project object holds.
                values.put("statusId", 1);
                values.put("description", project.getDescription());
                values.put("businessId", project.getBusinessId());
                values.put("insertDate", DateUtils.getDbInsetDateTime());
                values.put("isDeleted", project.getIsDeleted() ? 1 : 0);
                if (cursor.moveToFirst()) {
                    myDataBase.update("Projects", values, "projectId = ?", new String[]{"" + project.getProjectId()});
                } else {
                    long updatedId = myDataBase.insert("Projects", null, values);
                    if (updatedId <= 0) {
                        throw new RuntimeException("Fail to save form detail from database.");
                    }
                }
                cursor.close();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(project);
                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }
                });
    }

    /**
     * Inserts one ProjectForms row per form id. concatMap with a zero delay passes the ids on in
     * list order, one at a time, on RxJava's computation scheduler, where the insert in flatMap
     * runs. An empty list completes at once, and the first failed insert ends the stream with
     * onError, leaving the rows already inserted.
     */
    private void insertProjectForms(Project project, List<Integer> formIdsList, int order, final DatabaseCallback databaseCallback) {

        Observable.fromIterable(formIdsList)
                .concatMap(integer -> Observable.just(integer).delay(0, TimeUnit.MILLISECONDS))
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer formId) throws Exception {
                        ContentValues values = new ContentValues();
                        values.put("formId", formId);
                        values.put("projectId", project.getProjectId());
                        values.put("orderNum", order);
                        values.put("insertDate", DateUtils.getDbInsetDateTime());
                        values.put("isDeleted", 0);
                        long updatedId = myDataBase.insert("ProjectForms", null, values);
                        if (updatedId <= 0) {
                            throw new RuntimeException("Fail to save form detail from database.");
                        }
                        return Observable.just(formId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(project);
                    }
                });
    }

    /**
     * Adds the user-project link only when it is missing, so repeated syncs do not add duplicates;
     * projectUserId is written as the constant 1.
     */
    private void insertProjectUsers(final int userId, Project project, final DatabaseCallback databaseCallback) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                Cursor cursor = myDataBase.rawQuery("select * from ProjectUsers where userId= ? and projectId= ?", new String[]{"" + userId, "" + project.getProjectId()});
                if (cursor.moveToFirst()) {
                    cursor.close();
                    return;
                }
                cursor.close();

                ContentValues values = new ContentValues();
                values.put("projectUserId", 1);
                values.put("userId", userId);
                values.put("projectId", project.getProjectId());
                values.put("insertDate", DateUtils.getDbInsetDateTime());
                values.put("isDeleted", 0);

                long updatedId = myDataBase.insert("ProjectUsers", null, values);
                if (updatedId <= 0) {
                    throw new RuntimeException("Fail to save form detail from database.");
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(project);
                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }
                });
    }

    /**
     * Starts the per-form save chain. updatedFormIds is replaced here and filled by insertData
     * with the ids of forms saved as not deleted; a null or empty list completes at once on the
     * calling thread.
     */
    public void insertOrUpdateForms(final List<com.solrimex.android.ui.activity.Form> formsList, final getFormsCompleted getFormsCompleted) {

        updatedFormIds = new ArrayList<>();

        if (formsList == null || formsList.size() <= 0) {
            getFormsCompleted.getFormsList(updatedFormIds);
            return;
        }

        insertData(formsList, 0, getFormsCompleted);
    }

    // Saves one form step by step, then continues with the next one in the list.
    private void insertData(final List<com.solrimex.android.ui.activity.Form> formsList, final int index, final getFormsCompleted getFormsCompleted) {

        // Per form, in this order: clear its FormSpecies and LinkedForms rows, upsert the Forms
        // row, insert its species and linked forms, upsert its groups, then set its orderNum in
        // ProjectForms. Clearing comes first so that the inserts replace the previous sync's rows
        // instead of adding to them.
        deleteFormSpecies(formsList.get(index), new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
            @Override
            public void onComplete(com.solrimex.android.ui.activity.Form form) {

                deleteLinkedForms(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                    @Override
                    public void onComplete(com.solrimex.android.ui.activity.Form form) {

                        insertOrUpdateForm(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                            @Override
                            public void onComplete(com.solrimex.android.ui.activity.Form form) {

                                insertFormSpecies(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                                    @Override
                                    public void onComplete(com.solrimex.android.ui.activity.Form form) {

                                        insertLinkedForm(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                                            @Override
                                            public void onComplete(com.solrimex.android.ui.activity.Form form) {

                                                insertFormGroups(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                                                    @Override
                                                    public void onComplete(com.solrimex.android.ui.activity.Form form) {

                                                        updateProjectForms(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                                                            @Override
                                                            public void onComplete(com.solrimex.android.ui.activity.Form form) {


                                                                // Deleted forms are still written, with isDeleted 1,
                                                                // but are left out of the id list passed to
                                                                // getFormsList.
                                                                if (!form.getIsDeleted())
                                                                    updatedFormIds.add(form.getFormId());

                                                                // The next form starts only after the previous one
                                                                // has finished every step, so forms are saved one
                                                                // after another, and an error in any step stops the
                                                                // remaining forms.
                                                                if (index + 1 < formsList.size()) {
                                                                    insertData(formsList, index + 1, getFormsCompleted);
                                                                } else {
                                                                    getFormsCompleted.getFormsList(updatedFormIds);
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                getFormsCompleted.getException(e);
                                                            }
                                                        });
                                                    }


                                                    @Override
                                                    public void onError(Throwable e) {
                                                        getFormsCompleted.getException(e);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                getFormsCompleted.getException(e);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        getFormsCompleted.getException(e);
                                    }
                                });
                            }


                            @Override
                            public void onError(Throwable e) {
                                getFormsCompleted.getException(e);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        getFormsCompleted.getException(e);
                    }
                });

            }


            @Override
            public void onError(Throwable e) {
                getFormsCompleted.getException(e);
            }
        });

    }

    private void deleteFormSpecies(com.solrimex.android.ui.activity.Form form, final DatabaseCallback databaseCallback) {

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // Clears by formId so insertFormSpecies can write the species list from scratch.
                myDataBase.delete("FormSpecies", "formId = ?", new String[]{"" + form.getFormId()});
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(form);
                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }
                });
    }

    /**
     * Deletes the rows where this form is the host, matched by linkedWithFormId; rows where this
     * form is itself linked under another form are kept.
     */
    private void deleteLinkedForms(com.solrimex.android.ui.activity.Form form, final DatabaseCallback databaseCallback) {

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                myDataBase.delete("LinkedForms", "linkedWithFormId = ?", new String[]{"" + form.getFormId()});
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(form);
                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }
                });
    }



    /**
     * Upserts the Forms row by formId on an io thread. parentId and isLocked are reset to 0 on
     * every sync, and insertDate is rewritten even when the row already exists.
     */
    private void insertOrUpdateForm(com.solrimex.android.ui.activity.Form form, DatabaseCallback databaseCallback){
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                String selectQuery = "select * from Forms where formId= ?";
                Cursor formTracker = myDataBase.rawQuery(selectQuery, new String[]{form.getFormId() + ""});

                ContentValues cv = new ContentValues();
                cv.put("formId", form.getFormId());// set the values
                cv.put("name", form.getName());// set the values
                cv.put("icon", form.getIcon());
                cv.put("versionId", form.getVersionId());
                cv.put("moduleId", form.getModuleId());
                cv.put("businessId", form.getBusinessId());
                cv.put("parentId", 0);
                cv.put("isLocked", 0);
                cv.put("isCoreForm", form.getCoreForm() ? 1 : 0);
                cv.put("isLinkedForm", form.getIsLinkedForm() ? 1 : 0);
                cv.put("isSurveyForm", form.getIsSurveyForm() ? 1 : 0);
                cv.put("insertDate", DateUtils.getDbInsetDateTime());
                cv.put("isDeleted", form.getIsDeleted() ? 1 : 0);
                if (formTracker.moveToFirst()) {
                    myDataBase.update("Forms", cv, "formId = ?", new String[] {form.getFormId() + ""} );
                } else {
                    long rowID = myDataBase.insert("Forms", null, cv);
                    if(rowID <= 0){
                        // The cursor is closed before throwing so it is not left open when the
                        // step fails.
                        formTracker.close();
                        throw new RuntimeException("Fail to save form detail from database.");
                    }
                }
                formTracker.close();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(form);
                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }
                });
    }

    /**
     * Same one-at-a-time pattern as insertProjectForms, inserting a FormSpecies row per species id
     * of the form; an empty list completes at once.
     */
    private void insertFormSpecies(com.solrimex.android.ui.activity.Form form, DatabaseCallback databaseCallback) {
        Observable.fromIterable(form.getSpeciesIdList())
                .concatMap(i -> Observable.just(i).delay(0, TimeUnit.MILLISECONDS))
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer id) throws Exception {
                        ContentValues cv = new ContentValues();
                        cv.put("formId", form.getFormId());// set the values
                        cv.put("speciesId", id);
                        cv.put("insertDate", DateUtils.getDbInsetDateTime());
                        cv.put("isDeleted", 0);
                        long rowID = myDataBase.insert("FormSpecies", null, cv);
                        if(rowID <= 0){
                            throw new RuntimeException("Fail to save form detail from database.");
                        }
                        return Observable.just(id);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(form);
                    }
                });
    }

    /**
     * Each listed id becomes a LinkedForms row with that id as formId and the current form as
     * linkedWithFormId, the pairing that getLinkeFormId and getSurveyFormId read back.
     */
    private void insertLinkedForm(com.solrimex.android.ui.activity.Form form, DatabaseCallback databaseCallback) {
        Observable.fromIterable(form.getLinkedForms())
                .concatMap(i -> Observable.just(i).delay(0, TimeUnit.MILLISECONDS))
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer linkedFormId) throws Exception {
                        ContentValues cv = new ContentValues();
                        cv.put("formId", linkedFormId);// set the values
                        cv.put("linkedWithFormId", form.getFormId());
                        cv.put("insertDate", DateUtils.getDbInsetDateTime());
                        cv.put("isDeleted", 0);
                        long rowID = myDataBase.insert("LinkedForms", null, cv);
                        if(rowID <= 0){
                            throw new RuntimeException("Fail to save form detail from database.");
                        }
                        return Observable.just(linkedFormId);
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(form);
                    }
                });
    }

    /**
     * Upserts each group by groupId alone, so a stored group with the same id is rewritten with
     * this form's id, name and dependency.
     */
    private void insertFormGroups(com.solrimex.android.ui.activity.Form form, DatabaseCallback databaseCallback) {
        Observable.fromIterable(form.getGroupList())
                .concatMap(i -> Observable.just(i).delay(0, TimeUnit.MILLISECONDS))
                .flatMap(new Function<GroupList, ObservableSource<GroupList>>() {
                    @Override
                    public ObservableSource<GroupList> apply(GroupList group) throws Exception {
                        String selectQuery = "select * from Groups where groupId= ?";
                        Cursor groupTracker = myDataBase.rawQuery(selectQuery, new String[]{group.getGroupId() + ""});

                        ContentValues cv = new ContentValues();
                        cv.put("groupId", group.getGroupId());// set the values
                        cv.put("groupName", group.getGroupName());// set the values
                        cv.put("formId", form.getFormId());
                        cv.put("dependOnOptId", group.getDependOnOptId());
                        cv.put("insertDate", DateUtils.getDbInsetDateTime());
                        cv.put("isDeleted", group.getIsDeleted() ? 1 : 0);
                        if (groupTracker.moveToFirst()) {
                            myDataBase.update("Groups", cv, "groupId = ?", new String[] {group.getGroupId() + ""} );
                        } else {
                            long rowID = myDataBase.insert("Groups", null, cv);
                            if(rowID <= 0){
                                throw new RuntimeException("Fail to save form detail from database.");
                            }
                        }
                        groupTracker.close();
                        return Observable.just(group);
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<GroupList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GroupList o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(form);
                    }
                });
    }

    /**
     * Sets the form's orderNum in every ProjectForms row with this formId, across all projects,
     * since the where clause names only the form. Wrapping the single form in an Observable keeps
     * the same callback shape as the other steps.
     */
    private void updateProjectForms(com.solrimex.android.ui.activity.Form form, DatabaseCallback databaseCallback) {
        Observable.just(form)
                .concatMap(i -> Observable.just(i).delay(0, TimeUnit.MILLISECONDS))
                .flatMap(new Function<com.solrimex.android.ui.activity.Form, ObservableSource<com.solrimex.android.ui.activity.Form>>() {
                    @Override
                    public ObservableSource<com.solrimex.android.ui.activity.Form> apply(com.solrimex.android.ui.activity.Form projectForm) throws Exception {
                        ContentValues cv = new ContentValues();
                        cv.put("orderNum", form.getOrderNum());// set the values
                        // row to update
                        myDataBase.update("ProjectForms", cv, "formId = ? ", new String[] {form.getFormId() + ""});
                        return Observable.just(projectForm);
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<com.solrimex.android.ui.activity.Form>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(com.solrimex.android.ui.activity.Form o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(form);
                    }
                });
    }

    /**
     * Synchronous counterpart of the RxJava step, writing the same rows without testing the insert
     * results.
     */
    private void insertFormSpecies(int formId, List<Integer> speciesIdList) {
        for(int id : speciesIdList){
            ContentValues cv = new ContentValues();
            cv.put("formId", formId);// set the values
            cv.put("speciesId", id);
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", 0);
            myDataBase.insert("FormSpecies", null, cv);
        }
    }

    /**
     * Synchronous counterpart of the RxJava linked-form step: each id becomes a row with the given
     * form as linkedWithFormId.
     */
    private void insertLinkedForm(int formId, List<Integer> linkedForms) {
        for(int linkedFormId : linkedForms){
            ContentValues cv = new ContentValues();
            cv.put("formId", linkedFormId);// set the values
            cv.put("linkedWithFormId", formId);
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", 0);
            myDataBase.insert("LinkedForms", null, cv);
        }
    }

    /**
     * Synchronous counterpart of the RxJava group step, upserting by groupId without testing the
     * insert result.
     */
    private void insertFormGroups(int formId, List<GroupList> groups) {
        for(GroupList group : groups){
            String selectQuery = "select * from Groups where groupId= ?";
            Cursor groupTracker = myDataBase.rawQuery(selectQuery, new String[]{group.getGroupId() + ""});

            ContentValues cv = new ContentValues();
            cv.put("groupId", group.getGroupId());// set the values
            cv.put("groupName", group.getGroupName());// set the values
            cv.put("formId", formId);
            cv.put("dependOnOptId", group.getDependOnOptId());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", group.getIsDeleted() ? 1 : 0);
            if (groupTracker.moveToFirst()) {
                myDataBase.update("Groups", cv, "groupId = ?", new String[] {group.getGroupId() + ""} );
            } else {
                myDataBase.insert("Groups", null, cv);
            }
            groupTracker.close();
        }
    }

    /**
     * Synchronous counterpart of the RxJava orderNum step; it likewise updates every ProjectForms
     * row of the form.
     */
    private void updateProjectForms(int formId, int orderNum) {
        ContentValues cv = new ContentValues();
        cv.put("orderNum", orderNum);// set the values
        // row to update
        myDataBase.update("ProjectForms", cv, "formId = ? ", new String[] {formId + ""});
    }

    /**
     * Applies question definitions. For each detail it clears the question's species links,
     * upserts the question keyed by form and question id, re-adds species only for questions not
     * deleted, then applies options and clustered questions when those lists are present. A
     * deleted question keeps its flagged row but loses every QuestionSpecies link, which also
     * drops it from getQuestions' species filter.
     */
    public void insertOrUpdateFormDetails(List<Detail> detailList){
        for(Detail detail: detailList){
            deleteFormDetailSpecies(detail.getQuestionId());

            //Code for insert or update question in Questions
            String selectQuery = "select * from Questions where formId = ? and questionId= ?";
            Cursor questionTracker = myDataBase.rawQuery(selectQuery, new String[]{detail.getFormId()+"", detail.getQuestionId()+""});
            ContentValues cv = new ContentValues();
            cv.put("questionId",detail.getQuestionId());// set the values
            cv.put("questionText", detail.getQuestionText());// set the values
            cv.put("questionValue", detail.getQuestionValue());
            cv.put("controlTypeId", detail.getControlTypeId());
            cv.put("formId", detail.getFormId());
            cv.put("groupId",detail.getGroupId());
            // A missing dependency is stored as 0, which the dependency queries treat like NULL
            // through their dependOnOptId != 0 and = 0 tests.
            cv.put("dependOnQueId", detail.getDependOnQueId() == null ? 0 : detail.getDependOnQueId());
            cv.put("dependOnOptId", detail.getDependOnOptId() == null ? 0 : detail.getDependOnOptId());
            cv.put("isRequired", detail.getIsRequired() ? 1 : 0);
            cv.put("orderNumber", detail.getOrderNumber());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", detail.getIsDeleted() ? 1 : 0);
            cv.put("isSearchable", detail.getSearchable() ? 1 : 0);
            cv.put("imageResolutionId", detail.getImageResolutionId());

            // The lookup and the update both match on formId and questionId together, so a row is
            // updated only when the question already belongs to the same form.
            if(questionTracker.moveToFirst()){
                //update record
                myDataBase.update("Questions", cv, "formId = ? and questionId= ?", new String[] {detail.getFormId()+"", detail.getQuestionId()+""});
            }else{
                myDataBase.insert("Questions", null, cv);
            }
            questionTracker.close();

            //Code for insert or update question species
            if(!detail.getIsDeleted()){
                insertFormDetailSpecies(detail.getQuestionId(), detail.getSpeciesIdList());
            }

            //Code for insert or update question options
            if(detail.getOptionList() != null){
                insertOrUpdateQuestionOptions(detail.getQuestionId(), detail.getOptionList());
            }

            if(detail.getClusterList() != null){
                insertOrUpdateClusterQuestions(detail.getQuestionId(), detail.getClusterList());
            }
        }

    }

    private void deleteFormDetailSpecies(int questionId){
        myDataBase.delete("QuestionSpecies", "questionId = ?", new String[]{questionId+""});
    }

    /**
     * Adds one QuestionSpecies row per species id; questionSpeciesId is written as the constant 1
     * for every row.
     */
    private void insertFormDetailSpecies(int questionId, List<Integer> speciesIdList){
        for(int id : speciesIdList){
            ContentValues cv = new ContentValues();
            cv.put("questionSpeciesId",1);// set the values
            cv.put("questionId", questionId);// set the values
            cv.put("speciesId", id);
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", 0);
            myDataBase.insert("QuestionSpecies", null, cv);
        }
    }

    /**
     * Upserts each option by question and option id. A null speciesId or subOptionControlTypeId is
     * stored as 0, and getQuestions reads sub-option columns only when the latter is non-zero.
     * Each option's species and sub-options are then replaced.
     */
    private void insertOrUpdateQuestionOptions(int questionId, List<OptionList> optionList){
        for(OptionList option : optionList){
            String selectQuery = "select * from Options where questionId = ? and optionId= ?";
            Cursor optionTracker = myDataBase.rawQuery(selectQuery, new String[]{questionId+"", option.getOptionId()+""});
            ContentValues cv = new ContentValues();
            cv.put("optionId", option.getOptionId());// set the values
            cv.put("questionId",questionId);// set the values
            cv.put("optionText", option.getOptionText());// set the values
            cv.put("optionValue", option.getOptionValue());
            cv.put("speciesId", option.getSpeciesId() == null ? 0 : option.getSpeciesId());
            cv.put("subOptionControlTypeId", option.getSubOptionControlTypeId() == null ? 0 : option.getSubOptionControlTypeId());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", option.getIsDeleted() ? 1 : 0);
            cv.put("orderNumber", option.getOrderNumber());


            if(optionTracker.moveToFirst()){
                //update record
                myDataBase.update("Options", cv, "questionId = ? and optionId= ?", new String[] {questionId+"", option.getOptionId()+""} );
            }else{
                myDataBase.insert("Options", null, cv);
            }
            optionTracker.close();

            //Code for insert or update option species
            insertOptionSpecies(option.getOptionId(), option.getOptSpeciesList());

            //Code for insert or update sub options
            if(option.getSubOptionList() != null){
                insertOrUpdateOptionSubOptions(option.getOptionId(), option.getSubOptionList());
            }
        }
    }

    /**
     * Upserts clustered questions under the given question. The lookup and the update both match
     * only rows with isDeleted = 0, and each clustered question's options are applied afterwards
     * when its list is present.
     */
    private void insertOrUpdateClusterQuestions(int questionId, List<ClusteredQuestion> clusteredQuestions){
        for(ClusteredQuestion clusteredQuestion : clusteredQuestions){
            String selectClusterQuery = "select * from ClusteredQuestions where clusteredQuestionId = ? and isDeleted = 0 and questionId = ?";
            Cursor clusterQuestionTracker = myDataBase.rawQuery(selectClusterQuery, new String[]{clusteredQuestion.getClusteredQuestionId()+"", questionId+""});
            ContentValues cv = new ContentValues();
            cv.put("clusteredQuestionId", clusteredQuestion.getClusteredQuestionId());// set the values
            cv.put("questionText",clusteredQuestion.getQuestionText());// set the values
            cv.put("questionValue", clusteredQuestion.getQuestionValue());// set the values
            cv.put("questionId", questionId);
            cv.put("levelId", clusteredQuestion.getLevelId());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", clusteredQuestion.getDeleted() ? 1 : 0);

            if(clusterQuestionTracker.moveToFirst()){
                //update record
                myDataBase.update("ClusteredQuestions", cv, "clusteredQuestionId = ? and isDeleted = 0 and questionId = ?", new String[] {clusteredQuestion.getClusteredQuestionId()+"", questionId+""} );
            }else{
                myDataBase.insert("ClusteredQuestions", null, cv);
            }
            clusterQuestionTracker.close();

            if(clusteredQuestion.getClusterOptionList() != null){
                insertOrUpdateClusterOptions(clusteredQuestion.getClusteredQuestionId(), clusteredQuestion.getClusterOptionList());
            }

        }
    }

    /**
     * Upserts clustered options under one clustered question; as with the questions, only rows
     * with isDeleted = 0 are matched by the lookup and the update.
     */
    private void insertOrUpdateClusterOptions(int clusteredQuestionId, List<ClusteredOption> clusteredOptions){
        for(ClusteredOption clusteredOption : clusteredOptions){
            String selectClusterQuery = "select * from ClusteredOptions where clusteredOptionId = ? and isDeleted = 0 and clusteredQuestionId = ?";
            Cursor clusterOptionTracker = myDataBase.rawQuery(selectClusterQuery, new String[]{clusteredOption.getClusteredOptionId()+"", clusteredQuestionId+""});

            ContentValues cv = new ContentValues();
            cv.put("clusteredOptionId", clusteredOption.getClusteredOptionId());
            cv.put("optionText", clusteredOption.getOptionText());
            cv.put("optionValue", clusteredOption.getOptionValue());
            cv.put("clusteredQuestionId", clusteredQuestionId);
            cv.put("orderNumber", clusteredOption.getOrderNumber());
            cv.put("parentOptionId", clusteredOption.getParentOptionId());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", clusteredOption.getDeleted() ? 1 : 0);

            if(clusterOptionTracker.moveToFirst()){
                /* Update command for ClusteredOptions */
                myDataBase.update("ClusteredOptions", cv, "clusteredOptionId = ? and isDeleted = 0 and clusteredQuestionId = ?", new String[] {clusteredOption.getClusteredOptionId()+"", clusteredQuestionId+""} );
            }else{
                /* Insert command for ClusteredOptions */
                myDataBase.insert("ClusteredOptions", null, cv);
            }
            clusterOptionTracker.close();
        }
    }

    private void insertOptionSpecies(int optId, List<Integer> optionSpecList){
        // The option's species are cleared first, as its sub-options are, so a repeated sync
        // leaves exactly the species in the new list, and none when the list is null.
        myDataBase.delete("OptionSpecies", "optionId=?", new String[]{optId+""});
        if (optionSpecList == null) return;
        for(int id : optionSpecList){
            ContentValues cv = new ContentValues();
            cv.put("optionSpeciesId",1);// set the values
            cv.put("optionId", optId);// set the values
            cv.put("speciesId", id);
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", 0);
            myDataBase.insert("OptionSpecies", null, cv);
        }
    }

    /**
     * Every SubOptions row of the option is deleted first, so the lookup below finds a row only
     * when the same subOptionId appears twice in the list, and then the later entry updates the
     * row the earlier one inserted. Sub-options missing from the new list are gone after a sync.
     */
    private void insertOrUpdateOptionSubOptions(int optId, List<SubOptionList> subOptionList){
        myDataBase.delete("SubOptions","optionId=?",new String[]{optId+""});
        for(SubOptionList subOp : subOptionList){
            String selectQuery = "select * from SubOptions where optionId = ? and subOptionId= ?";
            Cursor subOptionTracker = myDataBase.rawQuery(selectQuery, new String[]{optId+"", subOp.getSubOptionId()+""});
            ContentValues cv = new ContentValues();
            cv.put("subOptionId", subOp.getSubOptionId());// set the values
            cv.put("optionId",optId);// set the values
            cv.put("subOptionText", subOp.getSubOptionText());// set the values
            cv.put("subOptionValue", subOp.getSubOptionValue());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", subOp.getDeleted() ? 1 : 0);

            if(subOptionTracker.moveToFirst()){
                //update record
                myDataBase.update("SubOptions", cv, "optionId = ? and subOptionId= ?", new String[] {optId+"", subOp.getSubOptionId()+""} );
            }else{
                myDataBase.insert("SubOptions", null, cv);
            }
            subOptionTracker.close();
        }
    }

    /**
     * Rewrites the profile columns of the user's row. Unlike insertUser it leaves
     * missionRabiesUserId, insertDate and isDeleted as they are, and like insertUser it writes an
     * empty password.
     */
    public void updateUser(User user){
        ContentValues newValues = new ContentValues();
        newValues.put("userId", user.getUserId());
        newValues.put("firstName", user.getFirstName());
        newValues.put("lastName", user.getLastName());
        newValues.put("continent", user.getContinent());
        newValues.put("region", user.getRegion());
        newValues.put("countryId", user.getCountryId());
        newValues.put("businessId", user.getBusinessId());
        newValues.put("roleId", user.getRoleId());
        newValues.put("email", user.getEmail());
        newValues.put("phone", user.getPhone());
        newValues.put("isMemberWVS", user.isMemberWVS());
        newValues.put("username", user.getUsername());
        newValues.put("password", "");
        newValues.put("profileIcon", user.getProfileIcon());
        newValues.put("isVerified", user.isVerified());
        newValues.put("verificationDate", user.getVerificationDate());

        // Which row to update, based on the ID
        String where = "userId= ?";
        myDataBase.update("Users", newValues, where, new String[]{String.valueOf(user.getUserId())});
    }

    /**
     * Returns the distance of the first tracker with this name as a float, or 0 when no tracker
     * has that name.
     */
    public float getPathTrackerDistance(String trackerName) {
        Cursor distanceData = myDataBase.query(
                "PathTrackers", // a. table
                new String[]{"distance"}, // b. column names
                "trackerName"+ "= ?", // c. selection
                new String[]{trackerName},
                null, // d. group by
                null, // e. having
                null);

        if (!distanceData.moveToFirst()){
            distanceData.close();
            return 0.0f;
        }else{
            distanceData.moveToFirst();
            float distance = distanceData.getFloat(distanceData.getColumnIndex("distance"));
            distanceData.close();
            return distance;
        }
    }

    /**
     * Same lookup as getPathTrackerDistance, on the answer-linked trackers.
     */
    public float getAnswerPathTrackerDistance(String trackerName) {
        Cursor distanceData = myDataBase.query(
                "AnswerPathTrackers", // a. table
                new String[]{"distance"}, // b. column names
                "trackerName"+ "= ?", // c. selection
                new String[]{trackerName},
                null, // d. group by
                null, // e. having
                null);

        if (!distanceData.moveToFirst()){
            distanceData.close();
            return 0.0f;
        }else{
            distanceData.moveToFirst();
            float distance = distanceData.getFloat(distanceData.getColumnIndex("distance"));
            distanceData.close();
            return distance;
        }
    }

    /**
     * Returns the id for the next tracker: the highest pathTrackerId plus one, or 1 for an empty
     * table, so ids 3 and 7 give 8. insertPathTracker writes this id explicitly instead of letting
     * SQLite assign one.
     */
    public int getPathTrackerLatestId() {
        String sql = "select pathTrackerId from PathTrackers order by pathTrackerId desc limit 1";
        Cursor getTrackerIdCursor = myDataBase.rawQuery(sql, null);
        if(getTrackerIdCursor.moveToFirst()){
            int id = getTrackerIdCursor.getInt(getTrackerIdCursor.getColumnIndex("pathTrackerId"));
            getTrackerIdCursor.close();
            return id+1;
        }
        getTrackerIdCursor.close();
        return 1;
    }

    /**
     * sessionEnd is not written here, so the tracker is left out of getAllUnSyncPath until
     * updatePathTracker sets it; a null latLng is stored as an empty string.
     */
    public void insertPathTracker(PathTracker pathTracker) {
        ContentValues values = new ContentValues();
        values.put("pathTrackerId", pathTracker.getPathTrackerId());
        values.put("trackerName", pathTracker.getTrackerName());
        values.put("sessionStart", pathTracker.getSessionStart());
        values.put("distance", pathTracker.getDistance());
        values.put("userId", pathTracker.getUserId());
        values.put("projectId", pathTracker.getProjectId());
        values.put("syncingDate", pathTracker.getSyncingDate());
        values.put("isSynced", pathTracker.getIsSynced());
        values.put("insertDate", DateUtils.getDbInsetDateTime());
        values.put("latLng", (pathTracker.getLatLng() == null) ? "" : pathTracker.getLatLng());
        values.put("isDeleted", 0);
        myDataBase.insert("PathTrackers", null, values);
    }

    /**
     * Matches by trackerName, so every PathTrackers row with that name is updated; writing
     * sessionEnd here is what makes the tracker eligible for getAllUnSyncPath.
     */
    public void updatePathTracker(PathTracker pathTracker) {
        ContentValues values = new ContentValues();
        values.put("trackerName", pathTracker.getTrackerName());
        values.put("sessionEnd", pathTracker.getSessionEnd());
        values.put("userId", pathTracker.getUserId());
        values.put("syncingDate", pathTracker.getSyncingDate());
        values.put("isSynced", pathTracker.getIsSynced());
        myDataBase.update("PathTrackers", values, "trackerName= ?", new String[]{pathTracker.getTrackerName()});
    }

    public void updatePathTrackerDistance(int id, float distance) {
        ContentValues values = new ContentValues();
        values.put("distance", distance);
        myDataBase.update("PathTrackers", values, "pathTrackerId= ?", new String[]{String.valueOf(id)});
    }

    public void updateAnswerPathTrackerDistance(int id, float distance) {
        ContentValues values = new ContentValues();
        values.put("distance", distance);
        myDataBase.update("AnswerPathTrackers", values, "answerPathTrackerId= ?", new String[]{String.valueOf(id)});
    }

    // Stores a location point only if the last stored one is older than two seconds
    public void insertPathTrackerLatLng(int trackerId, int answerTrackerId, android.location.Location location) {
        Cursor cursor = null;
        try {

            Date now = new Date();
            String formattedDate = DateUtils.getDbInsetDateTime();
            String insertDate = null;

            // A non-zero answerTrackerId means the point belongs to an answer's tracker, so the
            // last point is looked up by that id; otherwise by the standalone tracker id. Both ids
            // are written to the new row either way.
            if (answerTrackerId != 0) {
                cursor = myDataBase.query("PathTrackerLatLongs", new String[]{"insertDate"}, "answerPathTrackerId = ?", new String[]{"" + answerTrackerId}, null, null, null);
                // moveToLast takes the last row in the order the query returns them, and the query
                // has no ORDER BY.
                if (cursor.moveToLast()) {
                    insertDate = cursor.getString(cursor.getColumnIndex("insertDate"));
                }
            } else {
                cursor = myDataBase.query("PathTrackerLatLongs", new String[]{"insertDate"}, "pathTrackerId = ?", new String[]{"" + trackerId}, null, null, null);
                if (cursor.moveToLast()) {
                    insertDate = cursor.getString(cursor.getColumnIndex("insertDate"));
                }
            }

            // The first point of a tracker, with no earlier row, is always stored; later points
            // are stored only when DateUtils.isGreaterThenTwoSeconds accepts the previous
            // insertDate against now.
            if (insertDate == null || DateUtils.isGreaterThenTwoSeconds(insertDate, now)) {
                ContentValues values = new ContentValues();

                values.put("pathTrackerId", trackerId);
                values.put("answerPathTrackerId", answerTrackerId);
                values.put("latitude", location.getLatitude());
                values.put("longitude", location.getLongitude());
                values.put("insertDate", formattedDate);
                values.put("isDeleted", 0);

                // Inserting Row
                myDataBase.insert("PathTrackerLatLongs", null, values);
                if (insertDate == null) {
                    myDataBase.insert("PathTrackerLatLongs", null, values);
                }
            }

        } catch (Exception e) {
            // Any failure here, such as a stored date that cannot be handled, is printed and the
            // point is dropped.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the tracker's points as LatLng in stored order; an exception is printed and the
     * points read before it are returned.
     */
    public List<LatLng> getPathTrackerLatLng(int trackerId) {
        List<LatLng> values = new ArrayList<LatLng>();
        Cursor cursor = myDataBase.query("PathTrackerLatLongs", new String[]{"latitude", "longitude"}, "pathTrackerId= ?", new String[]{String.valueOf(trackerId)}, null, null, null);
        try {
            // looping through all rows and adding to list
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    values.add(new LatLng(cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude"))));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    /**
     * Returns 0 when no tracker has this name; with several matches the first row's id is used.
     */
    public int getPathTrackerId(String trackerName) {
        int trackerId = 0;
        Cursor cursor = myDataBase.rawQuery("select pathTrackerId from PathTrackers where trackerName=?",
                new String[]{trackerName});

        if (cursor.moveToFirst()) {
            trackerId = cursor.getInt(cursor.getColumnIndex("pathTrackerId"));
        }
        cursor.close();
        return trackerId;
    }

    /**
     * Deletes the points of each tracker, then all the trackers in one statement with one
     * placeholder per id. The placeholder text comes from a char array of length n - 1 whose NUL
     * characters each become "?,", so three ids give "?,?,?". An empty array makes new char[-1]
     * throw NegativeArraySizeException.
     */
    public void deletePathTracker(String[] trackerId) {
        for (String id:trackerId) {
            myDataBase.delete("PathTrackerLatLongs", "pathTrackerId= ?", new String[]{id});
        }
        String questionMarks = new String(new char[trackerId.length - 1]).replace("\0", "?,") + "?";
        myDataBase.delete("PathTrackers", "pathTrackerId IN (" + questionMarks + ")", trackerId);

    }

    /**
     * Same rule as getPathTrackerLatestId for answer trackers: highest answerPathTrackerId plus
     * one, or 1 for an empty table.
     */
    public int getAnswerPathTrackerLatestId() {
        Cursor cursor = myDataBase.rawQuery("select answerPathTrackerId from AnswerPathTrackers order by answerPathTrackerId desc limit 1", null);

        int latestId = 1;
        if (cursor.moveToFirst()) {
            latestId = cursor.getInt(cursor.getColumnIndex("answerPathTrackerId")) + 1;
            cursor.close();
            return latestId;
        } else {
            cursor.close();
            return latestId;
        }
    }

    /**
     * The PathTracker's pathTrackerId is stored as answerPathTrackerId, so the caller chooses the
     * id; sessionEnd stays NULL until updateAnswerPathTracker or updateAnswerSessionEnd writes it,
     * which isSurveyPathTrackerActiveForAnswerId tests.
     */
    public void insertAnswerPathTracker(PathTracker pathTracker) {
        ContentValues values = new ContentValues();
        values.put("answerPathTrackerId", pathTracker.getPathTrackerId());
        values.put("trackerName", pathTracker.getTrackerName());
        values.put("sessionStart", pathTracker.getSessionStart());
        values.put("latLng", (pathTracker.getLatLng() == null) ? "" : pathTracker.getLatLng());
        values.put("distance", pathTracker.getDistance());
        values.put("answerId", pathTracker.getAnswerId());
        values.put("syncingDate", pathTracker.getSyncingDate());
        values.put("isSynced", pathTracker.getIsSynced());
        values.put("insertDate", DateUtils.getDbInsetDateTime());
        values.put("isDeleted", 0);
        myDataBase.insert("AnswerPathTrackers", null, values);
    }

    /**
     * Matches by trackerName, like updatePathTracker, and leaves distance and answerId unchanged.
     */
    public void updateAnswerPathTracker(PathTracker pathTracker) {
        ContentValues values = new ContentValues();
        values.put("trackerName", pathTracker.getTrackerName());
        values.put("sessionEnd", pathTracker.getSessionEnd());
        values.put("syncingDate", pathTracker.getSyncingDate());
        values.put("isSynced", pathTracker.getIsSynced());
        myDataBase.update("AnswerPathTrackers", values, "trackerName= ?", new String[]{pathTracker.getTrackerName()});
    }

    /**
     * Returns the newest tracker of the answer, by highest id, as trackerName and
     * answerPathTrackerId in text form, or two nulls when the answer has no tracker.
     */
    public String[] getPathTrackerName(int answerId) {
        Cursor cursor = myDataBase.rawQuery("select trackerName,answerPathTrackerId from AnswerPathTrackers where answerId=? order by answerPathTrackerId desc",
                new String[]{answerId + ""});
        String[] pathTrackerInfo = new String[2];
        if (cursor.moveToFirst()) {

            pathTrackerInfo[0] = cursor.getString(cursor.getColumnIndex("trackerName"));
            pathTrackerInfo[1] = cursor.getString(cursor.getColumnIndex("answerPathTrackerId"));
        }
        cursor.close();
        return pathTrackerInfo;
    }

    public List<LatLng> getAnswerPathTrackerLatLng(int trackerId) {
        List<LatLng> values = new ArrayList<LatLng>();
        Cursor cursor = myDataBase.query("PathTrackerLatLongs", new String[]{"latitude", "longitude"}, "answerPathTrackerId= ?", new String[]{String.valueOf(trackerId)}, null, null, null);
        // looping through all rows and adding to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            values.add(new LatLng(cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude"))));
            cursor.moveToNext();
        }
        cursor.close();
        return values;
    }


    /**
     * True when the answer has any tracker row, ended or not; isSurveyPathTrackerActiveForAnswerId
     * is the check that looks at sessionEnd.
     */
    public boolean isSurveyPathTrackerRunning(int answerId) {
        Cursor cursor = myDataBase.query("AnswerPathTrackers", new String[]{"answerPathTrackerId"}, "answerId=?", new String[]{String.valueOf(answerId)}, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Joins on both answerId and isDeleted, so only counts whose deleted flag equals the answer's
     * are returned, which for a live answer means live counts. isSynced comes from the answer, so
     * every count of one answer shows the same sync state.
     */
    public List<Count> getAllCounts(int answerId) {
        List<Count> values = new ArrayList<Count>();
        Cursor cursor = myDataBase.rawQuery("select CountFormAnswers.*, isSynced  from CountFormAnswers join Answers using (answerId,isDeleted) where answerId=?",
                new String[]{answerId + ""});
        // looping through all rows and adding to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Count point = new Count();
            point.setUniqueCode(cursor.getString(cursor.getColumnIndex("uniqueCode")));
            point.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
            point.setAnswerId(answerId);
            point.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
            point.setSync(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
            values.add(point);
            cursor.moveToNext();
        }
        cursor.close();
        return values;
    }

    /**
     * count() always returns exactly one row, so the loop reads it once and breaks; getDeleted
     * true also counts soft-deleted rows.
     */
    public int getTotalCount(int answerId, boolean getDeleted) {
        Cursor cursor = null;
        int totalCount = 0;
        if (getDeleted) {
            cursor = myDataBase.rawQuery("select count(countId) as count  from CountFormAnswers where answerId=?", new String[]{answerId + ""});
        } else {
            cursor = myDataBase.rawQuery("select count(countId) as count  from CountFormAnswers where answerId=? and isDeleted=0", new String[]{answerId + ""});
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            totalCount = cursor.getInt(cursor.getColumnIndex("count"));
            break;
        }
        cursor.close();
        return totalCount;
    }

    public void insertAnswerCount(Count count) {
        ContentValues values = new ContentValues();
        values.put("uniqueCode", count.getUniqueCode());
        values.put("latLng", count.getLatLng());
        values.put("answerId", count.getAnswerId());
        values.put("insertDate", DateUtils.getDbInsetDateTime());
        values.put("isDeleted", 0);
        myDataBase.insert("CountFormAnswers", null, values);
    }

    /**
     * Hard-deletes the newest count of the answer, the one with the highest countId. The aggregate
     * always yields one row; with no counts its value is NULL, read as 0, and deleting countId 0
     * removes nothing, so 0 is returned.
     */
    public int removeAnswerCount(int answerId) {
        Cursor cursor = myDataBase.rawQuery("select Max (countId) as countId from CountFormAnswers where answerId=?",
                new String[]{answerId + ""});

        if (cursor.moveToFirst()) {
            int countId = cursor.getInt(cursor.getColumnIndex("countId"));
            cursor.close();
            return myDataBase.delete("CountFormAnswers", "countId=?",
                    new String[]{countId + ""});
        }
        cursor.close();
        return 0;

    }

    public int removeAllAnswerCount(int answerId) {
        return myDataBase.delete("CountFormAnswers", "answerId=?",
                new String[]{answerId + ""});
    }
    /**
     * Deletes by uniqueCode, so any CountFormAnswers row with one of these codes is removed,
     * whichever answer it belongs to.
     */
    public void removeRecentEnteredAnswerCount(List<Count> counts) {
        for (Count count:counts ) {
            myDataBase.delete("CountFormAnswers", "uniqueCode=?",
                    new String[]{count.getUniqueCode() + ""});
        }

    }

    /**
     * Collects the groups shown for a form: its own groups plus those of every core form in the
     * same module, keeping only live groups of live forms that hold at least one live question.
     * group by removes the repeats the question join produces, and ids come ordered by form and
     * then group. formId is both formatted in with %d and bound once.
     */
    public List<Integer> getAllGroupIds(int formId) {
        String query = String.format("select g.groupId from Groups g inner join Forms f " +
                "on g.formId = f.formId and f.isDeleted = 0 and g.isDeleted = 0 "
                + "inner join Questions q on q.groupId= g.groupId and q.isDeleted = 0 " +
                "where  " +
                " f.formId in (select formId from Forms where moduleId = " +
                "(select moduleId from Forms where formId = %d) and isCoreForm = 1)" +
                " or f.formId = ? " +
                "group by g.groupId order by f.formId, g.groupId", formId);

        List<Integer> groups = new ArrayList<Integer>();
        Cursor cursor = myDataBase.rawQuery(query,new String[]{""+formId});
        if (cursor.moveToFirst()) {
            do {
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                groups.add(groupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groups;
    }

    /**
     * Same shape as getAllGroupIds, but the "and" narrows the result to the form's own groups, and
     * only when the form itself is not a core form.
     */
    public List<Integer> getAllLinkedGroupIds(int formId) {
        String query = String.format("select g.groupId from Groups g inner join Forms f " +
                "on g.formId = f.formId and f.isDeleted = 0 and g.isDeleted = 0 "
                + "inner join Questions q on q.groupId= g.groupId and q.isDeleted = 0 " +
                "where  " +
                " f.formId in (select formId from Forms where moduleId = " +
                "(select moduleId from Forms where formId = %d) and isCoreForm = 0)" +
                " and f.formId = ? " +
                "group by g.groupId order by f.formId, g.groupId", formId);
        List<Integer> groups = new ArrayList<Integer>();
        Cursor cursor = myDataBase.rawQuery(query,new String[]{""+formId});
        if (cursor.moveToFirst()) {
            do {
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                groups.add(groupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groups;
    }

    /**
     * groupIds is pasted into the IN list as text, so it must be numbers separated by commas, such
     * as "4,9"; an empty string gives "in ()", which matches nothing. Returns each distinct
     * non-zero dependOnOptId of live questions in those groups.
     */
    public ArrayList<Integer> getAllOptionsOnWhichAnyQuestionDepend(String groupIds) {
        ArrayList<Integer> options = new ArrayList<>();

        String query = "select dependOnOptId from Questions " +
                "where groupId in (%s) and " +
                "dependOnOptId is not null " +
                "and dependOnOptId != 0 " +
                "and isDeleted = 0 group by dependOnOptId";

        Cursor cursor = myDataBase.rawQuery(String.format(query,groupIds), null);
        if (cursor.moveToFirst()) {
            do {
                int optionId = cursor
                        .getInt(cursor.getColumnIndex("dependOnOptId"));
                options.add(optionId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return options;
    }

    /**
     * Same rules as the question version, applied to the dependOnOptId of live groups in the
     * listed ids.
     */
    public ArrayList<Integer> getAllOptionsOnWhichAnyGroupDepend(String groupIds) {
        ArrayList<Integer> optionIds = new ArrayList<>();

        String query = "select dependOnOptId from Groups " +
                "where groupId in (%s) and " +
                "dependOnOptId is not null " +
                "and dependOnOptId != 0 " +
                "and isDeleted = 0 group by dependOnOptId";

        Cursor cursor = myDataBase.rawQuery(String.format(query,groupIds), null);
        if (cursor.moveToFirst()) {
            do {
                int optionId = cursor
                        .getInt(cursor.getColumnIndex("dependOnOptId"));
                optionIds.add(optionId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return optionIds;
    }

    public List<Integer> getAllNonDependentGroups(int formId) {
        List<Integer> groupIds = new ArrayList<>();

        // The dependOnOptId filter applies to the form's own groups and to the core-form groups
        // of its module alike.
        String query = String.format(
                "select g.groupId from Groups g inner join Forms f \n" +
                        "on g.formId = f.formId and f.isDeleted = 0 and g.isDeleted = 0\n" +
                        "where (f.formId in (select formId from Forms where moduleId = " +
                        "(select moduleId from Forms where formId = %d) and isCoreForm = 1)" +
                        " or f.formId = ?)" +
                        " and (dependOnOptId is null or dependOnOptId = 0)", formId);

        // Unlike getAllGroupIds there is no join to Questions, so groups without any question are
        // included.
        Cursor cursor = myDataBase.rawQuery(query, new String[]{"" + formId});
        if (cursor.moveToFirst()) {
            do {
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                groupIds.add(groupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupIds;
    }

    /**
     * Returns the form's own live groups without a dependency, and only when the form is a live
     * non-core form.
     */
    public List<Integer> getAllNonDependentLinkedGroups(int formId) {
        List<Integer> groupIds = new ArrayList<>();

        String query = String.format(
                "select g.groupId from Groups g inner join Forms f \n" +
                        "on g.formId = f.formId and f.isDeleted = 0 and g.isDeleted = 0\n" +
                        "where f.formId in (select formId from Forms where moduleId = " +
                        "(select moduleId from Forms where formId = %d) and isCoreForm = 0)" +
                        " and f.formId = ?" +
                        " and (dependOnOptId is null or dependOnOptId = 0)", formId);

        Cursor cursor = myDataBase.rawQuery(query, new String[]{"" + formId});
        if (cursor.moveToFirst()) {
            do {
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                groupIds.add(groupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupIds;
    }

    /**
     * Returns the group of the live question owning this live option, or -1 when the option is
     * unknown or either row is deleted; a question with a NULL group gives 0.
     */
    public int getGroupTheOptionIsIn(int optionId) {

        String query = "select groupId from Questions q inner join Options o \n" +
                "on q.questionId = o.questionId and q.isDeleted = 0 and o.isDeleted = 0\n" +
                "where optionId = ?\n" +
                "group by groupId";

        Cursor cursor = myDataBase.rawQuery(query, new String[]{"" + optionId});
        if (cursor.moveToFirst()) {
            int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
            cursor.close();
            return groupId;
        }
        cursor.close();
        return -1;
    }

    /**
     * The inner join returns only groups that have at least one question, deleted or not, and the
     * group itself must be live.
     */
    public ArrayList<Integer> getGroupsDependentOnOption(int optionId) {
        ArrayList<Integer> groupIds = new ArrayList<>();

        String query = "select G.groupId from Groups G inner join Questions Q " +
                "on G.groupId = Q.groupId " +
                "where G.dependOnOptId = ? and G.isDeleted=0 group by G.groupId ";

        Cursor cursor = myDataBase.rawQuery(query, new String[]{"" + optionId});
        if (cursor.moveToFirst()) {
            do {
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                groupIds.add(groupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupIds;
    }

    // Walks up to the root answer and marks it as not synced
    private void updateParentFormSyncStatus(String ansCode) {
        // Each call moves one level up through parentAnsCode until an answer without a parent is
        // reached, and only that top answer gets isSynced 0; C under B under A resets A alone. An
        // unknown code stops without any change, and an SQLiteException is printed.
        if (ansCode != null) {
            try {
                Cursor ansCursor = myDataBase.rawQuery("select parentAnsCode from Answers where answerCode = ?", new String[]{ansCode});
                if (ansCursor != null && ansCursor.getCount() > 0) {
                    ansCursor.moveToFirst();
                    String parentAnsCode = ansCursor.getString(ansCursor.getColumnIndex("parentAnsCode"));
                    ansCursor.close();
                    if (parentAnsCode == null) {
                        ContentValues values = new ContentValues();
                        values.put("isSynced", 0);
                        myDataBase.update("Answers", values, "answerCode = ?", new String[]{ansCode});
                    } else {
                        updateParentFormSyncStatus(parentAnsCode);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

 
    
    
    /**
     * Finishes an answer after saving: sets isAltered, stores the location text, marks its
     * top-level answer unsynced and registers its images for upload. Returns the isAltered value
     * written, true when the answer has no detail row apart from rows whose text is
     * petScannerEmpty or NULL.
     */
    public boolean updateSavedStatus(int answerId, String location) {
    	boolean isAltered = false;
    	try {
    		ContentValues intialValues = new ContentValues();
        	// answerId is an int, so concatenating it into the SQL adds only digits and a possible
        	// minus sign.
        	Cursor cursor = myDataBase.rawQuery("SELECT * FROM AnswerDetails WHERE answerId=" + answerId + " and answerText != 'petScannerEmpty'", null);
        	// An answer without any real detail rows is flagged as altered
        	if (!cursor.moveToFirst()) {
        		isAltered = true;
        	}
        	intialValues.put("isAltered", isAltered);
        	cursor.close();
        	
        	intialValues.put("location", location);
        	myDataBase.update("Answers", intialValues, "answerId = ?", new String[]{answerId+""});
        	
        	
        	String  query   = "SELECT answerCode FROM Answers WHERE answerId = " + answerId;
        	Cursor cur = myDataBase.rawQuery(query,null);

        	if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					String answerCode = cur.getString(cur.getColumnIndex("answerCode"));
					// Resets the sync flag of the top answer in this answer's chain, which is the
					// answer itself when it has no parent.
					updateParentFormSyncStatus(answerCode);

				}
				cur.close();
			}
        	
			// Register every image referenced by image-type questions (control type 5) for upload
			Cursor quesCursor = myDataBase.rawQuery("select ad.answerText from AnswerDetails ad inner join Questions  q on (ad.questionId=q.questionId) where ad.answerId=? and q.controlTypeId=5", new String[]{answerId+""});
			if(quesCursor.moveToFirst())
				do {
					String ansText = quesCursor.getString(quesCursor.getColumnIndex("answerText"));
					JSONArray imgArray;
					try {
						// The answer text of an image question is a JSON array whose entries are
						// JSON object strings with the image location under "i"; text that does
						// not parse this way is printed and skipped for that row only.
						imgArray = new JSONArray(ansText);
						for (int k = 0; k < imgArray.length(); k++) {
							JSONObject imageEntry = new JSONObject(imgArray.getString(k));
							String imageUrl = imageEntry.getString("i");
                            // An image already present in Images, matched by its full url, is not
                            // added again, so saving an answer twice does not queue its pictures
                            // twice.
                            Cursor imageCursor = myDataBase.rawQuery("select * from Images where url=?", new String[]{imageUrl});
                            if(!imageCursor.moveToFirst()) {
                                ContentValues imageValues = new ContentValues();
                                imageValues.put("projectId", appPreference.getCurrentProject());
                                imageValues.put("userId", appPreference.getUserId());
                                // imageName is the last path segment, so "dir/a.jpg" gives
                                // "a.jpg"; updateImages later matches rows on this name.
                                imageValues.put("imageName", imageUrl.substring(imageUrl.lastIndexOf("/")+1));
                                imageValues.put("url", imageUrl);
                                imageValues.put("isSynced", 0);
                                myDataBase.insert("Images", null, imageValues);

                            }
                            imageCursor.close();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} while (quesCursor.moveToNext());
			quesCursor.close();
         
    	} catch (SQLiteException e) {
    		e.printStackTrace();
		}
    	return isAltered;
    }

    /**
     * The device location is fetched on every call, before the query, so it is ready for the
     * fallback even when the stored position ends up being used.
     */
    public LatLng getLatLng(String answerId) {
		Cursor cursor = myDataBase.rawQuery("select latLng from Answers where answerId = ?", new String[]{answerId});

		android.location.Location location = LocationUpdateFragment.getLocationUpdateInstance(context, null).getLocation();
		if (cursor.moveToFirst()) {
			// Stored as "longitude latitude"; falls back to the current device location
			String[] latLngArray = cursor.getString(cursor.getColumnIndex("latLng")) == null ?
					new String[1] :
					cursor.getString(cursor.getColumnIndex("latLng")).split(" ");

			// Exactly two space-separated parts are needed; one part, three parts or a NULL value
			// fall back to the device location, and to 0,0 when that is unavailable too.
			LatLng latLng = latLngArray.length == 2 ?
					new LatLng(Double.parseDouble(latLngArray[1]), Double.parseDouble(latLngArray[0])) :
					location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : new LatLng(0, 0);
			cursor.close();
			return latLng;
		}
		else {
			// When no Answers row has this id, 0,0 is returned without using the device location.
			return new LatLng(0, 0);
		}
	}
    
    /**
     * Records an edit made while reviewing a saved answer: sets isReviewAltered, rewrites location
     * and position, clears isSynced and stores gpsDeleted as 1 or 0. accuracy keeps its old value
     * when null, and the position uses the same longitude-first order as
     * updateParentIdInLinkedForm.
     */
    public void updateSavedStatusReview(int answerId, String location, double latitude, double longitude, String accuracy, boolean isGpsDeleted) {
    	ContentValues intialValues = new ContentValues();
    	intialValues.put("isReviewAltered", 1);
    	intialValues.put("location", location);
    	intialValues.put("latLng", longitude + " " + latitude);
    	if (accuracy != null)
    		intialValues.put("accuracy", accuracy);
    	intialValues.put("isSynced", 0);
    	intialValues.put("gpsDeleted", isGpsDeleted ?1 : 0);
    	myDataBase.update("Answers", intialValues, "answerId = ?", new String[]{answerId+""});
    }
    
    /**
     * Flags a linked answer as edited during review and unsynced, without touching its location or
     * position.
     */
    public void updateIsReviewAlteredForLinkedForm(int answerId) {
    	ContentValues intialValues = new ContentValues();
    	intialValues.put("isReviewAltered", 1);
    	intialValues.put("isSynced", 0);
    	myDataBase.update("Answers", intialValues, "answerId = ?", new String[]{answerId+""});
    }
    
    /**
     * Stores both scanner values on the answer without changing its sync flag.
     */
    public void updatePetScannerSerialChipForForm(int answerId, String serial, String chip) {
    	ContentValues intialValues = new ContentValues();
    	intialValues.put("petScannerSerial", serial);
    	intialValues.put("petScannerChip", chip);
    	myDataBase.update("Answers", intialValues, "answerId = ?", new String[]{answerId+""});
    }

	/**
	 * Lists the saved answers (isAltered 0) of one form for this user and project, newest first,
	 * within an inclusive date range, for showing them by position.
	 */
	public List<FormLocations> getGeneratedAnswerFormsLocation(int userId, int projectId, int formId, String sDate, String eDate) {
		List<FormLocations> list = new ArrayList<FormLocations>();
		// insertDate is stored as MM?DD?YYYY and rebuilt as YYYY-MM-DD for the range check
		Cursor cursor = myDataBase.rawQuery("select * from Answers where projectId = ? and isAltered = ? and userId = ? and formId = ? and " +
				"(substr(insertDate, 7, 4) || '-' || substr(insertDate, 1, 2) || '-' || substr(insertDate, 4, 2)) " +
				"between ? and ? " +
				"order by answerId desc", new String[]{projectId+"", "0", userId+"", formId+"", String.valueOf(sDate), String.valueOf(eDate)});
		// sDate and eDate are compared as text with the rebuilt year-month-day value, so they must
		// use the same form with four-digit year and two-digit month and day for the range test to
		// hold.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			FormLocations locationBean = new FormLocations();
			locationBean.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
			locationBean.setLocationText(cursor.getString(cursor.getColumnIndex("location")));

			String[] latLngArray = cursor.getString(cursor.getColumnIndex("latLng")) == null ?
					new String[1] :
					cursor.getString(cursor.getColumnIndex("latLng")).split(" ");
			double latitude = 0, longitude = 0;
			// A stored value without exactly two parts leaves both coordinates at 0, and a
			// coordinate of exactly 0 is reported as an empty string.
			if (latLngArray.length == 2) {
				latitude = Double.parseDouble(latLngArray[1]);
				longitude = Double.parseDouble(latLngArray[0]);
			}
			locationBean.setLatitude(latitude == 0 ? "" : latitude + "");
			locationBean.setLongitude(longitude == 0 ? "" : longitude + "");
			locationBean.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
			locationBean.setUploaded(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
			locationBean.setReviewAltered(cursor.getInt(cursor.getColumnIndex("isReviewAltered")) == 1);
			list.add(locationBean);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
    
    /**
     * Lists a user's answers of one non-linked form in the project, newest first, unfinished ones
     * included, with module and catching fields where present.
     */
    public List<AnswerFormBean> getGeneratedAnswerForms(int userId, int projectId, int formId, String searchWords) {
    	List<AnswerFormBean> list = new ArrayList<AnswerFormBean>();
    	// String.valueOf turns a null search into the text "null", which is then searched for
    	// literally rather than matching every answer.
    	String search = String.valueOf(searchWords);
    	// An empty search string matches every answer
    	Cursor cursor = myDataBase.rawQuery("select A.*, moduleId, referenceNum, status" +
				" from Answers A inner join Forms  on (A.formId=Forms.formId ) " +
				" left join CatchingAnswers on (A.answerId=CatchingAnswers.answerId) " +
				" left join AnswerDetails AD on (A.answerId=AD.answerId) " +
				" where projectId = ? and  userId = ? and A.formId = ? and " +
				"isLinkedForm =? and (?  = '' OR  AD.answerText like '%' || ? || '%' "+
				" OR A.answerCode like '%' || ? || '%' ) " +
				"group by A.answerId order by A.answerId desc", new String[]{projectId+"", userId+"", formId+"", "0", search, search, search});
		// The left join to AnswerDetails gives one row per detail, and group by answerId folds
		// them back into one row per answer; the search matches when any detail text or the answer
		// code contains the words.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			AnswerFormBean answerBean = new AnswerFormBean();
			answerBean.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
			answerBean.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
			answerBean.setLocation(cursor.getString(cursor.getColumnIndex("location")));
			answerBean.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
            answerBean.setModuleId(cursor.getInt(cursor.getColumnIndex("moduleId")));
            answerBean.setReferenceNum(cursor.getString(cursor.getColumnIndex("referenceNum")));
            answerBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			answerBean.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
			answerBean.setAltitude("");
			answerBean.setParentAnsCode("");
			answerBean.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
			answerBean.setFormId(formId);
			answerBean.setProjectId(projectId);
			answerBean.setSpeciesId(cursor.getInt(cursor.getColumnIndex("speciesId")));
			answerBean.setUploaded(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
			answerBean.setAltered(cursor.getInt(cursor.getColumnIndex("isAltered"))== 1);
			answerBean.setReviewAltered(cursor.getInt(cursor.getColumnIndex("isReviewAltered"))== 1);
			answerBean.setGpsDeleted(cursor.getInt(cursor.getColumnIndex("gpsDeleted")) == 1);
			answerBean.setPetScannerSerial(cursor.getString(cursor.getColumnIndex("petScannerSerial")));
			answerBean.setPetScannerChip(cursor.getString(cursor.getColumnIndex("petScannerChip")));
			list.add(answerBean);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
    }
    
    /**
     * Saved answers of the user and project that have at least one count row, each once because of
     * the grouping by answerCode. formId is set to -1, the same marker getCountSyncUnsync uses for
     * the count form.
     */
    public List<AnswerFormBean> getGeneratedAnswerCountForm(int userId, int projectId) {
    	List<AnswerFormBean> list = new ArrayList<AnswerFormBean>();
    	Cursor cursor = myDataBase.rawQuery("select A.* from Answers A inner join CountFormAnswers B on (A.answerId=B.answerId)  where projectId = ? and isAltered = 0 and userId = ? group by A.answerCode  order by A.answerId desc", new String[]{projectId+"", userId+""});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			AnswerFormBean answerBean = new AnswerFormBean();
			answerBean.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
			answerBean.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
			answerBean.setLocation(cursor.getString(cursor.getColumnIndex("location")));
			answerBean.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
			answerBean.setAltitude("");
			answerBean.setParentAnsCode("");
			answerBean.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
			answerBean.setFormId(-1);
			answerBean.setProjectId(projectId);
			answerBean.setSpeciesId(cursor.getInt(cursor.getColumnIndex("speciesId")));
			answerBean.setUploaded(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
			answerBean.setAltered(cursor.getInt(cursor.getColumnIndex("isAltered"))== 1);
			answerBean.setReviewAltered(cursor.getInt(cursor.getColumnIndex("isReviewAltered"))== 1);
			answerBean.setGpsDeleted(cursor.getInt(cursor.getColumnIndex("gpsDeleted")) == 1);
			answerBean.setPetScannerSerial(cursor.getString(cursor.getColumnIndex("petScannerSerial")));
			answerBean.setPetScannerChip(cursor.getString(cursor.getColumnIndex("petScannerChip")));
			list.add(answerBean);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
    }
    
    /**
     * Returns an empty SpeciesItems when the id is unknown, whereas getAllDataForReviewForm
     * returns null in that case.
     */
    public SpeciesItems getSpecies(int speciesId) {
		SpeciesItems species = new SpeciesItems();
		Cursor cur = myDataBase.rawQuery("select * from AnimalSpecies where speciesId = ?", new String[]{speciesId + ""});
		if (cur.moveToFirst()) {
			species.setId(cur.getInt(cur.getColumnIndex("speciesId")));
			species.setName(cur.getString(cur.getColumnIndex("categoryName")).trim());
			species.setParentId(cur.getInt(cur.getColumnIndex("parentId")));
			species.setIcon(cur.getString(cur.getColumnIndex("icon")));
		}
		cur.close();
		return species;
	}
    
    /**
     * Returns the live, non-core form only when the project includes it; otherwise an empty Form.
     */
    public Form getForms(int projectId, int formId) {
		Form formModel = new Form();
		Cursor cur = myDataBase
				.rawQuery(
						"select * from Forms join ProjectForms using(formId, isDeleted) where "
								+ "projectId = ? and "
								+ "isDeleted = ? and isCoreForm = ? and formId = ?"
								+ " order by orderNum",
						new String[] { projectId + "", "0", "0", formId+""});
		cur.moveToFirst();
		if (cur.moveToFirst()) {
			if (cur.getInt(cur.getColumnIndex("isCoreForm")) != 0) {
				return formModel; 
			}
			formModel.setId(cur.getInt(cur.getColumnIndex("formId")));
			formModel.setName(cur.getString(cur.getColumnIndex("name")));
			formModel.setIcon(cur.getString(cur.getColumnIndex("icon")));
			formModel.setVersion(cur.getInt(cur.getColumnIndex("versionId")));
			formModel.setModuleId(cur.getInt(cur.getColumnIndex("moduleId")));
		}
		cur.close();
		return formModel;
	}
    
    /**
     * Lists shape types as location tags, leaving out the ids 1 and 7 named in the query.
     */
    public List<LocationTypesBean> getAllLocationTags() {
    	List<LocationTypesBean> list = new ArrayList<LocationTypesBean>();
		Cursor cursor = myDataBase.rawQuery("select * from ShapeTypeMasters where shapeTypeId not in (1,7)", null);
		if (cursor.moveToFirst()) {
			do {
				LocationTypesBean bean = new LocationTypesBean();
				bean.setLocationId(cursor.getInt(cursor.getColumnIndex("shapeTypeId")));
				bean.setLocationText(cursor.getString(cursor.getColumnIndex("name")));
				list.add(bean);
			} while(cursor.moveToNext());
		}
		cursor.close();
    	return list;
    }
    
    /**
     * Returns the project's stored regions, each joined with the name of its shape type.
     */
    public List<ProjectLocationsBean> getAllProjectLocations(int appVersion, int projectId) {
    	List<ProjectLocationsBean> list = new ArrayList<ProjectLocationsBean>();
		Cursor cursor = myDataBase.rawQuery("select * from ProjectRegions p inner join ShapeTypeMasters l on p.shapeTypeId = l.shapeTypeId where projectId = ?", new String[]{projectId+""});
		if (cursor.moveToFirst()) {
			do {
				ProjectLocationsBean bean = new ProjectLocationsBean();
				bean.setLocationText(cursor.getString(cursor.getColumnIndex("name")));
				bean.setLocationId(cursor.getInt(cursor.getColumnIndex("p.shapeTypeId")));
				bean.setDescription(cursor.getString(cursor.getColumnIndex("comment")));
				bean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
				bean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
				bean.setProjectId(cursor.getInt(cursor.getColumnIndex("projectId")));
				bean.setTagId(cursor.getInt(cursor.getColumnIndex("tagId")));
				bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				bean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
				list.add(bean);
			} while(cursor.moveToNext());
		}
		cursor.close();

    	return list;
    }

	/**
	 * Stores only the first location of the list, so an empty list makes get(0) throw
	 * IndexOutOfBoundsException. Returns true when SQLite assigned a row id, and false when insert
	 * returned -1.
	 */
	public boolean insertProjectLocation(ProjectLocations projectLocations) {
		boolean inserted = false;
		ContentValues initialValues = new ContentValues();
		Location shape = projectLocations.getLocations().get(0);
		initialValues.put("projectId", projectLocations.getProjectId());
		initialValues.put("latLng", shape.getLatLng());
		initialValues.put("shapeTypeId", shape.getShapeTypeId());
		initialValues.put("title", shape.getTitle());
		initialValues.put("comment", shape.getComment());
		initialValues.put("insertDate", DateUtils.getDbInsetDateTime());
		initialValues.put("isDeleted", 0);
		long insert = myDataBase.insert("ProjectRegions", null, initialValues);
		if(insert>=0){
			inserted = true;
		}
		return inserted;
	}




    /**
     * Writes a backup of review-altered answers and unsynced standalone trackers into the cache
     * folder and zips it: makes the WVS and backup folders, clears files left in the backup
     * folder, copies every image named in image answers into it, writes FormData.txt as JSON from
     * an AnswerBackupModel, then zips the folder's files to WVS/Backup.zip after removing an older
     * zip.
     */
    public void getBackup(int userId) {
        com.solrimex.android.junk.databse.DatabaseManager databaseManagerold = new com.solrimex.android.junk.databse.DatabaseManager();

        // check if WVS folder is created or not other wise create new one
        File folHome = new File(context.getCacheDir(), "WVS");
        if (!folHome.exists()) {
            folHome.mkdirs();
        }
        File backUpFolder = new File(context.getCacheDir(), ImageUtils.BACKUP_PATH);
        if (!backUpFolder.exists()) {
            backUpFolder.mkdirs();
        } else {
            if (backUpFolder.isDirectory()) {
                // Only files are removed; listFiles also returns subfolders, which delete() leaves
                // in place when they are not empty.
                File[] files = backUpFolder.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
        }

        File file = new File(backUpFolder, "FormData.txt");
        try {
            new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Linked-form answers are included only when attached to a parent, while other answers
        // need no parent. Answers.insertDate is also selected as AnswerInsert, because
        // AnswerDetails.* brings its own insertDate column under the same name.
        Cursor cFAnswer = myDataBase.rawQuery("select  Answers.insertDate as AnswerInsert," +
                " Answers.*,AnswerDetails.*,Questions.controlTypeId," +
                " CatchingAnswers.referenceNum,CatchingAnswers.status,Forms.moduleId from Answers" +
                " inner join AnswerDetails on (Answers.answerId=AnswerDetails.answerId)" +
                " inner join Questions on (AnswerDetails.questionId=Questions.questionId)" +
                " inner join Forms on (Answers.formId=Forms.formId) " +
                " left join CatchingAnswers on (Answers.answerId=CatchingAnswers.answerId)" +
                " where userId=? and isReviewAltered=1 " +
                " and ((Forms.isLinkedForm=1 and Answers.parentAnsCode is not null) or Forms.isLinkedForm=0 )", new String[]{userId + ""});
        cFAnswer.moveToFirst();
        int currentAnswerId = 0;
        ArrayList<com.solrimex.android.model.Detail> details = new ArrayList<>();
        ArrayList<Answer> answers = new ArrayList<>();
        Answer tAnswer = new Answer();
        // rows come one per answer detail; consecutive rows with the same answerId belong to one answer
        for (int i = 0; i < cFAnswer.getCount(); i++) {
            int answerId = cFAnswer.getInt(cFAnswer.getColumnIndex("answerId"));
            // currentAnswerId is still 0 only on the first row, which starts the first answer.
            if (currentAnswerId == 0) {
                currentAnswerId = cFAnswer.getInt(cFAnswer.getColumnIndex("answerId"));
                details = new ArrayList<>();
                com.solrimex.android.model.Detail detail = new com.solrimex.android.model.Detail();
                detail.setAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("answerText")));
                // For image questions the stored JSON is replaced by the bare file names joined
                // with commas, so entries ending in a.jpg and b.jpg give "a.jpg,b.jpg", and each
                // file is copied into the backup folder under that name after "file:/" is stripped
                // to get a local path.
                if (cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == QuestionType.IMAGE_VIEW.getType()) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(detail.getAnswerText());
                        String commaSeparatedPicName = "";
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject imageEntry = new JSONObject(jsonArray.getString(j));
                            String imageName = imageEntry.getString("i");
                            if (j == 0)
                                commaSeparatedPicName = imageName.substring(imageName.lastIndexOf("/") + 1);
                            else
                                commaSeparatedPicName = commaSeparatedPicName + "," + imageName.substring(imageName.lastIndexOf("/") + 1);
                            String imagePath = imageEntry.getString("i").replace("file:/", "");
                            File image = new File(imagePath);
                            File Copy = new File(backUpFolder + "/" + imageName.substring(imageName.lastIndexOf("/") + 1));
                            copyFile(image, Copy);
                        }
                        detail.setAnswerText(commaSeparatedPicName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                detail.setDeleteDate(cFAnswer.getString(cFAnswer.getColumnIndex("deleteDate")));
                detail.setInsertDate(cFAnswer.getString(cFAnswer.getColumnIndex("insertDate")));
                detail.setIsDeleted(Boolean.parseBoolean(cFAnswer.getString(cFAnswer.getColumnIndex("isDeleted"))));
                detail.setOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("optionId")));
                detail.setQuestionId(cFAnswer.getInt(cFAnswer.getColumnIndex("questionId")));
                detail.setSubAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("subAnswerText")));
                detail.setSubOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("subOptionId")));
                detail.setUpdateDate(cFAnswer.getString(cFAnswer.getColumnIndex("updateDate")));
                details.add(detail);
                tAnswer = new Answer();
                tAnswer.setDetail(details);
                tAnswer.setUpdateDate(cFAnswer.getString(cFAnswer.getColumnIndex("updateDate")));
                tAnswer.setIsDeleted(Boolean.parseBoolean(cFAnswer.getString(cFAnswer.getColumnIndex("isDeleted"))));
                tAnswer.setAccuracy(cFAnswer.getString(cFAnswer.getColumnIndex("accuracy")));
                tAnswer.setAnswerCode(cFAnswer.getString(cFAnswer.getColumnIndex("answerCode")));
                tAnswer.setDeleteDate(cFAnswer.getString(cFAnswer.getColumnIndex("deleteDate")));
                tAnswer.setFormId(cFAnswer.getInt(cFAnswer.getColumnIndex("formId")));
                tAnswer.setInsertDate(cFAnswer.getString(cFAnswer.getColumnIndex("AnswerInsert")));
                tAnswer.setLatLng(cFAnswer.getString(cFAnswer.getColumnIndex("latLng")));
                tAnswer.setLocation(cFAnswer.getString(cFAnswer.getColumnIndex("location")));
                tAnswer.setParentAnsCode(cFAnswer.getString(cFAnswer.getColumnIndex("parentAnsCode")));
                tAnswer.setProjectId(cFAnswer.getInt(cFAnswer.getColumnIndex("projectId")));
                tAnswer.setUserId(cFAnswer.getInt(cFAnswer.getColumnIndex("userId")));
                tAnswer.setSpeciesId(cFAnswer.getInt(cFAnswer.getColumnIndex("speciesId")));
                tAnswer.setModuleId(cFAnswer.getInt(cFAnswer.getColumnIndex("moduleId")));
                tAnswer.setStatus(cFAnswer.getInt(cFAnswer.getColumnIndex("status")));
                tAnswer.setReferenceNum(cFAnswer.getString(cFAnswer.getColumnIndex("referenceNum")));

                if (cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == QuestionType.COUNTER.getType()
                        || cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == QuestionType.SURVEY_FORM.getType()) {
                    // Count and survey answers also carry their count form, taken from the
                    // junk.databse DatabaseManager for this answer id.
                    tAnswer.setCountForm(databaseManagerold.setCountForm(answerId));
                }

                answers.add(tAnswer);
            } else if (currentAnswerId == answerId) {
                // A further detail of the answer started on an earlier row: it is added to the
                // same details list, which tAnswer already holds.
                currentAnswerId = cFAnswer.getInt(cFAnswer.getColumnIndex("answerId"));
                com.solrimex.android.model.Detail detail = new com.solrimex.android.model.Detail();
                detail.setAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("answerText")));
                if (cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == QuestionType.IMAGE_VIEW.getType()) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(detail.getAnswerText());
                        String commaSeparatedPicName = "";
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject imageEntry = new JSONObject(jsonArray.getString(j));
                            String imageName = imageEntry.getString("i");
                            if (j == 0)
                                commaSeparatedPicName = imageName.substring(imageName.lastIndexOf("/") + 1);
                            else
                                commaSeparatedPicName = commaSeparatedPicName + "," + imageName.substring(imageName.lastIndexOf("/") + 1);
                            String imagePath = imageEntry.getString("i").replace("file:/", "");
                            File image = new File(imagePath);
                            File Copy = new File(backUpFolder + "/" + imageName.substring(imageName.lastIndexOf("/") + 1));
                            copyFile(image, Copy);
                        }
                        detail.setAnswerText(commaSeparatedPicName);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                detail.setDeleteDate(cFAnswer.getString(cFAnswer.getColumnIndex("deleteDate")));
                detail.setInsertDate(cFAnswer.getString(cFAnswer.getColumnIndex("insertDate")));
                detail.setIsDeleted(Boolean.parseBoolean(cFAnswer.getString(cFAnswer.getColumnIndex("isDeleted"))));
                detail.setOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("optionId")));
                detail.setQuestionId(cFAnswer.getInt(cFAnswer.getColumnIndex("questionId")));
                detail.setSubAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("subAnswerText")));
                detail.setSubOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("subOptionId")));
                detail.setUpdateDate(cFAnswer.getString(cFAnswer.getColumnIndex("updateDate")));
                details.add(detail);
                tAnswer.setDetail(details);

                if (cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == QuestionType.COUNTER.getType()
                        || cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == QuestionType.SURVEY_FORM.getType()) {
                    tAnswer.setCountForm(databaseManagerold.setCountForm(answerId));
                }

            } else {
                // A different answerId starts a new Answer with its own details list. This gives
                // one Answer per id only when rows of an answer are adjacent, and the query has no
                // ORDER BY, so that rests on the row order SQLite produces.
                currentAnswerId = cFAnswer.getInt(cFAnswer.getColumnIndex("answerId"));
                details = new ArrayList<>();

                com.solrimex.android.model.Detail detail = new com.solrimex.android.model.Detail();
                detail.setAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("answerText")));
                if (cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == QuestionType.IMAGE_VIEW.getType()) {
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONArray(detail.getAnswerText());

                        String commaSeparatedPicName = "";
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject imageEntry = new JSONObject(jsonArray.getString(j));
                            String imageName = imageEntry.getString("i");
                            if (j == 0)
                                commaSeparatedPicName = imageName.substring(imageName.lastIndexOf("/") + 1);
                            else
                                commaSeparatedPicName = commaSeparatedPicName + "," + imageName.substring(imageName.lastIndexOf("/") + 1);
                            String imagePath = imageEntry.getString("i").replace("file:/", "");
                            File image = new File(imagePath);
                            File Copy = new File(backUpFolder + "/" + imageName.substring(imageName.lastIndexOf("/") + 1));
                            copyFile(image, Copy);
                        }
                        detail.setAnswerText(commaSeparatedPicName);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                detail.setDeleteDate(cFAnswer.getString(cFAnswer.getColumnIndex("deleteDate")));
                detail.setInsertDate(cFAnswer.getString(cFAnswer.getColumnIndex("insertDate")));
                detail.setIsDeleted(Boolean.parseBoolean(cFAnswer.getString(cFAnswer.getColumnIndex("isDeleted"))));
                detail.setOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("optionId")));
                detail.setQuestionId(cFAnswer.getInt(cFAnswer.getColumnIndex("questionId")));
                detail.setSubAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("subAnswerText")));
                detail.setSubOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("subOptionId")));
                detail.setUpdateDate(cFAnswer.getString(cFAnswer.getColumnIndex("updateDate")));
                details.add(detail);
                tAnswer = new Answer();
                tAnswer.setDetail(details);

                tAnswer.setUpdateDate(cFAnswer.getString(cFAnswer.getColumnIndex("updateDate")));
                tAnswer.setIsDeleted(Boolean.parseBoolean(cFAnswer.getString(cFAnswer.getColumnIndex("isDeleted"))));
                tAnswer.setAccuracy(cFAnswer.getString(cFAnswer.getColumnIndex("accuracy")));
                tAnswer.setAnswerCode(cFAnswer.getString(cFAnswer.getColumnIndex("answerCode")));
                tAnswer.setDeleteDate(cFAnswer.getString(cFAnswer.getColumnIndex("deleteDate")));
                tAnswer.setFormId(cFAnswer.getInt(cFAnswer.getColumnIndex("formId")));
                tAnswer.setInsertDate(cFAnswer.getString(cFAnswer.getColumnIndex("AnswerInsert")));
                tAnswer.setLatLng(cFAnswer.getString(cFAnswer.getColumnIndex("latLng")));
                tAnswer.setLocation(cFAnswer.getString(cFAnswer.getColumnIndex("location")));
                tAnswer.setParentAnsCode(cFAnswer.getString(cFAnswer.getColumnIndex("parentAnsCode")));
                tAnswer.setProjectId(cFAnswer.getInt(cFAnswer.getColumnIndex("projectId")));
                tAnswer.setUserId(cFAnswer.getInt(cFAnswer.getColumnIndex("userId")));
                tAnswer.setSpeciesId(cFAnswer.getInt(cFAnswer.getColumnIndex("speciesId")));
                tAnswer.setModuleId(cFAnswer.getInt(cFAnswer.getColumnIndex("moduleId")));
                tAnswer.setStatus(cFAnswer.getInt(cFAnswer.getColumnIndex("status")));
                tAnswer.setReferenceNum(cFAnswer.getString(cFAnswer.getColumnIndex("referenceNum")));

                if (cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == QuestionType.COUNTER.getType()
                        || cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == QuestionType.SURVEY_FORM.getType()) {
                    tAnswer.setCountForm(databaseManagerold.setCountForm(answerId));
                }

                answers.add(tAnswer);
            }

            cFAnswer.moveToNext();
        }
        cFAnswer.close();
        AnswerBackupModel answerBackupModel = new AnswerBackupModel();
        answerBackupModel.setAnswer(answers);
        // Unsynced standalone trackers are stored next to the answers in the same model.
        answerBackupModel.setPathTrackers(getAllPathTracker());


        ObjectMapper objectMapper
                = new ObjectMapper();
        try {

            // Jackson writes the model to FormData.txt, replacing its contents; a write error is
            // printed and the zip is still built.
            objectMapper.writeValue(file, answerBackupModel);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The file list is taken after the JSON and the image copies are written, so the zip holds
        // FormData.txt and every copied image.
        List<String> backupFiles = new ArrayList<>();
        if (backUpFolder.listFiles() != null)
            for (int i = 0; i < backUpFolder.listFiles().length; i++) {
                backupFiles.add(backUpFolder.listFiles()[i].toString());
            }


        String FILEPATH = context.getCacheDir() + "/WVS/Backup.zip";
        File BackZip = new File(context.getCacheDir(), "WVS/Backup.zip");
        if (BackZip.exists()) {
            BackZip.delete();
        }
        String[] stringArray = backupFiles.toArray(new String[backupFiles.size()]);
        Compress compress = new Compress(stringArray, FILEPATH);
        compress.zip();
    }

    /**
     * Builds restore records for every unsynced standalone tracker. Its points come as one string
     * from the junk.databse DatabaseManager, and a leading comma is removed, so ",1 2,3 4" becomes
     * "1 2,3 4".
     */
    public ArrayList<PathTrackerRestore> getAllPathTracker() {
        Cursor c;
        PathTrackerRestore pathTrackerRestore;
        ArrayList<PathTrackerRestore> PTList = new ArrayList<>();
        c = myDataBase.rawQuery("select * from PathTrackers where isSynced=0", null);
        if (c.moveToFirst()) {
            do {
                pathTrackerRestore = new PathTrackerRestore();
                pathTrackerRestore.setTrackerName(c.getString(c.getColumnIndex("trackerName")));
                pathTrackerRestore.setSessionStart(c.getString(c.getColumnIndex("sessionStart")));
                pathTrackerRestore.setSessionEnd(c.getString(c.getColumnIndex("sessionEnd")));
                String latlng = com.solrimex.android.junk.databse.DatabaseManager.getInstance(getDb()).getAllPath(c.getString(c.getColumnIndex("trackerName")));
                if (latlng.length() > 0) {
                    if ((latlng.charAt(0) == ',')) {
                        latlng = latlng.substring(1);
                    }
                } else {
                    latlng = "";
                }

                pathTrackerRestore.setLatLng(latlng);
                pathTrackerRestore.setDistance(c.getInt(c.getColumnIndex("distance")));
                pathTrackerRestore.setProjectId(c.getInt(c.getColumnIndex("projectId")));
                pathTrackerRestore.setUserId(c.getInt(c.getColumnIndex("userId")));
                pathTrackerRestore.setInsertDate(c.getString(c.getColumnIndex("insertDate")));
                pathTrackerRestore.setUpdateDate(c.getString(c.getColumnIndex("updateDate")));
                pathTrackerRestore.setDeleteDate(c.getString(c.getColumnIndex("deleteDate")));
                pathTrackerRestore.setIsDeleted(Boolean.parseBoolean(c.getString(c.getColumnIndex("isDeleted"))));
                PTList.add(pathTrackerRestore);
            }
            while (c.moveToNext());
        }
        c.close();
        return PTList;
    }

    /**
     * A missing source file is skipped silently, so a backup still completes when a picture has
     * been removed; otherwise the whole file is transferred through NIO channels.
     */
    private void copyFile(File src, File dst) throws IOException {
        if (!src.exists()) {
            return;
        }

        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        if (outChannel != null && inChannel != null) {
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }
        if (inChannel != null)
            inChannel.close();
        if (outChannel != null)
            outChannel.close();
    }


    /**
     * This function restores all answers and CountForm details in new database.
     *
     * @param answerList List of answers to restore.
     */
    public void restoreAnswerData(List<Answer> answerList) {
        // answerId is declared outside the loop and is set for each answer from the existing row
        // or from the row just inserted.
        int answerId = 0;
        // Each answer is upserted by answerCode and its child data then replaced: details,
        // catching rows, count points and the answer tracker with its points. Restored answers get
        // isSynced 1, isAltered 0 and isReviewAltered 0.
        for (Answer answer : answerList) {

            Cursor cursorAnswer = myDataBase.rawQuery("select * from Answers where answerCode=?", new String[]{answer.getAnswerCode()});

            ContentValues contentValuesAnswer = new ContentValues();
            contentValuesAnswer.put("userId", answer.getUserId());
            contentValuesAnswer.put("formId", answer.getFormId());
            contentValuesAnswer.put("speciesId", answer.getSpeciesId());
            contentValuesAnswer.put("projectId", answer.getProjectId());
            contentValuesAnswer.put("answerCode", answer.getAnswerCode());
            contentValuesAnswer.put("parentAnsCode", answer.getParentAnsCode());
            contentValuesAnswer.put("latLng", answer.getLatLng());
            contentValuesAnswer.put("accuracy", answer.getAccuracy());
            contentValuesAnswer.put("location", answer.getLocation());
            contentValuesAnswer.put("isSynced", 1);
            contentValuesAnswer.put("insertDate", answer.getInsertDate());
            contentValuesAnswer.put("updateDate", answer.getUpdateDate());
            contentValuesAnswer.put("deleteDate", answer.getDeleteDate());
            contentValuesAnswer.put("isDeleted", answer.getIsDeleted());
            contentValuesAnswer.put("isRemoved", 0);
            contentValuesAnswer.put("isAltered", 0);
            contentValuesAnswer.put("isReviewAltered", 0);

            if (cursorAnswer.moveToFirst()) {
                answerId = cursorAnswer.getInt(cursorAnswer.getColumnIndex("answerId"));
                myDataBase.update("Answers", contentValuesAnswer, "answerCode = ? ", new String[]{answer.getAnswerCode()});
            } else {
                myDataBase.insert("Answers", null, contentValuesAnswer);

                Cursor cursorID = myDataBase.rawQuery("select * from Answers where answerCode=?", new String[]{answer.getAnswerCode()});

                if (cursorID.moveToFirst()) {
                    answerId = cursorID.getInt(cursorID.getColumnIndex("answerId"));
                }
                cursorID.close();
            }

            cursorAnswer.close();

            // Details are replaced, not merged: the stored ones are deleted and each restored one
            // is inserted as not deleted.
            myDataBase.delete("AnswerDetails", "answerId = ?", new String[]{answerId + ""});

            for (com.solrimex.android.model.Detail detail : answer.getDetail()) {
                ContentValues contentValuesAnswerDetail = new ContentValues();
                contentValuesAnswerDetail.put("answerId", answerId);
                contentValuesAnswerDetail.put("questionId", detail.getQuestionId());
                contentValuesAnswerDetail.put("optionId", detail.getOptionId());
                contentValuesAnswerDetail.put("answerText", detail.getAnswerText());
                contentValuesAnswerDetail.put("subOptionId", detail.getSubOptionId());
                contentValuesAnswerDetail.put("subAnswerText", detail.getSubAnswerText());
                contentValuesAnswerDetail.put("insertDate", detail.getInsertDate());
                contentValuesAnswerDetail.put("updateDate", detail.getUpdateDate());
                contentValuesAnswerDetail.put("deleteDate", detail.getDeleteDate());
                contentValuesAnswerDetail.put("isDeleted", 0);
                contentValuesAnswerDetail.put("groupId", detail.getGroupId());
                myDataBase.insert("AnswerDetails", null, contentValuesAnswerDetail);
            }


            //for catching answers
            myDataBase.delete("CatchingAnswers", "answerId = ?", new String[]{answerId + ""});
            // Catching rows of the answer are replaced by the restored list, each keeping its own
            // status, insert date and deleted flag.
            for (CatchingAnswer bean : answer.getCatchingAnswer()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("answerId", answerId);
                contentValues.put("referenceNum", bean.getReferenceNum());
                contentValues.put("status", bean.getStatus());
                contentValues.put("insertDate", bean.getInsertDate());
                contentValues.put("isDeleted", bean.getIsDeleted());
                myDataBase.insert("CatchingAnswers", null, contentValues);
            }

            if (answer.getCountForm() != null) {
                CountForm countForm = answer.getCountForm();

                // Count rows are replaced only when the restored count form has a count list; a
                // count form without one leaves the stored counts as they are.
                if (answer.getCountForm().getCounts() != null) {

                    myDataBase.delete("CountFormAnswers", "answerId = ?", new String[]{answerId + ""});

                    for (Count count : countForm.getCounts()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("uniqueCode", count.getUniqueCode());
                        contentValues.put("latLng", count.getLatLng());
                        contentValues.put("answerId", answerId);
                        // Restored counts get the time of the restore as insertDate, not their
                        // original date.
                        contentValues.put("insertDate", DateUtils.getDbInsetDateTime());
                        contentValues.put("isDeleted", 0);
                        myDataBase.insert("CountFormAnswers", null, contentValues);

                    }

                }

                if (countForm.getPathTraced() != null) {

                    PathTracker pathTracker = countForm.getPathTraced();

                    // The answer tracker is matched by name: a stored one with the same name is
                    // deleted, the new one inserted, and its id read back by name to rebuild its
                    // points with pathTrackerId 0.
                    myDataBase.delete("AnswerPathTrackers", "trackerName = ?", new String[]{pathTracker.getTrackerName()});

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("trackerName", pathTracker.getTrackerName());
                    contentValues.put("sessionStart", pathTracker.getSessionStart());
                    contentValues.put("sessionEnd", pathTracker.getSessionEnd());
                    contentValues.put("latLng", pathTracker.getLatLng() != null ? pathTracker.getLatLng() : "");
                    contentValues.put("distance", pathTracker.getDistance());
                    contentValues.put("answerId", answerId);
                    contentValues.put("syncingDate", pathTracker.getSyncingDate());
                    contentValues.put("isSynced", pathTracker.getIsSynced());
                    contentValues.put("insertDate", DateUtils.getDbInsetDateTime());
                    contentValues.put("isDeleted", 0);
                    myDataBase.insert("AnswerPathTrackers", null, contentValues);

                    Cursor trackerIdCursor = myDataBase.rawQuery("select answerPathTrackerId from AnswerPathTrackers where trackerName=? ", new String[]{pathTracker.getTrackerName()});
                    if (trackerIdCursor.moveToFirst()) {

                        int trackerAnsTableId = trackerIdCursor.getInt(trackerIdCursor.getColumnIndex("answerPathTrackerId"));
                        restoreTrackerIntoPathTrackerLatLngTable(pathTracker.getLatLng(), 0, trackerAnsTableId);
                    }
                    trackerIdCursor.close();
                }
            }
        }
    }

    /**
     * This function restores all PathTrackers in new database.
     *
     * @param pathTrackerList List of path trackers to restore.
     */
    public void restoreTrackerData(List<PathTrackerRestore> pathTrackerList, int userId) {
        // Upserts each tracker by name as synced and owned by the given userId, then reads its id
        // back to rebuild its points with answerPathTrackerId 0. The lowercase pathTrackers in the
        // query names the same table, since SQLite matches table names regardless of case.
        for (PathTrackerRestore pathTracker : pathTrackerList) {
            Cursor cursorTracker = myDataBase.rawQuery("select * from pathTrackers where trackerName=?", new String[]{pathTracker.getTrackerName()});

            ContentValues contentValuesTracker = new ContentValues();
            contentValuesTracker.put("trackerName", pathTracker.getTrackerName());
            contentValuesTracker.put("sessionStart", pathTracker.getSessionStart());
            contentValuesTracker.put("sessionEnd", pathTracker.getSessionEnd());
            contentValuesTracker.put("latLng", pathTracker.getLatLng());
            contentValuesTracker.put("distance", pathTracker.getDistance());
            contentValuesTracker.put("userId", userId);
            contentValuesTracker.put("projectId", pathTracker.getProjectId());
            contentValuesTracker.put("isSynced", 1);
            contentValuesTracker.put("insertDate", DateUtils.getDbInsetDateTime());
            contentValuesTracker.put("updateDate", pathTracker.getUpdateDate());
            contentValuesTracker.put("deleteDate", pathTracker.getDeleteDate());
            contentValuesTracker.put("isDeleted", pathTracker.getIsDeleted());

            if (cursorTracker.moveToFirst()) {
                myDataBase.update("PathTrackers", contentValuesTracker, "trackerName = ?", new String[]{pathTracker.getTrackerName()});
            } else {
                myDataBase.insert("PathTrackers", null, contentValuesTracker);
            }
            cursorTracker.close();

            Cursor trackerIdCursor = myDataBase.rawQuery("select pathTrackerId from PathTrackers where trackerName=? ", new String[]{pathTracker.getTrackerName()});
            if (trackerIdCursor.moveToFirst()) {

                int trackerTableId = trackerIdCursor.getInt(trackerIdCursor.getColumnIndex("pathTrackerId"));
                restoreTrackerIntoPathTrackerLatLngTable(pathTracker.getLatLng(), trackerTableId, 0);
            }
            trackerIdCursor.close();
        }
    }

    /**
     * This function replaces the stored lat/lng points of a path tracker.
     *
     * @param latLngTracker       Lat lng string of Path-tracker ("lng lat" pairs separated by commas)
     * @param trackerTableId      id Of Path-tracker
     * @param trackerAnsTableId   Id of Path-Tracker-Ans
     */
    private void restoreTrackerIntoPathTrackerLatLngTable(String latLngTracker, int trackerTableId, int trackerAnsTableId) {
        // Deletes the rows carrying exactly this pair of ids first, so restoring the same tracker
        // twice does not store its points twice. A null string leaves the tracker with no points.
        myDataBase.delete("PathTrackerLatLongs", "pathTrackerId=? and answerPathTrackerId=?", new String[]{"" + trackerTableId, trackerAnsTableId + ""});
        if (latLngTracker == null) {
            return;
        }
        // Points are separated by commas, and each point is the longitude, a space and the
        // latitude; "10.5 20.25, 11 21" gives two rows, the first with longitude 10.5 and latitude
        // 20.25. Parts with fewer than two values are skipped, and a string without a comma is
        // read as one point.
        if (latLngTracker.contains(",")) {
            String[] latLngs = latLngTracker.split(",");
            for (String latLngString : latLngs) {
                String latLngS = latLngString.trim();
                String[] latLngArr = latLngS.split(" ");
                if (latLngArr.length >= 2) {
                    ContentValues contentValuesPTLatLng = new ContentValues();
                    contentValuesPTLatLng.put("pathTrackerId", trackerTableId);
                    // The values are stored as the text taken from the string, without parsing
                    // them into numbers.
                    contentValuesPTLatLng.put("latitude", latLngArr[1]);
                    contentValuesPTLatLng.put("longitude", latLngArr[0]);
                    contentValuesPTLatLng.put("insertDate", DateUtils.getDbInsetDateTime());
                    contentValuesPTLatLng.put("answerPathTrackerId", trackerAnsTableId);
                    contentValuesPTLatLng.put("isDeleted", 0);
                    myDataBase.insert("PathTrackerLatLongs", null, contentValuesPTLatLng);
                }
            }
        } else {
            String[] latLngArr = latLngTracker.trim().split(" ");
            if (latLngArr.length >= 2) {
                ContentValues contentValuesPTLatLng = new ContentValues();
                contentValuesPTLatLng.put("pathTrackerId", trackerTableId);
                contentValuesPTLatLng.put("latitude", latLngArr[1]);
                contentValuesPTLatLng.put("longitude", latLngArr[0]);
                contentValuesPTLatLng.put("insertDate", DateUtils.getDbInsetDateTime());
                contentValuesPTLatLng.put("answerPathTrackerId", trackerAnsTableId);
                contentValuesPTLatLng.put("isDeleted", 0);
                myDataBase.insert("PathTrackerLatLongs", null, contentValuesPTLatLng);

            }
        }
    }

    public List<FormParentViewBean> getAllFormWithSyncCount(int projectId, int moduleId, int userId, String searchValue) {
        // The ten arguments follow the placeholders in order: the user id for the auto-sync join,
        // the search text twice for the detail filter, project and user for the answers, the
        // search twice for the code test, then project, module and the search once more for the
        // outer filter. A null searchValue becomes the text "null".
        List<FormParentViewBean> formNames = new ArrayList<>();
        // Lists the project's visible forms with this user's counts of synced, unsynced and
        // incomplete answers. An empty search counts every answer and lists every form; otherwise
        // only answers whose code, or the text of a searchable question, contains the words are
        // counted, and forms with no such answer are left out.
        Cursor cursor = myDataBase.rawQuery("select F.formId, F.name, F.icon, A.unsynced, A.synced," +
                "A.inComplete, " +
                "CASE WHEN U.isAutoSync IS NULL " +
                " THEN 1 ELSE 0 END isAutoSync " +
                "from Forms F join ProjectForms using(formId, isDeleted) " +
                "left join UserFormAutoSync U on U.formId =  F.formId and U.userId = ? " +
                "left join ( " +
                "    select A.formId, sum(case when isSynced = 1 and isAltered=0 then 1 else 0 end) synced, " +
                "sum(case when isSynced = 0 and isAltered=0 then 1 else 0 end) unSynced , sum (case when isAltered=1 then 1 else 0 end ) inComplete\n" +
                "    from Answers A " +
                "    LEFT join " +
                "    ( " +
                "        select AD.answerId " +
                "        from Questions Q " +
                "        inner join AnswerDetails AD ON Q.questionId = AD.questionId " +
                "        where ? =  '' OR (Q.isSearchable=1 and AD.answerText like '%' || ? || '%') " +
                "        group by AD.answerId " +
                "    ) Q ON A.answerId = Q.answerId " +
                "    where projectId = ? and userId=? AND (? =  '' OR A.answerCode like '%' || ? || '%' or Q.answerId IS NOT NULL) " +
                "    group by A.formId " +
                ") A on F.formId = A.formId " +
                "where projectId = ? and isDeleted = 0 and isCoreForm = 0 and isLinkedForm=0 and " +
                "moduleId != ? " +
                " and (? =  ''  OR A.formId IS NOT NULL) order by orderNum", new String[]{userId + "", searchValue + "", searchValue + "",
                projectId + "", userId + "", searchValue + "", searchValue + "", projectId + "", moduleId + "", searchValue + ""});
        if (cursor.moveToFirst()) {
            do {
                FormParentViewBean frmBean = new FormParentViewBean();
                frmBean.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
                frmBean.setFormName(cursor.getString(cursor.getColumnIndex("name")));
                frmBean.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                frmBean.setSync(cursor.getInt(cursor.getColumnIndex("synced")));
                frmBean.setUnSync(cursor.getInt(cursor.getColumnIndex("unSynced")));
                frmBean.setIncomplete(cursor.getInt(cursor.getColumnIndex("inComplete")));
                // isAutoSync is computed, not read: 1 when the user has no UserFormAutoSync row
                // for the form and 0 when one exists, matching autoSyncUpdate, which inserts a row
                // to turn auto sync off and deletes it to turn it on.
                frmBean.setAutoSync(cursor.getInt(cursor.getColumnIndex("isAutoSync")) == 1);
                formNames.add(frmBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return formNames;
    }

    public ArrayList<CatchingModel> getAllCatchingFormWithSyncCount(int projectId, int moduleId, int userId, String animalDrawable, int speciesId) {
        ArrayList<CatchingModel> formNames = new ArrayList<>();
        // Counts answers of this user, project and species per form through their live
        // CatchingAnswers rows, split by sync state and by status 1, 2 and 3 under the column
        // names in, hold and out. Forms of the module with no such answers still appear because of
        // the left join.
        Cursor cursor = myDataBase.rawQuery("select F.formId, F.name, F.icon, A.unsynced, A.synced, A.[in], A.[hold], A.[out] from Forms F " +
                "join ProjectForms PF on F.formId = PF.formId " +
                "left join (" +
                "    select formId, sum(case when (isSynced = 1 and isAltered=0 ) then 1 else 0 end) synced, " +
                "   sum(case when (isSynced = 0 and isAltered=0 ) then 1 else 0 end) unSynced, " +
                "   sum(case when (status='1' and isAltered=0 ) then 1 else 0 end) as 'in', " +
                "   sum (case when (status='2' and isAltered=0 ) then 1 else 0 end) as 'hold', " +
                "   sum (case when (status='3' and isAltered=0 ) then 1 else 0 end) as 'out' " +
                "   from Answers A " +
                "   inner join CatchingAnswers CA on A.answerId = CA.answerId and CA.isDeleted = 0 " +
                "   where projectId = ? and userId=? and speciesId=? " +
                "   group by formId " +
                " ) A on F.formId = A.formId " +
                "where projectId = ? and F.isDeleted = 0 and isCoreForm = 0 and isLinkedForm=0  " +
                "and moduleId = ? order by orderNum ", new String[]{projectId + "", userId + "", speciesId + "", projectId + "", moduleId + ""});

        if (cursor.moveToFirst()) {
            do {
                CatchingModel catchingForm = new CatchingModel();
                catchingForm.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
                catchingForm.setFormName(cursor.getString(cursor.getColumnIndex("name")));
                catchingForm.setSyncedEntries(cursor.getInt(cursor.getColumnIndex("synced")));
                catchingForm.setInCatches(cursor.getInt(cursor.getColumnIndex("in")));
                catchingForm.setOutCatches(cursor.getInt(cursor.getColumnIndex("out")));
                catchingForm.setTotalCatches(cursor.getInt(cursor.getColumnIndex("hold")));
                catchingForm.setFormUrl(cursor.getString(cursor.getColumnIndex("icon")));
                catchingForm.setAnimalDrawableId(animalDrawable);
                catchingForm.setUnsyncedEntries(cursor.getInt(cursor.getColumnIndex("unSynced")));
                formNames.add(catchingForm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return formNames;
    }

    /**
     * Lists live catching records of one form for the user, project and species, newest answer
     * first, leaving out unfinished answers and linked forms.
     */
    public List<ReleaseListModel> getReleaseList(int projectId, int userId, int speciesId, String animalDrawable, int formId) {
        List<ReleaseListModel> releases = new ArrayList<>();

        Cursor cursor = myDataBase.rawQuery("select a.answerId,a.insertDate,b.answerCode,b.location,b.accuracy,b.gpsDeleted,referenceNum,tokenNumber,status,b.formId,isSynced,a.isDeleted from CatchingAnswers as a inner join Answers as b on (a.answerId=b.answerId)" +
                " inner join Forms f on (b.formId=f.formId) where projectId = ? and userId = ? and  speciesId=? and isAltered=0 and isLinkedForm=0 and f.formId=? and a.isDeleted = 0 order by a.answerId desc", new String[]{projectId + "", userId + "", speciesId + "", formId + ""});

        if (cursor.moveToFirst()) {
            do {
                ReleaseListModel release = new ReleaseListModel();
                release.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
                release.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                release.setRefNum(cursor.getString(cursor.getColumnIndex("referenceNum")));
                release.setTokenNumber(cursor.getString(cursor.getColumnIndex("tokenNumber")));
                release.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
                release.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                release.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
                release.setIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                release.setDeleteGps(cursor.getInt(cursor.getColumnIndex("gpsDeleted")) == 1);
                release.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
                release.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
                release.setAnimalDrawableId(animalDrawable);

                if (cursor.getInt(cursor.getColumnIndex("isDeleted")) == 0)
                    releases.add(release);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return releases;
    }

    /**
     * Returns one ReleaseForm per joined answer and catching row for the listed answer ids.
     */
    public List<ReleaseForm> getAllReleaseAnswers(ArrayList<String> answerIds) {
        List<ReleaseForm> releaseForms = new ArrayList<>();
        // one "?" per id for the IN clause, e.g. "(?, ?)"
        String[] idArgs = answerIds.toArray(new String[0]);
        StringBuilder placeholders = new StringBuilder("(");
        for (int i = 0; i < idArgs.length; i++) {
            if (i > 0) {
                placeholders.append(", ");
            }
            placeholders.append('?');
        }
        placeholders.append(')');

        // placeholders holds only "?" marks, and the values are bound through idArgs. The strings
        // are matched against Answers.answerId. An empty list yields "()", which SQLite accepts
        // and which matches no row.
        Cursor cursor = myDataBase.rawQuery("select * from Answers inner join CatchingAnswers on (Answers.answerId=CatchingAnswers.AnswerId) where Answers.answerId in " + placeholders, idArgs);
        if (cursor.moveToFirst()) {
            do {
                ReleaseForm releaseForm = new ReleaseForm();
                releaseForm.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
                releaseForm.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
                releaseForm.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                releaseForm.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
                releaseForm.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                releaseForm.setRefId(cursor.getString(cursor.getColumnIndex("referenceNum")));
                releaseForm.setTokenNumber(cursor.getString(cursor.getColumnIndex("tokenNumber")));
                releaseForm.setGpsDeleted(cursor.getInt(cursor.getColumnIndex("gpsDeleted")) == 1);
                releaseForm.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
                releaseForm.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                releaseForm.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
                releaseForm.setSpeciesId(cursor.getInt(cursor.getColumnIndex("speciesId")));
                releaseForms.add(releaseForm);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return releaseForms;
    }

    /**
     * For each answer id: flags it review-altered and unsynced, then sets its catching status.
     * location is read only when status is 3, so it may be null for other statuses.
     */
    public void updateRelease(ArrayList<String> ids, int status, android.location.Location location) {
        for (String id : ids) {

            ContentValues contentValuesAnswer = new ContentValues();
            contentValuesAnswer.put("isReviewAltered", 1);
            contentValuesAnswer.put("isSynced", 0);
            myDataBase.update("Answers", contentValuesAnswer, "answerId = ?", new String[]{id});

            ContentValues contentValues = new ContentValues();
            contentValues.put("status", status);
            // status 3 marks the animal as released
            if (status == 3) {
                // The release position uses the same longitude-first order as Answers.latLng.
                contentValues.put("animalReleaseLatLng", location.getLongitude() + " " + location.getLatitude());
                contentValues.put("animalReleaseDate", DateUtils.getDbInsetDateTime());
            }
            myDataBase.update("CatchingAnswers", contentValues, "answerId = ?", new String[]{id});
        }
    }

    /**
     * Fills one AnswerFormBean for a saved answer of this user and project, with catching fields
     * from its live CatchingAnswers row when there is one. The bean stays empty when the answer is
     * unfinished or does not match, and when several catching rows exist the last row read
     * overwrites the earlier ones.
     */
    public AnswerFormBean getAnswersToSync(int userId, int projectId, int syncAnswerId) {

        AnswerFormBean bean = new AnswerFormBean();

        String mySql = "select A.*, moduleId, referenceNum, tokenNumber, animalReleaseDate, " +
                "animalReleaseLatLng, status from Answers A inner join Forms  on (A.formId=Forms.formId )  left join " +
                "CatchingAnswers on (A.answerId=CatchingAnswers.answerId and CatchingAnswers.isDeleted = 0) " +
                " where projectId = ? and isAltered = ? and userId = ? and A.answerId = ? order by A.answerId desc";
        Cursor cursor = myDataBase.rawQuery(mySql, new String[]{projectId + "", 0 + "", userId + "",
                syncAnswerId + ""});
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            bean.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
            bean.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
            bean.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            bean.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
            bean.setModuleId(cursor.getInt(cursor.getColumnIndex("moduleId")));
            bean.setReferenceNum(cursor.getString(cursor.getColumnIndex("referenceNum")));
            bean.setTokenNum(cursor.getString(cursor.getColumnIndex("tokenNumber")));
            bean.setReleaseDate(cursor.getString(cursor.getColumnIndex("animalReleaseDate")));
            bean.setReleasedLatLng(cursor.getString(cursor.getColumnIndex("animalReleaseLatLng")));
            bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            bean.setDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted")) == 1);
            bean.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
            bean.setAltitude("");
            bean.setParentAnsCode("");
            bean.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
            bean.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
            bean.setProjectId(projectId);
            bean.setSpeciesId(cursor.getInt(cursor.getColumnIndex("speciesId")));
            bean.setUploaded(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
            bean.setAltered(cursor.getInt(cursor.getColumnIndex("isAltered")) == 1);
            bean.setReviewAltered(cursor.getInt(cursor.getColumnIndex("isReviewAltered")) == 1);
            bean.setGpsDeleted(cursor.getInt(cursor.getColumnIndex("gpsDeleted")) == 1);
            bean.setPetScannerSerial(cursor.getString(cursor.getColumnIndex("petScannerSerial")));
            bean.setPetScannerChip(cursor.getString(cursor.getColumnIndex("petScannerChip")));
        }
        cursor.close();
        return bean;
    }



    /**
     * Returns the first form linked under this one that is a linked, non-survey form, or 0 when
     * none; getSurveyFormId is the same query with isSurveyForm = 1.
     */
    public int getLinkeFormId(int notlinkedFormId) {
        Cursor cursor = myDataBase.rawQuery("select LinkedForms.formId from LinkedForms inner join Forms on (LinkedForms.formId==Forms.formId) where linkedWithFormId=? and Forms.isLinkedForm=1 "
                + "and Forms.isSurveyForm=0", new String[]{notlinkedFormId + ""});

        int linkedFormId = 0;

        if (cursor.moveToFirst())
            linkedFormId = cursor.getInt(cursor.getColumnIndex("formId"));

        cursor.close();

        return linkedFormId;

    }

    public int getSurveyFormId(int notlinkedFormId) {
        Cursor cursor = myDataBase.rawQuery("select LinkedForms.formId from LinkedForms " +
                        "inner join Forms on (LinkedForms.formId==Forms.formId) " +
                        "where linkedWithFormId=? " +
                        "and Forms.isLinkedForm=1 " +
                        "and Forms.isSurveyForm=1", new String[]{notlinkedFormId + ""});

        int linkedFormId = 0;

        if (cursor.moveToFirst())
            linkedFormId = cursor.getInt(cursor.getColumnIndex("formId"));

        cursor.close();

        return linkedFormId;

    }


    /**
     * Overwrites the answer text of one question of one answer; the answer's sync flag is left
     * unchanged here.
     */
    public void updateEntryForLinkForm(String oldVal, int questionId, int answerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("answerText", oldVal);

        myDataBase.update("AnswerDetails", contentValues, "answerId=? and questionId=?", new String[]{answerId + "", questionId + ""});
    }

    /**
     * Returns 0 when no answer has this code.
     */
    public int getAnswerIdFromCode(String answerCode) {
        Cursor cursor = myDataBase.rawQuery("select * from Answers where answerCode=?", new String[]{answerCode});
        int answerId = 0;
        if (cursor.moveToFirst()) {
            answerId = cursor.getInt(cursor.getColumnIndex("answerId"));
        }
        cursor.close();
        return answerId;
    }


    /**
     * Finds the answer ids of forms linked from this answer. The text of its linked-form questions
     * holds answer codes, one or several separated by commas, possibly in brackets; "[A-1,B-2]"
     * splits into "[A-1" and "B-2]" and loses the brackets to give "A-1" and "B-2". Codes are
     * compared exactly, so a space after a comma stays part of the code.
     */
    public List<String> checkForLinkedIds(int answerId, int userId, int activeProjectId) {
        List<String> linkedFormList = new ArrayList<>();
        List<String> linkedCountnumbers = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery("select answerText from Answers a inner join AnswerDetails ad on " +
                        "(a.answerId=ad.answerId) inner join " +
                        "Questions q on (ad.questionId=q.questionId) " +
                        "where controlTypeId=? and a.answerId=? and projectId=? and userId=?",
                new String[]{QuestionType.LINKED_FORM.getType() + "", answerId + "", activeProjectId + "", userId + ""});

        if (cursor.moveToFirst()) {
            do {
                String answerCodes = cursor.getString(cursor.getColumnIndex("answerText"));
                if (answerCodes.contains(",")) {
                    linkedCountnumbers.addAll(Arrays.asList((answerCodes.split(","))));
                } else {
                    linkedCountnumbers.add(answerCodes);
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        // Returns before the IN list is built when no code was found.
        if (linkedCountnumbers.size() == 0) {
            return linkedFormList;
        }

        String[] arr = linkedCountnumbers.toArray(new String[linkedCountnumbers.size()]);


        // Turns the codes into an SQL placeholder list such as (?,?)
        String[] codes = new String[arr.length];
        StringBuilder linkedCountnumbersStr = new StringBuilder("(");
        for (int i = 0; i < arr.length; i++) {
            codes[i] = arr[i].replace("[", "").replace("]", "");
            linkedCountnumbersStr.append(i == 0 ? "?" : ",?");
        }
        linkedCountnumbersStr.append(")");


        // The codes are bound as arguments, one per "?", and only answers that exist are returned,
        // as id strings.
        cursor = myDataBase.rawQuery("select answerId from Answers where answerCode in " + linkedCountnumbersStr,
                codes);

        if (cursor.moveToFirst()) {
            do {
                int linkedFormsId = cursor.getInt(cursor.getColumnIndex("answerId"));
                linkedFormList.add(String.valueOf(linkedFormsId));
            }
            while (cursor.moveToNext());
        }
        cursor.close();


        return linkedFormList;
    }


    /**
     * Returns the url of every image not yet synced, in query order.
     */
    public List<String> getAllImages() {
        List<String> unSyncImagesLst = new ArrayList<>();

        Cursor cursor = myDataBase.rawQuery("select url from Images where isSynced=0",
                null);
        if (cursor.moveToFirst()) {
            do {
                unSyncImagesLst.add(cursor.getString(cursor.getColumnIndex("url")));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return unSyncImagesLst;
    }

    /**
     * Marks images synced by file name, the last segment of the url, so every Images row with that
     * name is marked, whatever folder it came from.
     */
    public void updateImages(String url) {
        ContentValues values = new ContentValues();
        values.put("isSynced", 1);

        myDataBase.update("Images", values, "imageName=?", new String[]{url.substring(url.lastIndexOf("/") + 1)});
    }

    /**
     * Saved, unsynced, top-level answers only; answers with a parentAnsCode are left out and are
     * found through getAllChildFormIds instead.
     */
    public ArrayList<String> getAllUnSyncAnswerIds(int userId, int activeProjectId) {
        ArrayList<String> answerIds = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery("select answerId from Answers where isSynced=? and isAltered=? and parentAnsCode is null and projectId=? and userId=?",
                new String[]{"0", "0", activeProjectId + "", userId + ""});
        if (cursor.moveToFirst()) {
            do {
                answerIds.add(cursor.getString(cursor.getColumnIndex("answerId")));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return answerIds;
    }


    /**
     * Lists the user's unsynced trackers that have an end time, with their points as one string
     * and dates reformatted for display. sessionEnd != '' is not true for NULL in SQL, so trackers
     * never ended are excluded too.
     */
    public List<PathTracker> getAllUnSyncPath(int userId) {
        List<PathTracker> list = new ArrayList<>();
        Cursor cursor = myDataBase.query("PathTrackers",
                new String[]{
                        "pathTrackerId",
                        "trackerName",
                        "sessionStart",
                        "sessionEnd",
                        "projectId",
                        "insertDate",
                        "distance",
                        "userId",
                        "isSynced",
                        "syncingDate"
                },
                "userId= ? and isSynced=? and sessionEnd!=''",
                new String[]{userId + "", "0"},
                null,
                null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            PathTracker pathTracker = new PathTracker();
            pathTracker.setPathTrackerId(cursor.getInt(cursor.getColumnIndex("pathTrackerId")));
            pathTracker.setTrackerName(cursor.getString(cursor.getColumnIndex("trackerName")));
            pathTracker.setSessionStart(cursor.getString(cursor.getColumnIndex("sessionStart")));
            pathTracker.setSessionEnd(cursor.getString(cursor.getColumnIndex("sessionEnd")));
            pathTracker.setDistance(cursor.getLong(cursor.getColumnIndex("distance")));
            pathTracker.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
            pathTracker.setProjectId(cursor.getInt(cursor.getColumnIndex("projectId")));
            pathTracker.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
            pathTracker.setIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
            pathTracker.setSyncingDate(cursor.getString(cursor.getColumnIndex("syncingDate")));


            String mPoints = com.solrimex.android.junk.databse.DatabaseManager.getInstance(getDb()).getAllPath(pathTracker.getTrackerName());
            try {
                // Drops the first character, the leading comma of the points string; strings
                // shorter than two characters are left as they are.
                if(mPoints.length() >= 2) {
                    mPoints = mPoints.substring(1);
                }

                // A single point gets a slightly shifted second point so the path has two points
                if(!mPoints.contains(",")) {
                    double lat, lng;
                    // "12.5 30.25" gets a second point of about 12.5000001 and 30.2500001. The
                    // second number is parsed from a substring starting at the space, which
                    // Double.parseDouble trims. An empty string has no space, so substring(0, -1)
                    // throws, is caught, and the points stay empty.
                    lat = Double.parseDouble(mPoints.substring(0, mPoints.indexOf(" ")));
                    lng = Double.parseDouble(mPoints.substring(mPoints.indexOf(" ")));
                    lat = lat + 0.0000001;
                    lng = lng + 0.0000001;

                    mPoints = mPoints + "," + lat + " " + lng;
                }
            }catch (StringIndexOutOfBoundsException e){
                e.printStackTrace();
            }

            pathTracker.setLatLng(mPoints);

            // Session times are converted with getParsedSession and the insert date with
            // getParsedInsertDate before the tracker is added.
            pathTracker.setSessionStart(getParsedSession(pathTracker.getSessionStart()));
            pathTracker.setSessionEnd(getParsedSession(pathTracker.getSessionEnd()));
            pathTracker.setInsertDate(getParsedInsertDate(pathTracker.getInsertDate()));

            list.add(pathTracker);
            cursor.moveToNext();
        }

        cursor.close();

        return list;
    }

    /**
     * Converts a "MM/dd/yyyy HH:mm:ss" value to "MM/dd/yyyy hh:mm a"; in an English locale a time
     * of 14:05:30 becomes "02:05 PM" with the same date. Dots are removed for locales that write
     * the marker with them, such as "p.m.". A value that does not parse leaves parsedDate null,
     * and format then throws NullPointerException.
     */
    private String getParsedSession(String date) {
        SimpleDateFormat storedFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
        Date parsedDate = null;
        try {
            parsedDate = storedFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat displayFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());

        return displayFormat.format(parsedDate).replace(".", "");
    }

    /**
     * Parses only the date part, so the time shown is always 12:00 AM. DateFormat.parse reads a
     * leading date and ignores the rest, so a stored value that also carries a time still shows
     * midnight.
     */
    private String getParsedInsertDate(String date) {
        SimpleDateFormat storedFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        Date parsedDate = null;
        try {
            parsedDate = storedFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat displayFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());

        return displayFormat.format(parsedDate).replace(".", "");
    }


    /**
     * Counts unsynced image rows; returns 0 when there are none or when myDataBase is null.
     */
    public int getUnSyncImageCount() {

        try {
            String selectCmd = "select * from Images where isSynced=?";


            Cursor cursor;
            cursor = myDataBase.rawQuery(selectCmd, new String[]{"0"});

            if (cursor.moveToFirst()) {
                int count = cursor.getCount();
                cursor.close();
                return count;
            }
            cursor.close();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return 0;
    }


    /**
     * Returns every unsynced image row as an ImagesBean; a NullPointerException is printed and the
     * beans read before it are returned.
     */
    public ArrayList<ImagesBean> getUnSyncImages() {
        ArrayList<ImagesBean> imageBeans = new ArrayList<>();

        try {
            String selectCmd = "select * from Images where isSynced=?";


            Cursor cursor;
            cursor = myDataBase.rawQuery(selectCmd, new String[]{"0"});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                ImagesBean bean = new ImagesBean();
                bean.setProjectId(cursor.getInt(cursor.getColumnIndex("projectId")));
                bean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                bean.setImageName(cursor.getString(cursor.getColumnIndex("imageName")));
                bean.setImageUrl(cursor.getString(cursor.getColumnIndex("url")));
                bean.setIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                imageBeans.add(bean);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return imageBeans;
    }

    /**
     * Counts the user's saved, live answers in the project that have at least one count row, split
     * by sync state. The aggregate always returns one row, so the bean always gets formId -1 and
     * the name "Count form"; with no such answers both sums are NULL and read as 0.
     */
    public FormParentViewBean getCountSyncUnsync(int projectId, int userId) {

        String countFormQuery = "select  " +
                "sum(case when A.isSynced = 1 then 1 else 0 end) synced, " +
                "sum(case when A.isSynced = 0 then 1 else 0 end) unSynced " +
                "from Answers A " +
                "where projectId = ? " +
                "and userId = ? " +
                "and A.isAltered = 0 " +
                "and A.isDeleted = 0 " +

                "and EXISTS" + "(" +
                "SELECT 1 FROM CountFormAnswers WHERE answerId = A.answerId " +
                "LIMIT 1" +
                ") ";

        Cursor cursor = myDataBase.rawQuery(countFormQuery, new String[]{projectId + "", userId + ""});
        FormParentViewBean formParentViewBean = new FormParentViewBean();


        if (cursor.moveToFirst()) {
            formParentViewBean.setFormId(-1);
            formParentViewBean.setFormName("Count form");
            formParentViewBean.setSync(cursor.getInt(cursor.getColumnIndex("synced")));
            formParentViewBean.setUnSync(cursor.getInt(cursor.getColumnIndex("unSynced")));
        }
        cursor.close();


        return formParentViewBean;

    }

    /**
     * A stored "20.5 10.25" gives latitude 10.25 and longitude 20.5; an unknown code gives 0,0.
     */
    public LatLng getLatLngFromCountCode(String code) {

        Cursor cursor = myDataBase.rawQuery("select latLng from CountFormAnswers where CountFormAnswers.uniqueCode=?",
                new String[]{code});
        if (cursor.moveToFirst()) {
            String latLngStr = cursor.getString(cursor.getColumnIndex("latLng"));
            cursor.close();
            // Stored as "longitude latitude"
            String[] arr = latLngStr.split(" ");

            double latitude = Double.parseDouble(arr[1]);
            double longitude = Double.parseDouble(arr[0]);

            return new LatLng(latitude, longitude);

        }
        cursor.close();
        return new LatLng(0, 0);
    }


    /**
     * For each selected count: marks its answer unsynced, soft-deletes the count by uniqueCode,
     * counts what stays live and writes that number as the answer text of the answer's control
     * type 12 question. The last pass reflects all deletions, so five counts with two selected end
     * with the text "3".
     */
    public void deleteAllSelectedCount(List<Count> selectedCounts) {
        for (Count count : selectedCounts) {
            ContentValues values = new ContentValues();
            values.put("isSynced", 0);
            myDataBase.update("Answers", values, "answerId=?", new String[]{count.getAnswerId() + ""});

            values = new ContentValues();
            values.put("isDeleted", 1);

            myDataBase.update("CountFormAnswers", values, "uniqueCode=?", new String[]{count.getUniqueCode()});

            // The join uses answerId and isDeleted, so with isDeleted = 0 only live counts of a
            // live answer are counted.
            String query = "select CountFormAnswers.*, isSynced " +
                    " from CountFormAnswers" +
                    " join Answers using (answerId,isDeleted)" +
                    " where answerId=? and " +
                    "isDeleted=0";

            Cursor cursor = myDataBase.rawQuery(query, new String[]{count.getAnswerId() + ""});
            int remainingCount = cursor.getCount();


            // Stores the remaining count in the answer of the count question (control type 12)
            String updateQuery = "Update AnswerDetails set answerText=" + remainingCount + "" +
                    " where ansDetailId in (select ansDetailId from AnswerDetails" +
                    " join Questions using (questionId)" +
                    " where  controlTypeId=12"
                    + " and answerId=" + count.getAnswerId() + ")";
            myDataBase.execSQL(updateQuery);

            cursor.close();

        }
    }



    /**
     * Hard-deletes the answer's tracker, its points and its count rows. Points are deleted only
     * for the first tracker row the query returns, while the tracker and count deletes cover every
     * row of the answer.
     */
    public void deleteAnswerPathTracker(int answerId) {
        Cursor cursor = myDataBase.query("AnswerPathTrackers",
                new String[]{"answerPathTrackerId"},
                "answerId=?",
                new String[]{answerId + ""},
                null,
                null,
                null);

        if (cursor.moveToFirst()) {
            int answerPathTrackerId = cursor.getInt(cursor.getColumnIndex("answerPathTrackerId"));
            myDataBase.delete("PathTrackerLatLongs", "answerPathTrackerId=?", new String[]{answerPathTrackerId + ""});
        }
        myDataBase.delete("AnswerPathTrackers", "answerId=?", new String[]{answerId + ""});
        myDataBase.delete("CountFormAnswers", "answerId=?", new String[]{answerId + ""});
        cursor.close();
    }


    /**
     * A tracker is active while the last row's sessionEnd is NULL; an answer with no tracker is
     * reported as not active.
     */
    public boolean isSurveyPathTrackerActiveForAnswerId(int answerId) {
        Cursor cursor = myDataBase.rawQuery("select sessionEnd" +
                        " from AnswerPathTrackers where answerId=?",
                new String[]{answerId + ""});

        boolean isActive = false;
        if (cursor.moveToLast()) {
            isActive = cursor.getString(cursor.getColumnIndex("sessionEnd")) == null;
        }
        cursor.close();

        return isActive;
    }

    /**
     * Stamps every tracker of the answer with the current time as "MM/dd/yyyy HH:mm:ss", the
     * format getParsedSession reads.
     */
    public void updateAnswerSessionEnd(int answerId) {
        String currSession = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        ContentValues contentValues = new ContentValues();
        contentValues.put("sessionEnd", currSession);
        myDataBase.update("AnswerPathTrackers", contentValues, "answerId=?", new String[]{answerId + ""});
    }

    /**
     * A row in UserFormAutoSync means auto sync is off for the current user and form: 0 inserts a
     * row and any other value deletes all such rows. Repeated calls with 0 add further rows, and
     * the queries only test whether a row exists.
     */
    public void autoSyncUpdate(int isAutoSync, int formId) {
        if (isAutoSync == 0) {
            ContentValues values = new ContentValues();
            values.put("userId", appPreference.getUserId());
            values.put("isAutoSync", isAutoSync);
            values.put("formId", formId);
            myDataBase.insert("UserFormAutoSync", null, values);
        } else {
            myDataBase.delete("UserFormAutoSync", "userId=? and formId=?", new String[]{appPreference.getUserId() + "", formId + ""});
        }
    }


    /**
     * Returns saved, unsynced answers of non-linked forms for the user and project whose form has
     * no UserFormAutoSync row, newest first; the join to that table matches on formId. A failure
     * is printed and yields the answers read so far.
     */
    public List<AnswerFormBean> getAllAutoSyncForm(int userId, int activeProjectId) {
        ArrayList<AnswerFormBean> answerBeanList = new ArrayList<>();
        try {
            String selectCmd = "select A.*, " +
                    "moduleId, referenceNum, status from Answers A "
                    + "inner join Forms  on (A.formId=Forms.formId )  "
                    + "left join UserFormAutoSync on (UserFormAutoSync.formId=Forms.formId )  "
                    + "left join CatchingAnswers on (A.answerId=CatchingAnswers.answerId)  "
                    + "where projectId = ?" + " and "
                    + " A.userId = ?"
                    + " and UserFormAutoSync.isAutoSync is null and "
                    + "isLinkedForm =? and "
                    + "isAltered=0 and isSynced=0"
                    + " order by A.answerId desc";


            Cursor cursor = myDataBase.rawQuery(selectCmd, new String[]{activeProjectId + "", userId + "", "0"});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AnswerFormBean answerBean = new AnswerFormBean();
                answerBean.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));

                answerBean.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
                answerBean.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                answerBean.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));

                answerBean.setModuleId(cursor.getInt(cursor.getColumnIndex("moduleId")));
                answerBean.setReferenceNum(cursor.getString(cursor.getColumnIndex("referenceNum")));
                answerBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

                answerBean.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
                answerBean.setAltitude("");
                answerBean.setParentAnsCode("");
                answerBean.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
                answerBean.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
                answerBean.setProjectId(activeProjectId);
                answerBean.setSpeciesId(cursor.getInt(cursor.getColumnIndex("speciesId")));
                int isSynced = cursor.getInt(cursor.getColumnIndex("isSynced"));

                answerBean.setUploaded(isSynced == 1);


                int isAltered = cursor.getInt(cursor.getColumnIndex("isAltered"));
                answerBean.setAltered(isAltered == 1);

                int isReviewAltered = cursor.getInt(cursor.getColumnIndex("isReviewAltered"));
                answerBean.setReviewAltered(isReviewAltered == 1);

                int gpsDeleted = cursor.getInt(cursor.getColumnIndex("gpsDeleted"));
                answerBean.setGpsDeleted(gpsDeleted == 1);


                answerBean.setPetScannerSerial(cursor.getString(cursor.getColumnIndex("petScannerSerial")));
                answerBean.setPetScannerChip(cursor.getString(cursor.getColumnIndex("petScannerChip")));


                answerBeanList.add(answerBean);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answerBeanList;
    }


    /**
     * Sets the answer's insertDate to the value from DateUtils.getDbInsetDateTime, which also
     * changes where it falls in the date range of getGeneratedAnswerFormsLocation.
     */
    public void updateAnswerDate(int answerId) {
        ContentValues values = new ContentValues();
        values.put("insertDate", DateUtils.getDbInsetDateTime());

        myDataBase.update("Answers", values, "answerId = ?", new String[]{"" + answerId});
    }


    /**
     * Returns the code of the answer owning the tracker with this name, or an empty string when
     * none.
     */
    public String getAnswerCodeForRunningPathTracker(String trackerName) {
        Cursor cursor = myDataBase.rawQuery("Select answerCode" +
                        " from Answers inner join AnswerPathTrackers" +
                        " on (AnswerPathTrackers.answerId = Answers.answerId ) where trackerName=?",
                new String[]{trackerName});

        String parentCode = "";

        if (cursor.moveToFirst()) {
            parentCode = cursor.getString(cursor.getColumnIndex("answerCode"));
        }
        cursor.close();

        return parentCode;
    }


    /**
     * Lists saved answers whose parentAnsCode is the given answer's code. The inner query pairs
     * that answer with each question of its form whose control type is 11 or 15, so a child
     * appears once per such question. formType is 1 when the paired question is
     * QuestionType.LINKED_FORM and 2 otherwise.
     */
    public List<Count> getAllChildForm(int answerId) {
        List<Count> answers = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery("select A.answerId as answerId, A.answerCode as answerCode, isSynced, B.questionId as questionId,B.controlTypeId as controlTypeId from Answers as A " +
                        "inner join " +
                        "(   " +
                        "select B.answerCode, Q.questionId, Q.controlTypeId" +
                        "   from Answers as B " +
                        "  inner join Questions as Q on B.formId = Q.formId " +
                        "  where Q.controlTypeId in (11,15) and B.answerId = ? " +
                        ") B on A.parentAnsCode = B.answerCode and isAltered=0",
                new String[]{answerId + ""});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Count answer = new Count();

            answer.setUniqueCode(cursor.getString(cursor.getColumnIndex("answerCode")));
            answer.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
            int isSync = cursor.getInt(cursor.getColumnIndex("isSynced"));
            answer.setSync(isSync == 1);
            int controlTypeId = cursor.getInt(cursor.getColumnIndex("controlTypeId"));
            int formType = controlTypeId == QuestionType.LINKED_FORM.getType() ? 1 : 2;
            answer.setFormType(formType);
            answers.add(answer);

            cursor.moveToNext();

        }
        cursor.close();

        return answers;
    }

    /**
     * Same pairing as getAllChildForm, limited to unsynced children and returning their ids as
     * strings.
     */
    public List<String> getAllChildFormIds(int answerId) {
        List<String> ids = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery("select A.answerId as answerId from Answers as A " +
                        "inner join " +
                        "(   " +
                        "select B.answerCode, Q.questionId, Q.controlTypeId" +
                        "   from Answers as B " +
                        "  inner join Questions as Q on B.formId = Q.formId " +
                        "  where Q.controlTypeId in (11,15) and B.answerId = ? " +
                        ") B on A.parentAnsCode = B.answerCode and isAltered=0 and isSynced=0",
                new String[]{answerId + ""});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ids.add(cursor.getInt(cursor.getColumnIndex("answerId")) + "");
            cursor.moveToNext();
        }
        cursor.close();

        return ids;
    }

    /**
     * Returns null when no row matches, unlike getSpecies, which returns an empty item.
     */
    public SpeciesItems getAllDataForReviewForm(String answerCode) {
        SpeciesItems animalSpeciesBean = null;

        Cursor cursor = myDataBase.rawQuery("Select * from AnimalSpecies as S" +
                        " inner join Answers as A on (A.speciesId=S.speciesId) " +
                        "where parentAnsCode=(select parentAnsCode where answerCode=?)",
                new String[]{answerCode});

        if (cursor.moveToFirst()) {
            animalSpeciesBean = new SpeciesItems();
            animalSpeciesBean.setId(cursor.getInt(cursor.getColumnIndex("speciesId")));
            animalSpeciesBean.setName(cursor.getString(cursor.getColumnIndex("categoryName")).trim());
            animalSpeciesBean.setParentId(cursor.getInt(cursor.getColumnIndex("parentId")));
            animalSpeciesBean.setIcon(cursor.getString(cursor.getColumnIndex("icon")));

        }
        cursor.close();


        return animalSpeciesBean;
    }


    /**
     * Returns the formId of the parent of the answer with this code, or 0 when the code, its
     * parent code or the parent row is missing.
     */
    public int getParentFromIdFromChildCode(String answerCode) {
        int formid = 0;

        Cursor cursor = myDataBase.rawQuery("Select formId from Answers where " +
                        "answerCode= ( select parentAnsCode from Answers where answerCode=?)",
                new String[]{answerCode});


        if (cursor.moveToFirst()) {
            formid = cursor.getInt(cursor.getColumnIndex("formId"));
        }

        cursor.close();
        return formid;
    }


    /**
     * Returns the answerId of the parent of the answer with this code, or 0 when any link in that
     * lookup is missing.
     */
    public int getParentAnswerIdFromChildCode(String answerCode) {
        int parentAnswerId = 0;

        Cursor cursor = myDataBase.rawQuery("Select answerId from Answers where " +
                        "answerCode= (select parentAnsCode from Answers where answerCode=?)",
                new String[]{answerCode});


        if (cursor.moveToFirst()) {
            parentAnswerId = cursor.getInt(cursor.getColumnIndex("answerId"));
        }

        cursor.close();
        return parentAnswerId;
    }

    /**
     * Returns an empty string when no answer has this id.
     */
    public String getCodeFromAnswerId(int answerId) {
        String code = "";

        Cursor cursor = myDataBase.rawQuery("Select answerCode from Answers where " +
                "answerId =?", new String[]{answerId + ""});


        if (cursor.moveToFirst()) {
            code = cursor.getString(cursor.getColumnIndex("answerCode"));
        }

        cursor.close();
        return code;
    }


    /**
     * Same query as the version 10 step of onUpgrade, run on myDataBase instead of the upgrade
     * handle.
     */
    private List<String> getAllContactsWithoutEventId() {
        List<String> codes = new ArrayList<>();

        Cursor cursor = myDataBase.rawQuery("select contactCode from IBCMContacts where eventId=0 and isDeleted=0", null);

        if (cursor.moveToFirst()) {
            do {
                String contactCode = cursor.getString(cursor.getColumnIndex("contactCode"));

                codes.add(contactCode);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return codes;
    }

    /**
     * Per-contact half of that step: the eventId of the first matching IBCM answer, or 0, is
     * written to every contact with this code.
     */
    private void updateAllContactsWithoutEventId(String contactCode) {

        Cursor cursor = myDataBase.rawQuery("select IA.eventId from IBCMAnswers IA \n" +
                "join IBCMAnswerDetails IAD on IA.ibcmAnswerId = IAD.ibcmAnswerId \n" +
                "where IAD.subAnswerText =?", new String[]{contactCode});

        int eventId = 0;

        if (cursor.moveToFirst()) {
            eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
        }

        cursor.close();

        ContentValues contentValues = new ContentValues();
        contentValues.put("eventId", eventId);

        myDataBase.update("IBCMContacts", contentValues, "contactCode=?", new String[]{contactCode});

    }


    /**
     * Empty because the tables come from the bundled file and from onUpgrade. The helper also
     * calls this for a file at version 0, which createDataBase prevents for existing files by
     * stamping them with version 1 first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

}
