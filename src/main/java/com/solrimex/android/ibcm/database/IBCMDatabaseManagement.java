package com.solrimex.android.ibcm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.solrimex.android.ibcm.response.Form;
import com.solrimex.android.ibcm.response.GroupList;
import com.solrimex.android.utils.DateUtils;
import java.util.ArrayList;
import java.util.List;
import com.solrimex.android.ibcm.response.ClusteredOption;
import com.solrimex.android.ibcm.response.ClusteredQuestion;
import com.solrimex.android.ibcm.response.Detail;
import com.solrimex.android.ibcm.response.OptionList;
import com.solrimex.android.ibcm.response.SubOptionList;
import java.util.HashSet;
import java.util.Set;
import android.database.sqlite.SQLiteStatement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrimex.android.junk.databse.Options;
import com.solrimex.android.junk.databse.QuestionOptions;
import com.solrimex.android.junk.databse.Questions;
import com.solrimex.android.junk.databse.SubOptions;
import com.solrimex.android.junk.dynamic_classes.AnswersBean;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_classes.QuestionType;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.ui.activity.ClusteredAnswer;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.solrimex.android.R;
import com.solrimex.android.ibcm.response.EventBean;
import java.util.Arrays;
import com.solrimex.android.ibcm.response.CaseUpdateAnswers;
import com.solrimex.android.ibcm.response.ContactBean;
import com.solrimex.android.ibcm.response.IBCMAnswer;
import com.solrimex.android.ibcm.response.IBCMAnswerDetail;
import com.solrimex.android.ibcm.response.CheckInObject;
import com.solrimex.android.ibcm.response.HEDetails;
import com.solrimex.android.ibcm.response.HumanExposureBean;
import java.util.Calendar;
import com.solrimex.android.database.AnswerFormBean;
import com.solrimex.android.ibcm.response.EventUpdateSchedule;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import com.solrimex.android.ibcm.response.CaselistCount;
import com.solrimex.android.ibcm.response.IncompleteForm;
import com.solrimex.android.ibcm.response.LabResultReport;
import com.solrimex.android.ibcm.response.PendingTask;

/**
 * It manage all IBCM Database related operations like table creation, updation, insertion, deletion.
 */
@SuppressWarnings({"FieldCanBeLocal", "ResultOfMethodCallIgnored", "OverwrittenKey", "Convert2Lambda"})
public class IBCMDatabaseManagement {

    /**
     * Creates tables
     * IBCMForms : Holds list of all IBCM Forms
     * IBCMGroups : Holds list of all Group in an IBCM Form.
     * IBCMBusinessQuestions : Holds list of all the question of an IBCM Form Group.
     * IBCMBusinessClusteredQuestions : Holds list of all the sub questions of Clustered question in an IBCM Form Group.
     * IBCMBusinessOptions : Holds list of all the Options of a question.
     * IBCMBusinessSubOptions : Holds list of all the Sub options of an option.
     * IBCMBusinessClusteredOptions : Holds list of all the Options of Clustered question in an IBCM Form Group.
     * IBCMAnswers : Holds list of all answers of an IBCM Form.
     * IBCMAnswerDetails : Holds list of all the question and answers of an IBCM Form.
     * IBCMEvents : Holds a single event.
     * IBCMContacts : Holds a list of all the contact added for an event.
     * IBCMEventUpdateSchedules : Holds a set of all the forms which need to be updated after a particular interval.
     */

    private static final String TBL_IBCM_BUSINESS_CLUSTERED_OPTIONS = "IBCMBusinessClusteredOptions";

    // No primary key or unique constraint is declared on ibcmFormId, so the table itself accepts
    // duplicates; insertOrUpdateIBCMForms keeps one row per form id by selecting before it chooses
    // update or insert. isDeleted holds 0 or 1, and joins such as the one in getAllGroupIds keep
    // only forms with isDeleted 0.
    public static final String CREATE_TABLE_IBCM_FORMS = "CREATE TABLE   `IBCMForms` (  " +
            "`ibcmFormId` INTEGER NOT NULL," +
            "  `name` TEXT NOT NULL, " +
            " `icon` TEXT, " +
            " `linkedFormId` INTEGER, " +
            " `lastUpdatedBy` INTEGER, " +
            " `isLocked` INTEGER NOT NULL DEFAULT 0, " +
            " `formOrder` INTEGER, " +
            " `insertDate` TEXT NOT NULL, " +
            " `updateDate` TEXT, " +
            " `deleteDate` TEXT, " +
            " `isDeleted` INTEGER NOT NULL " +
            ");";

    // As in IBCMForms, ibcmGroupId carries no key. insertIBCMFormGroups looks a group up by
    // ibcmGroupId alone, so a group id that arrives under another form is moved to that form
    // rather than stored twice.
    public static final String CREATE_TABLE_IBCM_GROUPS = "CREATE TABLE   `IBCMGroups` (  " +
            "`ibcmGroupId` INTEGER NOT NULL," +
            "  `groupName` TEXT NOT NULL, " +
            " `ibcmFormId` INTEGER NOT NULL, " +
            " `insertDate` TEXT NOT NULL, " +
            " `updateDate` TEXT, " +
            " `deleteDate` TEXT, " +
            " `isDeleted` INTEGER NOT NULL " +
            ");";

    // One row per filled form. answerCode comes from generateUniqueID, parentAnsCode holds another
    // row's answerCode to make this row a child answer, and eventId and eventCode tie it to an
    // IBCMEvents row. isAltered is 1 when getAnswerIdAndCode creates the row and becomes 0 through
    // updateSavedStatus once details exist, or through syncAllLocalAnswers; caseStatus holds the
    // integer produced by the status methods.
    public static final String CREATE_TABLE_IBCM_ANSWERS = "CREATE TABLE   `IBCMAnswers` " +
            "(  `ibcmAnswerId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            " `answerCode` TEXT NOT NULL, " +
            " `parentAnsCode` TEXT, " +
            " `eventCode` TEXT, " +
            " `caseStatus` TEXT, " +
            " `rwId` TEXT, " +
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
            " `isDeleted` INTEGER NOT NULL, " +
            " `isAltered` INTEGER, " +
            " `isReviewAltered` INTEGER, " +
            " `isSynced` INTEGER NOT NULL DEFAULT 0 " +
            ");";

    // Holds the answer content: one row per chosen option, one row per chosen sub-option (the
    // option text then repeats in answerText), or one row per free-text answer with
    // ibcmBusinessOptionId 0. A clustered question is a single row whose answerText is the JSON
    // list written by insertAlteredAnswers. ibcmGroupId lets deleteOldAnswers and getAnswers work
    // on one group of one answer at a time.
    public static final String CREATE_TABLE_IBCM_ANSWER_DETAILS =
            "CREATE TABLE   `IBCMAnswerDetails` " +
                    "(  `ibcmAnsDetailId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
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
                    ");";

    // eventCode is built in createEvent from the count of the user's events in the project.
    // interimStatus is written by updateIngrimStatus. isSynced is cleared by insertAlteredAnswers
    // whenever an answer of the event changes and set to 1 by syncEvent; getAllEventIds returns
    // the rows still at 0.
    public static final String CREATE_TABLE_IBCM_EVENTS =
            "CREATE TABLE   `IBCMEvents` " +
                    "(  `eventId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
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
                    ");";

    // contactCode is the value the rest of the code joins on: answer details store it in
    // answerText or subAnswerText. contactType can hold a comma-separated list built by
    // addIfNotExist; under INTEGER affinity SQLite keeps such a non-numeric value as text.
    // projectId is added by UPDATE_CONTACT_PROJECT_ID and is used by insertIBCMCoreContact,
    // getAllContactsEventWise and deleteEndCaseFormDetails.
    public static final String CREATE_TABLE_IBCM_CONTACTS =
            "CREATE TABLE   `IBCMContacts` " +
                    "(  `ibcmContactId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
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
                    ");";

    // Each row is a planned check-in for one event and form. ibcmAnswerId stays 0 until
    // updateAnsCodeCheckInDate links the answer that completed it, and the pending-task queries
    // select only rows still at 0. isEndDate marks the closing date of a series, and rows are
    // soft-deleted through isDeleted, for example by updateQuarantineCheckInDateWhenAnimalDead.
    public static final String CREATE_TABLE_IBCM_EVENT_UPDATE_SCHEDULE =
            "CREATE TABLE   `IBCMEventUpdateSchedules` " +
                    "(  `ibcmEventUpdateScheduleId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    " `ibcmFormId` INTEGER NOT NULL, " +
                    " `checkInDate` TEXT NOT NULL, " +
                    " `isEndDate` INTEGER NOT NULL, " +
                    " `eventId` INTEGER NOT NULL, " +
                    " `ibcmAnswerId` INTEGER DEFAULT 0, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");";

     /* IBCM Question options creation table query*/
    public static final String CREATE_TABLE_IBCM_BUSINESS_OPTIONS =
            "CREATE TABLE   `IBCMBusinessOptions` (  " +
                    "`ibcmBusinessOptionId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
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
                    "FOREIGN KEY(`ibcmBusinessQuestionId`) REFERENCES IBCMBusinessQuestions (ibcmBusinessQuestionId)" +
                    ");";

      /* IBCM question table creation query*/
    public static final String CREATE_TABLE_IBCM_BUSINESS_QUESTIONS =
            "CREATE TABLE   `IBCMBusinessQuestions` (  " +
                    "`ibcmBusinessQuestionId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                    "  `ibcmQuestionId` INTEGER, " +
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
                    ");";

     /* IBCM Clustered Questions creation table query*/
    public static final String CREATE_TABLE_IBCM_BUSINESS_CLUSTERED_QUESTIONS =
            "CREATE TABLE   `IBCMBusinessClusteredQuestions` (  " +
                    "`ibcmClusteredQuestionId` INTEGER NOT NULL PRIMARY KEY," +
                    "  `questionText` TEXT, " +
                    " `questionValue` TEXT, " +
                    " `ibcmBusinessQuestionId` INTEGER NOT NULL, " +
                    " `levelId` INTEGER, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");";

    /* IBCM Clustered Question options creation table query */
    public static final String CREATE_TABLE_IBCM_BUSINESS_CLUSTERED_OPTIONS =
            "CREATE TABLE   `IBCMBusinessClusteredOptions` (  " +
                    "`ibcmClusteredOptionId` INTEGER NOT NULL PRIMARY KEY," +
                    "  `optionText` TEXT, " +
                    " `optionValue` TEXT, " +
                    " `ibcmClusteredQuestionId` INTEGER NOT NULL, " +
                    " `orderNumber` INTEGER, " +
                    " `parentOptionId` INTEGER, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");";

    // Sub-options belong to one option through ibcmBusinessOptionId.
    // insertOrUpdateOptionSubOptions deletes every sub-option of an option before writing the new
    // list, so the stored set mirrors the last list saved for that option.
    public static final String CREATE_TABLE_IBCM_SUB_OPTIONS =
            "CREATE TABLE   `IBCMBusinessSubOptions` " +
                    "(  `ibcmBusinessSubOptionId` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    " `ibcmSubOptionId` INTEGER NOT NULL, " +
                    " `ibcmBusinessOptionId` INTEGER NOT NULL, " +
                    " `subOptionText` TEXT NOT NULL, " +
                    " `subOptionValue` TEXT NOT NULL, " +
                    " `insertDate` TEXT NOT NULL, " +
                    " `updateDate` TEXT, " +
                    " `deleteDate` TEXT, " +
                    " `isDeleted` INTEGER NOT NULL " +
                    ");";


    // Each drop is guarded with IF EXISTS, so running it on a store where the table was never
    // created does not fail.
    public static final String DROP_TBL_IBCM_CONTACTS = "DROP TABLE IF EXISTS  IBCMContacts";
    public static final String DROP_TBL_IBCM_ANSWER = "DROP TABLE IF EXISTS  IBCMAnswers";
    public static final String DROP_TBL_IBCM_EVENTS = "DROP TABLE IF EXISTS  IBCMEvents";
    public static final String DROP_TBL_IBCM_ANSWER_DETAILS = "DROP TABLE IF EXISTS  IBCMAnswerDetails";
    public static final String DROP_TBL_IBCM_EVENT_UPDATE_SCHEDULE = "DROP TABLE IF EXISTS  IBCMEventUpdateSchedules";
    public static final String DROP_TBL_IBCM_FORMS = "DROP TABLE IF EXISTS  IBCMForms";
    public static final String DROP_TBL_IBCM_GROUPS = "DROP TABLE IF EXISTS  IBCMGroups";
    public static final String DROP_TBL_IBCM_BUSINESS_QUESTIONS = "DROP TABLE IF EXISTS  IBCMBusinessQuestions";
    public static final String DROP_TBL_IBCM_BUSINESS_SUB_OPTIONS = "DROP TABLE IF EXISTS  IBCMBusinessSubOptions";
    public static final String DROP_TBL_IBCM_BUSINESS_OPTIONS = "DROP TABLE IF EXISTS  IBCMBusinessOptions";

    // These ALTER statements add columns that the CREATE strings above lack: getQuestions selects
    // imageResolutionId, insertOrUpdateQuestionOptions writes the option orderNumber that
    // getQuestions sorts by, and the contact methods read and write projectId. A store built from
    // the CREATE strings alone needs them applied before those methods run, or SQLite reports the
    // column as missing. Each can run only once per table, because adding a column that already
    // exists fails.
    public static final String UPDATE_QUESTION_IMAGE_RESOLUTION_ID = "alter table IBCMBusinessQuestions add [imageResolutionId] integer";
    public static final String UPDATE_OPTION_ORDER_NUMBER = "alter table IBCMBusinessOptions add [orderNumber] integer";
    public static final String UPDATE_CONTACT_PROJECT_ID = "alter table IBCMContacts add [projectId] BOOL";


    // Shared question id; getAnimalExposureFrom repeats the value 126 as a literal inside its SQL,
    // so both have to change together.
    public static final int IBCM_QUESTION_ID_FOR_ANIMAL_TYPE = 126;

    // Table names. Many methods below write the same names as string literals instead of these
    // constants, so renaming a table means updating the constant and every literal.
    private static final String TBL_IMAGES = "Images";
    private static final String TBL_IBCM_FORMS = "IBCMForms";
    private static final String TBL_IBCM_GROUPS = "IBCMGroups";
    private static final String TBL_IBCM_EVENTS = "IBCMEvents";
    public static final String TBL_IBCM_CONTACTS = "IBCMContacts";
    private static final String TBL_IBCM_ANSWER = "IBCMAnswers";
    private static final String TBL_IBCM_ANSWER_DETAILS = "IBCMAnswerDetails";
    private static final String TBL_IBCM_BUSINESS_QUESTIONS = "IBCMBusinessQuestions";
    private static final String TBL_IBCM_BUSINESS_SUB_OPTIONS = "IBCMBusinessSubOptions";
    private static final String TBL_IBCM_BUSINESS_OPTIONS = "IBCMBusinessOptions";
    private static final String TBL_IBCM_BUSINESS_CLUSTERED_QUESTIONS = "IBCMBusinessClusteredQuestions";
    private static final String TBL_IBCM_EVENT_UPDATE_SCHEDULE = "IBCMEventUpdateSchedules";


    private static final String COLUMN_IS_STATIC = "isStatic";
    private static final String COLUMN_IBCM_ANSWER_ID = "ibcmAnswerId";
    private static final String COLUMN_IBCM_ANSWER_DETAIL_ID = "ibcmAnsDetailId";
    private static final String COLUMN_IBCM_ANSWER_TEXT = "answerText";
    private static final String COLUMN_IBCM_SUB_ANSWER_TEXT = "subAnswerText";
    private static final String COLUMN_IBCM_GROUP_ID = "ibcmGroupId";
    private static final String COLUMN_EVENT_CODE = "eventCode";

    public static final String COLUMN_EVENT_ID = "eventId";
    private static final String COLUMN_ANSWER_CODE = "answerCode";
    private static final String COLUMN_PARENT_ANSWER_CODE = "parentAnsCode";
    private static final String COLUMN_RW_ID = "rwId";
    private static final String COLUMN_PROJECT_ID = "projectId";
    private static final String COLUMN_IBCM_FORM_ID = "ibcmFormId";
    private static final String COLUMN_LAT_LNG = "latLng";
    private static final String COLUMN_IS_ALTERED = "isAltered";
    public static final String COLUMN_CONTACT_CODE = "contactCode";

    private static final String COLUMN_CHECK_IN_DATE = "checkInDate";
    private static final String COLUMN_USER_ID = "userId";

    private static final String COLUMN_ACCURACY = "accuracy";
    // Question ids 11, 17 and 33 are compared with ibcmQuestionId, the shared question id, never
    // with the local ibcmBusinessQuestionId. Several report queries also hard-code 11 inside their
    // SQL.
    public static final int IBCM_QUESTION_ID_FOR_EVENT_QUESTION = 11;
    public static final int NO_PEOPLE_EXPOSED_IBCM_QUESTION_ID = 17;
    public static final int NO_HUMAN_EXPOSED_IBCM_QUESTION_ID = 33;
    // Compared with controlTypeId by isInsetCAForRabiesAssessment, insetCAForRabiesAssessment and
    // their follow-up variants to find the question whose detail row stores a linked answer id.
    public static final int CASE_ANIMAL_DETAIL_CONTROL_TYPE_ID = 19;
    public static final int CONTACT_DETAIL_CONTROL_TYPE_ID = 18;
    // Being a static final string, this is built once when the class is initialised, so both role
    // rows carry the date-time of class loading, not of the moment the statement is executed.
    public static final String INSERT_USERS_IN_ROLE_TABLE = "INSERT INTO Roles ( `roleId` , `roleName` , `insertDate` , `isDeleted`) values ( 8 , 'SubAdmin','"
            + DateUtils.getCurrentDateTime() + "', 0), (9, 'IBCMUser','" + DateUtils.getCurrentDateTime() + "', 0) ";
    // Single shared instance handed out by getInstance; it has no instance fields, so all state
    // lives in the static database handle.
    private static IBCMDatabaseManagement ibcmDatabaseManagement;
    /**
     * This handle is static and is rewritten by every getInstance call. It is shared by the static
     * and instance methods of this class.
     * Static, so all instances share one handle. Every method calls rawQuery on it without a
     * check, so it must be open before any method here runs.
     */
    private static SQLiteDatabase myDataBase;
    // Forms and common columns
    private static final String COLUMN_ICON = "icon";
    private static final String COLUMN_LINKED_FORM_ID = "linkedFormId";
    private static final String COLUMN_LAST_UPDATED_BY = "lastUpdatedBy";
    private static final String COLUMN_FORM_ORDER = "formOrder";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_IS_LOCKED = "isLocked";
    private static final String COLUMN_INSERT_DATE = "insertDate";
    private static final String COLUMN_UPDATE_DATE = "updateDate";
    private static final String COLUMN_DELETE_DATE = "deleteDate";
    private static final String COLUMN_IS_DELETED = "isDeleted";
    private static final String COLUMN_IS_SYNCED = "isSynced";
    private static final String COLUMN_SYNCHING_DATE = "syncingDate";


    // Group, schedule and contact columns
    private static final String COLUMN_IBCM_EVENT_UPDATE_SCHEDULE_ID = "ibcmEventUpdateScheduleId";
    private static final String COLUMN_GROUP_NAME = "groupName";
    private static final String COLUMN_IS_END_DATE = "isEndDate";
    private static final String COLUMN_CONTACT_NAME = "contactName";

    // Business Question table column
    private static final String COLUMN_CONTROL_TYPE_ID = "controlTypeId";
    private static final String COLUMN_IS_SEARCHABLE = "isSearchable";
    private static final String COLUMN_IBCM_QUESTION_ID = "ibcmQuestionId";
    private static final String COLUMN_QUESTION_VALUE = "questionValue";
    private static final String COLUMN_LABLE_TEXT = "labelText";
    private static final String COLUMN_QUESTION_TEXT = "questionText";
    private static final String COLUMN_ORDER_NUMBER = "orderNumber";
    private static final String COLUMN_IS_REQUIRED = "isRequired";
    private static final String COLUMN_IS_SENSITIVE = "isSensitive";
    private static final String COLUMN_DEPEND_ON_QUESTION_ID = "dependOnQueId";
    private static final String COLUMN_DEPEND_ON_OPTION_ID = "dependOnOptId";
    private static final String COLUMN_IMAGERE_SOLUTION_ID = "imageResolutionId";

    // Business Option table column
    private static final String COLUMN_OPTION_VALUE = "optionValue";
    private static final String COLUMN_IBCM_BUSINESS_OPTION_ID = "ibcmBusinessOptionId";
    private static final String COLUMN_OPTION_TEXT = "optionText";
    private static final String COLUMN_IBCM_OPTION_ID = "ibcmOptionId";
    private static final String COLUMN_IBCM_BUSINESS_QUESTION_ID = "ibcmBusinessQuestionId";
    private static final String COLUMN_BUSINESS_ID = "businessId";
    private static final String COLUMN_SUB_OPTION_CONTROL_TYPE_ID = "subOptionControlTypeId";
    private static final String COLUMN_IBCM_CONTACT_ID = "ibcmContactId";

    // Business Sub option table column
    private static final String COLUMN_SUB_OPTION_VALUE = "subOptionValue";
    private static final String COLUMN_SUB_OPTION_TEXT = "subOptionText";
    private static final String COLUMN_IBCM_BUSINESS_SUB_OPTION_ID = "ibcmBusinessSubOptionId";
    private static final String COLUMN_IBCM_SUB_OPTION_ID = "ibcmSubOptionId";
    private static final String COLUMN_IMAGE_NAME = "imageName";

    // Clustered question and image columns
    private static final String COLUMN_IBCM_CLUSTERED_QUESTION_ID = "ibcmClusteredQuestionId";
    private static final String COLUMN_LEVEL_ID = "levelId";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_IMAGE_ID = "imageId";

    // Business clustered option table columns
    private static final String COLUMN_IBCM_CLUSTERED_OPTION_ID = "ibcmClusteredOptionId";
    private static final String COLUMN_PARENT_OPTION_ID = "parentOptionId";

    // Contact, event and answer columns
    private static final String COLUMN_ADDRESS = "address";
    private static final String COLUMN_PHONE = "phone";
    private static final String COLUMN_CONTACT_TYPE = "contactType";
    private static final String COLUMN_INTERIM_STATUS = "interimStatus";
    private static final String COLUMN_IS_REVIEW_ALTERED = "isReviewAltered";
    private static final String COLUMN_CASE_STATUS = "caseStatus";

    /**
     * This method uses to get instance of dataBaseManagement class
     *
     * @return instance of the dataBaseManagement
     */
    public static synchronized IBCMDatabaseManagement getInstance(final SQLiteDatabase database) {
        // The instance is created lazily on the first call and reused by every later call.
        if (ibcmDatabaseManagement == null) {
            ibcmDatabaseManagement = new IBCMDatabaseManagement();
        }
        // The handle is replaced on every call, even when the instance already exists, so the most
        // recent caller's database is the one every holder of the instance uses from then on. Only
        // this method is synchronized; the query and write methods are not.
        myDataBase = database;
        return ibcmDatabaseManagement;
    }

    // Translates shared question id 17 into the local ibcmBusinessQuestionId. When several rows
    // carry that id the first returned row wins, and 0 is returned when none exists.
    public static int getNoPeopleExposedIBCMQuestionId() {
        Cursor cursor = myDataBase.rawQuery("select ibcmBusinessQuestionId from " + TBL_IBCM_BUSINESS_QUESTIONS + " where " +
                        COLUMN_IBCM_QUESTION_ID + "=?",
                new String[]{NO_PEOPLE_EXPOSED_IBCM_QUESTION_ID + ""});
        int questionId = 0;
        if (cursor.moveToFirst()) {
            questionId = cursor.getInt(cursor.getColumnIndex(COLUMN_IBCM_BUSINESS_QUESTION_ID));
        }

        cursor.close();
        return questionId;
    }

    /**
     * This method is use to insert/update IBCM forms in form table.
     *
     * @param forms
     * @param userId
     * @return ids of the forms that are not deleted
     */
    public List<Integer> insertOrUpdateIBCMForms(final List<Form> forms, int userId) {
        // Upserts each form in list order, then its groups, and collects the ids of forms not
        // flagged deleted. Example: forms 1 (active), 2 (deleted) and 3 (active) are all written,
        // form 2 with isDeleted 1, and the method returns [1, 3]. getGroupList must not be null,
        // since insertIBCMFormGroups iterates it directly.
        List<Integer> formList = new ArrayList<>();

        for (final Form form : forms) {

            // select * serves only to learn whether a row for this form id already exists.
            Cursor cursor = myDataBase.rawQuery("select * from " + TBL_IBCM_FORMS + " where " +
                            COLUMN_IBCM_FORM_ID + "= ?",
                    new String[]{form.getIbcmFormId() + ""});

            // Create new references of ContentValues
            final ContentValues contentValues = new ContentValues();

            contentValues.put(COLUMN_IBCM_FORM_ID, form.getIbcmFormId());
            contentValues.put(COLUMN_NAME, form.getName());
            contentValues.put(COLUMN_ICON, form.getIcon());
            contentValues.put(COLUMN_LINKED_FORM_ID, form.getLinkedFormId());
            contentValues.put(COLUMN_LAST_UPDATED_BY, userId);
            contentValues.put(COLUMN_IS_LOCKED, 0);
            contentValues.put(COLUMN_FORM_ORDER, form.getOrderNum());
            // insertDate is put on every pass, so an update overwrites the original insert date
            // with the current one; isLocked is likewise reset to 0 and lastUpdatedBy set to the
            // caller's user id.
            contentValues.put(COLUMN_INSERT_DATE, DateUtils.getDbInsetDateTime());
            contentValues.put(COLUMN_IS_DELETED, form.getIsDeleted() ? 1 : 0);

            if (cursor.moveToFirst()) {
                // Update values in IBCMForms table
                myDataBase.update(TBL_IBCM_FORMS, contentValues, COLUMN_IBCM_FORM_ID + " = ?",
                        new String[]{form.getIbcmFormId() + ""});
            } else {
                // Insert values in IBCMForms table
                myDataBase.insert(TBL_IBCM_FORMS, null, contentValues);
            }
            cursor.close();

            // Deleted forms are still written, with isDeleted 1, so the local row is flagged, but
            // their ids are left out of the returned list.
            if (!form.getIsDeleted()) {
                formList.add(form.getIbcmFormId());
            }

            // Now save all groups related to form in group table.
            insertIBCMFormGroups(form.getIbcmFormId(), form.getGroupList());
        }
        return formList;
    }

    /**
     * This method is use to save Form Group detail in database
     *
     * @param formId
     * @param groupLists
     */
    private void insertIBCMFormGroups(final Integer formId, final List<GroupList> groupLists) {
        // Each group is upserted by its own id and linked to formId. isDeleted is always written
        // as 0, and groups absent from the list are not touched, so they keep whatever state they
        // had.
        for (final GroupList groupList : groupLists) {

            Cursor cursor = myDataBase.rawQuery("select * from " + TBL_IBCM_GROUPS + " where " +
                            COLUMN_IBCM_GROUP_ID + "= ?",
                    new String[]{groupList.getIbcmGroupId() + ""});

            final ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_IBCM_GROUP_ID, groupList.getIbcmGroupId());
            contentValues.put(COLUMN_GROUP_NAME, groupList.getGroupName());
            contentValues.put(COLUMN_IBCM_FORM_ID, formId);
            contentValues.put(COLUMN_INSERT_DATE, DateUtils.getDbInsetDateTime());
            contentValues.put(COLUMN_IS_DELETED, 0);

            if (cursor.moveToFirst()) {
                // Update values in IBCMGroups table
                myDataBase.update(TBL_IBCM_GROUPS, contentValues, COLUMN_IBCM_GROUP_ID + " = ?",
                        new String[]{groupList.getIbcmGroupId() + ""});
            } else {
                // Insert values in IBCMGroups table
                myDataBase.insert(TBL_IBCM_GROUPS, null, contentValues);
            }
            cursor.close();
        }
    }


    /**
     * Inserts or updates the question details of a form, together with their
     * options and clustered questions
     *
     * @param detailList Detail Response Array
     * @param businessId Current selected businessId
     */
    public void insertOrUpdateIBCMFormDetails(List<Detail> detailList, int businessId) {

        // For each question detail: upsert the question by ibcmBusinessQuestionId, then upsert its
        // options (each with its sub-options) and its clustered questions (each with its clustered
        // options). Children are written only after their question row.
        for (Detail qd : detailList) {
            Cursor qdc = myDataBase.rawQuery("select * from IBCMBusinessQuestions where ibcmBusinessQuestionId = ? ",
                    new String[]{qd.getIbcmBusinessQuestionId() + ""});
            ContentValues qdv = new ContentValues();
            qdv.put("ibcmBusinessQuestionId", qd.getIbcmBusinessQuestionId());
            qdv.put("ibcmQuestionId", qd.getQuestionId());
            qdv.put("questionText", qd.getQuestionText());
            qdv.put("questionValue", qd.getQuestionValue());
            qdv.put("controlTypeId", qd.getControlTypeId());
            qdv.put("ibcmFormId", qd.getFormId());
            qdv.put("ibcmGroupId", qd.getGroupId());
            qdv.put("businessId", businessId);
            // A null dependency is stored as 0; getAllOptionsOnWhichAnyQuestionDepend treats 0 as
            // no dependency through its dependOnOptId != 0 filter.
            qdv.put("dependOnQueId", (qd.getDependOnQueId() == null) ? 0 : qd.getDependOnQueId());
            qdv.put("dependOnOptId", (qd.getDependOnOptId() == null) ? 0 : qd.getDependOnOptId());
            qdv.put("isRequired", (qd.getIsRequired() ? 1 : 0));
            qdv.put("isStatic", (qd.getIsStatic() ? 1 : 0));
            qdv.put("orderNumber", qd.getOrderNumber());
            // As in the form upsert, insertDate is rewritten on every update, not only on insert.
            qdv.put("insertDate", DateUtils.getDbInsetDateTime());
            qdv.put("isDeleted", qd.getIsDeleted() ? 1 : 0);
            qdv.put("isSearchable", qd.getSearchable() ? 1 : 0);


            if (qdc.moveToFirst()) {
                myDataBase.update("IBCMBusinessQuestions",
                        qdv, "ibcmBusinessQuestionId = ? ",
                        new String[]{qd.getIbcmBusinessQuestionId() + ""});
            } else {
                myDataBase.insert("IBCMBusinessQuestions", null, qdv);
            }
            qdc.close();

            //check if the question has any options
            if (qd.getOptionList() != null) {
                // A null ibcmBusinessQuestionId is passed on as 0, so the options and clustered
                // questions of such a detail are attached to question 0.
                insertOrUpdateQuestionOptions(qd.getOptionList(), (qd.getIbcmBusinessQuestionId() == null) ? 0 : qd.getIbcmBusinessQuestionId(), businessId);
            }
            if (qd.getClusterList() != null) {
                insertOrUpdateClusterQuestions((qd.getIbcmBusinessQuestionId() == null) ? 0 : qd.getIbcmBusinessQuestionId(), qd.getClusterList());
            }

        }
    }


    // Options are matched only by ibcmBusinessOptionId, so an existing option is rewritten with
    // the given question and business even when it belonged to another question before.
    private void insertOrUpdateQuestionOptions(List<OptionList> qdo, int questionId, int businessId) {

        for (OptionList qol : qdo) {
            Cursor qoc = myDataBase.rawQuery("select * from IBCMBusinessOptions where ibcmBusinessOptionId = ? ",
                    new String[]{qol.getIbcmBusinessOptionId() + ""});

            ContentValues qov = new ContentValues();
            qov.put("ibcmBusinessOptionId", qol.getIbcmBusinessOptionId());
            qov.put("ibcmOptionId", qol.getOptionId());
            qov.put("ibcmBusinessQuestionId", questionId);
            qov.put("optionText", qol.getOptionText());
            qov.put("optionValue", qol.getOptionValue());
            qov.put("orderNumber", qol.getOrderNumber());
            qov.put("isStatic", qol.getIsStatic() ? 1 : 0);
            // A null subOptionControlTypeId becomes 0; getQuestions adds sub-options to an option
            // only when this value is non-zero.
            qov.put("subOptionControlTypeId", (qol.getSubOptionControlTypeId() == null) ? 0 : qol.getSubOptionControlTypeId());
            qov.put("businessId", businessId);
            qov.put("insertDate", DateUtils.getDbInsetDateTime());
            qov.put("isDeleted", qol.getIsDeleted() ? 1 : 0);

            if (qoc.moveToFirst()) {
                myDataBase.update("IBCMBusinessOptions", qov,
                        "ibcmBusinessOptionId = ? ",
                        new String[]{qol.getIbcmBusinessOptionId() + ""});
            } else {
                myDataBase.insert("IBCMBusinessOptions", null, qov);
            }
            qoc.close();
            // Sub-options are replaced only when the list is present: a null list leaves the
            // stored sub-options unchanged, while an empty list deletes them all.
            if (qol.getSubOptionList() != null) {
                insertOrUpdateOptionSubOptions(qol.getIbcmBusinessOptionId(), qol.getSubOptionList());
            }
        }

    }

    // An existing row is matched by clustered question id, parent business question and isDeleted
    // 0 together, and the update uses the same three conditions, so only a live row under this
    // parent is rewritten.
    private void insertOrUpdateClusterQuestions(int businessQuestionId, List<ClusteredQuestion> clusteredQuestionList) {
        for (ClusteredQuestion cluster : clusteredQuestionList) {
            Cursor qoc = myDataBase.rawQuery("select * from IBCMBusinessClusteredQuestions where ibcmClusteredQuestionId = ? and isDeleted = 0 and ibcmBusinessQuestionId = ?",
                    new String[]{cluster.getIbcmClusteredQuestionId() + "",
                    businessQuestionId + ""});

            ContentValues qov = new ContentValues();
            qov.put("ibcmClusteredQuestionId", cluster.getIbcmClusteredQuestionId());
            qov.put("questionText", cluster.getQuestionText());
            qov.put("questionValue", cluster.getQuestionValue());
            qov.put("ibcmBusinessQuestionId", businessQuestionId);
            qov.put("levelId", cluster.getLevelId());
            qov.put("insertDate", DateUtils.getDbInsetDateTime());
            // When the incoming flag says deleted, the update sets isDeleted 1 on the matched row;
            // from then on the lookup above no longer finds that row.
            qov.put("isDeleted", cluster.getDeleted() ? 1 : 0);

            if (qoc.moveToFirst()) {
                myDataBase.update("IBCMBusinessClusteredQuestions", qov,
                        "ibcmClusteredQuestionId = ? and isDeleted = 0 and ibcmBusinessQuestionId = ?",
                        new String[]{cluster.getIbcmClusteredQuestionId() + "",
                                businessQuestionId + ""});
            } else {
                myDataBase.insert("IBCMBusinessClusteredQuestions", null, qov);
            }
            qoc.close();

            // Clustered options are written for every clustered question whose option list is
            // present, keyed by the clustered question id.
            if (cluster.getClusterOptionList() != null) {
                insertOrUpdateClusterOptions(cluster.getIbcmClusteredQuestionId(), cluster.getClusterOptionList());
            }
        }
    }

    // Same matching as the clustered questions: option id, parent clustered question and isDeleted
    // 0 must all agree before a row is updated.
    private void insertOrUpdateClusterOptions(int qId, List<ClusteredOption> clusterOptionList) {
        for (ClusteredOption option : clusterOptionList) {
            Cursor qoc = myDataBase.rawQuery("select * from IBCMBusinessClusteredOptions where ibcmClusteredOptionId = ? and isDeleted = 0 and ibcmClusteredQuestionId = ?",
                    new String[]{option.getIbcmClusteredOptionId() + "", qId + ""});

            ContentValues qov = new ContentValues();
            qov.put("ibcmClusteredOptionId", option.getIbcmClusteredOptionId());
            qov.put("optionText", option.getOptionText());
            qov.put("optionValue", option.getOptionValue());
            qov.put("ibcmClusteredQuestionId", qId);
            qov.put("orderNumber", option.getOrderNumber());
            qov.put("parentOptionId", option.getParentOptionId());
            qov.put("insertDate", DateUtils.getDbInsetDateTime());
            qov.put("isDeleted", option.getDeleted() ? 1 : 0);

            if (qoc.moveToFirst()) {
                myDataBase.update("IBCMBusinessClusteredOptions", qov,
                        "ibcmClusteredOptionId = ? and isDeleted = 0 and ibcmClusteredQuestionId = ?",
                        new String[]{option.getIbcmClusteredOptionId() + "",
                                qId + ""});
            } else {
                myDataBase.insert("IBCMBusinessClusteredOptions", null, qov);
            }
            qoc.close();
        }
    }

    // Replace, not merge: every stored sub-option of the option is deleted first, so sub-options
    // missing from the new list disappear.
    private void insertOrUpdateOptionSubOptions(Integer optionId, List<SubOptionList> subOptionLists) {
        myDataBase.delete("IBCMBusinessSubOptions",
                "ibcmBusinessOptionId=?", new String[]{optionId + ""});

        for (SubOptionList sub : subOptionLists) {
            // After the delete, this lookup by ibcmBusinessSubOptionId can only match a row held
            // by a different option; that row is then rewritten to belong to this option instead
            // of a second row being inserted.
            Cursor qoc = myDataBase.rawQuery("select * from IBCMBusinessSubOptions where ibcmBusinessSubOptionId= ?",
                    new String[]{sub.getIbcmBusinessSubOptionId() + ""});
            ContentValues qov = new ContentValues();
            qov.put("ibcmBusinessSubOptionId", sub.getIbcmBusinessSubOptionId());
            qov.put("ibcmSubOptionId", sub.getIbcmSubOptionId());
            qov.put("ibcmBusinessOptionId", optionId);
            qov.put("subOptionText", sub.getSubOptionText());
            qov.put("subOptionValue", sub.getSubOptionValue());
            qov.put("insertDate", DateUtils.getDbInsetDateTime());
            qov.put("isDeleted", sub.getDeleted() ? 1 : 0);

            if (qoc.moveToFirst()) {
                myDataBase.update("IBCMBusinessSubOptions", qov, "ibcmBusinessSubOptionId= ?",
                        new String[]{sub.getIbcmBusinessSubOptionId() + ""});
            } else {
                myDataBase.insert("IBCMBusinessSubOptions", null, qov);
            }
            qoc.close();
        }
    }

    /**
     * Get List of all Groups ids for give form
     *
     * @param formId Form id for which ids are required
     * @return Array of group ids
     */
    public List<Integer> getAllGroupIds(int formId) {
        // Returns the non-deleted groups of a non-deleted form that contain at least one
        // non-deleted question. The join produces one row per question, group by folds them into
        // one row per group, and the order is by group id because the form is fixed.
        List<Integer> groups = new ArrayList<>();
        Cursor groupCursor = myDataBase.rawQuery("select G.ibcmGroupId from IBCMGroups G "
                + "inner join IBCMForms F on G.ibcmFormId = F.ibcmFormId and F.isDeleted = 0 and G.isDeleted = 0 "
                + "  inner join IBCMBusinessQuestions Q on Q.ibcmGroupId= G.ibcmGroupId and Q.isDeleted = 0 "
                + " where F.ibcmFormId = ? "
                + " group by G.ibcmGroupId order by F.ibcmFormId, G.ibcmGroupId"
                , new String[]{formId + ""});

        if (groupCursor.moveToFirst()) {
            do {
                groups.add(groupCursor.getInt(groupCursor.getColumnIndex("ibcmGroupId")));
            } while (groupCursor.moveToNext());
        }
        groupCursor.close();
        return groups;
    }

    /*Generate Answer Id and Answer Code*/
    public String[] getAnswerIdAndCode(final int userId, final int projectId, final int formId, final long eventId,
                                       final String eventCode, String latLng, String accuracy) {
        // Returns {ibcmAnswerId, answerCode} of the answer this user is editing for the form,
        // project and event, creating it when needed. An existing row with isAltered 1 is reused
        // and its event fields refreshed; otherwise a new row is inserted with isAltered 1 and a
        // code whose sequence number is the count of saved (isAltered 0) answers for the same key
        // plus one, and that row is read back.
        String formName;
        int seqNum = 0;
        Cursor formCursor = myDataBase.query("IBCMForms", new String[]{"name"}, "ibcmFormId=?",
                new String[]{formId + ""}, null, null, null);

        formName = "";
        if (formCursor.moveToFirst()) {
            formName = formCursor.getString(formCursor.getColumnIndex("name"));
        }
        formCursor.close();

        String[] AnswerIdAndCode = new String[2];


        Cursor cd = myDataBase.query("IBCMAnswers", null, "userId = ? " +
                        "and projectId = ? " +
                        "and ibcmFormId = ? " +
                        "and eventId = ? " +
                        "and isAltered = ? ",

                new String[]{userId + "", projectId + "", formId + "", eventId + "", "1"}, null, null, null);

        // When several open answers match, moveToLast takes the last row the query returns, as no
        // ORDER BY is given.
        if (cd.moveToLast()) {
            AnswerIdAndCode[0] = cd.getInt(cd.getColumnIndex("ibcmAnswerId")) + "";
            AnswerIdAndCode[1] = cd.getString(cd.getColumnIndex("answerCode")) + "";

            ContentValues cv = new ContentValues();
            cv.put("eventId", eventId);
            cv.put("eventCode", eventCode);
            // Only eventId and eventCode are rewritten on the reused row; latLng and accuracy keep
            // the values stored when it was created.
            myDataBase.update("IBCMAnswers", cv, "ibcmAnswerId=?", new String[]{AnswerIdAndCode[0]});

        } else {
            Cursor finalCursor = myDataBase.query("IBCMAnswers", null, "userId = ? " +
                            "and projectId = ? " +
                            "and ibcmFormId = ? " +
                            "and eventId = ? " +
                            "and isAltered = ? ",

                    new String[]{userId + "", projectId + "", formId + "", eventId + "", "0"}, null, null, null);


            if (finalCursor.moveToFirst()) {
                // Example: two saved answers for this user, project, form and event give seqNum 3.
                // The else branch gives 1, the same value count + 1 yields for an empty cursor.
                seqNum = finalCursor.getCount() + 1;
            } else {
                seqNum = 1;
            }
            finalCursor.close();

            ContentValues cv = new ContentValues();
            cv.put("projectId", projectId);
            cv.put("ibcmFormId", formId);
            cv.put("userId", userId);
            // Example: form name "Sample", project 7, user 12 and seqNum 3 give
            // "Sam-7-<stamp>-12-3", where <stamp> comes from DateUtils.getFormatForUniqueFormId().
            cv.put("answerCode", generateUniqueID(formName, projectId, userId, seqNum));
            cv.put("isSynced", 0);
            cv.put("eventId", eventId);
            cv.put("eventCode", eventCode);
            cv.put("latLng", latLng);
            cv.put("accuracy", accuracy);
            cv.put("isAltered", 1);
            cv.put("isDeleted", 0);
            cv.put("insertDate", DateUtils.getDbInsetDateTime());

            myDataBase.insert("IBCMAnswers", null, cv);

            // The new row is found again by the same key with isAltered 1 rather than through the
            // id that insert returns; the first matching row is taken.
            Cursor fc = myDataBase.query("IBCMAnswers", null, "userId = ? " +
                            "and projectId = ? " +
                            "and ibcmFormId = ? " +
                            "and eventId = ? " +
                            "and isAltered = ? ",

                    new String[]{userId + "", projectId + "", formId + "", eventId + "", "1"}, null, null, null);
            if (fc.moveToFirst()) {
                AnswerIdAndCode[0] = fc.getInt(fc.getColumnIndex("ibcmAnswerId")) + "";
                AnswerIdAndCode[1] = fc.getString(fc.getColumnIndex("answerCode")) + "";
                fc.close();
                cd.close();
                return AnswerIdAndCode;
            }

            // When the read-back finds nothing, both slots of the array stay null and are returned
            // that way.
            fc.close();
        }

        cd.close();


        return AnswerIdAndCode;
    }

    // Joins the first three characters of the prefix, the project id, a stamp from DateUtils, the
    // user id and a sequence number with '-'. The same builder produces answer, event and contact
    // codes, which differ only in prefix and in where the sequence number comes from.
    private String generateUniqueID(String formName, int projectId, int userId, int seqNum) {
        try {
            // A form name shorter than 3 characters is used whole, so the "" used when the form
            // row is missing gives a code that starts with "-".
            formName = formName.substring(0, Math.min(3, formName.length()));
            // Example: prefix "EVENT", project 7, user 12 and sequence 4 give
            // "EVE-7-<stamp>-12-4".
            return formName + "-" + projectId + "-" + DateUtils.getFormatForUniqueFormId() + "-" + userId + "-" + seqNum;
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns all the options in this group on which any other question depend.
     *
     * @param groupIds All groups for which this check is to be done.
     * @return All options on which any other question depends
     */
    public ArrayList<Integer> getAllOptionsOnWhichAnyQuestionDepend(String groupIds) {


        ArrayList<Integer> optionsIds = new ArrayList<>();
        // groupIds is inserted into the IN list as raw text, so it must be comma-separated
        // integers such as "4,5,6". The result holds each distinct non-zero option id that some
        // non-deleted question in those groups depends on.
        Cursor cursor = myDataBase.rawQuery(String.format("select dependOnOptId from IBCMBusinessQuestions where " +
                        "ibcmGroupId in (%s) " +
                        " and dependOnOptId is not null and " +
                        "dependOnOptId != 0 and isDeleted = 0"
                        + " group by dependOnOptId"
                , groupIds), null);

        //Check if everything is correct
        if (cursor.moveToFirst()) {
            //Loop through all results
            do {
                optionsIds.add(cursor.getInt(cursor.getColumnIndex("dependOnOptId")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return optionsIds;
    }

    /**
     * Returns the id of the group that holds the given option, or -1 if there is none
     */
    public int getGroupTheOptionIsIn(int optionId) {
        int groupId = -1;
        // Options are matched on the shared ibcmOptionId, not the local ibcmBusinessOptionId, so
        // one id may lead to several groups; -1 means no non-deleted option attached to a
        // non-deleted question has this id.
        Cursor optionGroupCursor = myDataBase.rawQuery("select ibcmGroupId from IBCMBusinessQuestions BQ " +
                        " join IBCMBusinessOptions BO " +
                        " on (BQ.ibcmBusinessQuestionId = BO.ibcmBusinessQuestionId) and BQ.isDeleted = 0 and BO.isDeleted = 0 "
                        + " where BO.ibcmOptionId = ? "
                        + " group by ibcmGroupId"
                , new String[]{optionId + ""});

        if (optionGroupCursor.moveToFirst()) {
            //Only the first group found is used
            groupId = optionGroupCursor.getInt(optionGroupCursor.getColumnIndex("ibcmGroupId"));
        }

        optionGroupCursor.close();
        return groupId;
    }

    /**
     * Returns a list of all those questions which are already answered
     * in this group
     *
     * @param answerId   Current Selected Answer ID
     * @param currentGId Current Selected Group Id
     */
    public Set<Integer> getAllAnsweredQuestions(int answerId, int currentGId) {
        // A set is used because a question with several chosen options or sub-options has one
        // detail row for each of them.
        Set<Integer> answeredQIds = new HashSet<>();

        Cursor cursor = myDataBase.rawQuery("select ibcmBusinessQuestionId from IBCMAnswerDetails"
                        + " where ibcmAnswerId = ? and ibcmGroupId = ?",
                new String[]{answerId + "", currentGId + ""});

        if (cursor.moveToFirst()) {
            do {
                answeredQIds.add(cursor.getInt(cursor.getColumnIndex("ibcmBusinessQuestionId")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return answeredQIds;
    }

    // Returns an empty string when the group id is unknown.
    public String getGroupName(int nextGroupId) {
        String gName;
        Cursor gc = myDataBase.rawQuery("select groupName from IBCMGroups where ibcmGroupId=?",
                new String[]{nextGroupId + ""});

        if (gc.moveToFirst()) {
            gName = gc.getString(gc.getColumnIndex("groupName"));
            gc.close();
            return gName;

        }
        gc.close();
        return "";
    }


    // Builds the display model of one group: a QuestionOptions per question with its options and
    // their sub-options, in question order; group 0 returns null. It first flags questions that
    // depend on an answered option of a question in another group, then walks one joined cursor,
    // and finally, when isHeader is set, inserts header entries at the top. type must not be null
    // when isHeader is true, because a switch on a null String throws NullPointerException.
    public List<QuestionOptions> getQuestions(int groupId, String type, boolean isHeader, QuestionOptions headerQuestion, int businessId) {
        List<QuestionOptions> questionOptionsList = null;

        if (groupId == 0) {
            return null;
        }

        // The outer '=' compares dependOnOptId with a scalar subquery, and SQLite takes only the
        // first row of such a subquery, so at most one answered option is used. The option only
        // has to appear in IBCMAnswerDetails for some answer; no answer id narrows the search.
        Cursor c = myDataBase.rawQuery("select ibcmBusinessQuestionId from IBCMBusinessQuestions where dependOnOptId = ( select ibcmBusinessOptionId from IBCMAnswerDetails where IBCMAnswerDetails.ibcmBusinessOptionId in ( select distinct(B.dependOnOptId) from IBCMBusinessQuestions A inner join IBCMBusinessQuestions B on (A.ibcmBusinessQuestionId=B.dependOnQueId ) where  A.ibcmGroupId!=B.ibcmGroupId and B.ibcmGroupId=?))", new String[]{groupId + ""});
        // A => main
        // B => dependent
        List<Integer> dependentQuestionIds = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                dependentQuestionIds.add(c.getInt(c.getColumnIndex("ibcmBusinessQuestionId")));
            } while (c.moveToNext());
        }
        c.close();

        questionOptionsList = new ArrayList<>();

        // Left joins keep questions without options and options without sub-options, whose missing
        // columns read as 0 or null below. Rows are sorted by question order number, then option
        // order number, so all rows of a question are adjacent as long as order numbers differ
        // between the questions of the group. groupId and businessId are formatted with %d, so
        // only integers enter the SQL.
        c = myDataBase.rawQuery(String.format("select q.ibcmFormId, q.ibcmGroupId, q.ibcmQuestionId,q.ibcmBusinessQuestionId, q.questionText, q.imageResolutionId, q.controlTypeId, q.dependOnQueId, q.dependOnOptId, q.isRequired, q.orderNumber, q.isDeleted, o.ibcmOptionId, o.ibcmBusinessOptionId, o.optionText, o.subOptionControlTypeId, s.ibcmBusinessSubOptionId, s.subOptionText, s.isDeleted from IBCMBusinessQuestions q left join IBCMBusinessOptions o on o.ibcmBusinessQuestionId = q.ibcmBusinessQuestionId left join IBCMBusinessSubOptions s on o.ibcmBusinessOptionId = s.ibcmBusinessOptionId where q.ibcmGroupId = %1$d and (q.isDeleted = 0 or q.isDeleted is null) and (o.isDeleted=0 or o.ibcmBusinessOptionId IS NULL) and (s.ibcmSubOptionId IS NULL OR s.isDeleted = 0) and q.businessId=%2$d order by ibcmFormId, ibcmGroupId, q.orderNumber, o.orderNumber", groupId, businessId), null);
        c.moveToFirst();

        QuestionOptions questionOptions = null;
        List<Options> optionList = null;
        List<SubOptions> subOptionsList = null;
        Options options = null;

        if (c.moveToFirst()) {
            do {
                // For a question without options the option columns are null and getInt returns 0,
                // which the checks below take to mean no option.
                int optionId = c.getInt(c.getColumnIndex("ibcmBusinessOptionId"));
                int questionId = c.getInt(c.getColumnIndex("ibcmBusinessQuestionId"));
                int controlTypeId = c.getInt(c.getColumnIndex("controlTypeId"));

                // A new QuestionOptions starts on the first row and whenever the question id
                // differs from the last question added, which depends on the adjacent-rows order
                // of the query.
                if (questionOptions == null || questionOptionsList.get(questionOptionsList.size() - 1).getQuestion().getId() != questionId) {
                    questionOptions = new QuestionOptions();
                    optionList = new ArrayList<>();

                    Questions question = new Questions();
                    question.setId(questionId);
                    question.setDependentOnDifferedGroup(dependentQuestionIds.contains(questionId));
                    question.setFormId(c.getInt(c.getColumnIndex("ibcmFormId")));
                    question.setGroupId(c.getInt(c.getColumnIndex("ibcmGroupId")));
                    question.setDependOnQuestionId(c.getInt(c.getColumnIndex("dependOnQueId")));
                    question.setDependOnOptId(c.getInt(c.getColumnIndex("dependOnOptId")));
                    question.setControlTypeId(controlTypeId);
                    question.setOrderNumber(c.getInt(c.getColumnIndex("orderNumber")));
                    question.setImageResolutionId(c.getInt(c.getColumnIndex("imageResolutionId")));
                    question.setIsRequired(c.getInt(c.getColumnIndex("isRequired")) != 0);
                    question.setQuestionText(c.getString(c.getColumnIndex("questionText")));

                    questionOptions.setOptions(optionList);
                    questionOptions.setQuestion(question);
                }

                // Example: question 10 with option 100 (sub-options 1 and 2) and option 101 (none)
                // yields rows (100,1), (100,2), (101,null). Row one finds optionList empty and
                // creates option 100. Row two finds the current sub-option list already tied to
                // 100, so no new option is made. Row three sees that list tied to 100, not 101,
                // and creates option 101.
                if (optionId != 0 && (optionList.size() == 0 || (optionList.get(0).getQuestionId() == questionId && (subOptionsList.size() == 0 || subOptionsList.get(0).getOptionId() != optionId)))) {
                    subOptionsList = new ArrayList<>();
                    options = new Options();

                    options.setId(optionId);
                    options.setQuestionId(c.getInt(c.getColumnIndex("ibcmBusinessQuestionId")));
                    options.setOptionText(c.getString(c.getColumnIndex("optionText")));
                    options.setSubOptionControlTypeId(c.getInt(c.getColumnIndex("subOptionControlTypeId")));
                    options.setSubOptions(subOptionsList);
                    // A new Options object can be built for an option already listed when its
                    // sub-option list stayed empty; this check keeps a second entry with the same
                    // id out of the list.
                    if (optionList.size() == 0 || optionList.get(optionList.size() - 1).getId() != options.getId())
                        optionList.add(options);
                }

                // Each row of an option with a non-zero subOptionControlTypeId adds one
                // sub-option, so sub-options appear in the join's row order.
                if (optionId != 0 && options.getSubOptionControlTypeId() != 0) {
                    SubOptions subOptions = new SubOptions();
                    subOptions.setId(c.getInt(c.getColumnIndex("ibcmBusinessSubOptionId")));
                    subOptions.setOptionId(c.getInt(c.getColumnIndex("ibcmBusinessOptionId")));
                    subOptions.setSubOptionText(c.getString(c.getColumnIndex("subOptionText")));
                    subOptionsList.add(subOptions);
                }
                // A clustered question has no business options, so the left join gives it a single
                // row and its clustered questions are appended once, as Options carrying
                // SubOptions from getClusterOption.
                if (Utils.getType(controlTypeId) == QuestionType.CLUSTER) {
                    optionList.addAll(getClusterOption(questionId));
                }

                // The QuestionOptions object is appended only on the first row of its question;
                // later rows change the same object through optionList.
                if (questionOptionsList.size() == 0 || questionOptionsList.get(questionOptionsList.size() - 1).getQuestion().getId() != questionId)
                    questionOptionsList.add(questionOptions);

            } while (c.moveToNext());
        }
        c.close();

        // For "CatchingForm" the caller's headerQuestion goes first and a built-in required
        // "Animal Token Number" question second, ahead of the group's questions; for "LinkedForm"
        // only headerQuestion is prepended, and any other type adds nothing. setOptions is never
        // called on the built-in question.
        if (isHeader) {
            switch (type) {
                case "CatchingForm":
                    QuestionOptions qp = new QuestionOptions();
                    Questions q = new Questions();
                    q.setQuestionText("Animal Token Number");
                    q.setIsRequired(true);
                    q.setControlTypeId(5959);
                    qp.setQuestion(q);
                    questionOptionsList.add(0, headerQuestion);
                    questionOptionsList.add(1, qp);
                    break;

                case "LinkedForm":
                    questionOptionsList.add(0, headerQuestion);
                    break;

                default:
                    break;
            }
        }

        return questionOptionsList;
    }

    // Turns the non-deleted clustered questions of a business question into Options (id is the
    // clustered question id, plus text, value and levelId) and their non-deleted clustered
    // options, ordered by orderNumber, into SubOptions. On an empty cursor moveToFirst fails with
    // the position at the end, so isAfterLast is true and neither loop body runs.
    private List<Options> getClusterOption(int id) {
        List<Options> options = new ArrayList<>();

        Cursor c = myDataBase.rawQuery("select * from IBCMBusinessClusteredQuestions where ibcmBusinessQuestionId = ? and isDeleted = 0", new String[]{id + ""});
        c.moveToFirst();

        while (!c.isAfterLast()) {
            Options clusterOptions = new Options();

            clusterOptions.setId(c.getInt(c.getColumnIndex("ibcmClusteredQuestionId")));
            clusterOptions.setQuestionId(c.getInt(c.getColumnIndex("ibcmBusinessQuestionId")));
            clusterOptions.setOptionText(c.getString(c.getColumnIndex("questionText")));
            clusterOptions.setOptionValue(c.getString(c.getColumnIndex("questionValue")));
            clusterOptions.setLevelId(c.getInt(c.getColumnIndex("levelId")));

            List<SubOptions> subOptions = new ArrayList<>();
            Cursor cc = myDataBase.rawQuery("select * from IBCMBusinessClusteredOptions where ibcmClusteredQuestionId = ? and isDeleted = 0 order by orderNumber", new String[]{clusterOptions.getId() + ""});
            cc.moveToFirst();

            while (!cc.isAfterLast()) {
                SubOptions subOptions1 = new SubOptions();

                subOptions1.setId(cc.getInt(cc.getColumnIndex("ibcmClusteredOptionId")));
                subOptions1.setOptionId(cc.getInt(cc.getColumnIndex("ibcmClusteredQuestionId")));
                subOptions1.setSubOptionText(cc.getString(cc.getColumnIndex("optionText")));
                subOptions1.setSubOptionValue(cc.getString(cc.getColumnIndex("optionValue")));
                subOptions1.setOrderNumber(cc.getInt(cc.getColumnIndex("orderNumber")));
                subOptions1.setParentOptionId(cc.getInt(cc.getColumnIndex("parentOptionId")));

                subOptions.add(subOptions1);

                cc.moveToNext();
            }
            cc.close();

            clusterOptions.setSubOptions(subOptions);
            options.add(clusterOptions);

            c.moveToNext();
        }
        c.close();

        return options;
    }

    // Rebuilds the saved answers of one answer and group as question → option → sub-option beans.
    // hb1 keeps one Bean1 per question and hb2 one Bean2 per option id, so repeated rows of the
    // same option only add sub-options.
    public List<Bean1<Bean2<Bean3>>> getAnswers(int ansId, int groupId) {
        List<Bean1<Bean2<Bean3>>> answers = new ArrayList<>();
        HashMap<Integer, Bean1<Bean2<Bean3>>> hb1 = new HashMap<>();
        HashMap<Integer, Bean2<Bean3>> hb2 = new HashMap<>();

        Cursor c = myDataBase.rawQuery("select IBCMAnswerDetails.* , IBCMBusinessQuestions.controlTypeId from IBCMAnswerDetails left join IBCMBusinessQuestions on (IBCMAnswerDetails.ibcmBusinessQuestionId= IBCMBusinessQuestions.ibcmBusinessQuestionId) where ibcmAnswerId = ? and IBCMAnswerDetails.ibcmGroupId = ?", new String[]{ansId + "", groupId + ""});
        Bean1<Bean2<Bean3>> bean1;
        if (c.moveToFirst()) {
            do {
                // isContainsB1 is true only on the row that created the question's Bean1, which is
                // the first row of that question.
                boolean isContainsB1 = false;

                int questionId = c.getInt(c.getColumnIndex("ibcmBusinessQuestionId"));

                if (!hb1.containsKey(questionId)) {
                    bean1 = new Bean1<>();
                    bean1.setOptionList(new ArrayList<>());
                    bean1.setQuestionId(questionId);
                    hb1.put(questionId, bean1);
                    isContainsB1 = true;
                    answers.add(bean1);
                }

                int optionId = c.getInt(c.getColumnIndex("ibcmBusinessOptionId"));

                // A free-text answer (option id 0) is taken from the first row of its question
                // only; a clustered answer, stored with option id 0 and JSON text, comes back the
                // same way as one option holding that text.
                if (isContainsB1 && optionId == 0) {
                    Bean2<Bean3> option = new Bean2<>();
                    option.setOptionId(optionId);
                    Utils.getType(c.getInt(c.getColumnIndex("controlTypeId")));

                    option.setOptionText(c.getString(c.getColumnIndex("answerText")));
                    option.setSubOptionList(new ArrayList<>());
                    hb1.get(questionId).getOptionList().add(option);
                } else if (!hb2.containsKey(optionId)) {
                    // In a do-while loop continue jumps to the moveToNext condition, so this skips
                    // the row instead of ending the loop; it drops later option-0 rows of a
                    // question whose text is already taken.
                    if (optionId == 0) {
                        continue;
                    }
                    Bean2<Bean3> optionBean = new Bean2<>();
                    optionBean.setOptionId(optionId);
                    Utils.getType(c.getColumnIndex("controlTypeId"));

                    optionBean.setOptionText(c.getString(c.getColumnIndex("answerText")));

                    optionBean.setSubOptionList(new ArrayList<>());
                    hb2.put(optionId, optionBean);
                    hb1.get(questionId).getOptionList().add(optionBean);
                }

                // Every row with an option adds one Bean3. An option saved without sub-option has
                // ibcmSubOptionId 0 and subAnswerText "", so it gets a single Bean3 with id 0 and
                // empty text.
                if (optionId != 0) {
                    int subOptId = c.getInt(c.getColumnIndex("ibcmSubOptionId"));

                    Bean3 subOption = new Bean3();
                    subOption.setSubOptionId(subOptId);
                    subOption.setSubOptionText(c.getString(c.getColumnIndex("subAnswerText")));
                    hb2.get(optionId).getSubOptionList().add(subOption);
                }

            } while (c.moveToNext());
        }
        c.close();

        return answers;
    }

    // Removes the detail rows of one answer that are about to be replaced: the listed questions
    // within groupId, plus every row of the listed groups. removeQIds arrives with a trailing
    // comma, which is cut off. Example: groupId 3, removeQIds "12,15," and removeGroupIds "4,5"
    // give ibcmAnswerId = ? and ((ibcmGroupId = 3 and ibcmBusinessQuestionId in( 12,15 )) or
    // ibcmGroupId in ( 4,5 )).
    public boolean deleteOldAnswers(int answerId, int groupId, String removeQIds, String removeGroupIds) {
        if (removeQIds.length() != 0)
            removeQIds = removeQIds.substring(0, removeQIds.length() - 1);
        String whereClause = String.format("ibcmAnswerId = ? and ((ibcmGroupId = %1$d and ibcmBusinessQuestionId in( %2$s )) or ibcmGroupId in ( %3$s ))", groupId, removeQIds, removeGroupIds);

        int deletedRows = myDataBase.delete("IBCMAnswerDetails", whereClause, new String[]{"" + answerId});

        // delete returns a row count, which is never negative, so the result is true even when no
        // row matched.
        return deletedRows >= 0;
    }

    // Saves one group's answers: it flags the answer row, inserts all detail rows in one
    // transaction with a single compiled statement, then clears isSynced on the answer's event so
    // getAllEventIds returns it again. Rows are only added here; deleteOldAnswers is the method
    // that removes earlier rows of the same questions.
    public boolean insertAlteredAnswers(boolean isLinkedFormAltered, AnswersBean answersBean, boolean isReview, String type) {
        ContentValues cv = new ContentValues();
        if (isReview) {
            cv.put("isReviewAltered", 1);
        } else {
            // When isLinkedFormAltered is true, type is compared with equals and must not be null.
            // Writing 0 marks the linked answer as saved, so the isAltered = 0 queries include it.
            cv.put("isAltered", isLinkedFormAltered && type.equals("LinkedForm") ? 0 : 1);
        }
        int updatedRows = myDataBase.update("IBCMAnswers", cv, "ibcmAnswerId = ?", new String[]{answersBean.getAnswerId() + ""});

        if (updatedRows == -1) {
            return false;
        } else {
            myDataBase.beginTransactionNonExclusive();

            // One compiled INSERT is reused for every row; clearBindings after each executeInsert
            // resets the parameters before the next row is bound.
            SQLiteStatement insert = myDataBase.compileStatement("insert into IBCMAnswerDetails (ibcmAnswerId, ibcmGroupId, ibcmBusinessQuestionId, ibcmBusinessOptionId, answerText, ibcmSubOptionId, subAnswerText, updateDate, insertDate, deleteDate, isDeleted) values (?,?,?,?,?,?,?,?,?,?,?)");

            for (AnswersBean_1<AnswersBean_2<AnswersBean_3>> questionAnswer : answersBean.getAnswersBean_1s()) {
                // cluster questions are stored as one row holding a JSON list
                if (Utils.getType(questionAnswer.getControlTypeId()) == QuestionType.CLUSTER) {
                    List<ClusteredAnswer> clusteredAnswers = new ArrayList<>();
                    for (AnswersBean_2<AnswersBean_3> option : questionAnswer.getOptionList()) {
                        ClusteredAnswer clusteredAnswer = new ClusteredAnswer();
                        clusteredAnswer.setClusteredQuestionId(option.getClusterQuestionId());
                        clusteredAnswer.setClusteredOptionId(option.getOptionId());
                        clusteredAnswers.add(clusteredAnswer);
                    }
                    insert.bindLong(1, answersBean.getAnswerId());
                    insert.bindLong(2, answersBean.getGroupId());
                    insert.bindLong(3, questionAnswer.getQuestionId());
                    // A clustered answer is one row with option id 0 and sub-option id 0; the
                    // choices live in answerText as the JSON list that getLocationValue later
                    // parses back into ClusteredAnswer objects.
                    insert.bindLong(4, 0);
                    Gson gson = new Gson();
                    String cluster = gson.toJson(clusteredAnswers, new TypeToken<ArrayList<ClusteredAnswer>>() {
                    }.getType());
                    insert.bindString(5, cluster);
                    insert.bindLong(6, 0);
                    insert.bindString(7, "");

                    insert.bindString(8, DateUtils.getDbInsetDateTime()); // update
                    insert.bindString(9, DateUtils.getDbInsetDateTime()); // insert
                    insert.bindString(10, ""); // delete
                    insert.bindLong(11, 0); // isdeleted

                    insert.executeInsert();
                    insert.clearBindings();
                    continue;
                }


                // A normal question stores one row per option, or one row per sub-option when the
                // option has sub-options. Example: option 100 with sub-options 1 and 2 gives two
                // rows, both with option 100 and its text, and sub-option ids 1 and 2.
                for (AnswersBean_2<AnswersBean_3> o : questionAnswer.getOptionList()) {
                    if (o.isHasSubOptions()) {
                        for (AnswersBean_3 so : o.getSubOptionList()) {
                            insert.bindLong(1, answersBean.getAnswerId());
                            insert.bindLong(2, answersBean.getGroupId());
                            insert.bindLong(3, questionAnswer.getQuestionId());
                            insert.bindLong(4, o.getOptionId());
                            // String.valueOf turns a null option text into the text "null";
                            // bindString itself would throw on null.
                            insert.bindString(5, String.valueOf(o.getOptionText()));
                            insert.bindLong(6, so.getSubOptionId());
                            insert.bindString(7, String.valueOf(so.getSubOptionText()));

                            insert.bindString(8, DateUtils.getDbInsetDateTime()); // update
                            insert.bindString(9, DateUtils.getDbInsetDateTime()); // insert
                            insert.bindString(10, ""); // delete
                            insert.bindLong(11, 0);

                            insert.executeInsert();
                            insert.clearBindings();
                        }

                    } else {
                        insert.bindLong(1, answersBean.getAnswerId());
                        insert.bindLong(2, answersBean.getGroupId());
                        insert.bindLong(3, questionAnswer.getQuestionId());
                        insert.bindLong(4, o.getOptionId());
                        insert.bindString(5, String.valueOf(o.getOptionText()));
                        insert.bindLong(6, 0);
                        insert.bindString(7, "");
                        insert.bindString(8, DateUtils.getDbInsetDateTime()); // update
                        insert.bindString(9, DateUtils.getDbInsetDateTime()); // insert
                        insert.bindString(10, ""); // deleted
                        insert.bindLong(11, 0);

                        insert.executeInsert();
                        insert.clearBindings();

                    }
                }
            }

            // The commit happens only after every row is inserted, and the compiled statement is
            // closed once the transaction has ended.
            myDataBase.setTransactionSuccessful();
            myDataBase.endTransaction();
            insert.close();

            // The event is found through the answer's eventId; an answer without an event reads
            // eventId 0, and since autoincrement ids start at 1 no event row is updated.
            Cursor c = myDataBase.query("IBCMAnswers", new String[]{"eventId"}, "ibcmAnswerId=?", new String[]{answersBean.getAnswerId() + ""}, null, null, null);
            if (c.moveToFirst()) {
                int eventId = c.getInt(c.getColumnIndex("eventId"));

                ContentValues contentValues = new ContentValues();
                contentValues.put("isSynced", 0);
                myDataBase.update("IBCMEvents", contentValues, "eventId=?", new String[]{eventId + ""});
            }
            c.close();
        }

        return true;
    }

    // Returns 0 both for an unknown form and for a form whose linkedFormId is null.
    public int getLinkedFormId(int formId) {
        Cursor c = myDataBase.query("IBCMForms", new String[]{"linkedFormId"}, "ibcmFormId=?", new String[]{formId + ""}, null, null, null);
        int linkedFormId = 0;
        if (c.moveToFirst()) {
            linkedFormId = c.getInt(c.getColumnIndex("linkedFormId"));
        }
        c.close();

        return linkedFormId;
    }

    // Same query as getAllGroupIds: the non-deleted groups of the form holding at least one
    // non-deleted question, ordered by group id.
    public List<Integer> getAllLinkedGroupIds(int formId) {
        List<Integer> groupIds = new ArrayList<>();

        Cursor c = myDataBase.rawQuery("select g.ibcmGroupId from IBCMGroups g inner join IBCMForms f on g.ibcmFormId = f.ibcmFormId and f.isDeleted = 0 and g.isDeleted = 0 \n" +
                "inner join IBCMBusinessQuestions q on q.ibcmGroupId= g.ibcmGroupId and q.isDeleted = 0 where f.ibcmFormId = ?  group by g.ibcmGroupId  order by f.ibcmFormId, g.ibcmGroupId", new String[]{"" + formId});

        if (c.moveToFirst()) {
            do {
                groupIds.add(c.getInt(c.getColumnIndex("ibcmGroupId")));
            }
            while (c.moveToNext());
        }
        c.close();

        return groupIds;
    }

    // Makes the answer a child of the answer with this code; createEvent, getAllAnswers and the
    // case-animal queries follow this link by joining parentAnsCode to answerCode.
    public void updateParentIdInLinkedForm(String answerCode, int answerId) {
        ContentValues cv = new ContentValues();
        cv.put("parentAnsCode", answerCode);
        myDataBase.update("IBCMAnswers", cv, "ibcmAnswerId = ?", new String[]{answerId + ""});
    }

    // Returns "" when no answer has this id.
    public String getAnswerCodeFormId(int answerId) {
        Cursor c = myDataBase.rawQuery("select * from IBCMAnswers where ibcmAnswerId=?", new String[]{answerId + ""});

        String answerCode = "";
        if (c.moveToFirst()) {
            answerCode = c.getString(c.getColumnIndex("answerCode"));
        }
        c.close();
        return answerCode;
    }

    // Marks an answer as saved or still open, records its case status, then registers the images
    // of its image answers in the Images table. Returns true when the answer has no detail rows.
    public boolean updateSavedStatus(int answerId, int UseId, int projectId, int caseStatus) {

        ContentValues contentValues = new ContentValues();

        Cursor detailCursor = myDataBase.rawQuery("SELECT * FROM IBCMAnswerDetails WHERE ibcmAnswerId=? ", new String[]{answerId + ""});
        // true when the answer has no detail rows
        boolean hasNoDetails = false;
        if (!detailCursor.moveToFirst()) {
            hasNoDetails = true;
        }
        // ContentValues stores the Boolean as 1 or 0, so an answer with no details keeps isAltered
        // 1 and stays the open answer that getAnswerIdAndCode reuses, while one with details gets
        // 0 and appears in the saved-answer queries.
        contentValues.put("isAltered", hasNoDetails);
        contentValues.put("caseStatus", caseStatus);

        detailCursor.close();
        myDataBase.update("IBCMAnswers", contentValues, "ibcmAnswerId = ?", new String[]{answerId + ""});
        // register images of image answers (controlTypeId 5) that are not stored yet
        Cursor imageCursor = myDataBase.rawQuery("select ad.answerText from IBCMAnswerDetails ad inner join IBCMBusinessQuestions  q on (ad.ibcmBusinessQuestionId=q.ibcmBusinessQuestionId) where ad.ibcmAnswerId=? and q.controlTypeId=5", new String[]{answerId + ""});
        if (imageCursor.moveToFirst()) {
            do {
                String answerText = imageCursor.getString(imageCursor.getColumnIndex("answerText"));

                try {
                    // Each element of the array is read as a string and parsed as a JSONObject, so
                    // elements may be nested objects or strings holding JSON; the file path sits
                    // under key "i".
                    JSONArray imageArray = new JSONArray(answerText);

                    JSONObject jsonObject;
                    for (int i = 0; i < imageArray.length(); i++) {
                        jsonObject = new JSONObject(imageArray.getString(i));
                        String filePaths = jsonObject.getString("i");
                        // A path already present in Images is skipped, so saving the same answer
                        // again adds no duplicate image rows.
                        Cursor cursor = myDataBase.rawQuery("select * from Images where url=?", new String[]{filePaths});
                        if (!cursor.moveToFirst()) {
                            ContentValues cv = new ContentValues();
                            cv.put("projectId", projectId);
                            cv.put("userId", UseId);
                            // imageName is the part after the last '/': "/a/b/pic.jpg" gives
                            // "pic.jpg", and a path without '/' is kept whole because lastIndexOf
                            // returns -1.
                            cv.put("imageName", filePaths.substring(filePaths.lastIndexOf("/") + 1));
                            cv.put("url", filePaths);
                            cv.put("isSynced", 0);

                            myDataBase.insert("Images", null, cv);
                        }
                        cursor.close();
                    }
                } catch (JSONException e) {
                    // Malformed JSON stops only the images of this answer text; the outer loop
                    // goes on with the next image answer.
                    e.printStackTrace();
                }
            } while (imageCursor.moveToNext());
        }
        imageCursor.close();
        return hasNoDetails;

    }

    // A review save flags isReviewAltered and clears isSynced on the answer row itself; isAltered
    // is left as it is.
    public void updateSavedStatusReview(int answerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isReviewAltered", 1);
        contentValues.put("isSynced", 0);

        myDataBase.update("IBCMAnswers", contentValues, "ibcmAnswerId = ?", new String[]{answerId + ""});
    }


    // returns false only when the event notification answers and the linked case animal answers
    // match all of the configured options
    public boolean getEventNotificationFormStatus(Context context, int eventId) {
        // The eventId parameter is matched against ibcmAnswerId in all three queries (in the
        // third, against the parent answer PA's id). The joins use USING with isDeleted, so a
        // detail counts only when its isDeleted equals that of the question or option.
        // Arrays.toString turns {3, 4} into "[3, 4]", and dropping the brackets leaves "3, 4" for
        // the IN list.
        boolean isComplete = true;
        // select answer of the event notification form questions
        String select = "select answerText from IBCMAnswerDetails inner join "
                + "IBCMBusinessQuestions using (ibcmBusinessQuestionId,isDeleted) where ibcmQuestionId in ("
                + Arrays.toString(context.getResources().getIntArray(R.array.event_notification_form_question_ids)).replace(
                "[", "").replace("]", "") + ") and ibcmAnswerId=?";
        Cursor cursor = myDataBase.rawQuery(select, new String[] { eventId + "" });
        // Only the first matching answer is read; getInt converts its text to a number, and text
        // that is not numeric reads as 0, which passes the < 2 test.
        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("answerText")) < 2) {
            // count how many of the event notification form options are selected
            int[] option_ids = context.getResources().getIntArray(R.array.event_notification_form_option_ids);
            select = "select count(ibcmAnsDetailId) as ibcmAnsDetailId from IBCMAnswerDetails inner join IBCMBusinessOptions using (ibcmBusinessOptionId,isDeleted) "
                    + "Where ibcmOptionId in (" + Arrays.toString(option_ids).replace("[", "").replace("]", "")
                    + ") and ibcmAnswerId=?";
            Cursor cursor1 = myDataBase.rawQuery(select, new String[] { eventId + "" });
            // The count must equal the number of configured option ids. Example: three configured
            // ids with three matching detail rows move on to the next check, while two rows leave
            // the result true.
            if (cursor1.moveToFirst()
                    && cursor1.getInt(cursor1.getColumnIndex("ibcmAnsDetailId")) == option_ids.length) {
                // all options selected, so check the case animal form answers of the child answers
                option_ids = context.getResources().getIntArray(R.array.case_animal_form_option_ids);
                select = "select count (ibcmAnsDetailId) as ibcmAnsDetailId from IBCMAnswerDetails "
                        + "inner join IBCMAnswers CA using (ibcmAnswerId, isDeleted) " + " inner join IBCMAnswers PA "
                        + " on (CA.parentAnsCode= PA.answerCode) " + " inner join IBCMBusinessOptions "
                        + "using (ibcmBusinessOptionId, isDeleted)  " + " where ibcmOptionId in ("
                        + Arrays.toString(option_ids).replace("[", "").replace("]", "") + ") and PA.ibcmAnswerId=?";
                Cursor cursor2 = myDataBase.rawQuery(select, new String[] { eventId + "" });
                // This count runs over the child answers whose parentAnsCode equals the code of
                // the passed answer, again requiring as many matching rows as there are configured
                // case-animal option ids.
                if (cursor2.moveToFirst()
                        && cursor2.getInt(cursor2.getColumnIndex("ibcmAnsDetailId")) == option_ids.length) {
                    isComplete = false;
                }
                cursor2.close();
            }
            cursor1.close();
        }
        cursor.close();
        return isComplete;
    }

    // create event for the case
    public String[] createEvent(int userId, int projectId, int answerId, String latlng, String accuracy) {
        // check if answer already has an event
        String eventId[] = new String[2];
        // Returns {eventId, eventCode} of the answer, first creating the event when the answer has
        // none. A missing answer row leaves the slots null, and a stored eventId of null or 0
        // reads as "0"; both lead to creation.
        Cursor cursor = myDataBase.query("IBCMAnswers", new String[] { "eventId", "eventCode" },
                "ibcmAnswerId=?", new String[] { answerId + "" }, null, null, null);
        if (cursor.moveToFirst()) {
            eventId[0] = cursor.getInt(cursor.getColumnIndex("eventId")) + "";
            eventId[1] = cursor.getString(cursor.getColumnIndex("eventCode"));
        }
        cursor.close();
        if (eventId[0] == null || eventId[0].equals("0")) {// if answer has
            // no event id
            // then get no of
            // event available
            cursor = myDataBase.query("IBCMEvents", null, "userId = ? and projectId = ? ",
                    new String[] { userId + "", projectId + "" }, null, null, null);
            // Example: a user with 4 events in this project gets count 5 and a code such as
            // "EVE-<project>-<stamp>-<user>-5". Deleted events are counted too, as no isDeleted
            // filter is applied.
            int count = 1;
            if (cursor.moveToFirst()) {// event available
                // take current count of events of user of specific project so
                // event code increment
                count = cursor.getCount() + 1;
            }
            cursor.close();
            ContentValues values = new ContentValues();
            // event code is created using projectId, userId and count
            String code = generateUniqueID("EVENT", projectId, userId, count);
            values.put("eventCode", code);
            values.put("userId", userId);
            values.put("projectId", projectId);
            // The event stores location and accuracy together as "<latLng> <accuracy>", separated
            // by a space, while the answer update below keeps them in separate columns.
            values.put("latLng", latlng + " " + accuracy);
            values.put("isDeleted", 0);
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            long id = myDataBase.insert("IBCMEvents", null, values);

            // update answer of current form with event id which have latlng of
            // event
            values = new ContentValues();
            values.put("eventId", id);
            values.put("eventCode", code);
            values.put("latLng", latlng);
            values.put("accuracy", accuracy);
            myDataBase.update("IBCMAnswers", values, "ibcmAnswerId=?", new String[] { answerId + "" });
            // update child of current answer
            values = new ContentValues();
            values.put("eventId", id);
            values.put("eventCode", code);
            myDataBase.update("IBCMAnswers", values, "parentAnsCode"
                    + " = (select answerCode from IBCMAnswers where ibcmAnswerId=?)", new String[] { answerId + "" });
            eventId[0] = id + "";
            eventId[1] = code;

            // assign event id to any case created against any contact
            List<String> contactCodes = new ArrayList<String>();
            // This query runs after the answer updates above, so it finds contacts referenced by
            // the answer and by its children, through either answerText or subAnswerText of their
            // details.
            cursor = myDataBase
                    .rawQuery(
                            "select IC.contactCode from IBCMAnswerDetails IAD \n"
                                    + "join IBCMAnswers IA on IAD.ibcmAnswerId=IA.ibcmAnswerId \n"
                                    + "join IBCMContacts IC on IAD.subAnswerText=IC.contactCode or IAD.answerText=IC.contactCode \n"
                                    + "where IA.eventId=? and IAD.isDeleted=0 and IA.isDeleted=0 and IC.isDeleted=0",
                            new String[] { id + "" });
            if (cursor.moveToFirst()) {
                do {
                    contactCodes.add(cursor.getString(cursor.getColumnIndex("contactCode")));
                } while (cursor.moveToNext());
            }
            cursor.close();
            // assign event id
            values = new ContentValues();
            values.put("eventId", id);
            // Arrays.toString gives "[C1, C2]", the brackets become "('" and "')", and the regex
            // turns each comma with its surrounding spaces into "','", giving contactCode in
            // ('C1','C2').
            String whereClause = "contactCode in "
                    + Arrays.toString(contactCodes.toArray(new String[contactCodes.size()])).replace("[", "('")
                    .replace("]", "')").replaceAll("\\s*,\\s*", "','");
            Log.e("Contact", whereClause);
            myDataBase.update("IBCMContacts", values, whereClause, null);
        }

        return eventId;
    }

    // delete answer from table with their details
    public void deleteAnswerById(int ansId) {
        // Details are removed only when the answer row itself existed and was deleted.
        int count = myDataBase.delete("IBCMAnswers", "ibcmAnswerId=?", new String[] { ansId + "" });
        if (count > 0) {
            myDataBase.delete("IBCMAnswerDetails", "ibcmAnswerId=?", new String[] { ansId + "" });
        }
    }

    // get all optionId on which any question of other groups depend
    public ArrayList<Integer> getAllOptionsOnWhichAnyQuestionDependInOtherGroup(int formId) {
        // Cross-group dependencies within formId: each option on which a question B depends while
        // the question A it depends on sits in another group, listed once.
        ArrayList<Integer> result = new ArrayList<Integer>();
        String query = "select distinct(B.dependOnOptId) from IBCMBusinessQuestions A inner join IBCMBusinessQuestions"
                + " B  on (A.ibcmBusinessQuestionId=B.dependOnQueId ) where  A.ibcmGroupId!=B.ibcmGroupId"
                + " and B.ibcmFormId=?";
        Cursor cursor = myDataBase.rawQuery(query, new String[] { formId + "" });
        if (cursor.moveToFirst()) {
            do {
                result.add(cursor.getInt(cursor.getColumnIndex("dependOnOptId")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    // Returns the groups of non-deleted questions that depend on optionId through a question in
    // another group. On a fresh cursor moveToNext moves to the first row, so it acts as
    // moveToFirst here.
    public ArrayList<Integer> getDifferentGroupDependency(int optionId) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        // get distinct group id
        String query = "select distinct(B.ibcmGroupId) from IBCMBusinessQuestions A inner join IBCMBusinessQuestions B "
                + "on ( A.ibcmBusinessQuestionId=B.dependOnQueId ) " + "where " + "A.ibcmGroupId!=B."
                + "ibcmGroupId and B.dependOnOptId=?" + " and B.isDeleted=0";

        Cursor cursor = myDataBase.rawQuery(query, new String[] { optionId + "" });
        if (cursor.moveToNext()) {
            do {
                result.add(cursor.getInt(cursor.getColumnIndex("ibcmGroupId")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    //update interim status on the base of form option selection
    public void updateIngrimStatus(int formId, String eventId, int optionId) {
        // Maps form and chosen option to the event's interimStatus. Examples: form 8 with option
        // 20 gives 4, form 6 or 7 with option 18 gives 3, and an unlisted form gives 2. For form
        // 2, option 2 gives 2 only when getIsAnimalDeadOnRabiesAssesment finds the answer "No";
        // otherwise 1.
        int  status;
        switch (formId) {
            case 2:
                if (optionId == 2 && getIsAnimalDeadOnRabiesAssesment(eventId)) {
                    status = 2;
                } else {
                    status = 1;
                }
                break;
            case 3:
                if (optionId == 3 || optionId == 4 || optionId == 7 || optionId == 28 || optionId == 16
                        || optionId == 17) {
                    status = 1;
                } else {
                    status = 2;
                }
                break;
            case 6:
            case 7:
                if (optionId == 10) {
                    status = 1;
                } else if (optionId == 18) {
                    status = 3;
                } else {
                    status = 2;
                }
                break;
            case 8:
                if (optionId == 19) {
                    status = 3;
                } else if (optionId == 20) {
                    status = 4;
                } else {
                    status = 2;
                }
                break;
            default:
                status = 2;
                break;
        }
        ContentValues values = new ContentValues();
        values.put("interimStatus",status);
        // eventId arrives as text and is compared with the INTEGER column; SQLite applies the
        // column's affinity to the comparison, so "5" matches event 5.
        myDataBase.update("IBCMEvents",values,"eventId=?",new String[]{eventId});
    }

    //check whether the answer to question 18 of the event is "No"
    private boolean getIsAnimalDeadOnRabiesAssesment(String eventId) {
        // Reads the answer to shared question 18 among the event's answers; only the first row
        // counts. A missing answer gives "" and so false, and the comparison ignores case, so "no"
        // counts as well.
        String rbQuery = "select answerText from IBCMAnswerDetails \n" +
                "join IBCMBusinessQuestions using (ibcmBusinessQuestionId, isDeleted)\n" +
                "join IBCMAnswers on IBCMAnswers.ibcmAnswerId=IBCMAnswerDetails.ibcmAnswerId\n" +
                "where ibcmQuestionId = 18 and IBCMAnswers.eventId =?";
        Cursor cursor = myDataBase.rawQuery(rbQuery,new String[]{eventId});
        String answerText="";
        if(cursor.moveToFirst()){
            answerText= cursor.getString(cursor.getColumnIndex("answerText"));
        }
        cursor.close();
        return answerText.equalsIgnoreCase("No");

    }
    //get event list with all details which looks on case list
    public List<EventBean> getAllEvents(String filterStartDate, String filterEndDate, int userId) {
        // Builds the case list: one EventBean per event of the user, newest first, joined per
        // event with an image answer from form 3 question 31 (A), the saved form-4 answer count
        // (B), the case status of the latest top-level saved answer outside forms 4 and 5 (C),
        // species from form 1 question 1 (D) and location parts (F). In C, max(ibcmAnswerId) makes
        // SQLite take caseStatus from the row with the highest answer id.
        List<EventBean> list = new ArrayList<EventBean>();
        String query = "select E.eventId, E.insertDate, E.interimStatus, E.eventCode, A.uploadedImages, C.caseStatus," +
                " B.biteCount, D.species, '' as location, E.isSynced,G.animalCount from IBCMEvents E" +
                " left join (select A.eventId, AD.answerText uploadedImages" + " from IBCMAnswerDetails AD"
                + " inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" + " inner join IBCMBusinessQuestions Q"
                + " on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" + " where A.ibcmFormId = 3"
                + " and Q.ibcmQuestionId = 31"
                + " group by eventId" + " order by A.ibcmAnswerId desc) A" + " on E.eventId = A.eventId"
                + " left join (select eventId, count(1) biteCount" + " from IBCMAnswers  where ibcmFormId = 4 and isAltered=0"
                + " group by eventId) B" + " on E.eventId = B.eventId "
                +" left join (select eventId, count(1) animalCount" + " from IBCMAnswers  where ibcmFormId = 5 and isAltered=0"
                + " group by eventId) G" + " on E.eventId = G.eventId"
                + " left join (select caseStatus, eventId, max(ibcmAnswerId) from IBCMAnswers  where parentAnsCode is null and ibcmFormId not in (4,5)" + " and isAltered = 0" + " group by eventId"
                + " order by ibcmAnswerId desc) C" + " on E.eventId = C.eventId "
                + " left join (select A.eventId, AD.answerText as species from IBCMAnswerDetails AD" +
                " inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" +
                " where A.ibcmFormId = 1 and Q.ibcmQuestionId = 1" +
                " group by A.eventId order by A.ibcmAnswerId desc) D on E.eventId = D.eventId " +
                " left join ( " +
                "select A.eventId, MAX(A.answerText) AS location from ( " +
                "select MAX(A.eventId) eventId, A.ibcmAnswerId, group_concat(AD.answerText, '#') answerText from IBCMAnswerDetails AD " +
                "inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId " +
                "inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId " +
                "where A.ibcmFormId=1 and (Q.questionValue =" +
                " 'animal_location_cluster' or Q.questionValue = 'animal_location') group by A.ibcmAnswerId, A.eventId " +
                ") A group by A.eventId order by A.ibcmAnswerId desc " +
                ") F on E.eventId = F.eventId " +
                // insertDate is rearranged to yyyyMMdd before comparing with the filter dates
                "where 1 = case when ? != '' AND ? != ''" +
                " then case when substr(E.insertDate,7,4)||substr(E.insertDate,1,2)||substr(E.insertDate,4,2) between ? and ? " +
                " then 1 end  else case when ? != '' then case " +
                "when substr(E.insertDate,7,4)||substr(E.insertDate,1,2)||substr(E.insertDate,4,2) >= ? then 1 end else case when ? != '' then case " +
                "when substr(E.insertDate,7,4)||substr(E.insertDate,1,2)||substr(E.insertDate,4,2) <= ? " +
                "then 1 end else 1 end end end " +
                "and E.userId= "+userId +" group by E.eventId order by E.eventId desc";

        // Filter values must be yyyyMMdd strings, or "" to leave a bound open: both set selects
        // with between, only a start uses >=, only an end uses <=, and neither keeps every event.
        Log.e("IBCM Review Cases",query);
        // filter dates are bound as arguments in the order of the placeholders
        String startDate = String.valueOf(filterStartDate);
        String endDate = String.valueOf(filterEndDate);
        // The eight values follow the placeholders in order: the two emptiness tests, the between
        // bounds, the start test and bound, then the end test and bound.
        Cursor cursor = myDataBase.rawQuery(query, new String[] { startDate, endDate, startDate, endDate, startDate,
                startDate, endDate, endDate });
        if (cursor.moveToFirst()) { // get list of available events
            do {
                EventBean bean = new EventBean();
                bean.setEventId(cursor.getInt(cursor.getColumnIndex("eventId")));
                bean.setBitCount(cursor.getInt(cursor.getColumnIndex("biteCount")));
                bean.setLocation(getLocationValue(cursor.getString(cursor.getColumnIndex("location"))));
                bean.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
                bean.setSpecies(cursor.getString(cursor.getColumnIndex("species")));
                bean.setInterimStatus(cursor.getInt(cursor.getColumnIndex("interimStatus")));
                bean.setCaseStatus(cursor.getInt(cursor.getColumnIndex("caseStatus")));
                bean.setEventCode(cursor.getString(cursor.getColumnIndex("eventCode")));
                bean.setUploadedImages("");
                bean.setLocalDelete(false);
                String uploadedImages = cursor.getString(cursor.getColumnIndex("uploadedImages"));
                // uploadedImages holds the JSON array of an image answer; the path under "i" of
                // its first element becomes the list image, and malformed JSON leaves it "".
                if (!TextUtils.isEmpty(uploadedImages)) {
                    try {
                        JSONArray jsonArray = new JSONArray(uploadedImages);
                        if (jsonArray.length() > 0) {
                            bean.setUploadedImages(jsonArray.getJSONObject(0).getString("i"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                list.add(bean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    // eventIds is a comma-separated id list pasted into every IN clause. Answer ids are collected
    // first because details are keyed by answer, not by event; then details, answers, contacts
    // with a projectId, schedules and finally events are deleted.
    public void deleteEndCaseFormDetails(String eventIds) {
        String whereClause = "eventId IN(" + eventIds + ")";
        Cursor cursor = myDataBase.query("IBCMAnswers", new String[] { "ibcmAnswerId" }, whereClause, null,
                null, null, null);
        List<String> idsToDelete = new ArrayList<String>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                idsToDelete.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("ibcmAnswerId"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (idsToDelete.size() > 0) {
            // IBCMAnswerDetails
            String whereClause1 = "ibcmAnswerId IN(" + TextUtils.join(",", idsToDelete) + ")";
            myDataBase.delete("IBCMAnswerDetails", whereClause1, null);
        }
        // IBCMAnswers
        myDataBase.delete("IBCMAnswers", whereClause, null);
        // IBCMContacts
        String whereClause2 = "eventId IN(" + eventIds + ") AND projectId"
                + " IS NOT NULL";
        // Contacts whose projectId is null are kept; only those with a projectId are removed for
        // these events.
        myDataBase.delete("IBCMContacts", whereClause2, null);
        // IBCMEventUpdateSchedules
        myDataBase.delete("IBCMEventUpdateSchedules", whereClause, null);
        // IBCMEvents
        myDataBase.delete("IBCMEvents", whereClause, null);
    }

    //get status for the selected option of rabies investigation form to update on list
    public int getRabiesInvestigationStatus(Context context, int eventId) {
        // As in getEventNotificationFormStatus, the eventId argument is compared with
        // ibcmAnswerId. The first detail whose option is in the configured list decides: option
        // 105 gives 7, option 124 gives 4, and no match (optionId 0) falls to the default 28.
        int  status;
        // select the chosen option of the rabies assessment form
        String select = "select ibcmOptionId from IBCMAnswerDetails inner join "
                + "IBCMBusinessOptions using (ibcmBusinessOptionId,isDeleted) where ibcmOptionId in ("
                + Arrays.toString(context.getResources().getIntArray(R.array.rabies_ass_form_option_ids)).replace(
                "[", "").replace("]", "") + ") and ibcmAnswerId=?";
        Cursor cursor = myDataBase.rawQuery(select, new String[] { eventId + "" });
        int  optionId=0;
        if (cursor.moveToFirst()) {
            optionId= cursor.getInt(cursor.getColumnIndex("ibcmOptionId"));
        }
        cursor.close();
        switch (optionId){
            case 105: status = 7;break;
            case 107: status = 15;break;
            case 108: status = 16;break;
            case 109: status = 17;break;
            case 110: status = 8;break;
            case 111: status = 9;break;
            case 117: status = 5;break;
            case 118: status = 6;break;
            case 123: status = 3;break;
            case 124: status = 4;break;
            default:status = 28;break;// update when other cases
        }
        return status;
    }

    //get status for the selected option of rabies followup investigation form to update on list
    public int getRabiesAssFollowUpnStatus(Context context, int eventId) {
        // Same lookup with the follow-up option list: 285 gives 7, 296 gives 6, anything else 28.
        int  status;
        // select the chosen option of the rabies assessment followup form
        String select = "select ibcmOptionId from IBCMAnswerDetails inner join "
                + "IBCMBusinessOptions using (ibcmBusinessOptionId,isDeleted) where ibcmOptionId in ("
                + Arrays.toString(context.getResources().getIntArray(R.array.rabies_ass_follow_form_option_ids)).replace(
                "[", "").replace("]", "") + ") and ibcmAnswerId=?";
        Cursor cursor = myDataBase.rawQuery(select, new String[] { eventId + "" });
        int  optionId=0;
        if (cursor.moveToFirst()) {
            optionId= cursor.getInt(cursor.getColumnIndex("ibcmOptionId"));
        }
        cursor.close();
        switch (optionId){
            case 285: status = 7;break;
            case 287: status = 15;break;
            case 288: status = 8;break;
            case 289: status = 9;break;
            case 295: status = 5;break;
            case 296: status = 6;break;
            default:status = 28;break;// update when other cases
        }
        return status;
    }

    //get event details for one specific event id
    public EventBean getEventDetails(int eventId) {
        // Same joins as getAllEvents for a single event, but this one reads F.location,
        // animalCount and the sync flag. Returns null when the event does not exist.
        EventBean bean = null;
        String query = "select E.eventId, E.insertDate, E.interimStatus, E.eventCode, "
                + "A.uploadedImages, C.caseStatus, B.biteCount, D.species, E.isSynced, "
                + "F.location, G.animalCount from IBCMEvents E left join ( select A.eventId, AD.answerText "
                + "uploadedImages from IBCMAnswerDetails AD inner join IBCMAnswers A on "
                + "AD.ibcmAnswerId = A.ibcmAnswerId inner join IBCMBusinessQuestions Q on "
                + "AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId where A.ibcmFormId = 3 and Q.ibcmQuestionId = 31 group by eventId order by A.ibcmAnswerId "
                + "desc ) A on E.eventId = A.eventId left join ( select eventId, count(1) biteCount from "
                + "IBCMAnswers where ibcmFormId = 4 and isAltered=0 group by eventId ) B on E.eventId = B.eventId "
                + "left join ( select eventId, count(1) animalCount from "
                + "IBCMAnswers where ibcmFormId = 5 and isAltered=0 group by eventId ) G on E.eventId = G.eventId "
                + "left join ( select caseStatus, eventId, max(ibcmAnswerId) from IBCMAnswers where parentAnsCode is null and "
                + "ibcmFormId not in (4,5) and  isAltered = 0 group by eventId order by ibcmAnswerId desc ) C on E.eventId = C.eventId "
                + "left join ( select A.eventId, AD.answerText as species from IBCMAnswerDetails AD inner join "
                + "IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId inner join IBCMBusinessQuestions Q on "
                + "AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId where A.ibcmFormId = 1 and Q.ibcmQuestionId = 1 "
                + "group by A.eventId order by A.ibcmAnswerId desc ) D on E.eventId = D.eventId "
                + "left join ( select A.eventId, MAX(A.answerText) AS location "
                + "from ( select MAX(A.eventId) eventId, A.ibcmAnswerId, group_concat(AD.answerText, '#') answerText "
                + "from IBCMAnswerDetails AD inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId "
                + "inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId "
                + "where A.ibcmFormId=1 and (Q.questionValue = 'animal_location_cluster' "
                + "or Q.questionValue = 'animal_location') "
                + "group by A.ibcmAnswerId, A.eventId ) A group by A.eventId order by A.ibcmAnswerId desc ) F on E.eventId = F.eventId "
                + "where E.eventId = "+eventId+" "
                + "group by E.eventId  order by E.eventId desc";

        Cursor cursor = myDataBase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            bean = new EventBean();
            bean.setEventId(cursor.getInt(cursor.getColumnIndex("eventId")));
            bean.setEventCode(cursor.getString(cursor.getColumnIndex("eventCode")));
            bean.setSync(cursor.getInt(cursor.getColumnIndex("isSynced"))==1);
            bean.setBitCount(cursor.getInt(cursor.getColumnIndex("biteCount")));
            bean.setAnimalCount(cursor.getInt(cursor.getColumnIndex("animalCount")));
            bean.setLocation(getLocationValue(cursor.getString(cursor.getColumnIndex("location"))));
            bean.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
            bean.setSpecies(cursor.getString(cursor.getColumnIndex("species")));
            bean.setInterimStatus(cursor.getInt(cursor.getColumnIndex("interimStatus")));
            bean.setCaseStatus(cursor.getInt(cursor.getColumnIndex("caseStatus")));
            // Unlike getAllEvents, uploadedImages is kept here as the raw JSON text, not reduced
            // to the first path.
            bean.setUploadedImages(cursor.getString(cursor.getColumnIndex("uploadedImages")));
        }
        cursor.close();
        return bean;
    }

   // Maps form id to caseStatus for the event's saved answers of forms 2, 3, 6, 7, 8 and 9. put
   // overwrites, so for a form with several saved answers the row read last wins, and the query
   // orders by form only, not by answer.
   public HashMap<Integer,Integer>  getAllStatusForSingleEvent(int eventid){
        HashMap<Integer,Integer> answerList= new HashMap<Integer,Integer>();

        StringBuilder selectQuery= new StringBuilder();

        selectQuery.append("select ibcmFormId,caseStatus");
        selectQuery.append(" from IBCMAnswers");
        selectQuery.append(" where eventId="+eventid);
        selectQuery.append(" and ibcmFormId in (2,3,6,7,8,9)");
        selectQuery.append(" and isAltered=0");
        selectQuery.append(" order by ibcmFormId asc" );

        Cursor cursor = myDataBase.rawQuery(selectQuery.toString(), null);

        if(cursor.moveToFirst()){
            do {

                answerList.put(cursor.getInt(cursor.getColumnIndex("ibcmFormId")),
                        cursor.getInt(cursor.getColumnIndex("caseStatus")));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return  answerList;
    }

    // Like getAnswerIdAndCode but without the isAltered filter and without creating a row: the
    // last matching answer is moved to the given event and its {id, code} returned, or {null,
    // null} when none exists.
    public String[] getAnswerId(int userid, int projectid, int formid, int eventid, String eventcode){
        String[] answer_Id_Code= new String[2];
        Cursor cursor = myDataBase.query("IBCMAnswers", null ,"userId = ? and projectId = ? and ibcmFormId = ? and eventId = ? "
                , new String[]{""+userid,""+projectid,""+formid, ""+eventid}, null, null, null);
        if(cursor.moveToLast()){
            answer_Id_Code[0]= ""+cursor.getInt(cursor.getColumnIndex("ibcmAnswerId"));
            answer_Id_Code[1]= ""+ cursor.getString(cursor.getColumnIndex("answerCode"));
            ContentValues value = new ContentValues();
            value.put("eventId", eventid);
            value.put("eventCode", eventcode);
            myDataBase.update("IBCMAnswers",value,  "ibcmAnswerId=?" ,new String[]{answer_Id_Code[0]});

        }
        cursor.close();
        return answer_Id_Code;

    }

    // Lists the non-deleted form-6 answers of the event with their id, code, insert date, status
    // and sync flag.
    public List<CaseUpdateAnswers> getAllCaseUpdateForm(int eventid) {
        List<CaseUpdateAnswers> answerList = new ArrayList<>();
        String selectQuery = "select ibcmAnswerId, insertDate ,answerCode,caseStatus, isSynced from IBCMAnswers where eventId=? and ibcmFormId=6 and isDeleted=?";

        String[] whereArgs = {
                eventid+"",
                "0"
        };

        Cursor cursor = myDataBase.rawQuery(selectQuery, whereArgs);
        if (cursor.moveToFirst()) {
            do {
                CaseUpdateAnswers cuaBean = new CaseUpdateAnswers();
                cuaBean.setAnswerId(cursor.getInt(cursor
                        .getColumnIndex("ibcmAnswerId")));
                cuaBean.setAnswerCode(cursor.getString(cursor
                        .getColumnIndex("answerCode")));
                cuaBean.setInsertDate(cursor.getString(cursor
                        .getColumnIndex("insertDate")));
                cuaBean.setCaseStatus(cursor.getInt(cursor
                        .getColumnIndex("caseStatus")));

                cuaBean.setIsSync(cursor.getInt(cursor
                        .getColumnIndex("isSynced")));
                answerList.add(cuaBean);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return answerList;
    }

    // caseStatus of the last form-6 answer the query returns for the event, or 0 when there is
    // none; deleted answers are not excluded.
    public int getQuarantineStatus(int eventId){
        Cursor cursor = myDataBase.rawQuery("select ibcmFormId,caseStatus from IBCMAnswers where eventId=? and ibcmFormId =? "
                , new String[]{""+ eventId,"6"});
        int status=0;
        if(cursor.moveToLast()){
            status=cursor.getInt(cursor.getColumnIndex("caseStatus"));
        }
        cursor.close();
        return status;
    }
    // insertDate of the first non-deleted form-6 answer, cut at the first space to keep the date
    // part; with no row the empty string splits to [""] and "" is returned.
    public String getQuarantineStartDate(int eventId){
        Cursor cursor = myDataBase.query("IBCMAnswers", new String[]{"insertDate"} ,"eventId=? and ibcmFormId=? and isDeleted=0"
                , new String[]{""+ eventId,"6"}, null, null, null,"1");
        String date="";
        if(cursor.moveToFirst()){
            date=cursor.getString(cursor.getColumnIndex("insertDate"));
        }
        cursor.close();
        return  date.split(" ")[0];
    }

    // The first chosen option from the case update list decides the status; 223 and 261 both give
    // 10, and no match gives 28.
    public int getCaseUpdateStatus(Context context,int answerId){
        int option_id,status;

        StringBuilder queryBuilder=new StringBuilder();
        queryBuilder.append("select ibcmOptionId from IBCMAnswerDetails");
        queryBuilder.append(" inner join IBCMBusinessOptions using (ibcmBusinessOptionId,isDeleted)");
        queryBuilder.append(" where ibcmOptionId in (");
        queryBuilder.append(Arrays.toString(context.getResources().getIntArray(R.array.case_update_form_option_ids)).replace("[", "").replace("]", ""));
        queryBuilder.append(") and ibcmAnswerId=?");


        Cursor cursor = myDataBase.rawQuery(queryBuilder.toString()
                , new String[]{""+ answerId});

        if(cursor.moveToFirst()){
            option_id = cursor.getInt(cursor.getColumnIndex("ibcmOptionId"));

        }else{
            option_id = 0;
        }

        cursor.close();

        // map the selected option to a case status
        if (option_id==223)
            status = 10;
        else if (option_id==225)
            status = 18;
        else if (option_id==230)
            status = 8;
        else if (option_id==231)
            status = 9;
        else if (option_id==252)
            status = 5;
        else if (option_id==253)
            status = 6;
        else if (option_id==261)
            status = 10;
        else if (option_id==262)
            status = 12;
        else
            status=28;

        return status;

    }
    // Same pattern with the animal exposure list; options 176, 178, 204, 205 and 206 give 22, 23,
    // 24, 7 and 25, and the fallback here is 26, not 28.
    public int getAnimalExpStatus(Context context,int answerId){
        int option_id,status;

        StringBuilder queryBuilder=new StringBuilder();
        queryBuilder.append("select ibcmOptionId from IBCMAnswerDetails");
        queryBuilder.append(" inner join IBCMBusinessOptions using (ibcmBusinessOptionId,isDeleted)");
        queryBuilder.append(" where ibcmOptionId in (");
        queryBuilder.append(Arrays.toString(context.getResources().getIntArray(R.array.animal_exposure_form_option_ids)).replace("[", "").replace("]", ""));
        queryBuilder.append(") and ibcmAnswerId=?");


        Cursor cursor = myDataBase.rawQuery(queryBuilder.toString()
                , new String[]{""+ answerId});

        if(cursor.moveToFirst()){
            option_id = cursor.getInt(cursor.getColumnIndex("ibcmOptionId"));

        }else{
            option_id = 0;
        }

        cursor.close();

        // map the selected option to a case status
        switch (option_id) {
            case 176:
                status = 22;
                break;
            case 178:
                status = 23;
                break;
            case 204:
                status = 24;
                break;
            case 205:
                status = 7;
                break;
            case 206:
                status = 25;
                break;
            default:
                status = 26;
                break;
        }

        return status;

    }
    // Result form options 303 to 306 give 19, 20, 27 and 29; no match gives 0.
    public int getResultFormStatus(Context context,int answerId){
        int option_id,status;
        StringBuilder queryBuilder=new StringBuilder();
        queryBuilder.append("select ibcmOptionId from IBCMAnswerDetails");
        queryBuilder.append(" inner join IBCMBusinessOptions using (ibcmBusinessOptionId,isDeleted)");
        queryBuilder.append(" where ibcmOptionId in (");
        queryBuilder.append(Arrays.toString(context.getResources().getIntArray(R.array.result_form_option_ids)).replace("[", "").replace("]", ""));
        queryBuilder.append(") and ibcmAnswerId=?");


        Cursor cursor = myDataBase.rawQuery(queryBuilder.toString()
                , new String[]{""+ answerId});

        if(cursor.moveToFirst()){
            option_id = cursor.getInt(cursor.getColumnIndex("ibcmOptionId"));

        }else{
            option_id = 0;
        }

        cursor.close();

        // map the selected option to a case status
        switch (option_id) {
            case 303:
                status = 19;
                break;
            case 304:
                status = 20;
                break;
            case 305:
                status = 27;
                break;
            case 306:
                status = 29;
                break;
            default :
                status = 0;
                break;
        }

            return status;
    }
    // Report form options 315 and 316 give 15 and 21; anything else gives 0.
    public int getReportFormStatus(Context context,int answerId){
        int option_id,status;
        StringBuilder queryBuilder=new StringBuilder();
        queryBuilder.append("select ibcmOptionId from IBCMAnswerDetails");
        queryBuilder.append(" inner join IBCMBusinessOptions using (ibcmBusinessOptionId,isDeleted)");
        queryBuilder.append(" where ibcmOptionId in (");
        queryBuilder.append(Arrays.toString(context.getResources().getIntArray(R.array.report_form_option_ids)).replace("[", "").replace("]", ""));
        queryBuilder.append(") and ibcmAnswerId=?");


        Cursor cursor = myDataBase.rawQuery(queryBuilder.toString()
                , new String[]{""+ answerId});

        if(cursor.moveToFirst()){
            option_id = cursor.getInt(cursor.getColumnIndex("ibcmOptionId"));

        }else{
            option_id = 0;
        }

        cursor.close();
        // map the selected option to a case status
        if(option_id==315)
            status=15;
        else if(option_id==316)
            status=21;
        else
            status = 0;

        return status;
    }


    // Returns every event still waiting for sync (isSynced 0), whatever its user or project.
    public List<EventBean> getAllEventIds() {
        List<EventBean> answerList = new ArrayList<>();
        String selectQuery = "select * from IBCMEvents where isSynced = 0";
        Cursor cursor = myDataBase.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                EventBean bean = new EventBean();
                bean.setEventId(cursor.getInt(cursor
                        .getColumnIndex("eventId")));
                bean.setEventCode(cursor.getString(cursor
                        .getColumnIndex("eventCode")));
                bean.setProjectId(cursor.getInt(cursor
                        .getColumnIndex("projectId")));
                bean.setInsertDate(cursor.getString(cursor
                        .getColumnIndex("insertDate")));
                bean.setLatLng(cursor.getString(cursor
                        .getColumnIndex("latLng")));
                bean.setUserId(cursor.getInt(cursor
                        .getColumnIndex("userId")));
                bean.setInterimStatus(cursor.getInt(cursor
                        .getColumnIndex("interimStatus")));
                bean.setSync(cursor.getInt(cursor
                        .getColumnIndex("isSynced")) == 1);
                answerList.add(bean);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return answerList;
    }

    // Collects the user's saved answers for the event and project, plus every child answer of them
    // whatever the child's own isAltered. UNION drops rows identical in every column, so a child
    // that is also a saved answer of the event appears once. Each answer then loads its detail
    // rows through a separate query.
    public List<IBCMAnswer> getAllAnswers(int userId,int projectId, int eventId) {
        List<IBCMAnswer> answerList = new ArrayList<>();
        StringBuilder selectQuery = new StringBuilder();

        selectQuery.append(" select * from IBCMAnswers ");//non-altered answers of the event
        selectQuery.append(" where eventId="+eventId);
        selectQuery.append(" and projectId="+projectId);
        selectQuery.append(" and isAltered=0");
        selectQuery.append(" and userId="+userId);

        selectQuery.append(" union");

        selectQuery.append(" select CA.* from IBCMAnswers CA ");//child answers of those answers
        selectQuery.append(" inner join IBCMAnswers PA on ");
        selectQuery.append(" (PA.answerCode=CA.parentAnsCode)");
        selectQuery.append(" where PA.eventId="+eventId);
        selectQuery.append(" and PA.projectId="+projectId);
        selectQuery.append(" and PA.isAltered=0");
        selectQuery.append(" and PA.userId="+userId);


        Cursor cursor = myDataBase.rawQuery(selectQuery.toString(), null);
        if (cursor.moveToFirst()) {
            do {
                IBCMAnswer bean = new IBCMAnswer();
                bean.setAccuracy(cursor.getString(cursor
                        .getColumnIndex("accuracy")));
                bean.setIbcmAnswerId(cursor.getInt(cursor
                        .getColumnIndex("ibcmAnswerId")));
                bean.setAnswerCode(cursor.getString(cursor
                        .getColumnIndex("answerCode")));
                bean.setCaseStatus(cursor.getInt(cursor
                        .getColumnIndex("caseStatus")));
                bean.setDeleteDate(cursor.getString(cursor
                        .getColumnIndex("deleteDate")));
                bean.setEventCode(cursor.getString(cursor
                        .getColumnIndex("eventCode")));
                bean.setIbcmFormId(cursor.getInt(cursor
                        .getColumnIndex("ibcmFormId")));
                bean.setInsertDate(cursor.getString(cursor
                        .getColumnIndex("insertDate")));
                bean.setIsDeleted(cursor.getInt(cursor
                        .getColumnIndex("isDeleted")) == 1);
                bean.setLatLng(cursor.getString(cursor
                        .getColumnIndex("latLng")));
                bean.setParentAnsCode(cursor.getString(cursor
                        .getColumnIndex("parentAnsCode")));
                bean.setProjectId(cursor.getInt(cursor
                        .getColumnIndex("projectId")));
                bean.setRwId("");
                bean.setUpdateDate(cursor.getString(cursor
                        .getColumnIndex("updateDate")));
                bean.setIBCMAnswerDetails(
                        getAllAnswerDetails(cursor.getInt(cursor
                                .getColumnIndex("ibcmAnswerId"))));
                answerList.add(bean);


            } while (cursor.moveToNext());
        }
        cursor.close();
        return answerList;

    }

    // All detail rows of one answer, deleted or not, mapped into IBCMAnswerDetail beans.
    private List<IBCMAnswerDetail> getAllAnswerDetails(int ibcmAnswerId) {
        List<IBCMAnswerDetail> answerDetailsList = new ArrayList<>();
        String selectQuery = "Select * from IBCMAnswerDetails where ibcmAnswerId="
                + ibcmAnswerId;
        Cursor cursor = myDataBase.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                IBCMAnswerDetail bean = new IBCMAnswerDetail();
                bean.setAnswerText(cursor.getString(cursor
                        .getColumnIndex("answerText")));
                bean.setIbcmOptionId(cursor.getInt(cursor
                        .getColumnIndex("ibcmBusinessOptionId")));
                bean.setIbcmQuestionId(cursor.getInt(cursor
                        .getColumnIndex("ibcmBusinessQuestionId")));
                bean.setInsertDate(cursor.getString(cursor
                        .getColumnIndex("insertDate")));
                bean.setSubAnswerText(cursor.getString(cursor
                        .getColumnIndex("subAnswerText")));
                bean.setSubOptionId(cursor.getInt(cursor
                        .getColumnIndex("ibcmSubOptionId")));
                bean.setUpdateDate(cursor.getString(cursor
                        .getColumnIndex("updateDate")));
                answerDetailsList.add(bean);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return answerDetailsList;

    }

    // formIds is a comma-separated list of answer ids. Besides isSynced, the update clears
    // isAltered and isReviewAltered. Returns true when at least one row changed.
    public boolean syncAllLocalAnswers(String formIds) {
        String conditionClause = "ibcmAnswerId in ("
                + formIds + ")";
        ContentValues value = new ContentValues();
        value.put("isSynced", 1);
        value.put("isAltered", 0);
        value.put("isReviewAltered", 0);
        return myDataBase.update("IBCMAnswers", value, conditionClause, null) > 0;
    }

    // Marks the event synced, which removes it from getAllEventIds until insertAlteredAnswers
    // clears the flag again.
    public void syncEvent(int eventId) {
        ContentValues value = new ContentValues();
        value.put("isSynced", 1);
        myDataBase.update("IBCMEvents", value, "eventId=?", new String[]{eventId+""});

    }

    // MAX over no rows still yields one row holding null, which getInt reads as 0, so an answer
    // without details gives group 0.
    public int getLastAnswerGroupId(String ansId){
        Cursor cursor = myDataBase.rawQuery("select Max(ibcmGroupId)ibcmGroupId from IBCMAnswerDetails where ibcmAnswerId=?"
                , new String[]{ansId});
        int groupId=0;
        if(cursor.moveToFirst()){
            groupId=cursor.getInt(cursor.getColumnIndex("ibcmGroupId"));
        }
        cursor.close();
        return groupId;
    }

    // Saves a contact and returns its code. With a code the row is updated and contactType merged
    // through addIfNotExist; a code with no stored row writes nothing and is returned unchanged.
    // Without a code a new one is generated from the total contact count plus one and a row is
    // inserted. When isLatLngLoaded is true latLng is not written.
    public String setContactDetails(ContactBean contact,String contactType, int eventId,String contactCode,int userId,int projectId,boolean isLatLngLoaded) {

        ContentValues value = new ContentValues();
        value.put("contactName", contact.getName());
        value.put("phone", contact.getPhoneNumber());
        value.put("address", contact.getAddress());
        value.put("eventId", eventId);
        value.put("isDeleted",0);
        if(!isLatLngLoaded){
            value.put("latLng", contact.getLatLng());
        }

        // A null or empty contactCode, as TextUtils.isEmpty sees it, takes the insert path.
        if(!TextUtils.isEmpty(contactCode)){
            Cursor cursor = myDataBase.query("IBCMContacts", new String[]{"contactType"},
                    "contactCode=?", new String[]{contactCode}, null, null, null);
            if(cursor.moveToFirst()){
                // Merging keeps earlier types: a contact stored with "1" and saved again with type
                // "3" ends with "1, 3".
                value.put("contactType", addIfNotExist(cursor.getString(cursor.getColumnIndex("contactType")),contactType));
                value.put("updateDate", DateUtils.getDbInsetDateTime());
                myDataBase.update("IBCMContacts",value,"contactCode=?",new String[]{contactCode+""});
            }
            cursor.close();
        }else{
            int nextPk=1;
            Cursor cursor = myDataBase.query("IBCMContacts", null,
                    null, null, null, null, null);
            if(cursor.moveToFirst()){
                // Example: 4 contacts in the table, project 7 and user 12 give
                // "CON-7-<stamp>-12-5". Every contact row is counted, across events and projects
                // and including deleted ones.
                nextPk=cursor.getCount()+1;
            }
            cursor.close();
            contactCode=generateUniqueID("CONTACT",projectId,userId,nextPk);
            value.put("contactCode", contactCode);
            value.put("insertDate", DateUtils.getDbInsetDateTime());
            value.put("contactType", contactType);
            myDataBase.insert("IBCMContacts", null, value);
        }
        return contactCode;
    }

    // Treats contactType as a comma-separated list. Example: "1, 3" with toAdd "2" returns "1, 3,
    // 2", while toAdd "3" returns "1, 3" unchanged; spaces around commas do not affect the
    // comparison.
    private String addIfNotExist(String contactType, String toAdd) {

        ArrayList<String> typeList=new ArrayList<String>(Arrays.asList(contactType.trim().split("\\s*,\\s*")));
        if(!typeList.contains(toAdd))
            contactType+=", "+toAdd;

        //if the type list doesn't contain the contact type then add it, else not

        return contactType;
    }

    // Returns an empty bean when no contact has the code.
    public ContactBean getContactDetails(String code) {

        ContactBean bean = new ContactBean();
        Cursor cursor = myDataBase
                .query("IBCMContacts",
                        new String[]{"contactName",
                                "phone","address","latLng"},
                        "contactCode=?", new String[]{code}, null, null,
                        null);
        if (cursor.moveToFirst()) {
            bean.setName(cursor.getString(cursor
                    .getColumnIndex("contactName")));
            bean.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone")));
            bean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            bean.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
        }

        cursor.close();
        return bean;

    }

    // Collects the answers of an animal case answer keyed by shared question id: texts of
    // questions 1-4, 6-9, 135 and 136 are joined per question with ", ", and for question 5 the
    // stored contact code is resolved to the contact's name. In a UNION the result columns take
    // their names from the first select, so the contact name is read under answerText.
    public HashMap<Integer,String> getAnimalCaseDetails(int animalAnsId) {

        HashMap<Integer,String> map=new HashMap<Integer,String>();
        StringBuilder selectQuery=new StringBuilder();
        selectQuery.append("select  group_concat(AD.answerText, ', ') answerText, ibcmQuestionId");
        selectQuery.append(" from IBCMAnswerDetails AD");
        selectQuery.append(" inner join IBCMBusinessQuestions BQ using (ibcmBusinessQuestionId , isDeleted)");
        selectQuery.append(" where ibcmQuestionId in (1,2,3,4,6,7,8,9,135,136)");
        selectQuery.append(" and ibcmAnswerId="+animalAnsId);
        selectQuery.append(" group by ibcmQuestionId");
        selectQuery.append(" union");
        selectQuery.append(" select contactName,ibcmQuestionId");
        selectQuery.append(" from IBCMContacts C");
        selectQuery.append(" inner join IBCMAnswerDetails AD on (C.contactCode= AD.answerText)");
        selectQuery.append(" inner join IBCMBusinessQuestions BQ  using (ibcmBusinessQuestionId , isDeleted)");
        selectQuery.append(" where  ibcmQuestionId in (5)");
        selectQuery.append(" and ibcmAnswerId="+animalAnsId);

        Cursor cursor = myDataBase.rawQuery(selectQuery.toString(), null);
        StringBuilder locationBuilder= new StringBuilder();

        if (cursor.moveToFirst()) {
            do {
                int qId=cursor.getInt(cursor.getColumnIndex("ibcmQuestionId"));

                /*
                answers of questions 135 and 136 are joined with '#'
                and stored as the location under question 8
                 */
                if(qId==135|| qId==136) {
                    locationBuilder.append("#");
                    locationBuilder.append(cursor.getString(cursor.getColumnIndex("answerText")));
                }else{

                    map.put(qId, cursor.getString(cursor.getColumnIndex("answerText")));

                }


            }while (cursor.moveToNext());

            if(locationBuilder.toString().startsWith("#")){
                // This keeps the joined 135/136 text minus its leading '#' and stores it under
                // question 8, replacing any answer read for question 8 itself.
                StringBuilder location=new StringBuilder(locationBuilder.toString().substring(1));
                map.put(8,getLocationValue(location.toString()));
            }
        }

        cursor.close();
        return map;

    }

    // Returns check-in dates keyed by form: form-6 rows with no answer yet and no end flag, plus
    // all form-3 rows. Rows come newest inserted first and put overwrites, so each form ends up
    // with the date of its oldest inserted row.
    public HashMap<Integer,String> getCheckInDates(int eventId){
        HashMap<Integer,String> map=new HashMap<Integer,String>();
        StringBuilder selectQuery=new StringBuilder();
        selectQuery.append("select *");
        selectQuery.append(" from IBCMEventUpdateSchedules");
        selectQuery.append(" where eventId=?");
        selectQuery.append(" and ((ibcmFormId= 6 and isEndDate=0 and ibcmAnswerId=0 ) or ibcmFormId =3)");
        selectQuery.append(" order by  substr(insertDate,7,4)||substr(insertDate,1,2)||substr(insertDate,4,2)|| substr(insertDate,1,2) ||substr(insertDate,14,2) || substr(insertDate,17,2) desc");
        Cursor cursor = myDataBase.rawQuery(selectQuery.toString(), new String[]{eventId+""});
        if(cursor.moveToFirst()){
            do {
                // The schema declares checkInDate NOT NULL, so split always has a string; only the
                // part before the first space is converted.
                map.put(cursor.getInt(cursor.getColumnIndex("ibcmFormId")),
                        DateUtils.convertDateFormat(cursor.getString(cursor.getColumnIndex("checkInDate")).split(" ")[0],"MM/dd/yyyy","MM/dd/yyyy"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return map;

    }

    // Form-3 check-in dates only; the same overwrite rule leaves the oldest inserted row's date
    // under key 3.
    public HashMap<Integer,String> getRabiesCheckInDate(int eventId){
        HashMap<Integer,String> map=new HashMap<Integer,String>();
        StringBuilder selectQuery =new StringBuilder();
        selectQuery.append("select * from IBCMEventUpdateSchedules");
        selectQuery.append(" where eventId=? and ibcmFormId=3");
        selectQuery.append(" order by substr(insertDate,7,4)||substr(insertDate,1,2)||substr(insertDate,4,2)|| substr(insertDate,1,2) ||substr(insertDate,14,2) || substr(insertDate,17,2) desc");

        Cursor cursor = myDataBase.rawQuery(selectQuery.toString(), new String[]{eventId+""});
        if(cursor.moveToFirst()){
            do {
                map.put(cursor.getInt(cursor.getColumnIndex("ibcmFormId")),
                        DateUtils.convertDateFormat(cursor.getString(cursor.getColumnIndex("checkInDate")).split(" ")[0],"MM/dd/yyyy","MM/dd/yyyy"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return map;

    }

    // Form-6 rows with no linked answer; isEndDate 0 or 1 admits ordinary and end dates alike, and
    // the oldest inserted row's date ends up under key 6.
    public HashMap<Integer,String> getQuarantineCheckInDate(int eventId){
        HashMap<Integer,String> map=new HashMap<Integer,String>();
        StringBuilder selectQuery=new StringBuilder();
        selectQuery.append("select * from IBCMEventUpdateSchedules");
        selectQuery.append(" where eventId=? and ibcmFormId=6 and ibcmAnswerId=0 and (isEndDate=0 or isEndDate=1)");
        selectQuery.append(" order by  substr(insertDate,7,4)||substr(insertDate,1,2)||substr(insertDate,4,2)");
        selectQuery.append(" || substr(insertDate,1,2)||substr(insertDate,14,2) || substr(insertDate,17,2) desc");
        Cursor cursor = myDataBase.rawQuery(selectQuery.toString(), new String[]{eventId+""});
        if(cursor.moveToFirst()){
            do {

                map.put(cursor.getInt(cursor.getColumnIndex("ibcmFormId")),
                        DateUtils.convertDateFormat(cursor.getString(cursor.getColumnIndex("checkInDate")).split(" ")[0],"MM/dd/yyyy","MM/dd/yyyy"));
            }while (cursor.moveToNext());

        }
        cursor.close();
        return map;

    }




    // Upserts contacts by ibcmContactId. A null address or eventId is replaced by "" on the
    // caller's bean before it is stored, so the passed beans change as a side effect.
    public void insertIBCMCoreContact(List<ContactBean> contactBeanList) {
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean contactBean = contactBeanList.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("ibcmContactId", contactBean.getIbcmContactId());
            contentValues.put("contactName", contactBean.getName());
            contentValues.put("contactCode", contactBean.getContactCode());
            contentValues.put("phone", contactBean.getPhoneNumber());
            if (contactBean.getAddress() == null) {
                contactBean.setAddress("");
            }
            contentValues.put("address", contactBean.getAddress());
            if (contactBean.getEventId() == null) {
                contactBean.setEventId("");
            }
            contentValues.put("eventId", contactBean.getEventId());
            contentValues.put("latLng", contactBean.getLatLng());
            contentValues.put("contactType", contactBean.getType());
            contentValues.put("projectId", contactBean.getProjectId());
            contentValues.put("insertDate", DateUtils.getDbInsetDateTime());
            contentValues.put("isDeleted", contactBean.getIsDeleted());
            Cursor cursor = myDataBase.query("IBCMContacts", null,
                    "ibcmContactId=?",
                    new String[]{contactBean.getIbcmContactId() + ""}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                myDataBase.update("IBCMContacts", contentValues,
                        "ibcmContactId=?", new String[]{contactBean.getIbcmContactId() + ""});
            } else {
                myDataBase.insert("IBCMContacts", null, contentValues);
            }
            cursor.close();

        }

    }


    // AND binds tighter than OR, so the condition reads eventId matches OR (projectId matches AND
    // not deleted). Deleted contacts of the event still pass the query, and the isDeleted check in
    // the loop drops them.
    public List<ContactBean> getAllContactsEventWise(int eventId, int projectId) {
        List<ContactBean> contactBeanList = new ArrayList<>();
        Cursor cursor = myDataBase.query("IBCMContacts", null, "eventId=? OR projectId=? AND isDeleted=0",
                new String[]{eventId + "", projectId + ""}, null, null, null);

        if (cursor.moveToFirst()) {

            do {
                int isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
                if (isDeleted != 1) {
                    ContactBean contactBean = new ContactBean();

                    contactBean.setIbcmContactId(cursor.getLong(cursor.getColumnIndex("ibcmContactId")));
                    contactBean.setName(cursor.getString(cursor.getColumnIndex("contactName")));
                    contactBean.setContactCode(cursor.getString(cursor.getColumnIndex("contactCode")));
                    contactBean.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone")));
                    contactBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    contactBean.setEventId(cursor.getString(cursor.getColumnIndex("eventId")));
                    contactBean.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
                    contactBean.setType(cursor.getString(cursor.getColumnIndex("contactType")));
                    contactBean.setProjectId(cursor.getLong(cursor.getColumnIndex("projectId")));

                    contactBean.setInsetDate(cursor.getString(cursor.getColumnIndex("insertDate")));
                    contactBean.setUpdateDate(cursor.getString(cursor.getColumnIndex("updateDate")));
                    contactBean.setDeleteDate(cursor.getString(cursor.getColumnIndex("deleteDate")));
                    contactBean.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted"))==1?true:false);

                    contactBeanList.add(contactBean);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactBeanList;
    }


    // Contacts not yet attached to an event (eventId 0), excluding contactType 5 and deleted ones.
    // contactType is compared as a whole value, so a merged list such as "1, 5" is not excluded.
    public List<ContactBean> getAllContactsEventByZero() {
        List<ContactBean> contactBeanList = new ArrayList<>();
        Cursor cursor = myDataBase.query("IBCMContacts", null,
                "eventId=? AND contactType!=? AND isDeleted=0",
                new String[]{"0", "5"}, null, null, null);

        if (cursor.moveToFirst()) {

            do {
                ContactBean contactBean = new ContactBean();

                contactBean.setIbcmContactId(cursor.getLong(cursor.getColumnIndex("ibcmContactId")));
                contactBean.setName(cursor.getString(cursor.getColumnIndex("contactName")));
                contactBean.setContactCode(cursor.getString(cursor.getColumnIndex("contactCode")));
                contactBean.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone")));
                contactBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                contactBean.setEventId(cursor.getString(cursor.getColumnIndex("eventId")));
                contactBean.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
                contactBean.setType(cursor.getString(cursor.getColumnIndex("contactType")));
                contactBean.setProjectId(cursor.getLong(cursor.getColumnIndex("projectId")));

                contactBean.setInsetDate(cursor.getString(cursor.getColumnIndex("insertDate")));
                contactBean.setUpdateDate(cursor.getString(cursor.getColumnIndex("updateDate")));
                contactBean.setDeleteDate(cursor.getString(cursor.getColumnIndex("deleteDate")));
                contactBean.setIsDeleted(cursor.getInt(cursor.getColumnIndex("isDeleted"))==1?true:false);

                contactBeanList.add(contactBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactBeanList;
    }

    // First detail row that refers to the contact code in subAnswerText or answerText, or -1 when
    // none; "in (?)" with a single value behaves as equality.
    public int getAnswerDetailByContactCode(String contactCode) {
        int answerId = -1;
        String sql = "select ibcmAnswerId from IBCMAnswerDetails where subAnswerText in (?) or answerText in (?)";
        Cursor cursor = myDataBase.rawQuery(
                sql, new String[]{contactCode, contactCode});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            answerId = cursor.getInt(cursor.getColumnIndex("ibcmAnswerId"));

        }
        cursor.close();
        return answerId;
    }
    // Loads one answer with its detail rows, or returns null when the id is unknown.
    public IBCMAnswer getAnswerDetailByAnswerId(int answerId) {
        String sql = "select * from IBCMAnswers where ibcmAnswerId="+answerId;
        Cursor cursor = myDataBase.rawQuery(
                sql, null);
        IBCMAnswer answer =null;
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
             answer = new IBCMAnswer();
            answer.setAccuracy(cursor.getString(cursor
                    .getColumnIndex("accuracy")));
            answer.setIbcmAnswerId(cursor
                    .getInt(cursor.getColumnIndex("ibcmAnswerId")));
            answer.setAnswerCode(cursor
                    .getString(cursor.getColumnIndex("answerCode")));
            answer.setCaseStatus(cursor.getInt(cursor
                    .getColumnIndex("caseStatus")));
            answer.setDeleteDate(cursor.getString(cursor
                    .getColumnIndex("deleteDate")));
            answer.setEventId(cursor
                    .getInt(cursor.getColumnIndex("eventId")));
            answer.setEventCode(cursor.getString(cursor
                    .getColumnIndex("eventCode")));
            answer.setIbcmFormId(cursor.getInt(cursor
                    .getColumnIndex("ibcmFormId")));
            answer.setInsertDate(cursor.getString(cursor
                    .getColumnIndex("insertDate")));
            answer.setIsDeleted(cursor.getInt(cursor
                    .getColumnIndex("isDeleted")) == 1);
            answer.setLatLng(cursor.getString(cursor
                    .getColumnIndex("latLng")));
            answer.setParentAnsCode(cursor.getString(cursor
                    .getColumnIndex("parentAnsCode")));
            answer.setProjectId(cursor.getInt(cursor
                    .getColumnIndex("projectId")));
            answer.setRwId("");
            answer.setUpdateDate(cursor.getString(cursor
                    .getColumnIndex("updateDate")));
            answer.setIBCMAnswerDetails(getAllAnswerDetails(cursor.getInt(cursor
                    .getColumnIndex("ibcmAnswerId"))));
            cursor.close();
        }
        return answer;
    }

    // Sets eventId on the contact with this code; getAllContactsEventByZero lists the contacts
    // still at event 0.
    public void updateContactDetailByZero(String contactCode, int eventId) {
        ContentValues values = new ContentValues();
        values.put("eventId", eventId);
        String where = "contactCode in (?)";
        Log.e("Contact", where);
        myDataBase.update("IBCMContacts", values, where, new String[]{contactCode});

    }

    // Soft delete: the row stays with isDeleted 1, and the contact queries that filter on
    // isDeleted skip it.
    public void deleteContactDetailByZero(String contactCode) {
        ContentValues values = new ContentValues();
        values.put("isDeleted", 1);
        String where = "contactCode in (?)";
        Log.e("Contact", where);
        myDataBase.update("IBCMContacts", values, where, new String[]{contactCode});

    }

    /**
     * Returns the count stored in the exposure count answer of an event.
     *
     * @param eventId               : Event Id of an event.
     * @param humanorAnimalExpsoure : 2 for human exposure, any other value for animal bites
     * @return : Count read from the answer, or 0 when there is none
     */
    public int getHumanExposureCountFromAnswer(long eventId, int humanorAnimalExpsoure) {
        int countNumber = 0;
        int questionId;
        if (humanorAnimalExpsoure == 2) {
            questionId = NO_PEOPLE_EXPOSED_IBCM_QUESTION_ID;
        } else {
            questionId = NO_HUMAN_EXPOSED_IBCM_QUESTION_ID;
        }
        // Only the first matching detail is read and getInt converts its text to a number, reading
        // non-numeric text as 0. The USING join keeps only details whose isDeleted equals their
        // question's.
        Cursor cursor = myDataBase.rawQuery("select answerText"
                        + " from IBCMAnswerDetails"
                        + " inner join IBCMBusinessQuestions using (ibcmBusinessQuestionId, isDeleted)"
                        + "inner join IBCMAnswers using (ibcmAnswerId)"
                        + " where ibcmQuestionId=? and eventId=?",
                new String[]{questionId + "", eventId + ""});
        if (cursor.moveToFirst()) {
            countNumber = cursor.getInt(cursor.getColumnIndex("answerText"));
        }
        cursor.close();
        return countNumber;
    }

    // One bean per saved form-4 answer detail of the event whose answerText equals a contact code,
    // carrying that contact's name and phone.
    public List<HumanExposureBean> getHumanExposureFrom(long eventId) {

        List<HumanExposureBean> humanExposureBeans = new ArrayList<HumanExposureBean>();
        Cursor cursor = myDataBase
                .rawQuery(
                        "select A.ibcmAnswerId,contactName,phone"
                                + " from IBCMAnswers A "
                                + " inner join IBCMAnswerDetails D on A.ibcmAnswerId = D.ibcmAnswerId "
                                + " inner join IBCMContacts C on D.answerText = C.contactCode "
                                + " where ibcmFormId = ? and A.eventId = ? and isAltered=0",
                        new String[]{"4",
                                eventId + ""});
        if (cursor.moveToFirst()) {
            do {
                HumanExposureBean humanBean = new HumanExposureBean();
                humanBean.setAnswerId(cursor.getInt(cursor
                        .getColumnIndex("ibcmAnswerId")));
                humanBean.setContactName(cursor.getString(cursor
                        .getColumnIndex("contactName")));
                humanBean.setPhoneNumber(cursor.getString(cursor
                        .getColumnIndex("phone")));
                humanExposureBeans.add(humanBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return humanExposureBeans;
    }

    // One bean per saved form-5 answer of the event that answered question 126: type is that
    // answer text and outcome is the answer's caseStatus. An answer with several detail rows for
    // the question yields several beans.
    public List<HumanExposureBean> getAnimalExposureFrom(long eventId) {

        List<HumanExposureBean> animalExposureBeans = new ArrayList<HumanExposureBean>();
        Cursor cursor = myDataBase
                .rawQuery(
                        "select A.ibcmAnswerId as ibcmAnswerId, A.caseStatus as caseStatus,answerText "
                                + " from IBCMAnswers A "
                                + " inner join "
                                + " ( select " + " D.ibcmAnswerId ,answerText"
                                + " from " + " IBCMAnswerDetails D"
                                + " inner join IBCMBusinessQuestions Q using (ibcmBusinessQuestionId,isDeleted)"
                                + " where Q.ibcmQuestionId= 126 ) AD"
                                + " on A.ibcmAnswerId = AD.ibcmAnswerId"
                                + " where ibcmFormId = ? and A.eventId = ? and isAltered=0  ",
                        new String[]{"5",
                                eventId + ""});
        if (cursor.moveToFirst()) {
            do {
                HumanExposureBean humanBean = new HumanExposureBean();
                humanBean.setAnswerId(cursor.getInt(cursor
                        .getColumnIndex("ibcmAnswerId")));
                humanBean.setType((cursor.getString(cursor
                        .getColumnIndex("answerText"))));
                humanBean.setOutCome(cursor.getInt(cursor
                        .getColumnIndex("caseStatus")));
                animalExposureBeans.add(humanBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return animalExposureBeans;
    }


    /**
     * Inserts a scheduled check-in date for an event.
     *
     * @param calendar : Scheduled date.
     * @param eventId  : Event Id of an event.
     */
    public void setInvestigationLater(Calendar calendar, long eventId) {


        // ibcmAnswerId is not set, so the column default 0 applies and the row counts as pending
        // in the pending-task queries until updateAnsCodeCheckInDate links an answer.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ibcmFormId", 3);
        contentValues.put("checkInDate", DateUtils.insertDateIntoDb(calendar.getTime()));
        contentValues.put("isEndDate", 0);
        contentValues.put("eventId", eventId);
        contentValues.put("insertDate", DateUtils.getDbInsetDateTime());
        contentValues.put("isDeleted", 0);
        myDataBase.insert("IBCMEventUpdateSchedules", null, contentValues);
    }

    // Non-deleted form-6 schedule rows of the event, each with the linked answer's status and
    // insert date when such an answer exists. With USING, the unqualified isDeleted in WHERE is
    // the schedule's. A row with ibcmAnswerId 0 finds no answer, so caseStatus reads 0 and the
    // complete date is "". Ordering by isEndDate places end-date rows after the others.
    public List<CheckInObject> getAllCheckInDates(int eventId) {
        List<CheckInObject> checkInList = new ArrayList<>();
        String sql="select ES.ibcmEventUpdateScheduleId,ES.eventId, " +
                " ES.ibcmAnswerId, " +
                " checkInDate, isEndDate,caseStatus, A.insertDate from IBCMEventUpdateSchedules ES " +
                " left join IBCMAnswers A using (ibcmAnswerId,isDeleted) where isDeleted = 0 " +
                " and ES.eventId=? and ES.ibcmFormId=6 order by isEndDate";
        Cursor cursor = myDataBase.rawQuery(sql
                        ,
                new String[]{eventId + ""});
        if (cursor.moveToFirst()) {
            do {
                CheckInObject investigationObject = new CheckInObject();
                investigationObject.setEventUpdateScheduleId(cursor.getInt(cursor
                        .getColumnIndex("ibcmEventUpdateScheduleId")));
                investigationObject.setEventId(cursor.getInt(cursor.getColumnIndex("eventId")));
                investigationObject.setAnswerId(cursor.getInt(cursor
                        .getColumnIndex("ibcmAnswerId")));
                investigationObject.setCheckInDate(DateUtils.convertServerFormatToDate(cursor
                        .getString(cursor.getColumnIndex("checkInDate"))));
                investigationObject.setEndDate(cursor.getInt(cursor
                        .getColumnIndex("isEndDate")) == 1);
                investigationObject.setStatus(cursor.getInt(cursor
                        .getColumnIndex("caseStatus")));
                String date = cursor.getString(cursor
                        .getColumnIndex("insertDate"));
                investigationObject.setCompleteDate(TextUtils.isEmpty(date)?"":date.split(" ")[0]);
                checkInList.add(investigationObject);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return checkInList;
    }

    public CheckInObject getFirstCheckInDates(int eventId) {

        CheckInObject investigationObject =null;
        // min() without group by makes this an aggregate that returns exactly one row, and SQLite
        // fills the other columns from the row holding the smallest checkInDate text. With no
        // matching schedule that row is all nulls, so getCount is still 1.
        String sql="select ES.ibcmEventUpdateScheduleId,ES.eventId, " +
                " ES.ibcmAnswerId, " +
                " checkInDate, isEndDate,caseStatus, A.insertDate,min(checkInDate) from IBCMEventUpdateSchedules ES " +
                " left join IBCMAnswers A using (ibcmAnswerId,isDeleted) where isDeleted = 0 " +
                " and ES.eventId=? and ES.ibcmFormId=6 order by isEndDate";
        Cursor cursor = myDataBase.rawQuery(sql
                        ,
                new String[]{eventId + ""});
        try {
            if (cursor.getCount()>0) {
                cursor.moveToFirst();
                CheckInObject checkInObject = new CheckInObject();
                checkInObject.setEventUpdateScheduleId(cursor.getInt(cursor
                        .getColumnIndex("ibcmEventUpdateScheduleId")));
                checkInObject.setEventId(cursor.getInt(cursor.getColumnIndex("eventId")));
                checkInObject.setAnswerId(cursor.getInt(cursor
                        .getColumnIndex("ibcmAnswerId")));
                checkInObject.setCheckInDate(DateUtils.convertServerFormatToDate(cursor
                        .getString(cursor.getColumnIndex("checkInDate"))));
                checkInObject.setEndDate(cursor.getInt(cursor
                        .getColumnIndex("isEndDate")) == 1);
                checkInObject.setStatus(cursor.getInt(cursor
                        .getColumnIndex("caseStatus")));
                String date = cursor.getString(cursor
                        .getColumnIndex("insertDate"));
                checkInObject.setCompleteDate(TextUtils.isEmpty(date)?"":date.split(" ")[0]);
                // only handed out once it is fully filled
                investigationObject = checkInObject;

            }
        }catch (NullPointerException ne){
            // no usable row: the result stays as it was before the failure
        }finally {
            if(cursor!=null){

                cursor.close();
            }
        }
        return investigationObject;
    }

    // Checks whether any answer with this eventCode chose option 211 for shared question 80 of the
    // form; the selected value is never read, only whether rows exist. When true, the event's
    // pending non-end check-ins are soft-deleted before returning.
    public boolean isQuarantineAnswerWithAnimalDead(int eventId,String eventCode,int formId) {

        boolean isAnimalDead=false;

        String sql = "select case when ad.ibcmBusinessOptionId is null then 0 else 1 end isAnimalDead\n" +
                "from IBCMAnswerDetails as ad \n" +
                "inner join IBCMAnswers as a on ad.ibcmAnswerId = a.ibcmAnswerId\n" +
                "inner join IBCMBusinessQuestions as q on ad.ibcmBusinessQuestionId = q.ibcmBusinessQuestionId \n" +
                "inner join IBCMBusinessOptions as o on ad.ibcmBusinessOptionId = o.ibcmBusinessOptionId\n" +
                "where a.eventCode = ? and q.ibcmFormId = ?  and q.ibcmQuestionId = 80 and o.ibcmOptionId= 211";

        Cursor cursor = myDataBase
                .rawQuery(sql, new String[]{eventCode, formId + ""});
        if(cursor.getCount() > 0) {
            isAnimalDead = true;
        }
        if (isAnimalDead) {
            updateQuarantineCheckInDateWhenAnimalDead(eventId);
        }
        cursor.close();
        return isAnimalDead;
    }

    public void  updateQuarantineCheckInDateWhenAnimalDead(int eventId) {
        ContentValues values = new ContentValues();
        values.put("isDeleted", 1);
        // Only rows with ibcmAnswerId 0 and isEndDate 0 are affected, so completed check-ins and
        // the end date stay.
        myDataBase.update("IBCMEventUpdateSchedules", values, "ibcmAnswerId=? and eventId=? and isEndDate=0", new String[]{0+"",""+eventId});
    }
    // Latest non-end, non-deleted form-6 check-in, taking checkInDate in descending text order. An
    // empty CheckInObject, not null, is returned when none exists.
    public CheckInObject getLastCheckInDates(int eventId) {
        CheckInObject investigationObject =new CheckInObject();
        String sql="select ES.ibcmEventUpdateScheduleId,ES.eventId, " +
                " ES.ibcmAnswerId, " +
                " checkInDate, isEndDate,caseStatus, A.insertDate from IBCMEventUpdateSchedules ES " +
                " left join IBCMAnswers A using (ibcmAnswerId,isDeleted) where isDeleted = 0 " +
                " and isEndDate=0 and ES.eventId=? and ES.ibcmFormId=6 order by checkInDate desc limit 1";
        Cursor cursor = myDataBase.rawQuery(sql
                        ,
                new String[]{eventId + ""});
        if (cursor.getCount()>0) {
            cursor.moveToFirst();
            investigationObject.setEventUpdateScheduleId(cursor.getInt(cursor
                    .getColumnIndex("ibcmEventUpdateScheduleId")));
            investigationObject.setEventId(cursor.getInt(cursor.getColumnIndex("eventId")));
            investigationObject.setAnswerId(cursor.getInt(cursor
                    .getColumnIndex("ibcmAnswerId")));
            investigationObject.setCheckInDate(DateUtils.convertServerFormatToDate(cursor
                    .getString(cursor.getColumnIndex("checkInDate"))));
            investigationObject.setEndDate(cursor.getInt(cursor
                    .getColumnIndex("isEndDate")) == 1);
            investigationObject.setStatus(cursor.getInt(cursor
                    .getColumnIndex("caseStatus")));
            String date = cursor.getString(cursor
                    .getColumnIndex("insertDate"));
            investigationObject.setCompleteDate(TextUtils.isEmpty(date)?"":date.split(" ")[0]);
        }
        cursor.close();
        return investigationObject;
    }

    public List<HEDetails> getAllHEDetails(int answerId) {
        List<HEDetails> animalBiteList = new ArrayList<>();

        // Question 47 holds a contact code, resolved here to that contact's fields. Questions 48
        // and 54 may have several detail rows, joined with ", "; a 54 row with a sub answer reads
        // "answer-sub answer". For example, ages "4" and "7" give "4, 7". group by yields one row per question. For the other columns, answerText
        // comes from one row of the group. Questions with no detail rows do not appear.
        String sql = "select ibcmQuestionId, answerText " +
                " , case when ibcmQuestionId = 47 then (select contactName from IBCMContacts where contactCode = AD.answerText) else '' end contactName" +
                " , case when ibcmQuestionId = 47 then (select latLng from IBCMContacts where contactCode = AD.answerText) else '' end latLng " +
                " , case when ibcmQuestionId = 47 then (select phone from IBCMContacts where contactCode = AD.answerText) else '' end phone " +
                " , case when ibcmQuestionId = 47 then (select address from IBCMContacts where contactCode = AD.answerText) else '' end address " +
                " , case when ibcmQuestionId = 48 then group_concat(AD.subAnswerText, ', ') else '' end age " +
                " , case when ibcmQuestionId = 54 then group_concat(case when AD.subAnswerText!='' then AD.answerText||'-'|| AD.subAnswerText else AD.answerText end, ', ') else '' end locationOnBody " +
                " from IBCMAnswerDetails AD " +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId " +
                " where ibcmAnswerId = ? and ibcmQuestionId in (47,48,49,50,53,54) " +
                "group by ibcmQuestionId";
        Cursor cursor = myDataBase
                .rawQuery(
                        sql,
                        new String[]{answerId + ""
                        });
        if (cursor.moveToFirst()) {
            do {
                HEDetails animalBiteObject = new HEDetails();
                animalBiteObject.setQuestionId(cursor.getInt(cursor.getColumnIndex("ibcmQuestionId")));
                animalBiteObject.setAnswerText(cursor.getString(cursor.getColumnIndex("answerText")));
                animalBiteObject.setLatLng(cursor.getString(cursor
                        .getColumnIndex("latLng")));
                animalBiteObject.setPhone(cursor.getString(cursor
                        .getColumnIndex("phone")));
                animalBiteObject.setAge(cursor.getString(cursor.getColumnIndex("age")));
                animalBiteObject.setContactName(cursor.getString(cursor.getColumnIndex("contactName")));
                animalBiteObject.setAddress(cursor.getString(cursor
                        .getColumnIndex("address")));
                animalBiteObject.setLocationOnBody(cursor.getString(cursor.getColumnIndex("locationOnBody")));
                animalBiteList.add(animalBiteObject);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return animalBiteList;
    }



    public List<HEDetails> getAllAEDetails(int answerId) {
        List<HEDetails> contactObjlist = new ArrayList<>();

        // Grouping gives one row per question id. For question 66 the contact columns are looked
        // up by contactCode equal to the answer text. For question 69 all answer texts of the
        // group, each followed by '-' and its sub answer when it has one (sub-option rows; the
        // others store ''), are concatenated with ", ". Every other id gets empty strings in those
        // columns.
        // Where a group has several detail rows, answerText comes from one of them.
        Cursor cursor = myDataBase.rawQuery("select ibcmQuestionId, answerText " +
                " , case when ibcmQuestionId = 66 then (select contactName from IBCMContacts where contactCode = AD.answerText) else '' end contactName" +
                " , case when ibcmQuestionId = 66 then (select latLng from IBCMContacts where contactCode = AD.answerText) else '' end latLng " +
                " , case when ibcmQuestionId = 66 then (select phone from IBCMContacts where contactCode = AD.answerText) else '' end phone " +
                " , case when ibcmQuestionId = 66 then (select address from IBCMContacts where contactCode = AD.answerText) else '' end address " +
                " , case when ibcmQuestionId = 69 then group_concat(case when AD.subAnswerText!='' then AD.answerText||'-'|| AD.subAnswerText else AD.answerText end, ', ') else '' end locationOnBody " +
                " from IBCMAnswerDetails AD " +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId " +
                " where ibcmAnswerId = ? and ibcmQuestionId in (66,69,64,67,68) group by ibcmQuestionId", new String[]{"" + answerId});

        if (cursor.moveToFirst()) {
            do {
                HEDetails aeDetailsBean = new HEDetails();

                aeDetailsBean.setQuestionId(cursor.getInt(cursor.getColumnIndex("ibcmQuestionId")));
                aeDetailsBean.setAnswerText(cursor.getString(cursor.getColumnIndex("answerText")));
                aeDetailsBean.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
                aeDetailsBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                aeDetailsBean.setContactName(cursor.getString(cursor.getColumnIndex("contactName")));
                aeDetailsBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                aeDetailsBean.setLocationOnBody(cursor.getString(cursor.getColumnIndex("locationOnBody")));

                contactObjlist.add(aeDetailsBean);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return contactObjlist;
    }

    // Links one schedule row to the answer that fulfilled it, which takes it out of the
    // pending-task queries.
    public void updateAnsCodeCheckInDate(int answerId, int checkInDateId) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("ibcmAnswerId", answerId);

        myDataBase.update("IBCMEventUpdateSchedules", contentValues, "ibcmEventUpdateScheduleId=?", new String[]{"" + checkInDateId});

    }

    // Links every schedule row of this form and event to the answer in one update.
    public void updateAnsCodeCheckInDate(int answerId, int ibcmFormId, int eventId) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("ibcmAnswerId", answerId);

        myDataBase.update("IBCMEventUpdateSchedules", contentValues, "ibcmFormId=? and eventId=?", new String[]{"" + ibcmFormId, "" + eventId});

    }

    // Creates a form-6 check-in for the event and returns its row id, or -1 when the insert fails.
    // isEndDate is a boolean stored as 1 or 0, and ibcmAnswerId takes the default 0, so the
    // check-in starts as pending.
    public int addCheckInDate(CheckInObject checkInObject) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("ibcmFormId", 6);
        contentValues.put("checkInDate", DateUtils.convertDateToServerFormat(checkInObject.getCheckInDate(), new SimpleDateFormat("dd/MM/yyyy")));
        contentValues.put("isEndDate", checkInObject.isEndDate());
        contentValues.put("eventId", checkInObject.getEventId());
        contentValues.put("insertDate", DateUtils.getDbInsetDateTime());
        contentValues.put("isDeleted", 0);


        return (int) myDataBase.insert("IBCMEventUpdateSchedules", null, contentValues);

    }

    // Rewrites form, date, end flag, event and isDeleted of one schedule row; insertDate and
    // ibcmAnswerId keep their values.
    public void editCheckInDate(CheckInObject checkInObject) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("ibcmFormId", 6);
        contentValues.put("checkInDate", DateUtils.convertDateToServerFormat(checkInObject.getCheckInDate(), new SimpleDateFormat("dd/MM/yyyy")));
        contentValues.put("isEndDate", checkInObject.isEndDate());
        contentValues.put("eventId", checkInObject.getEventId());
        contentValues.put("updateDate", DateUtils.getDbInsetDateTime());
        contentValues.put("isDeleted", 0);


        myDataBase.update("IBCMEventUpdateSchedules", contentValues, "ibcmEventUpdateScheduleId=?", new String[]{"" + checkInObject.getEventUpdateScheduleId()});

    }

    // Changes only the check-in date and updateDate of one schedule row.
    public void updateCheckInDate(CheckInObject checkInObject) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("checkInDate", DateUtils.convertDateToServerFormat(checkInObject.getCheckInDate(), new SimpleDateFormat("dd/MM/yyyy")));
        contentValues.put("updateDate", DateUtils.getDbInsetDateTime());

        myDataBase.update("IBCMEventUpdateSchedules", contentValues, "ibcmEventUpdateScheduleId=?", new String[]{"" + checkInObject.getEventUpdateScheduleId()});

    }

    // Removes the answer linked to the check-in with its details, then the schedule row itself.
    // For a check-in still at answer id 0 the first two deletes match nothing, as answer ids start
    // at 1.
    public void deleteCheckIn(CheckInObject checkInObject) {

        myDataBase.delete("IBCMAnswers", "ibcmAnswerId=?", new String[]{"" + checkInObject.getAnswerId()});
        myDataBase.delete("IBCMAnswerDetails", "ibcmAnswerId=?", new String[]{"" + checkInObject.getAnswerId()});

        myDataBase.delete("IBCMEventUpdateSchedules", "ibcmEventUpdateScheduleId=?", new String[]{"" + checkInObject.getEventUpdateScheduleId()});


    }

    // Inner join: only schedule rows linked to an existing answer with the same isDeleted value
    // are listed, so pending rows (answer 0) never appear. checkInDate is converted with the
    // MM/dd/yyyy pattern.
    public List<EventUpdateSchedule> getAllEventUpdateSchedules(int eventId) {

        List<EventUpdateSchedule> list = new ArrayList<EventUpdateSchedule>();

        Cursor cursor = myDataBase.rawQuery("SELECT E.ibcmFormId, checkInDate, answerCode, isEndDate, E.insertDate " +
                " FROM IBCMEventUpdateSchedules as E inner join  IBCMAnswers as A using " +
                " ( ibcmAnswerId,isDeleted) " +
                " WHERE  E.eventId=? and isDeleted=0", new String[]{"" + eventId});

        if (cursor.moveToFirst()) {
            do {
                EventUpdateSchedule eventSchedule = new EventUpdateSchedule();

                eventSchedule.setIbcmFormId(cursor.getInt(cursor.getColumnIndex("ibcmFormId")));
                eventSchedule.setCheckInDate(DateUtils.convertDateToServerFormat(cursor.getString(cursor.getColumnIndex("checkInDate")),new SimpleDateFormat("MM/dd/yyyy")));
                eventSchedule.setIbcmAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
                eventSchedule.setIsEndDate(cursor.getInt(cursor.getColumnIndex("isEndDate"))==1? true : false);
                eventSchedule.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));

                list.add(eventSchedule);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }

    // Returns the id of the last child answer whose parentAnsCode equals the answerCode of the
    // event's form-3 answer. Only when that query is empty does the form-2 query run, and the id of
    // its last row is returned. The result is 0 whenever no id is read.
    public int getEventFormsCaseDetailId(int eventId) {


        int answerId = 0;

        // Without ORDER BY, moveToLast takes whichever child row SQLite returns last.
        Cursor cursor = myDataBase.rawQuery("" +
                        "select CA.ibcmAnswerId from  IBCMAnswers CA inner join " +
                        "IBCMAnswers PA " +
                        " on (CA.parentAnsCode=PA.answerCode) " +
                        " where PA.ibcmFormId=? and PA.eventId=?",

                new String[]{"3", eventId + ""});

        // only when form 3 has no child answer, the child answer of form 2 is taken
        if (!cursor.moveToLast()) {
            Cursor cursor1 = myDataBase.rawQuery("" +
                            "select CA.ibcmAnswerId from  IBCMAnswers CA inner join " +
                            "IBCMAnswers PA " +
                            " on (CA.parentAnsCode=PA.answerCode) " +
                            " where PA.ibcmFormId=? and PA.eventId=?",
                    new String[]{"2", eventId + ""});


            if (cursor1.moveToLast()) {
                answerId = (cursor1.getInt(cursor1.getColumnIndex("ibcmAnswerId")));
            }
            cursor1.close();
        } else {
            answerId = (cursor.getInt(cursor.getColumnIndex("ibcmAnswerId")));
        }

        cursor.close();

        return answerId;

    }

    // Looks for a child answer under a form-7 parent first, then form 3, then form 2, and returns
    // the last child found at the first level that has one, or 0.
    public int getEventFormsCaseDetailId1(int eventId) {


        int answerId = 0;

        Cursor cursor = myDataBase.rawQuery("" +
                        "select CA.ibcmAnswerId from  IBCMAnswers CA inner join " +
                        "IBCMAnswers PA " +
                        " on (CA.parentAnsCode=PA.answerCode) " +
                        " where PA.ibcmFormId=? and PA.eventId=?",

                new String[]{"7", eventId + ""});

        if (cursor.moveToLast()) {
            answerId = (cursor.getInt(cursor.getColumnIndex("ibcmAnswerId")));
        } else {

            // falls back to form 3, then to form 2
            Cursor cursor1 = myDataBase.rawQuery("" +
                            "select CA.ibcmAnswerId from  IBCMAnswers CA inner join " +
                            "IBCMAnswers PA " +
                            " on (CA.parentAnsCode=PA.answerCode) " +
                            " where PA.ibcmFormId=? and PA.eventId=?",
                    new String[]{"" + (3), eventId + ""});


            if (cursor1.moveToLast()) {
                answerId = (cursor1.getInt(cursor1.getColumnIndex("ibcmAnswerId")));
            } else {
                Cursor cursor2 = myDataBase.rawQuery(
                        "" + "select CA.ibcmAnswerId from  IBCMAnswers CA inner join " +
                                "IBCMAnswers PA " +
                                " on (CA.parentAnsCode=PA.answerCode) " +
                                " where PA.ibcmFormId=? and PA.eventId=?",

                        new String[]{"" + (2), eventId + ""});

                if (cursor2.moveToLast()) {
                    answerId = (cursor2.getInt(cursor2.getColumnIndex("ibcmAnswerId")));
                }

                cursor2.close();


            }
            cursor1.close();


        }

        cursor.close();

        return answerId;

    }

    // True when the parent answer already stores ansId as the answer text of the form-3 question
    // whose controlTypeId is CASE_ANIMAL_DETAIL_CONTROL_TYPE_ID, the row
    // insetCAForRabiesAssessment writes to link the two. Without such a question the lookup runs
    // with question id 0.
    public boolean isInsetCAForRabiesAssessment(int ansId, int parentAnsId) {
        Cursor cursor = myDataBase.query("IBCMBusinessQuestions",
                new String[]{"ibcmBusinessQuestionId"},
                "ibcmFormId=? and controlTypeId=?",
                new String[]{"3", CASE_ANIMAL_DETAIL_CONTROL_TYPE_ID + ""}, null, null, null
        );

        int ibcmBusinessQuestionId = 0;
        if (cursor.moveToFirst()) {
            ibcmBusinessQuestionId = cursor.getInt(cursor.getColumnIndex("ibcmBusinessQuestionId"));
        }
        cursor.close();

        Cursor cursor1 = myDataBase.query(
                "IBCMAnswerDetails",
                null,
                "ibcmAnswerId=? and ibcmBusinessQuestionId=? and answerText=?",
                new String[]{String.valueOf(parentAnsId), String.valueOf(ibcmBusinessQuestionId), String.valueOf(ansId)},
                null, null, null);

        return cursor1 != null && cursor1.getCount() > 0;

    }

    // Links answer ansId to parentAnsId and fills it with a copy of sourceAnsId's details, all in
    // one transaction. The link row is a detail of the parent under the form-3 case-animal-detail
    // question, with answerText ansId. Source rows must have non-null answerText and
    // subAnswerText, since bindString throws IllegalArgumentException on null.
    public void insetCAForRabiesAssessment(int sourceAnsId, int ansId, int parentAnsId) {
        Cursor cursor = myDataBase.query("IBCMBusinessQuestions",
                new String[]{"ibcmBusinessQuestionId"},
                "ibcmFormId=? and controlTypeId=?",
                new String[]{"3", CASE_ANIMAL_DETAIL_CONTROL_TYPE_ID + ""}, null, null, null
        );

        int ibcmBusinessQuestionId = 0;
        if (cursor.moveToFirst()) {
            ibcmBusinessQuestionId = cursor.getInt(cursor.getColumnIndex("ibcmBusinessQuestionId"));
        }
        cursor.close();

        myDataBase.beginTransactionNonExclusive();

        SQLiteStatement insertAnsDetails = myDataBase
                .compileStatement("insert into IBCMAnswerDetails (ibcmAnswerId, ibcmGroupId, ibcmBusinessQuestionId, "
                        +
                        "ibcmBusinessOptionId, answerText, ibcmSubOptionId, subAnswerText, " +
                        "updateDate, insertDate, deleteDate, isDeleted) values " +
                        "(?,?,?,?,?,?,?,?,?,?,?)");

        insertAnsDetails.bindLong(1, parentAnsId);
        // The group id is written as the literal 3, not read from the question.
        insertAnsDetails.bindLong(2, 3);
        insertAnsDetails.bindLong(3, ibcmBusinessQuestionId);
        insertAnsDetails.bindLong(4, 0);
        insertAnsDetails.bindString(5, ansId + "");
        insertAnsDetails.bindLong(6, 0);
        insertAnsDetails.bindString(7, "");
        insertAnsDetails.bindString(8, DateUtils.getDbInsetDateTime());
        insertAnsDetails.bindString(9, DateUtils.getDbInsetDateTime());
        insertAnsDetails.bindString(10, "");
        insertAnsDetails.bindLong(11, 0);

        // The link row is inserted first with the same compiled statement; clearBindings resets it
        // for the copy loop.
        insertAnsDetails.executeInsert();
        insertAnsDetails.clearBindings();

        // copies the details of the source answer to the new answer
        Cursor caValQuery = myDataBase.query("IBCMAnswerDetails", null, "ibcmAnswerId=?", new String[]{"" + sourceAnsId}, null, null, null);

        // Every detail of sourceAnsId is copied to ansId with its group, question, option and
        // sub-option ids; dates are set to now, isDeleted to 0, and null id columns read as 0
        // through getLong.
        if (caValQuery.moveToFirst()) {
            do {
                insertAnsDetails.bindLong(1, ansId);
                insertAnsDetails.bindLong(2, caValQuery.getLong(caValQuery.getColumnIndex("ibcmGroupId")));
                insertAnsDetails.bindLong(3, caValQuery.getLong(caValQuery.getColumnIndex("ibcmBusinessQuestionId")));
                insertAnsDetails.bindLong(4, caValQuery.getLong(caValQuery.getColumnIndex("ibcmBusinessOptionId")));
                insertAnsDetails.bindString(5, caValQuery.getString(caValQuery.getColumnIndex("answerText")));
                insertAnsDetails.bindLong(6, caValQuery.getLong(caValQuery.getColumnIndex("ibcmSubOptionId")));
                insertAnsDetails.bindString(7, caValQuery.getString(caValQuery.getColumnIndex("subAnswerText")));
                insertAnsDetails.bindString(8, DateUtils.getDbInsetDateTime());
                insertAnsDetails.bindString(9, DateUtils.getDbInsetDateTime());
                insertAnsDetails.bindString(10, "");
                insertAnsDetails.bindLong(11, 0);

                insertAnsDetails.executeInsert();
                insertAnsDetails.clearBindings();
            } while (caValQuery.moveToNext());
        }
        caValQuery.close();
        // The link row and all copied rows commit together here.
        myDataBase.setTransactionSuccessful();
        myDataBase.endTransaction();


    }

    // Runs the check of isInsetCAForRabiesAssessment on the form-7 question, under which
    // insetCAForRabiesAssessmentFollowUp writes the link row.
    public boolean isInsetCAForRabiesAssessmentFollowUp(int ansId, int parentAnsId) {
        Cursor cursor = myDataBase.query("IBCMBusinessQuestions",
                new String[]{"ibcmBusinessQuestionId"},
                "ibcmFormId=? and controlTypeId=?",
                new String[]{"7", CASE_ANIMAL_DETAIL_CONTROL_TYPE_ID + ""}, null, null, null
        );

        int ibcmBusinessQuestionId = 0;
        if (cursor.moveToFirst()) {
            ibcmBusinessQuestionId = cursor.getInt(cursor.getColumnIndex("ibcmBusinessQuestionId"));
        }
        cursor.close();

        Cursor cursor1 = myDataBase.query(
                "IBCMAnswerDetails",
                null,
                "ibcmAnswerId=? and ibcmBusinessQuestionId=? and answerText=?",
                new String[]{String.valueOf(parentAnsId), String.valueOf(ibcmBusinessQuestionId), String.valueOf(ansId)},
                null, null, null);

        return cursor1 != null && cursor1.getCount() > 0;

    }


    // Follow-up variant of insetCAForRabiesAssessment: the link row goes under the form-7
    // case-animal-detail question with group 7, and the copy of sourceAnsId's details is the same.
    public void insetCAForRabiesAssessmentFollowUp(int sourceAnsId, int ansId, int parentAnsId) {
        Cursor cursor = myDataBase.query("IBCMBusinessQuestions",
                new String[]{"ibcmBusinessQuestionId"},
                "ibcmFormId=? and controlTypeId=?",
                new String[]{"7", CASE_ANIMAL_DETAIL_CONTROL_TYPE_ID + ""}, null, null, null
        );

        int ibcmBusinessQuestionId = 0;
        if (cursor.moveToFirst()) {
            ibcmBusinessQuestionId = cursor.getInt(cursor.getColumnIndex("ibcmBusinessQuestionId"));
        }
        cursor.close();

        myDataBase.beginTransactionNonExclusive();

        SQLiteStatement insertAnsDetails = myDataBase
                .compileStatement("insert into IBCMAnswerDetails (ibcmAnswerId, ibcmGroupId, ibcmBusinessQuestionId, "
                        +
                        "ibcmBusinessOptionId, answerText, ibcmSubOptionId, subAnswerText, " +
                        "updateDate, insertDate, deleteDate, isDeleted) values " +
                        "(?,?,?,?,?,?,?,?,?,?,?)");

        insertAnsDetails.bindLong(1, parentAnsId);
        insertAnsDetails.bindLong(2, 7);
        insertAnsDetails.bindLong(3, ibcmBusinessQuestionId);
        insertAnsDetails.bindLong(4, 0);
        insertAnsDetails.bindString(5, ansId + "");
        insertAnsDetails.bindLong(6, 0);
        insertAnsDetails.bindString(7, "");
        insertAnsDetails.bindString(8, DateUtils.getDbInsetDateTime());
        insertAnsDetails.bindString(9, DateUtils.getDbInsetDateTime());
        insertAnsDetails.bindString(10, "");
        insertAnsDetails.bindLong(11, 0);

        insertAnsDetails.executeInsert();
        insertAnsDetails.clearBindings();

        // copies the details of the source answer to the new answer
        Cursor caValQuery = myDataBase.query("IBCMAnswerDetails", null, "ibcmAnswerId=?", new String[]{"" + sourceAnsId}, null, null, null);

        if (caValQuery.moveToFirst()) {
            do {
                insertAnsDetails.bindLong(1, ansId);
                insertAnsDetails.bindLong(2, caValQuery.getLong(caValQuery.getColumnIndex("ibcmGroupId")));
                insertAnsDetails.bindLong(3, caValQuery.getLong(caValQuery.getColumnIndex("ibcmBusinessQuestionId")));
                insertAnsDetails.bindLong(4, caValQuery.getLong(caValQuery.getColumnIndex("ibcmBusinessOptionId")));
                insertAnsDetails.bindString(5, caValQuery.getString(caValQuery.getColumnIndex("answerText")));
                insertAnsDetails.bindLong(6, caValQuery.getLong(caValQuery.getColumnIndex("ibcmSubOptionId")));
                insertAnsDetails.bindString(7, caValQuery.getString(caValQuery.getColumnIndex("subAnswerText")));
                insertAnsDetails.bindString(8, DateUtils.getDbInsetDateTime());
                insertAnsDetails.bindString(9, DateUtils.getDbInsetDateTime());
                insertAnsDetails.bindString(10, "");
                insertAnsDetails.bindLong(11, 0);

                insertAnsDetails.executeInsert();
                insertAnsDetails.clearBindings();
            } while (caValQuery.moveToNext());
        }
        caValQuery.close();
        myDataBase.setTransactionSuccessful();
        myDataBase.endTransaction();


    }

    // Saved, non-deleted answers of the event with their code and whether they are synced.
    public List<AnswerFormBean> getEventFormWithStatus(int eventId) {

        List<AnswerFormBean> list = new ArrayList<>();


        Cursor cursor = myDataBase.query("IBCMAnswers",
                null,
                "eventId=? and isAltered=? and isDeleted=?",
                new String[]{"" + eventId, "0", "0"}, null, null,
                null);

        if (cursor.moveToFirst()) {
            do {

                AnswerFormBean answerBean = new AnswerFormBean();


                answerBean.setAnswerId(cursor.getInt(cursor.getColumnIndex("ibcmAnswerId")));
                answerBean.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
                answerBean.setUploaded((cursor.getInt(cursor.getColumnIndex("isSynced")) == 1 ? true : false));


                list.add(answerBean);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }

    // Answer text of shared question 11 among the event's non-deleted answers of this user, or
    // null when there is none.
    public String getEventIdFromEventNotiForm(int eventId, int userId) {
        String eventIdCode = null;

        Cursor cursor = myDataBase.rawQuery("select answerText from IBCMAnswerDetails" +
                        " inner join " +
                        "IBCMBusinessQuestions"
                        + " using (ibcmBusinessQuestionId,isDeleted)" +
                        " inner join " +
                        "IBCMAnswers"
                        + "  A using (ibcmAnswerId,isDeleted) " +
                        "where ibcmQuestionId=? and eventId=? and userId=? and A.isDeleted=0"
                , new String[]{
                        IBCM_QUESTION_ID_FOR_EVENT_QUESTION + "",
                        eventId + "",
                        userId + ""
                });

        if (cursor.moveToFirst()) {
            eventIdCode = (cursor.getString(cursor.getColumnIndex("answerText")));
        }

        cursor.close();

        return eventIdCode;
    }

    // Local business question id of shared question 11; the first row when several exist, 0 when
    // none.
    public int getEventBusQuesId() {
        int ibcmBusinessQuestionId = 0;

        Cursor cursor = myDataBase.query("IBCMBusinessQuestions", new String[]{"ibcmBusinessQuestionId"},
                "ibcmQuestionId =? ",
                new String[]{IBCM_QUESTION_ID_FOR_EVENT_QUESTION + ""}, null, null, null);

        if (cursor.moveToFirst()) {
            ibcmBusinessQuestionId = cursor.getInt(cursor.getColumnIndex("ibcmBusinessQuestionId"));
        }
        cursor.close();
        return ibcmBusinessQuestionId;
    }

    // Text of the clustered option chosen in one clustered answer, or "" when that option is
    // missing or deleted.
    private String getClusterOptionValue(ClusteredAnswer answerBean) {

        Cursor cursor = null;
        String questionText = "";

        cursor = myDataBase.rawQuery("select * from IBCMBusinessClusteredOptions"
                        + " where ibcmClusteredQuestionId = ? and isDeleted = 0 " +
                        "and ibcmClusteredOptionId = ?",
                new String[]{
                        "" + answerBean.getClusteredQuestionId(),
                        "" + answerBean.getClusteredOptionId()
                });

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            questionText = cursor.getString(cursor
                    .getColumnIndex("optionText"));
        }
        cursor.close();

        return questionText;
    }

    // Turns a stored location into display text. The input is split on '#'; a part that parses as
    // a JSON array is read as ClusteredAnswer objects, each replaced by its option text and joined
    // with ", ". A part that is not JSON is copied as text: with exactly two parts, a plain second
    // part starts on a new line, and with more than two, plain parts other than the last are
    // followed by ", ". A null input ends in the outer catch and gives "".
    private String getLocationValue(String locationAnswer) {
        StringBuilder fullAnswer = new StringBuilder();
        try {
            // Example: "[x,y]#Near gate", with x and y clustered answers, gives "<text of x>,
            // <text of y>", a line break, then "Near gate".
            String[] locationAnsArr = locationAnswer.split("#");

            for (int i = 0; i < locationAnsArr.length; i++) {

                try {

                    // A part that opens with '[' but lacks the closing bracket is closed before
                    // parsing, so "[{...}" is parsed as "[{...}]".
                    if (locationAnsArr[i].startsWith("[") && !locationAnsArr[i].endsWith("]"))
                        locationAnsArr[i] = locationAnsArr[i] + "]";

                    JSONArray jsonArr = new JSONArray(locationAnsArr[i]);
                    if (jsonArr.length() > 0) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<ClusteredAnswer>>() {
                        }.getType();
                        ArrayList<ClusteredAnswer> clusterAnsList = gson.fromJson(
                                locationAnsArr[i], listType);
                        for (int j = 0; j < clusterAnsList.size(); j++) {
                            fullAnswer.append(getClusterOptionValue(clusterAnsList
                                    .get(j)));
                            if (j + 1 != clusterAnsList.size())
                                fullAnswer.append(", ");
                        }
                    }

                } catch (JSONException e) {
                    // not a clustered answer, the part is taken as plain text
                    if (i != 0 && locationAnsArr.length == 2)
                        fullAnswer.append("\n");

                    fullAnswer.append(locationAnsArr[i]);

                    if (locationAnsArr.length > 2 && i + 1 != locationAnsArr.length)
                        fullAnswer.append(", ");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullAnswer.toString();
    }



    public int getLabResultReportCount(int userId) {
        // This uses the same joins and filters as getLabResultReport. Keep the two queries in step
        // so the count agrees with the report. Each joined subquery holds one row per event, so the
        // ungrouped count is the report's number of events.
        String sql = "select count(1) as LabCount from IBCMEvents E" +
                " left join " +
                " (select A.eventId,  " +
                " AD.answerText eventAnsCode" +
                " from IBCMAnswerDetails AD" +
                " inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" +
                " where A.ibcmFormId=2 and Q.ibcmQuestionId=11" +
                " group by eventId" +
                " order by A.ibcmAnswerId desc" +
                " ) A on E.eventId = A.eventId" +
                " inner join (select eventId, caseStatus, max(ibcmFormId) from IBCMAnswers" +
                " where ibcmFormId in (2,3,6,7,8,9) and isAltered=0" +
                " group by eventId order by ibcmFormId desc" +
                " ) C on E.eventId = C.eventId" +
                " inner join ( select eventId, subAnswerText from IBCMAnswerDetails IAD" +
                " inner join IBCMAnswers IA on (IAD.ibcmAnswerId = IA.ibcmAnswerId)" +
                " inner join IBCMBusinessOptions O on (O.ibcmBusinessOptionId = IAD.ibcmBusinessOptionId)" +
                " where ibcmOptionId in (110,117,288,295,230,252) and IA.caseStatus!=15 and isAltered=0" +
                " group by eventId" +
                " order by IA.ibcmAnswerId desc" +
                " ) D on E.eventId = D.eventId" +
                " where C.caseStatus!=15 and E.userId=?";

        // C keeps, per event, the caseStatus of the saved answer with the highest form id among 2,
        // 3, 6, 7, 8 and 9, because SQLite takes bare columns from the max() row; events whose
        // status there is 15 are not counted. D requires a saved detail choosing one of the listed
        // options in an answer whose status is not 15.
        Cursor cursor = myDataBase.rawQuery(sql, new String[]{userId + ""});
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("LabCount"));
            cursor.close();
        }
        return count;
    }

    // Counts joined rows, not events: subquery C is not grouped, so an event with two saved
    // answers in status 28 or 26 adds 2. The left join A is grouped by event and adds no rows.
    public int getIncompleteFormsCount(int userId) {
        String sql = "select count(1) incompleteCount from IBCMEvents E" +
                " left join" +
                " (select A.eventId,  AD.answerText eventAnsCode" +
                " from IBCMAnswerDetails AD" +
                " inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" +
                " where A.ibcmFormId=2 and Q.ibcmQuestionId=11" +
                " group by eventId" +
                " order by A.ibcmAnswerId desc" +
                " ) A on E.eventId = A.eventId" +
                " inner join (select ibcmFormId, eventId from IBCMAnswers where caseStatus in (28,26) and isAltered=0" +
                " order by ibcmAnswerId desc" +
                " ) C on E.eventId = C.eventId" +
                " where E.userId=? order by E.eventId desc";
        Cursor cursor = myDataBase.rawQuery(sql, new String[]{userId + ""});
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("incompleteCount"));
            cursor.close();
        }
        return count;
    }

    // Counts one row per pending schedule (ibcmAnswerId 0, not deleted) of the user's events,
    // where D gives the caseStatus of the answer with the highest of forms 2, 3, 6, 7, 8 and 9 and
    // that status is none of 5, 13, 15, 19, 20, 23, 27 and 28. An event with two pending check-ins
    // adds 2, and the ORDER BY does not affect the count.
    public int getPendingTasksCount(int userId) {
        String sql = "select count(1) pendingCount from IBCMEvents E" +
                " left join (select A.eventId, AD.answerText eventAnsCode" +
                " from IBCMAnswerDetails AD" +
                " inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" +
                " where A.ibcmFormId=2 and Q.ibcmQuestionId=11 group by eventId order by A.ibcmAnswerId desc ) A on E.eventId = A.eventId " +
                " inner join (select eventId, caseStatus, max(ibcmFormId) from IBCMAnswers where ibcmFormId in (2,3,6,7,8,9) and isAltered=0 group by eventId order by ibcmFormId desc ) D on D.eventId=E.eventId " +
                " inner join (select ibcmFormId,checkInDate, eventId from IBCMEventUpdateSchedules where ibcmAnswerId=0 and isDeleted=0 order by ibcmFormId asc ) H on H.eventId=E.eventId " +
                " where D.caseStatus!=5 AND D.caseStatus!=13 AND D.caseStatus!=19 AND D.caseStatus!=20 AND D.caseStatus!=23 AND D.caseStatus!=27 AND D.caseStatus!=28 AND D.caseStatus!=15" +
                " and E.userId=? order by (substr(H.checkInDate,7,4) || substr(H.checkInDate,1,2) ||substr(H.checkInDate,4,2))";

        Cursor cursor = myDataBase.rawQuery(sql, new String[]{userId + ""});
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("pendingCount"));
            cursor.close();
        }
        return count;
    }

    // One row per event (group by), keeping events whose latest-form status is not 15 and that
    // have a chosen lab option from the listed ids; the sample submitted date is that option row's
    // subAnswerText.
    public List<LabResultReport> getLabResultReport(int userId) {
        String sql = "select E.eventId, E.insertDate, E.eventCode, A.eventAnsCode, C.caseStatus, B.biteCount, F.location, D.subAnswerText" +
                " from IBCMEvents E" +
                " left join " +
                " (select A.eventId, " +
                " AD.answerText eventAnsCode" +
                " from IBCMAnswerDetails AD" +
                " inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" +
                " where A.ibcmFormId=2 and Q.ibcmQuestionId=11" +
                " group by eventId" +
                " order by A.ibcmAnswerId desc" +
                " ) A on E.eventId = A.eventId" +
                " left join (select eventId, count(1) biteCount from IBCMAnswers where ibcmFormId=4 and isAltered=0 group by eventId" +
                " ) B on E.eventId = B.eventId" +
                " inner join (select eventId, caseStatus, max(ibcmFormId) from IBCMAnswers" +
                " where ibcmFormId in (2,3,6,7,8,9) and isAltered=0" +
                " group by eventId order by ibcmFormId desc" +
                " ) C on E.eventId = C.eventId inner join ( select eventId, subAnswerText from IBCMAnswerDetails IAD" +
                " inner join IBCMAnswers IA on (IAD.ibcmAnswerId = IA.ibcmAnswerId) inner join IBCMBusinessOptions O on" +
                " (O.ibcmBusinessOptionId = IAD.ibcmBusinessOptionId) where ibcmOptionId in (110,117,288,295,230,252)" +
                " and IA.caseStatus!=15 and isAltered=0 group by eventId order by IA.ibcmAnswerId desc ) D on E.eventId = D.eventId" +
                " left join ( select A.eventId, MAX(A.answerText) AS location" +
                " from ( select MAX(A.eventId) eventId, A.ibcmAnswerId, group_concat(AD.answerText, '#') answerText " +
                " from IBCMAnswerDetails AD inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" +
                " where A.ibcmFormId=1 and (Q.questionValue = 'animal_location_cluster' or Q.questionValue = 'animal_location')" +
                " group by A.ibcmAnswerId, A.eventId" +
                " ) A group by A.eventId" +
                " order by A.ibcmAnswerId desc" +
                " ) F on E.eventId = F.eventId" +
                " where C.caseStatus!=15 and E.userId=? group by E.eventId order by E.eventId desc";


        Cursor cursor = myDataBase.rawQuery(sql, new String[]{userId + ""});
        List<LabResultReport> lrResults = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                LabResultReport labResultReport = new LabResultReport();
                labResultReport.setEventId(cursor.getInt(cursor.getColumnIndex("eventId")));
                labResultReport.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
                labResultReport.setEventCode(cursor.getString(cursor.getColumnIndex("eventCode")));
                labResultReport.setEventAnsCode(cursor.getString(cursor.getColumnIndex("eventAnsCode")));
                labResultReport.setCaseStatus(cursor.getInt(cursor.getColumnIndex("caseStatus")));
                labResultReport.setBiteCount(cursor.getInt(cursor.getColumnIndex("biteCount")));
                labResultReport.setLocation(getLocationValue(cursor.getString(cursor.getColumnIndex("location"))));
                labResultReport.setSampleSubmittedDate(cursor.getString(cursor.getColumnIndex("subAnswerText")));
                lrResults.add(labResultReport);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lrResults;
    }

    // No group by here, so an event appears once per saved answer in status 28 or 26, each row
    // carrying that answer's form id.
    public List<IncompleteForm> getIncompleteForms(int userId) {
        String sql = "select E.eventId, E.insertDate, E.interimStatus, E.eventCode, A.eventAnsCode, C.ibcmFormId, B.biteCount, F.location" +
                " from IBCMEvents E" +
                " left join " +
                " (select A.eventId, " +
                " AD.answerText eventAnsCode" +
                " from IBCMAnswerDetails AD" +
                " inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" +
                " where A.ibcmFormId=2 and Q.ibcmQuestionId=11" +
                " group by eventId" +
                " order by A.ibcmAnswerId desc" +
                " ) A on E.eventId = A.eventId" +
                " left join (select eventId, count(1) biteCount" +
                " from IBCMAnswers where ibcmFormId=4 and isAltered=0" +
                " group by eventId" +
                " ) B on E.eventId = B.eventId" +
                " inner join" +
                " (select ibcmFormId, eventId " +
                " from IBCMAnswers" +
                " where caseStatus in (28,26) and isAltered=0" +
                " order by ibcmAnswerId desc" +
                " ) C on E.eventId = C.eventId" +
                " left join ( select A.eventId, MAX(A.answerText) AS location from" +
                " ( select MAX(A.eventId) eventId, A.ibcmAnswerId, group_concat(AD.answerText, '#') answerText" +
                " from IBCMAnswerDetails AD" +
                " inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" +
                " where A.ibcmFormId=1 and (Q.questionValue = 'animal_location_cluster' or Q.questionValue = 'animal_location')" +
                " group by A.ibcmAnswerId, A.eventId ) A" +
                " group by A.eventId" +
                " order by A.ibcmAnswerId desc" +
                " ) F on E.eventId = F.eventId" +
                " where E.userId = ? order by E.eventId desc";
        Cursor cursor = myDataBase.rawQuery(sql, new String[]{userId + ""});
        List<IncompleteForm> incompleteFormList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                IncompleteForm incompleteForm = new IncompleteForm();
                incompleteForm.setEventId(cursor.getInt(cursor.getColumnIndex("eventId")));
                incompleteForm.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
                incompleteForm.setInterimStatus(cursor.getInt(cursor.getColumnIndex("interimStatus")));
                incompleteForm.setEventCode(cursor.getString(cursor.getColumnIndex("eventCode")));
                incompleteForm.setEventAnsCode(cursor.getString(cursor.getColumnIndex("eventAnsCode")));
                incompleteForm.setIbcmFormId(cursor.getInt(cursor.getColumnIndex("ibcmFormId")));
                incompleteForm.setBiteCount(cursor.getInt(cursor.getColumnIndex("biteCount")));
                incompleteForm.setLocation(getLocationValue(cursor.getString(cursor.getColumnIndex("location"))));
                incompleteFormList.add(incompleteForm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return incompleteFormList;
    }


    // Returns the pending tasks sorted by check-in date, with a "Due ..." header string
    // inserted before the first task of each date.
    public List<Object> getPendingTasks(int userId) {
        String sql = "select E.eventId, E.insertDate, E.eventCode, A.eventAnsCode," +
                " B.biteCount, F.location,D.caseStatus, H.ibcmFormId, H.checkInDate from IBCMEvents E" +
                " left join (select A.eventId, AD.answerText eventAnsCode from IBCMAnswerDetails AD inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId where A.ibcmFormId=2 and Q.ibcmQuestionId=11" +
                " group by eventId  order by A.ibcmAnswerId desc ) A on E.eventId = A.eventId left join " +
                " (select eventId, count(1) biteCount from IBCMAnswers where ibcmFormId=4 and isAltered=0 group by eventId ) B on E.eventId = B.eventId " +
                " inner join (select eventId, caseStatus, max(ibcmFormId) from IBCMAnswers where ibcmFormId in (2,3,6,7,8,9) and isAltered=0 group by eventId order by ibcmFormId desc )" +
                " D on D.eventId=E.eventId" +
                " inner join (select ibcmFormId,checkInDate, eventId from IBCMEventUpdateSchedules where ibcmAnswerId=0 and isDeleted=0" +
                " order by ibcmFormId asc ) H on H.eventId=E.eventId" +
                " left join ( select A.eventId, MAX(A.answerText) AS location from" +
                " ( select MAX(A.eventId) eventId, A.ibcmAnswerId, group_concat(AD.answerText, '#') answerText" +
                " from IBCMAnswerDetails AD" +
                " inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" +
                " where A.ibcmFormId=1 and (Q.questionValue = 'animal_location_cluster' or Q.questionValue = 'animal_location')" +
                " group by A.ibcmAnswerId, A.eventId" +
                " ) A group by A.eventId order by A.ibcmAnswerId desc ) F on E.eventId = F.eventId" +
                " where D.caseStatus!=5 AND D.caseStatus!=13 AND D.caseStatus!=19 AND D.caseStatus!=20 AND D.caseStatus!=23 AND D.caseStatus!=27 AND D.caseStatus!=28 AND D.caseStatus!=15" +
                " and E.userId=? order by (substr(H.checkInDate,7,4) || substr(H.checkInDate,1,2) ||substr(H.checkInDate,4,2))";


        // The query yields one row per pending schedule, so an event with two open check-ins
        // appears twice, and rows are sorted by the yyyyMMdd form of checkInDate.
        Cursor cursor = myDataBase.rawQuery(sql, new String[]{"" + userId});
        List<Object> pendingTaskList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String previousDate = null;

            do {
                int eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
                String eventCode = cursor.getString(cursor.getColumnIndex("eventCode"));

                PendingTask pendingTask = new PendingTask();
                pendingTask.setEventId(eventId);
                pendingTask.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
                pendingTask.setEventCode(eventCode);
                pendingTask.setEventAnsCode(cursor.getString(cursor.getColumnIndex("eventAnsCode")));
                pendingTask.setBiteCount(cursor.getInt(cursor.getColumnIndex("biteCount")));
                pendingTask.setLocation(getLocationValue(cursor.getString(cursor.getColumnIndex("location"))));
                pendingTask.setCaseStatus(cursor.getInt(cursor.getColumnIndex("caseStatus")));
                pendingTask.setIbcmFormId(cursor.getInt(cursor.getColumnIndex("ibcmFormId")));
                pendingTask.setCheckInDate(cursor.getString(cursor.getColumnIndex("checkInDate")));
                // The query sorts rows by check-in date, so tasks due the same day arrive next to
                // each other and each day gets exactly one "Due" header, placed before its first
                // task. A new header is emitted only when the day differs from the previous row's;
                // the time of day a check-in date carries does not count. The returned list mixes
                // String headers and PendingTask items, so callers must check each element's type
                // before casting.
                String dueDay = DateUtils.convertDateFormat(pendingTask.getCheckInDate(), "MM/dd/yyyy", "EEE dd MMMM yyyy");
                if (pendingTaskList.size() == 0) {
                    previousDate = dueDay;
                    pendingTaskList.add(String.format("Due %s", dueDay));
                    pendingTaskList.add(pendingTask);
                } else if (previousDate != null && !previousDate.equals(dueDay)) {
                    previousDate = dueDay;
                    pendingTaskList.add(String.format("Due %s", dueDay));
                    pendingTaskList.add(pendingTask);
                } else if (previousDate != null && previousDate.equals(dueDay))
                    pendingTaskList.add(pendingTask);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return pendingTaskList;
    }

    // Same query as getPendingTasks, keeping only the tasks whose check-in date is today.
    public List<PendingTask> getTodayPendingTasks(int userId) {
        String sql = "select E.eventId, E.insertDate, E.eventCode, A.eventAnsCode," +
                " B.biteCount, F.location,D.caseStatus, H.ibcmFormId, H.checkInDate from IBCMEvents E" +
                " left join (select A.eventId, AD.answerText eventAnsCode from IBCMAnswerDetails AD inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId where A.ibcmFormId=2 and Q.ibcmQuestionId=11" +
                " group by eventId  order by A.ibcmAnswerId desc ) A on E.eventId = A.eventId left join " +
                " (select eventId, count(1) biteCount from IBCMAnswers where ibcmFormId=4 and isAltered=0 group by eventId ) B on E.eventId = B.eventId " +
                " inner join (select eventId, caseStatus, max(ibcmFormId) from IBCMAnswers where ibcmFormId in (2,3,6,7,8,9) and isAltered=0 group by eventId order by ibcmFormId desc )" +
                " D on D.eventId=E.eventId" +
                " inner join (select ibcmFormId,checkInDate, eventId from IBCMEventUpdateSchedules where ibcmAnswerId=0 and isDeleted=0" +
                " order by ibcmFormId asc ) H on H.eventId=E.eventId" +
                " left join ( select A.eventId, MAX(A.answerText) AS location from" +
                " ( select MAX(A.eventId) eventId, A.ibcmAnswerId, group_concat(AD.answerText, '#') answerText" +
                " from IBCMAnswerDetails AD" +
                " inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" +
                " where A.ibcmFormId=1 and (Q.questionValue = 'animal_location_cluster' or Q.questionValue = 'animal_location')" +
                " group by A.ibcmAnswerId, A.eventId" +
                " ) A group by A.eventId order by A.ibcmAnswerId desc ) F on E.eventId = F.eventId" +
                " where D.caseStatus!=5 AND D.caseStatus!=13 AND D.caseStatus!=19 AND D.caseStatus!=20 AND D.caseStatus!=23 AND D.caseStatus!=27 AND D.caseStatus!=28 AND D.caseStatus!=15" +
                " and E.userId=? order by (substr(H.checkInDate,7,4) || substr(H.checkInDate,1,2) ||substr(H.checkInDate,4,2))";


        Cursor cursor = myDataBase.rawQuery(sql, new String[]{"" + userId});
        List<PendingTask> pendingTaskList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                int eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
                String eventCode = cursor.getString(cursor.getColumnIndex("eventCode"));

                PendingTask pendingTask = new PendingTask();
                pendingTask.setEventId(eventId);
                pendingTask.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
                pendingTask.setEventCode(eventCode);
                pendingTask.setEventAnsCode(cursor.getString(cursor.getColumnIndex("eventAnsCode")));
                pendingTask.setBiteCount(cursor.getInt(cursor.getColumnIndex("biteCount")));
                pendingTask.setLocation(getLocationValue(cursor.getString(cursor.getColumnIndex("location"))));
                pendingTask.setCaseStatus(cursor.getInt(cursor.getColumnIndex("caseStatus")));
                pendingTask.setIbcmFormId(cursor.getInt(cursor.getColumnIndex("ibcmFormId")));
                pendingTask.setCheckInDate(cursor.getString(cursor.getColumnIndex("checkInDate")));
                // DateUtils.isDateToday decides inclusion; the SQL is the same as in
                // getPendingTasks, so only this date check narrows the list.
                if (DateUtils.isDateToday(pendingTask.getCheckInDate()))
                    pendingTaskList.add(pendingTask);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return pendingTaskList;
    }

    // Returns a one-element list of totals over all answers and schedules: labCount counts saved
    // answers in status 5, 8 or 13, incompleteCount saved answers in 28 or 26, and pendingCount
    // every schedule row with ibcmAnswerId 0. Unlike the per-user count methods, none of these
    // filter by user, and pendingCount ignores isDeleted. An aggregate without group by returns
    // exactly one row, and ifnull turns the sums of an empty table into 0.
    public List<CaselistCount> getCaseListCounts() {
        String sql = "select ifnull(sum(case when caseStatus in (5,8,13) and caseStatus != 15 and isAltered = 0 then 1 else 0 end), 0) labCount " +
                ", ifnull(sum(case when caseStatus in (28,26) and  isAltered = 0 then 1 else 0 end), 0) incompleteCount " +
                ", (" +
                "    select count(1) pendingCount " +
                "    from IBCMEventUpdateSchedules A " +
                "    where ibcmAnswerId = 0" +
                ") as pendingCount " +
                "from IBCMAnswers A";

        Cursor cursor = myDataBase.rawQuery(sql, new String[]{});
        List<CaselistCount> caselistCounts = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                CaselistCount caselistCount = new CaselistCount();
                caselistCount.setLabCount(cursor.getInt(cursor.getColumnIndex("labCount")));
                caselistCount.setIncompleteCount(cursor.getInt(cursor.getColumnIndex("incompleteCount")));
                caselistCount.setPendingCount(cursor.getInt(cursor.getColumnIndex("pendingCount")));
                caselistCounts.add(caselistCount);
            } while (cursor.moveToNext());
            cursor.close();

        }
        return caselistCounts;
    }

}
