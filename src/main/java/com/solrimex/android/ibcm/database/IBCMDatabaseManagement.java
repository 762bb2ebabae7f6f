package com.solrimex.android.ibcm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.solrimex.android.ibcm.response.Form;
import com.solrimex.android.ibcm.response.GroupList;
import com.solrimex.android.utils.DateUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * It manage all IBCM Database related operations like table creation, updation, insertion, deletion.
 */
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

    /**
     * ibcmFormId here is the id supplied with the form list, not a local key, so the table has no
     * PRIMARY KEY. isDeleted marks a soft delete, and rows are never removed by the sync code.
     */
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

    /**
     * Like IBCMForms, this table stores supplied group ids without a key, and ibcmFormId links
     * each group to its form.
     */
    public static final String CREATE_TABLE_IBCM_GROUPS = "CREATE TABLE   `IBCMGroups` (  " +
            "`ibcmGroupId` INTEGER NOT NULL," +
            "  `groupName` TEXT NOT NULL, " +
            " `ibcmFormId` INTEGER NOT NULL, " +
            " `insertDate` TEXT NOT NULL, " +
            " `updateDate` TEXT, " +
            " `deleteDate` TEXT, " +
            " `isDeleted` INTEGER NOT NULL " +
            ");";

    /**
     * ibcmAnswerId is generated locally. answerCode and parentAnsCode are text codes that are
     * separate from this key. isSynced defaults to 0 for new rows.
     */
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

    /**
     * Each detail row belongs to one IBCMAnswers row through ibcmAnswerId and holds one question's
     * answer. The option, group and sub-option columns may be NULL.
     */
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

    /**
     * eventId is a local AUTOINCREMENT key, and eventCode is kept separately as text. Contacts and
     * schedules refer to the local eventId.
     */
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

    /**
     * ibcmAnswerId defaults to 0 when an insert omits it. No AUTOINCREMENT answer id is 0, so such
     * a row links to no answer.
     */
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


    /**
     * IF EXISTS lets these run on a database where the table was never created. A later CREATE
     * TABLE for the same name needs the drop to have run first, or it fails.
     */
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

    /**
     * ALTER TABLE ADD fails in SQLite if the column already exists, so each of these must run only
     * once per database. Existing rows get NULL in the new column.
     */
    public static final String UPDATE_QUESTION_IMAGE_RESOLUTION_ID = "alter table IBCMBusinessQuestions add [imageResolutionId] integer";
    public static final String UPDATE_OPTION_ORDER_NUMBER = "alter table IBCMBusinessOptions add [orderNumber] integer";
    public static final String UPDATE_CONTACT_PROJECT_ID = "alter table IBCMContacts add [projectId] BOOL";


    public static final int IBCM_QUESTION_ID_FOR_ANIMAL_TYPE = 126;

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
    public static final int IBCM_QUESTION_ID_FOR_EVENT_QUESTION = 11;
    /**
     * This is compared with ibcmQuestionId, the form's own question id, not with the local
     * ibcmBusinessQuestionId.
     */
    public static final int NO_PEOPLE_EXPOSED_IBCM_QUESTION_ID = 17;
    public static final int NO_HUMAN_EXPOSED_IBCM_QUESTION_ID = 33;
    public static final int CASE_ANIMAL_DETAIL_CONTROL_TYPE_ID = 19;
    public static final int CONTACT_DETAIL_CONTROL_TYPE_ID = 18;
    /**
     * The date is read once, when the class is initialised, and is not refreshed when the
     * statement runs. Both role rows get that same timestamp.
     */
    public static final String INSERT_USERS_IN_ROLE_TABLE = "INSERT INTO Roles ( `roleId` , `roleName` , `insertDate` , `isDeleted`) values ( 8 , 'SubAdmin','"
            + DateUtils.getCurrentDateTime() + "', 0), (9, 'IBCMUser','" + DateUtils.getCurrentDateTime() + "', 0) ";
    private static IBCMDatabaseManagement ibcmDatabaseManagement;
    /**
     * This handle is static and is rewritten by every getInstance call. It is shared by the static
     * and instance methods of this class.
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
        // The instance is created once, but the database handle is replaced on every call, so all
        // callers share whichever database was passed last. getNoPeopleExposedIBCMQuestionId and
        // the instance methods read that shared handle, so getInstance must have been called at
        // least once before any of them.
        if (ibcmDatabaseManagement == null) {
            ibcmDatabaseManagement = new IBCMDatabaseManagement();
        }
        myDataBase = database;
        return ibcmDatabaseManagement;
    }

    public static int getNoPeopleExposedIBCMQuestionId() {
        // This looks up the row by the form's own question id (ibcmQuestionId) and returns the
        // local AUTOINCREMENT key (ibcmBusinessQuestionId). The two ids are different, so callers
        // that match answers must use the returned value.
        Cursor cursor = myDataBase.rawQuery("select ibcmBusinessQuestionId from " + TBL_IBCM_BUSINESS_QUESTIONS + " where " +
                        COLUMN_IBCM_QUESTION_ID + "=?",
                new String[]{NO_PEOPLE_EXPOSED_IBCM_QUESTION_ID + ""});
        // This returns 0 when no question row matches. SQLite AUTOINCREMENT keys start at 1, so 0
        // never equals a real question key.
        int questionId = 0;
        if (cursor.moveToFirst()) {
            // The column is named in the select list, so getColumnIndex finds it here.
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
        List<Integer> formList = new ArrayList<>();

        for (final Form form : forms) {

            // IBCMForms has no primary key or unique constraint on ibcmFormId. One row per form id
            // holds only because this lookup runs before every insert. Inserting into the table
            // any other way can create duplicates, and the update below would then rewrite all of
            // them.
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
            // Every synced form is written as unlocked, whatever value the row held before.
            contentValues.put(COLUMN_IS_LOCKED, 0);
            contentValues.put(COLUMN_FORM_ORDER, form.getOrderNum());
            // insertDate is rewritten on updates as well as inserts. After a sync it holds the
            // time of the last sync, not the first insert. updateDate is never set here.
            contentValues.put(COLUMN_INSERT_DATE, DateUtils.getDbInsetDateTime());
            // A deleted form is kept as a row with isDeleted = 1 rather than removed, so later
            // lookups by ibcmFormId still find it.
            contentValues.put(COLUMN_IS_DELETED, form.getIsDeleted() ? 1 : 0);

            // Update and insert write the same values. Columns missing from contentValues keep
            // their old values on update and take their defaults on insert.
            if (cursor.moveToFirst()) {
                // Update values in IBCMForms table
                myDataBase.update(TBL_IBCM_FORMS, contentValues, COLUMN_IBCM_FORM_ID + " = ?",
                        new String[]{form.getIbcmFormId() + ""});
            } else {
                // Insert values in IBCMForms table
                myDataBase.insert(TBL_IBCM_FORMS, null, contentValues);
            }
            // The cursor is closed only after the write, so the lookup result stays open while the
            // row is updated.
            cursor.close();

            // Only forms that are not deleted are returned. A list of only deleted forms gives an
            // empty result, and an empty input list gives an empty result with no database writes.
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
        for (final GroupList groupList : groupLists) {

            // Groups are matched by ibcmGroupId alone, not by form. If a group id arrives under a
            // different form, its existing row is moved to that form by the update below. As with
            // forms, IBCMGroups has no key, so this lookup is what keeps group ids unique.
            Cursor cursor = myDataBase.rawQuery("select * from " + TBL_IBCM_GROUPS + " where " +
                            COLUMN_IBCM_GROUP_ID + "= ?",
                    new String[]{groupList.getIbcmGroupId() + ""});

            final ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_IBCM_GROUP_ID, groupList.getIbcmGroupId());
            contentValues.put(COLUMN_GROUP_NAME, groupList.getGroupName());
            contentValues.put(COLUMN_IBCM_FORM_ID, formId);
            contentValues.put(COLUMN_INSERT_DATE, DateUtils.getDbInsetDateTime());
            // Groups are always written as not deleted. A form marked deleted still leaves its
            // groups with isDeleted = 0.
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

}
