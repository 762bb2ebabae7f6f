package com.solrimex.android.ibcm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrimex.android.database.AnswerFormBean;
import com.solrimex.android.ibcm.response.CheckInObject;
import com.solrimex.android.ibcm.response.EventUpdateSchedule;
import com.solrimex.android.ibcm.response.HEDetails;
import com.solrimex.android.ui.activity.ClusteredAnswer;
import com.solrimex.android.utils.DateUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every method uses the static myDataBase directly, so it must be open before any call.
 */
@SuppressWarnings({"FieldCanBeLocal", "ResultOfMethodCallIgnored", "OverwrittenKey", "Convert2Lambda"})
public class IBCMDatabaseManagement {

    private static SQLiteDatabase myDataBase;

    public List<HEDetails> getAllAEDetails(int answerId) {
        List<HEDetails> contactObjlist = new ArrayList<>();

        // Grouping gives one row per question id. For question 66 the contact columns are looked
        // up by contactCode equal to the answer text. For question 69 all answer texts of the
        // group are concatenated with ", ". Every other id gets empty strings in those columns.
        // Where a group has several detail rows, answerText comes from one of them.
        Cursor cursor = myDataBase.rawQuery("select ibcmQuestionId, answerText " +
                " , case when ibcmQuestionId = 66 then (select contactName from IBCMContacts where contactCode = AD.answerText) else '' end contactName" +
                " , case when ibcmQuestionId = 66 then (select latLng from IBCMContacts where contactCode = AD.answerText) else '' end latLng " +
                " , case when ibcmQuestionId = 66 then (select phone from IBCMContacts where contactCode = AD.answerText) else '' end phone " +
                " , case when ibcmQuestionId = 66 then (select address from IBCMContacts where contactCode = AD.answerText) else '' end address " +
                " , case when ibcmQuestionId = 69 then group_concat(case when AD.subAnswerText!=null then AD.answerText||'-'|| AD.subAnswerText else AD.answerText end, ', ') else '' end locationOnBody " +
                " from IBCMAnswerDetails AD " +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId " +
                " where ibcmAnswerId = ? and ibcmQuestionId in (66,69,64,67,68) group by ibcmQuestionId", new String[]{"" + answerId});

        // An empty result skips the loop, and an empty list is returned.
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

    // Links one schedule row, chosen by its id, to the given answer.
    public void updateAnsCodeCheckInDate(int answerId, int checkInDateId) {
        ContentValues addAssessmentAndMgmtStmt = new ContentValues();

        addAssessmentAndMgmtStmt.put("ibcmAnswerId", answerId);

        myDataBase.update("IBCMEventUpdateSchedules", addAssessmentAndMgmtStmt, "ibcmEventUpdateScheduleId=?", new String[]{"" + checkInDateId});

    }

    // Every schedule row with this form and event gets the answer id, so several rows can change
    // at once.
    public void updateAnsCodeCheckInDate(int answerId, int ibcmFormId, int eventId) {
        ContentValues addAssessmentAndMgmtStmt = new ContentValues();

        addAssessmentAndMgmtStmt.put("ibcmAnswerId", answerId);

        myDataBase.update("IBCMEventUpdateSchedules", addAssessmentAndMgmtStmt, "ibcmFormId=? and eventId=?", new String[]{"" + ibcmFormId, "" + eventId});

    }

    // Inserts a schedule row for form 6, converting the check-in date from dd/MM/yyyy input.
    // Returns the new row id, or -1 if the insert fails.
    public int addCheckInDate(CheckInObject checkInObject) {
        ContentValues addAssessmentAndMgmtStmt = new ContentValues();

        addAssessmentAndMgmtStmt.put("ibcmFormId", 6);
        addAssessmentAndMgmtStmt.put("checkInDate", DateUtils.convertDateToServerFormat(checkInObject.getCheckInDate(), new SimpleDateFormat("dd/MM/yyyy")));
        addAssessmentAndMgmtStmt.put("isEndDate", checkInObject.isEndDate());
        addAssessmentAndMgmtStmt.put("eventId", checkInObject.getEventId());
        addAssessmentAndMgmtStmt.put("insertDate", DateUtils.getDbInsetDateTime());
        addAssessmentAndMgmtStmt.put("isDeleted", 0);


        return (int) myDataBase.insert("IBCMEventUpdateSchedules", null, addAssessmentAndMgmtStmt);

    }

    // Rewrites all schedule fields and sets updateDate instead of insertDate. isDeleted is reset
    // to 0.
    public void editCheckInDate(CheckInObject checkInObject) {
        ContentValues addAssessmentAndMgmtStmt = new ContentValues();

        addAssessmentAndMgmtStmt.put("ibcmFormId", 6);
        addAssessmentAndMgmtStmt.put("checkInDate", DateUtils.convertDateToServerFormat(checkInObject.getCheckInDate(), new SimpleDateFormat("dd/MM/yyyy")));
        addAssessmentAndMgmtStmt.put("isEndDate", checkInObject.isEndDate());
        addAssessmentAndMgmtStmt.put("eventId", checkInObject.getEventId());
        addAssessmentAndMgmtStmt.put("updateDate", DateUtils.getDbInsetDateTime());
        addAssessmentAndMgmtStmt.put("isDeleted", 0);


        myDataBase.update("IBCMEventUpdateSchedules", addAssessmentAndMgmtStmt, "ibcmEventUpdateScheduleId=?", new String[]{"" + checkInObject.getEventUpdateScheduleId()});

    }

    // Changes only the check-in date and updateDate. Form, event and end flag stay as stored.
    public void updateCheckInDate(CheckInObject checkInObject) {
        ContentValues addAssessmentAndMgmtStmt = new ContentValues();

        addAssessmentAndMgmtStmt.put("checkInDate", DateUtils.convertDateToServerFormat(checkInObject.getCheckInDate(), new SimpleDateFormat("dd/MM/yyyy")));
        addAssessmentAndMgmtStmt.put("updateDate", DateUtils.getDbInsetDateTime());

        myDataBase.update("IBCMEventUpdateSchedules", addAssessmentAndMgmtStmt, "ibcmEventUpdateScheduleId=?", new String[]{"" + checkInObject.getEventUpdateScheduleId()});

    }

    // Removes the answer and its detail rows by answer id, then the schedule row by its own id.
    public void deleteCheckIn(CheckInObject checkInObject) {

        myDataBase.delete("IBCMAnswers", "ibcmAnswerId=?", new String[]{"" + checkInObject.getAnswerId()});
        myDataBase.delete("IBCMAnswerDetails", "ibcmAnswerId=?", new String[]{"" + checkInObject.getAnswerId()});

        myDataBase.delete("IBCMEventUpdateSchedules", "ibcmEventUpdateScheduleId=?", new String[]{"" + checkInObject.getEventUpdateScheduleId()});


    }

    public List<EventUpdateSchedule> getAllEventUpdateSchedules(int eventId) {

        List<EventUpdateSchedule> list = new ArrayList<EventUpdateSchedule>();

        // The USING join requires an answer row with the same ibcmAnswerId and isDeleted.
        // Schedules not yet linked to an answer are therefore left out, and isDeleted=0 applies to
        // both tables.
        Cursor cursor = myDataBase.rawQuery("SELECT E.ibcmFormId, checkInDate, answerCode, isEndDate, E.insertDate " +
                " FROM IBCMEventUpdateSchedules as E inner join  IBCMAnswers as A using " +
                " ( ibcmAnswerId,isDeleted) " +
                " WHERE  E.eventId=? and isDeleted=0", new String[]{"" + eventId});

        if (cursor.moveToFirst()) {
            do {
                EventUpdateSchedule eventSchedule = new EventUpdateSchedule();

                eventSchedule.setIbcmFormId(cursor.getInt(cursor.getColumnIndex("ibcmFormId")));
                // The stored date is converted with the MM/dd/yyyy pattern, while the write
                // methods pass dd/MM/yyyy.
                eventSchedule.setCheckInDate(DateUtils.convertDateToServerFormat(cursor.getString(cursor.getColumnIndex("checkInDate")),new SimpleDateFormat("MM/dd/yyyy")));
                eventSchedule.setIbcmAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
                // isEndDate is stored as an integer, and only 1 counts as true.
                eventSchedule.setIsEndDate(cursor.getInt(cursor.getColumnIndex("isEndDate"))==1? true : false);
                eventSchedule.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));

                list.add(eventSchedule);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }

    // Queries child answers whose parentAnsCode equals the answerCode of the event's form-3
    // answer. Only when that query is empty does the form-2 query run, and the id of its last row
    // is returned. The result is 0 whenever no id is read.
    public int getEventFormsCaseDetailId(int eventId) {


        int answerId = 0;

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
        }

        cursor.close();

        return answerId;

    }

    // Takes the last child answer linked to the event's form-7 answer. If there is none it tries
    // form 3, then form 2, and returns 0 when all three are empty.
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

    // Takes the first question of form 3 with control type 19, or 0 if there is none. Returns true
    // when the parent answer already has a detail row for that question whose answerText equals
    // ansId.
    public boolean isInsetCAForRabiesAssessment(int ansId, int parentAnsId) {
        Cursor cursor = myDataBase.query("IBCMBusinessQuestions",
                new String[]{"ibcmBusinessQuestionId"},
                "ibcmFormId=? and controlTypeId=?",
                new String[]{"3", "19"}, null, null, null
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

    // Writes a link row under parentAnsId whose answerText is ansId. It then copies every detail
    // row of sourceAnsId under ansId with fresh timestamps. It does not look for an existing link
    // row; isInsetCAForRabiesAssessment answers that.
    public void insetCAForRabiesAssessment(int sourceAnsId, int ansId, int parentAnsId) {
        Cursor cursor = myDataBase.query("IBCMBusinessQuestions",
                new String[]{"ibcmBusinessQuestionId"},
                "ibcmFormId=? and controlTypeId=?",
                new String[]{"3", "19"}, null, null, null
        );

        int ibcmBusinessQuestionId = 0;
        if (cursor.moveToFirst()) {
            ibcmBusinessQuestionId = cursor.getInt(cursor.getColumnIndex("ibcmBusinessQuestionId"));
        }
        cursor.close();

        // The link row and all copied rows are committed together by setTransactionSuccessful and
        // endTransaction below.
        myDataBase.beginTransactionNonExclusive();

        SQLiteStatement insertAnsDetails = myDataBase
                .compileStatement("insert into IBCMAnswerDetails (ibcmAnswerId, ibcmGroupId, ibcmBusinessQuestionId, "
                        +
                        "ibcmBusinessOptionId, answerText, ibcmSubOptionId, subAnswerText, " +
                        "updateDate, insertDate, deleteDate, isDeleted) values " +
                        "(?,?,?,?,?,?,?,?,?,?,?)");

        insertAnsDetails.bindLong(1, parentAnsId);
        // The group id is bound as 3, the same number as the form of the question looked up above.
        insertAnsDetails.bindLong(2, 3);
        insertAnsDetails.bindLong(3, ibcmBusinessQuestionId);
        insertAnsDetails.bindLong(4, 0);
        insertAnsDetails.bindString(5, ansId + "");
        insertAnsDetails.bindLong(6, 0);
        // subAnswerText and deleteDate are stored as empty strings rather than NULL.
        insertAnsDetails.bindString(7, "");
        insertAnsDetails.bindString(8, DateUtils.getDbInsetDateTime());
        insertAnsDetails.bindString(9, DateUtils.getDbInsetDateTime());
        insertAnsDetails.bindString(10, "");
        insertAnsDetails.bindLong(11, 0);

        insertAnsDetails.executeInsert();
        // Bindings are cleared so the same compiled statement can be reused for each copied row.
        insertAnsDetails.clearBindings();

        // copies the details of the source answer to the new answer
        Cursor caValQuery = myDataBase.query("IBCMAnswerDetails", null, "ibcmAnswerId=?", new String[]{"" + sourceAnsId}, null, null, null);

        if (caValQuery.moveToFirst()) {
            do {
                insertAnsDetails.bindLong(1, ansId);
                insertAnsDetails.bindLong(2, caValQuery.getLong(caValQuery.getColumnIndex("ibcmGroupId")));
                insertAnsDetails.bindLong(3, caValQuery.getLong(caValQuery.getColumnIndex("ibcmBusinessQuestionId")));
                insertAnsDetails.bindLong(4, caValQuery.getLong(caValQuery.getColumnIndex("ibcmBusinessOptionId")));
                // Android's bindString rejects null, so source rows must have non-null answerText
                // and subAnswerText.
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

    // Runs the same lookup and check as isInsetCAForRabiesAssessment.
    public boolean isInsetCAForRabiesAssessmentFollowUp(int ansId, int parentAnsId) {
        Cursor cursor = myDataBase.query("IBCMBusinessQuestions",
                new String[]{"ibcmBusinessQuestionId"},
                "ibcmFormId=? and controlTypeId=?",
                new String[]{"3", "19"}, null, null, null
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


    // Same as insetCAForRabiesAssessment, but it takes the question from form 7 and binds group id
    // 7.
    public void insetCAForRabiesAssessmentFollowUp(int sourceAnsId, int ansId, int parentAnsId) {
        Cursor cursor = myDataBase.query("IBCMBusinessQuestions",
                new String[]{"ibcmBusinessQuestionId"},
                "ibcmFormId=? and controlTypeId=?",
                new String[]{"7", "19"}, null, null, null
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

    // Lists answers of the event that are neither altered nor deleted. The uploaded flag is true
    // only when isSynced is 1.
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

    public String getEventIdFromEventNotiForm(int eventId, int userId) {
        String eventIdCode = null;

        // Each USING join also matches isDeleted, so with A.isDeleted=0 all three rows must be
        // undeleted. Returns the answer text of question 11 from the first matching row, or null
        // when nothing matches.
        Cursor cursor = myDataBase.rawQuery("select answerText from IBCMAnswerDetails" +
                        " inner join " +
                        "IBCMBusinessQuestions"
                        + " using (ibcmBusinessQuestionId,isDeleted)" +
                        " inner join " +
                        "IBCMAnswers"
                        + "  A using (ibcmAnswerId,isDeleted) " +
                        "where ibcmQuestionId=? and eventId=? and userId=? and A.isDeleted=0"
                , new String[]{
                        "11",
                        eventId + "",
                        userId + ""
                });

        if (cursor.moveToFirst()) {
            eventIdCode = (cursor.getString(cursor.getColumnIndex("answerText")));
        }

        cursor.close();

        return eventIdCode;
    }

    // Returns the first business question id mapped to question 11, or 0 if none exists.
    public int getEventBusQuesId() {
        int ibcmBusinessQuestionId = 0;

        Cursor cursor = myDataBase.query("IBCMBusinessQuestions", new String[]{"ibcmBusinessQuestionId"},
                "ibcmQuestionId =? ",
                new String[]{"11"}, null, null, null);

        if (cursor.moveToFirst()) {
            ibcmBusinessQuestionId = cursor.getInt(cursor.getColumnIndex("ibcmBusinessQuestionId"));
        }
        cursor.close();
        return ibcmBusinessQuestionId;
    }

    // Returns the text of the non-deleted option matching both clustered ids, or "" when none
    // matches.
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
            cursor.close();
        }

        return questionText;
    }

    // Splits the stored value on '#' and renders each part. A part that parses as a JSON array is
    // read as ClusteredAnswer items, and their option texts are joined with ", ". Any other part
    // is appended as plain text. For example, "A#B#C" gives "A, B, C" and "Village#Street 5" gives
    // "Village\nStreet 5". A null input or a Gson failure ends in the outer catch, which returns
    // whatever was built so far.
    private String getLocationValue(String locationAnswer) {
        StringBuilder fullAnswer = new StringBuilder();
        try {
            String[] locationAnsArr = locationAnswer.split("#");

            for (int i = 0; i < locationAnsArr.length; i++) {

                try {

                    // A part that opens with '[' but lacks the closing bracket is closed here so
                    // that JSONArray can parse it.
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
                            // Clustered items within one part are separated by ", ", but nothing
                            // is added between two clustered parts.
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

}
