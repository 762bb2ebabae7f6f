package com.solrimex.android.ibcm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.solrimex.android.ibcm.response.CheckInObject;
import com.solrimex.android.ibcm.response.ContactBean;
import com.solrimex.android.ibcm.response.HEDetails;
import com.solrimex.android.ibcm.response.HumanExposureBean;
import com.solrimex.android.ibcm.response.IBCMAnswer;
import com.solrimex.android.utils.DateUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every method runs against the shared static handle, so it must be open before any of them is
 * called. All instances use the same connection.
 */
public class IBCMDatabaseManagement {
    private static SQLiteDatabase myDataBase;


    /**
     * Upserts each contact keyed on ibcmContactId: an existing row is updated in place, otherwise
     * a new row is inserted. An empty list does nothing.
     */
    public void insertIBCMCoreContact(List<ContactBean> contactBeanList) {
        for (int i = 0; i < contactBeanList.size(); i++) {
            ContactBean contactBean = contactBeanList.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("ibcmContactId", contactBean.getIbcmContactId());
            contentValues.put("contactName", contactBean.getName());
            contentValues.put("contactCode", contactBean.getContactCode());
            contentValues.put("phone", contactBean.getPhoneNumber());
            // Null address and eventId are stored as "" and also written back into the caller's
            // bean.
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
            // insertDate is set on both paths, so an update also overwrites it.
            contentValues.put("insertDate", DateUtils.getDbInsetDateTime());
            contentValues.put("isDeleted", contactBean.getIsDeleted());
            Cursor cursor = myDataBase.query("IBCMContacts", null,
                    "ibcmContactId=?",
                    new String[]{contactBean.getIbcmContactId() + ""}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                myDataBase.update("IBCMContacts", contentValues,
                        "ibcmContactId=?", new String[]{contactBean.getIbcmContactId() + ""});
                cursor.close();
            } else {
                myDataBase.insert("IBCMContacts", null, contentValues);
            }

        }

    }


    public List<ContactBean> getAllContactsEventWise(int eventId, int projectId) {
        List<ContactBean> contactBeanList = new ArrayList<>();
        // SQL groups the AND before the OR, so isDeleted=0 only limits the projectId branch. Rows
        // matched by eventId alone can still be flagged deleted.
        Cursor cursor = myDataBase.query("IBCMContacts", null, "eventId=? OR projectId=? AND isDeleted=0",
                new String[]{eventId + "", projectId + ""}, null, null, null);

        if (cursor.moveToFirst()) {

            do {
                int isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
                // Drops deleted rows whichever branch of the where clause matched them.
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


    /**
     * Contacts not yet attached to an event (eventId "0"), excluding contactType "5".
     */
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

    /**
     * Returns -1 when no detail's answerText or subAnswerText equals the code. With several
     * matches, only the first row's id is used.
     */
    public int getAnswerDetailByContactCode(String contactCode) {
        int answerId = -1;
        String sql = "select ibcmAnswerId from IBCMAnswerDetails where subAnswerText in (?) or answerText in (?)";
        Cursor cursor = myDataBase.rawQuery(
                sql, new String[]{contactCode, contactCode});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            answerId = cursor.getInt(cursor.getColumnIndex("ibcmAnswerId"));

            cursor.close();
        }
        return answerId;
    }
    /**
     * Returns null when no answer has this id.
     */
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
            // rwId is always reset to "" here rather than read from the row.
            answer.setRwId("");
            answer.setUpdateDate(cursor.getString(cursor
                    .getColumnIndex("updateDate")));
            // Details are read before the cursor is closed, because the id comes from the current
            // row.
            answer.setIBCMAnswerDetails(getAllAnswerDetails(cursor.getInt(cursor
                    .getColumnIndex("ibcmAnswerId"))));
            cursor.close();
        }
        return answer;
    }

    /**
     * Moves every contact sharing this code to the given event, not just one row.
     */
    public void updateContactDetailByZero(String contactCode, int eventId) {
        ContentValues values = new ContentValues();
        values.put("eventId", eventId);
        String where = "contactCode in (?)";
        Log.e("Contact", where);
        myDataBase.update("IBCMContacts", values, where, new String[]{contactCode});

    }

    /**
     * Soft delete: the row stays and is only flagged. Readers filter it out through isDeleted.
     */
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
            questionId = 17;
        } else {
            questionId = 33;
        }
        // USING (ibcmBusinessQuestionId, isDeleted) only joins a detail to a question that carries
        // the same isDeleted flag. Only the first matching row is read.
        Cursor cursor = myDataBase.rawQuery("select answerText"
                        + " from IBCMAnswerDetails"
                        + " inner join IBCMBusinessQuestions using (ibcmBusinessQuestionId, isDeleted)"
                        + "inner join IBCMAnswers using (ibcmAnswerId)"
                        + " where ibcmQuestionId=? and eventId=?",
                new String[]{questionId + "", eventId + ""});
        if (cursor.moveToFirst()) {
            // answerText is stored as text. SQLite converts it for getInt, and a value with no
            // leading digits reads as 0.
            countNumber = cursor.getInt(cursor.getColumnIndex("answerText"));
        }
        cursor.close();
        return countNumber;
    }

    /**
     * Only answers of form 4 with isAltered=0. A detail whose answerText matches no contactCode is
     * dropped by the inner join. An answer gets one row for each detail that matches a contact.
     */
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

    /**
     * Only answers of form 5 that have a detail for question 126. That detail's answerText becomes
     * the type, and the answer's caseStatus becomes the outcome.
     */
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


        ContentValues contentValues = new ContentValues();
        contentValues.put("ibcmFormId", 3);
        contentValues.put("checkInDate", DateUtils.insertDateIntoDb(calendar.getTime()));
        contentValues.put("isEndDate", 0);
        contentValues.put("eventId", eventId);
        contentValues.put("insertDate", DateUtils.getDbInsetDateTime());
        contentValues.put("isDeleted", 0);
        myDataBase.insert("IBCMEventUpdateSchedules", null, contentValues);
    }

    /**
     * Only form 6 schedules that are not flagged deleted. Each schedule is joined to its answer
     * only when both carry the same isDeleted flag.
     */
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
                // Keeps the text before the first space, dropping the time part. A null or empty
                // insertDate gives "".
                investigationObject.setCompleteDate(TextUtils.isEmpty(date)?"":date.split(" ")[0]);
                checkInList.add(investigationObject);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return checkInList;
    }

    public CheckInObject getFirstCheckInDates(int eventId) {

        CheckInObject investigationObject =null;
        // The min() with no group by makes this an aggregate query, so SQLite always returns
        // exactly one row, even when no schedule matches. The other columns then come from the row
        // holding the smallest checkInDate, or are null when nothing matched.
        String sql="select ES.ibcmEventUpdateScheduleId,ES.eventId, " +
                " ES.ibcmAnswerId, " +
                " checkInDate, isEndDate,caseStatus, A.insertDate,min(checkInDate) from IBCMEventUpdateSchedules ES " +
                " left join IBCMAnswers A using (ibcmAnswerId,isDeleted) where isDeleted = 0 " +
                " and ES.eventId=? and ES.ibcmFormId=6 order by isEndDate";
        Cursor cursor = myDataBase.rawQuery(sql
                        ,
                new String[]{eventId + ""});
        // The cursor is closed in finally so it is released even when reading the row throws.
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

    public boolean isQuarantineAnswerWithAnimalDead(int eventId,String eventCode,int formId) {

        boolean isAnimalDead=false;

        String sql = "select case when ad.ibcmBusinessOptionId is null then 0 else 1 end isAnimalDead\n" +
                "from IBCMAnswerDetails as ad \n" +
                "inner join IBCMAnswers as a on ad.ibcmAnswerId = a.ibcmAnswerId\n" +
                "inner join IBCMBusinessQuestions as q on ad.ibcmBusinessQuestionId = q.ibcmBusinessQuestionId \n" +
                "inner join IBCMBusinessOptions as o on ad.ibcmBusinessOptionId = o.ibcmBusinessOptionId\n" +
                "where a.eventCode = ? and q.ibcmFormId = ?  and q.ibcmQuestionId = 80 and o.ibcmOptionId= 211";

        // Matches on eventCode only; eventId is used just for the update below. The count of
        // matching rows decides the result, not the isAnimalDead column.
        Cursor cursor = myDataBase
                .rawQuery(sql, new String[]{eventCode, formId + ""});
        // Any row here means the quarantine answer records option 211 for question 80 on this
        // form.
        if(cursor.getCount() > 0) {
            isAnimalDead = true;
        }
        // Calling this check soft-deletes the event's pending check-ins as a side effect whenever
        // it returns true.
        if (isAnimalDead) {
            updateQuarantineCheckInDateWhenAnimalDead(eventId);
        }
        cursor.close();
        return isAnimalDead;
    }

    public void  updateQuarantineCheckInDateWhenAnimalDead(int eventId) {
        ContentValues values = new ContentValues();
        values.put("isDeleted", 1);
        // Only touches schedules not yet linked to an answer (ibcmAnswerId 0) and not marked as
        // end dates, so completed check-ins and the end date are kept.
        myDataBase.update("IBCMEventUpdateSchedules", values, "ibcmAnswerId=? and eventId=? and isEndDate=0", new String[]{0+"",""+eventId});
    }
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
        // With no matching schedule this returns an empty CheckInObject, never null.
        cursor.close();
        return investigationObject;
    }

    public List<HEDetails> getAllHEDetails(int answerId) {
        List<HEDetails> animalBiteList = new ArrayList<>();

        // Question 47 holds a contact code, resolved here to that contact's fields. Questions 48
        // and 54 may have several detail rows, joined with ", ". For example, ages "4" and "7"
        // give "4, 7". group by yields one row per question. For the other columns, answerText
        // comes from one row of the group. Questions with no detail rows do not appear.
        String sql = "select ibcmQuestionId, answerText " +
                " , case when ibcmQuestionId = 47 then (select contactName from IBCMContacts where contactCode = AD.answerText) else '' end contactName" +
                " , case when ibcmQuestionId = 47 then (select latLng from IBCMContacts where contactCode = AD.answerText) else '' end latLng " +
                " , case when ibcmQuestionId = 47 then (select phone from IBCMContacts where contactCode = AD.answerText) else '' end phone " +
                " , case when ibcmQuestionId = 47 then (select address from IBCMContacts where contactCode = AD.answerText) else '' end address " +
                " , case when ibcmQuestionId = 48 then group_concat(AD.subAnswerText, ', ') else '' end age " +
                " , case when ibcmQuestionId = 54 then group_concat(case when AD.subAnswerText!=null then AD.answerText||'-'|| AD.subAnswerText else AD.answerText end, ', ') else '' end locationOnBody " +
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

}
