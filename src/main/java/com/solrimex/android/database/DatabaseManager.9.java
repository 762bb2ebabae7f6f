package com.solrimex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.solrimex.android.model.Answer;
import com.solrimex.android.model.Count;
import com.solrimex.android.model.FormParentViewBean;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.model.PathTrackerRestore;
import com.solrimex.android.model.ReleaseForm;
import com.solrimex.android.model.ReleaseListModel;
import com.solrimex.android.ui.activity.CatchingAnswer;
import com.solrimex.android.ui.activity.CatchingModel;
import com.solrimex.android.utils.DateUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Restores server data into the local tables and builds the form lists with their answer counts.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Every method below runs its queries and writes on this handle, so it must be open before any
     * call.
     */
    private SQLiteDatabase myDataBase;

    /**
     * This function restores all answers and CountForm details in new database.
     *
     * @param answerList List of answers to restore.
     */
    public void restoreAnswerData(List<Answer> answerList) {
        // answerId is declared outside the loop. Each iteration sets it from the row matched or
        // inserted by answerCode, and it then keys all child rows for that answer.
        int answerId = 0;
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
            contentValuesAnswer.put("isRemoved", answer.getInsertDate());
            contentValuesAnswer.put("isAltered", 0);
            contentValuesAnswer.put("isReviewAltered", 0);

            // Upsert keyed on answerCode, so restoring the same answer twice updates it instead of
            // adding a second row. Restored answers are stored as synced (isSynced 1) and not
            // altered.
            if (cursorAnswer.moveToFirst()) {
                answerId = cursorAnswer.getInt(cursorAnswer.getColumnIndex("answerId"));
                myDataBase.update("Answers", contentValuesAnswer, "answerCode = ? ", new String[]{answer.getAnswerCode()});
            } else {
                myDataBase.insert("Answers", null, contentValuesAnswer);

                // The new row is read back by answerCode to get its answerId for the child tables
                // below.
                Cursor cursorID = myDataBase.rawQuery("select * from Answers where answerCode=?", new String[]{answer.getAnswerCode()});

                if (cursorID.moveToFirst()) {
                    answerId = cursorID.getInt(cursorID.getColumnIndex("answerId"));
                }
                cursorID.close();
            }

            cursorAnswer.close();

            // Child rows are deleted and then re-inserted, so a repeated restore replaces them
            // instead of duplicating them. Detail rows are always stored with isDeleted 0.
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

                // A null counts list leaves the existing CountFormAnswers rows untouched. An empty
                // list clears them.
                if (answer.getCountForm().getCounts() != null) {

                    myDataBase.delete("CountFormAnswers", "answerId = ?", new String[]{answerId + ""});

                    for (Count count : countForm.getCounts()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("uniqueCode", count.getUniqueCode());
                        contentValues.put("latLng", count.getLatLng());
                        contentValues.put("answerId", answerId);
                        // insertDate is the restore time, not the time carried by the source data.
                        contentValues.put("insertDate", DateUtils.getDbInsetDateTime());
                        contentValues.put("isDeleted", 0);
                        myDataBase.insert("CountFormAnswers", null, contentValues);

                    }

                }

                if (countForm.getPathTraced() != null) {

                    PathTracker pathTracker = countForm.getPathTraced();

                    // Answer path trackers are replaced by trackerName, not by answerId.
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

                    Cursor cursor1 = myDataBase.rawQuery("select answerPathTrackerId from AnswerPathTrackers where trackerName=? ", new String[]{pathTracker.getTrackerName()});
                    if (cursor1.moveToFirst()) {

                        int trackerAnsTableId = cursor1.getInt(cursor1.getColumnIndex("answerPathTrackerId"));
                        // Points for an answer tracker are stored with pathTrackerId 0.
                        restoreTrackerIntoPathTrackerLatLngTable(pathTracker.getLatLng(), 0, trackerAnsTableId);
                    }
                    cursor1.close();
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

            // The tracker is read back after the insert or update to get pathTrackerId, which keys
            // its lat/lng rows.
            Cursor cursor1 = myDataBase.rawQuery("select pathTrackerId from PathTrackers where trackerName=? ", new String[]{pathTracker.getTrackerName()});
            if (cursor1.moveToFirst()) {

                int trackerTableId = cursor1.getInt(cursor1.getColumnIndex("pathTrackerId"));
                // Points for a plain tracker are stored with answerPathTrackerId 0.
                restoreTrackerIntoPathTrackerLatLngTable(pathTracker.getLatLng(), trackerTableId, 0);
            }
            cursor1.close();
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
        // Deleting before the null check means a null lat/lng string still clears the stored
        // points. The delete matches both ids, so rows for an answer tracker (pathTrackerId 0) and
        // rows for a plain tracker (answerPathTrackerId 0) never remove each other.
        myDataBase.delete("PathTrackerLatLongs", "pathTrackerId=? and answerPathTrackerId=?", new String[]{"" + trackerTableId, trackerAnsTableId + ""});
        if (latLngTracker == null) {
            return;
        }
        // Points are "lng lat" pairs joined by commas, longitude first. For example, "77.5 12.9,
        // 77.6 13.0" gives two rows; the first has longitude 77.5 and latitude 12.9. A segment
        // with fewer than two space-separated tokens is skipped, and tokens after the second are
        // ignored.
        if (latLngTracker.contains(",")) {
            String[] latLngs = latLngTracker.split(",");
            for (String latLngString : latLngs) {
                String latLngS = latLngString.trim();
                String[] latLngArr = latLngS.split(" ");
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

    /**
     * Lists the project's forms outside moduleId, excluding core and linked forms, ordered by
     * orderNum. Each form carries per-user answer counts: synced and unSynced count only rows with
     * isAltered=0, and every isAltered=1 row counts as inComplete. isAutoSync is 1 unless the user
     * has a UserFormAutoSync row for the form.
     */
    public List<FormParentViewBean> getAllFormWithSyncCount(int projectId, int moduleId, int userId, String searchValue) {
        List<FormParentViewBean> formNames = new ArrayList<>();
        // The ten bind arguments must stay in the order of the "?" marks: userId, search, search,
        // projectId, userId, search, search, projectId, moduleId, search. An empty searchValue
        // turns every search filter off. A non-empty one keeps only forms with at least one answer
        // whose answerCode, or a searchable question's answerText, contains it.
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
                frmBean.setAutoSync(cursor.getInt(cursor.getColumnIndex("isAutoSync")) == 1);
                formNames.add(frmBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return formNames;
    }

    /**
     * Unlike getAllFormWithSyncCount, this keeps only forms whose moduleId equals the argument,
     * and it counts only answers for the given species.
     */
    public ArrayList<CatchingModel> getAllCatchingFormWithSyncCount(int projectId, int moduleId, int userId, String animalDrawable, int speciesId) {
        ArrayList<CatchingModel> formNames = new ArrayList<>();
        // "in", "hold" and "out" count status '1', '2' and '3'. Only answers with a non-deleted
        // CatchingAnswers row are counted. The aliases are bracketed because IN is an SQL keyword.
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
                CatchingModel formNamee = new CatchingModel();
                formNamee.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
                formNamee.setFormName(cursor.getString(cursor.getColumnIndex("name")));
                formNamee.setSyncedEntries(cursor.getInt(cursor.getColumnIndex("synced")));
                formNamee.setInCatches(cursor.getInt(cursor.getColumnIndex("in")));
                formNamee.setOutCatches(cursor.getInt(cursor.getColumnIndex("out")));
                formNamee.setTotalCatches(cursor.getInt(cursor.getColumnIndex("hold")));
                formNamee.setFormUrl(cursor.getString(cursor.getColumnIndex("icon")));
                formNamee.setAnimalDrawableId(animalDrawable);
                formNamee.setUnsyncedEntries(cursor.getInt(cursor.getColumnIndex("unSynced")));
                formNames.add(formNamee);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return formNames;
    }

    public List<ReleaseListModel> getReleaseList(int projectId, int userId, int speciesId, String animalDrawable, int formId) {
        List<ReleaseListModel> exemptionReports = new ArrayList<>();

        // Newest answers come first, ordered by answerId descending.
        Cursor cursor = myDataBase.rawQuery("select a.answerId,a.insertDate,b.answerCode,b.location,b.accuracy,b.gpsDeleted,referenceNum,tokenNumber,status,b.formId,isSynced,a.isDeleted from CatchingAnswers as a inner join Answers as b on (a.answerId=b.answerId)" +
                " inner join Forms f on (b.formId=f.formId) where projectId = ? and userId = ? and  speciesId=? and isAltered=0 and isLinkedForm=0 and f.formId=? and a.isDeleted = 0 order by a.answerId desc", new String[]{projectId + "", userId + "", speciesId + "", formId + ""});

        if (cursor.moveToFirst()) {
            do {
                ReleaseListModel exemptionList = new ReleaseListModel();
                exemptionList.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
                exemptionList.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                exemptionList.setRefNum(cursor.getString(cursor.getColumnIndex("referenceNum")));
                exemptionList.setTokenNumber(cursor.getString(cursor.getColumnIndex("tokenNumber")));
                exemptionList.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
                exemptionList.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                exemptionList.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
                exemptionList.setIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
                exemptionList.setDeleteGps(cursor.getInt(cursor.getColumnIndex("gpsDeleted")) == 1);
                exemptionList.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
                exemptionList.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
                exemptionList.setAnimalDrawableId(animalDrawable);

                if (cursor.getInt(cursor.getColumnIndex("isDeleted")) == 0)
                    exemptionReports.add(exemptionList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return exemptionReports;
    }

    public List<ReleaseForm> getAllReleaseAnswers(ArrayList<String> answerCode) {
        List<ReleaseForm> mylist = new ArrayList<>();
        // one "?" per id for the IN clause, e.g. "(?, ?)"
        String[] codeArgs = answerCode.toArray(new String[0]);
        StringBuilder codes = new StringBuilder("(");
        for (int i = 0; i < codeArgs.length; i++) {
            if (i > 0) {
                codes.append(", ");
            }
            codes.append('?');
        }
        codes.append(')');

        // codes holds only "?" marks, and the values are bound through codeArgs. The strings are
        // matched against Answers.answerId. An empty list yields "()", which SQLite accepts and
        // which matches no row.
        Cursor cursor = myDataBase.rawQuery("select * from Answers inner join CatchingAnswers on (Answers.answerId=CatchingAnswers.AnswerId) where Answers.answerId in " + codes, codeArgs);
        if (cursor.moveToFirst()) {
            do {
                ReleaseForm reportList = new ReleaseForm();
                reportList.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
                reportList.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
                reportList.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                reportList.setAnswerCode(cursor.getString(cursor.getColumnIndex("answerCode")));
                reportList.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                reportList.setRefId(cursor.getString(cursor.getColumnIndex("referenceNum")));
                reportList.setTokenNumber(cursor.getString(cursor.getColumnIndex("tokenNumber")));
                reportList.setGpsDeleted(cursor.getInt(cursor.getColumnIndex("gpsDeleted")) == 1);
                reportList.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
                reportList.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                reportList.setAnswerId(cursor.getInt(cursor.getColumnIndex("answerId")));
                reportList.setSpeciesId(cursor.getInt(cursor.getColumnIndex("speciesId")));
                mylist.add(reportList);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return mylist;
    }

    /**
     * ids are answerIds. Each answer gets isSynced 0, so the count queries treat it as unsynced
     * again, and isReviewAltered 1.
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
                // Stored as "lng lat", the same order restoreTrackerIntoPathTrackerLatLngTable
                // reads back. location must be non-null when status is 3; for other statuses it is
                // not read.
                contentValues.put("animalReleaseLatLng", location.getLongitude() + " " + location.getLatitude());
                contentValues.put("animalReleaseDate", DateUtils.getDbInsetDateTime());
            }
            myDataBase.update("CatchingAnswers", contentValues, "answerId = ?", new String[]{id});
        }
    }

    /**
     * Returns an empty bean when no row matches. Only answers with isAltered 0 are read.
     */
    public AnswerFormBean getAnswersToSync(int userId, int projectId, int syncAnswerId) {

        AnswerFormBean bean = new AnswerFormBean();

        String mySql = "select A.*, moduleId, referenceNum, tokenNumber, animalReleaseDate, " +
                "animalReleaseLatLng, status from Answers A inner join Forms  on (A.formId=Forms.formId )  left join " +
                "CatchingAnswers on (A.answerId=CatchingAnswers.answerId and CatchingAnswers.isDeleted = 0) " +
                " where projectId = ? and isAltered = ? and userId = ? and A.answerId = ? order by A.answerId desc";
        Cursor cursor = myDataBase.rawQuery(mySql, new String[]{projectId + "", 0 + "", userId + "",
                syncAnswerId + ""});
        // The left join can return more than one row for the answer, one per non-deleted catching
        // row. Each row overwrites the bean, so the last row read wins. Without a catching row,
        // the catching columns are null.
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
            // Altitude and parentAnsCode are always sent as empty strings.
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
}
