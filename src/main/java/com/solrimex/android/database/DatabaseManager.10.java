package com.solrimex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.google.android.gms.maps.model.LatLng;
import com.solrimex.android.model.Count;
import com.solrimex.android.model.FormParentViewBean;
import com.solrimex.android.model.ImagesBean;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.model.SpeciesItems;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.utils.DateUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds query and update helpers over an already opened database. onCreate creates no tables, so
 * the schema must already exist.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private SQLiteDatabase myDataBase;

    private AppPreference appPreference;


    /**
     * Returns the linked form that is not a survey form for the given form, or 0 if there is none.
     * Only the first match is used.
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

    /**
     * Like getLinkeFormId, but for the linked survey form. Returns 0 when there is none.
     */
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
     * Overwrites the text of one question's answer detail within one answer.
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
     * Reads the codes stored in control type 11 answer details of the given answerId, then
     * resolves them to answerIds.
     */
    public List<String> checkForLinkedIds(int linkedFormId, int userId, int activeProjectId) {
        List<String> linkedFormList = new ArrayList<>();
        List<String> linkedCountnumbers = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery("select answerText from Answers a inner join AnswerDetails ad on " +
                        "(a.answerId=ad.answerId) inner join " +
                        "Questions q on (ad.questionId=q.questionId) " +
                        "where controlTypeId=? and a.answerId=? and projectId=? and userId=?",
                new String[]{11 + "", linkedFormId + "", activeProjectId + "", userId + ""});

        if (cursor.moveToFirst()) {
            do {
                String answerCodes = cursor.getString(cursor.getColumnIndex("answerText"));
                // A control type 11 answer holds one or more answer codes, separated by commas.
                if (answerCodes.contains(",")) {
                    linkedCountnumbers.addAll(Arrays.asList((answerCodes.split(","))));
                } else {
                    linkedCountnumbers.add(answerCodes);
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        // With no codes there is no second query, and the list is returned empty.
        if (linkedCountnumbers.size() == 0) {
            return linkedFormList;
        }

        String[] arr = linkedCountnumbers.toArray(new String[linkedCountnumbers.size()]);


        // Turns the codes into an SQL placeholder list such as (?,?)
        String[] codes = new String[arr.length];
        StringBuilder linkedCountnumbersStr = new StringBuilder("(");
        for (int i = 0; i < arr.length; i++) {
            // Square brackets are stripped so that a list stored as "[x,y]" still matches plain
            // answer codes.
            codes[i] = arr[i].replace("[", "").replace("]", "");
            linkedCountnumbersStr.append(i == 0 ? "?" : ",?");
        }
        linkedCountnumbersStr.append(")");


        // Returns the answerIds of the answers whose codes were listed. Each id appears at most
        // once, however often its code was listed.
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

    public void updateImages(String url) {
        ContentValues values = new ContentValues();
        values.put("isSynced", 1);

        myDataBase.update("Images", values, "imageName=?", new String[]{url});
    }

    /**
     * Only top-level answers count here, meaning those with no parent code, and only if they are
     * unsynced and not altered.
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


            // The points string comes back with one leading separator character, which is dropped
            // here. A one-character string is left as it is.
            String mPoints = com.solrimex.android.junk.databse.DatabaseManager.getInstance(getDb()).getAllPath(pathTracker.getTrackerName());
            try {
                if(mPoints.length() >= 2) {
                    mPoints = mPoints.substring(1);
                }

                // A single point gets a slightly shifted second point so the path has two points
                if(!mPoints.contains(",")) {
                    double lat, lng;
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
     * Converts the stored 24-hour "MM/dd/yyyy HH:mm:ss" form, as written by
     * updateAnswerSessionEnd, to 12-hour form. In an English locale 14:05:09 becomes 02:05 PM.
     * Seconds are dropped, and dots from markers like "p.m." are removed.
     */
    private String getParsedSession(String date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
        Date date1 = null;
        try {
            date1 = sdf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());

        return sdf.format(date1).replace(".", "");
    }

    /**
     * Only the date part is parsed, so the time always shows as midnight, e.g. 12:00 AM in an
     * English locale.
     */
    private String getParsedInsertDate(String date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        Date date1 = null;
        try {
            date1 = sdf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());

        return sdf.format(date1).replace(".", "");
    }


    public int getUnSyncImageCount() {

        try {
            String selectCmd = "select * from Images where isSynced=?";


            Cursor cursor;
            cursor = myDataBase.rawQuery(selectCmd, new String[]{"0"});

            if (cursor.moveToFirst()) {
                // getCount is the total number of unsynced image rows, not just the first one.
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

    public FormParentViewBean getCountSyncUnsync(int projectId, int userId) {

        // Only answers with at least one CountFormAnswers row are counted. Answers with isSynced
        // other than 0 or 1 fall in neither sum.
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


        // An aggregate query without GROUP BY always yields one row. formId -1 marks this summary
        // entry, which does not correspond to a real form.
        if (cursor.moveToFirst()) {
            formParentViewBean.setFormId(-1);
            formParentViewBean.setFormName("Count form");
            formParentViewBean.setSync(cursor.getInt(cursor.getColumnIndex("synced")));
            formParentViewBean.setUnSync(cursor.getInt(cursor.getColumnIndex("unSynced")));
        }
        cursor.close();


        return formParentViewBean;

    }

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
        // (0, 0) is returned when no count row has this code.
        return new LatLng(0, 0);
    }


    /**
     * For each count, the order is: flag the parent answer for re-sync, soft-delete the count row,
     * then recount what is left. The recount must come after the delete so the new total excludes
     * it.
     */
    public void deleteAllSelectedCount(List<Count> selectedCounts) {
        for (Count count : selectedCounts) {
            ContentValues values = new ContentValues();
            values.put("isSynced", 0);
            myDataBase.update("Answers", values, "answerId=?", new String[]{count.getAnswerId() + ""});

            values = new ContentValues();
            values.put("isDeleted", 1);

            myDataBase.update("CountFormAnswers", values, "uniqueCode=?", new String[]{count.getUniqueCode()});

            // USING (answerId, isDeleted) makes the Answers row's isDeleted match as well. So only
            // rows that are undeleted on both sides are counted.
            String query = "select CountFormAnswers.*, isSynced " +
                    " from CountFormAnswers" +
                    " join Answers using (answerId,isDeleted)" +
                    " where answerId=? and " +
                    "isDeleted=0";

            Cursor cursor = myDataBase.rawQuery(query, new String[]{count.getAnswerId() + ""});
            int count1 = cursor.getCount();


            // Stores the remaining count in the answer of the count question (control type 12)
            String query2 = "Update AnswerDetails set answerText=" + count1 + "" +
                    " where ansDetailId in (select ansDetailId from AnswerDetails" +
                    " join Questions using (questionId)" +
                    " where  controlTypeId=12"
                    + " and answerId=" + count.getAnswerId() + ")";
            myDataBase.execSQL(query2);

            cursor.close();

        }
    }



    public void deleteAnswerPathTracker(int answerId) {
        Cursor cursor = myDataBase.query("AnswerPathTrackers",
                new String[]{"answerPathTrackerId"},
                "answerId=?",
                new String[]{answerId + ""},
                null,
                null,
                null);

        // The tracker id has to be read before AnswerPathTrackers is deleted below, otherwise its
        // PathTrackerLatLongs rows could no longer be found. Only the first tracker row's points
        // are removed.
        if (cursor.moveToFirst()) {
            int answerPathTrackerId = cursor.getInt(cursor.getColumnIndex("answerPathTrackerId"));
            myDataBase.delete("PathTrackerLatLongs", "answerPathTrackerId=?", new String[]{answerPathTrackerId + ""});
        }
        myDataBase.delete("AnswerPathTrackers", "answerId=?", new String[]{answerId + ""});
        myDataBase.delete("CountFormAnswers", "answerId=?", new String[]{answerId + ""});
        cursor.close();
    }


    public boolean isSurveyPathTrackerActiveForAnswerId(int answerId) {
        Cursor cursor = myDataBase.rawQuery("select sessionEnd" +
                        " from AnswerPathTrackers where answerId=?",
                new String[]{answerId + ""});

        boolean isActive = false;
        // The last row returned decides. A NULL sessionEnd means the tracker is still running,
        // while an empty string counts as ended here.
        if (cursor.moveToLast()) {
            isActive = cursor.getString(cursor.getColumnIndex("sessionEnd")) == null;
        }
        cursor.close();

        return isActive;
    }

    public void updateAnswerSessionEnd(int answerId) {
        String currSession = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        ContentValues contentValues = new ContentValues();
        contentValues.put("sessionEnd", currSession);
        // Ends every tracker of the answer, in the same format that getParsedSession reads.
        myDataBase.update("AnswerPathTrackers", contentValues, "answerId=?", new String[]{answerId + ""});
    }

    /**
     * A UserFormAutoSync row means auto sync is turned off for that user and form. 0 inserts such
     * a row and any other value removes it.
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


            // The third argument makes isLinkedForm = 0, so linked forms are excluded. Results are
            // newest answerId first.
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
                // Altitude and parent code are always set to empty strings here, not read from the
                // row.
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


    public void updateAnswerDate(int answerId) {
        ContentValues values = new ContentValues();
        values.put("insertDate", DateUtils.getDbInsetDateTime());

        myDataBase.update("Answers", values, "answerId = ?", new String[]{"" + answerId});
    }


    public String getAnswerCodeForRunningPathTracker(String pathTrackerId) {
        Cursor cursor = myDataBase.rawQuery("Select answerCode" +
                        " from Answers inner join AnswerPathTrackers" +
                        " on (AnswerPathTrackers.answerPathTrackerId = Answers.answerId ) where trackerName=?",
                new String[]{pathTrackerId});

        String parentCode = "";

        if (cursor.moveToFirst()) {
            parentCode = cursor.getString(cursor.getColumnIndex("answerCode"));
        }
        cursor.close();

        return parentCode;
    }


    public List<Count> getAllChildForm(int answerId) {
        List<Count> answers = new ArrayList<>();
        // Children are answers whose parentAnsCode equals the code of the given answer, when that
        // answer's form has a question of control type 11 or 15. A child appears once for each
        // such question.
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
            int ct = cursor.getInt(cursor.getColumnIndex("controlTypeId"));
            // Control type 11 gives form type 1 and control type 15 gives form type 2.
            int formType = ct == 11 ? 1 : 2;
            answer.setFormType(formType);
            answers.add(answer);

            cursor.moveToNext();

        }
        cursor.close();

        return answers;
    }

    /**
     * Same child rule as getAllChildForm, limited to unsynced children.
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
     * Returns null when nothing matches. Only the first row is used.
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
     * Returns 0 when the child has no parent or the parent is missing. The same holds for
     * getParentAnswerIdFromChildCode.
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


    public int getParentAnswerIdFromChildCode(String answerCode) {
        int formid = 0;

        Cursor cursor = myDataBase.rawQuery("Select answerId from Answers where " +
                        "answerCode= (select parentAnsCode from Answers where answerCode=?)",
                new String[]{answerCode});


        if (cursor.moveToFirst()) {
            formid = cursor.getInt(cursor.getColumnIndex("answerId"));
        }

        cursor.close();
        return formid;
    }

    /**
     * Returns an empty string when the id is unknown.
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
     * An eventId of 0 marks a contact with no event yet. Deleted contacts are skipped.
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
     * Takes the eventId of the first IBCM answer whose detail text equals the contact code. If
     * none is found, 0 is written back.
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
     * Callback that receives a list of form ids, or the failure that occurred instead.
     */
    public interface getFormsCompleted {
        void getFormsList(List<Integer> formIds);

        void getException(Throwable t);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

}
