package com.solrimex.android.ibcm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.solrimex.android.R;
import com.solrimex.android.ibcm.response.EventBean;
import com.solrimex.android.utils.DateUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every method runs on the shared static myDataBase handle, which must be open before any call.
 */
public class IBCMDatabaseManagement {

    private static SQLiteDatabase myDataBase;

    // returns false only when the event notification answers and the linked case animal answers
    // match all of the configured options
    public boolean getEventNotificationFormStatus(Context context, int eventId) {
        // Stays true unless all three checks pass: a first answer below 2, then both option counts
        // equal to their array lengths.
        boolean isComplete = true;
        // select answer of the event notification form questions
        String select = "select answerText from IBCMAnswerDetails inner join "
                + "IBCMBusinessQuestions using (ibcmBusinessQuestionId,isDeleted) where ibcmQuestionId in ("
                + Arrays.toString(context.getResources().getIntArray(R.array.event_notification_form_question_ids)).replace(
                "[", "").replace("]", "") + ") and ibcmAnswerId=?";
        // The eventId argument is matched against ibcmAnswerId, not against an event column.
        Cursor cursor = myDataBase.rawQuery(select, new String[] { eventId + "" });
        // Only the first matching row is read. Values 0 and 1 go on to the option checks; 2 or
        // more leave the form complete.
        if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("answerText")) < 2) {
            // count how many of the event notification form options are selected
            int[] option_ids = context.getResources().getIntArray(R.array.event_notification_form_option_ids);
            select = "select count(ibcmAnsDetailId) as ibcmAnsDetailId from IBCMAnswerDetails inner join IBCMBusinessOptions using (ibcmBusinessOptionId,isDeleted) "
                    + "Where ibcmOptionId in (" + Arrays.toString(option_ids).replace("[", "").replace("]", "")
                    + ") and ibcmAnswerId=?";
            Cursor cursor1 = myDataBase.rawQuery(select, new String[] { eventId + "" });
            if (cursor1.moveToFirst()
                    && cursor1.getInt(cursor1.getColumnIndex("ibcmAnsDetailId")) == option_ids.length) {
                // all options selected, so check the case animal form answers of the child answers
                option_ids = context.getResources().getIntArray(R.array.case_animal_form_option_ids);
                // This counts detail rows over all child answers whose parentAnsCode equals this
                // answer's answerCode. With two children each holding every option, the count is
                // twice the array length and does not match.
                select = "select count (ibcmAnsDetailId) as ibcmAnsDetailId from IBCMAnswerDetails "
                        + "inner join IBCMAnswers CA using (ibcmAnswerId, isDeleted) " + " inner join IBCMAnswers PA "
                        + " on (CA.parentAnsCode= PA.answerCode) " + " inner join IBCMBusinessOptions "
                        + "using (ibcmBusinessOptionId, isDeleted)  " + " where ibcmOptionId in ("
                        + Arrays.toString(option_ids).replace("[", "").replace("]", "") + ") and PA.ibcmAnswerId=?";
                Cursor cursor2 = myDataBase.rawQuery(select, new String[] { eventId + "" });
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
        Cursor cursor = myDataBase.query("IBCMAnswers", new String[] { "eventId", "eventCode" },
                "ibcmAnswerId=?", new String[] { answerId + "" }, null, null, null);
        if (cursor.moveToFirst()) {
            eventId[0] = cursor.getInt(cursor.getColumnIndex("eventId")) + "";
            eventId[1] = cursor.getString(cursor.getColumnIndex("eventCode"));
        }
        cursor.close();
        // A missing row leaves eventId[0] null; a row whose eventId column is null reads as 0.
        // Both cases create a new event.
        if (eventId[0] == null || eventId[0].equals("0")) {// if answer has
            // no event id
            // then get no of
            // event available
            cursor = myDataBase.query("IBCMEvents", null, "userId = ? and projectId = ? ",
                    new String[] { userId + "", projectId + "" }, null, null, null);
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
            // The event keeps location and accuracy in one space separated value, "L A" for latlng
            // L and accuracy A, while the answer row below stores them in separate columns.
            values.put("latLng", latlng + " " + accuracy);
            values.put("isDeleted", 0);
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            // insert returns the new row id, or -1 if the insert fails; that value is what the
            // answers and contacts receive.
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
            // Child answers are those whose parentAnsCode equals this answer's answerCode; they
            // get the event id and code but no location.
            myDataBase.update("IBCMAnswers", values, "parentAnsCode"
                    + " = (select answerCode from IBCMAnswers where ibcmAnswerId=?)", new String[] { answerId + "" });
            eventId[0] = id + "";
            eventId[1] = code;

            // assign event id to any case created against any contact
            List<String> contactCodes = new ArrayList<String>();
            // This lookup has to run after both answer updates above, because it finds contacts
            // through IA.eventId = id; run earlier, it would match no rows.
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
            // The code list becomes a quoted SQL list, e.g. [C1, C2] prints as "[C1, C2]" and is
            // rewritten to ('C1','C2').
            String caseIds = "contactCode in "
                    + Arrays.toString(contactCodes.toArray(new String[contactCodes.size()])).replace("[", "('")
                    .replace("]", "')").replaceAll("\\s*,\\s*", "','");
            Log.e("Contact", caseIds);
            myDataBase.update("IBCMContacts", values, caseIds, null);
        }

        // Holds {eventId, eventCode}; an answer that already had an event returns its stored
        // values unchanged.
        return eventId;
    }

    // delete answer from table with their details
    public void deleteAnswerById(int ansId) {
        // Details are removed only when the answer row itself was deleted.
        int count = myDataBase.delete("IBCMAnswers", "ibcmAnswerId=?", new String[] { ansId + "" });
        if (count > 0) {
            myDataBase.delete("IBCMAnswerDetails", "ibcmAnswerId=?", new String[] { ansId + "" });
        }
    }

    // get all optionId on which any question of other groups depend
    public ArrayList<Integer> getAllOptionsOnWhichAnyQuestionDependInOtherGroup(int formId) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        // B depends on A through dependOnQueId; the form filter applies to the dependent question
        // B, and deleted questions are not excluded here.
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

    public ArrayList<Integer> getDifferentGroupDependency(int optionId) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        // get distinct group id
        String query = "select distinct(B.ibcmGroupId) from IBCMBusinessQuestions A inner join IBCMBusinessQuestions B "
                + "on ( A.ibcmBusinessQuestionId=B.dependOnQueId ) " + "where " + "A.ibcmGroupId!=B."
                + "ibcmGroupId and B.dependOnOptId=?" + " and B.isDeleted=0";

        Cursor cursor = myDataBase.rawQuery(query, new String[] { optionId + "" });
        // On a fresh cursor moveToNext moves to the first row, the same as moveToFirst.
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
        int  status;
        switch (formId) {
            case 2:
                // Form 2 gives 2 only for option 2 when question 18 of the event is answered "No";
                // every other case gives 1.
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
            // Forms 6 and 7 share one mapping.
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
        myDataBase.update("IBCMEvents",values,"eventId=?",new String[]{eventId});
    }

    //check whether the answer to question 18 of the event is "No"
    private boolean getIsAnimalDeadOnRabiesAssesment(String eventId) {
        String rbQuery = "select answerText from IBCMAnswerDetails \n" +
                "join IBCMBusinessQuestions using (ibcmBusinessQuestionId, isDeleted)\n" +
                "join IBCMAnswers on IBCMAnswers.ibcmAnswerId=IBCMAnswerDetails.ibcmAnswerId\n" +
                "where ibcmQuestionId = 18 and IBCMAnswers.eventId =?";
        // Only the first matching answer is read.
        Cursor cursor = myDataBase.rawQuery(rbQuery,new String[]{eventId});
        String animalAge="";
        if(cursor.moveToFirst()){
            animalAge= cursor.getString(cursor.getColumnIndex("answerText"));
        }
        cursor.close();
        // The comparison ignores case. When no row is found the text stays empty, so the result is
        // false.
        return animalAge.equalsIgnoreCase("No");

    }
    //get event list with all details which looks on case list
    public List<EventBean> getAllEvents(String filterStartDate, String filterEndDate, int userId) {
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
                + " left join (select caseStatus, eventId from IBCMAnswers  where parentAnsCode is null and ibcmFormId not in (4,5)" + " and isAltered = 0" + " group by eventId"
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

        Log.e("IBCM Review Cases",query);
        // filter dates are bound as arguments in the order of the placeholders
        String startDate = String.valueOf(filterStartDate);
        String endDate = String.valueOf(filterEndDate);
        // The eight arguments follow the placeholders: start and end for the both-given test,
        // start and end for between, start twice for the start-only branch, end twice for the
        // end-only branch.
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
                // The column holds a JSON array; only the "i" field of its first object is kept.
                // Empty text, an empty array or text that fails to parse all leave the images as
                // "".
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

    /**
     * eventIds is placed into IN(...) as given, so it must be a comma separated list such as
     * "4,9". Answer details are removed first because they are found through answer ids that no
     * longer exist once IBCMAnswers rows are deleted.
     */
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
            cursor.close();
        }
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
        // Only contacts with a projectId are removed; rows where it is null are kept.
        myDataBase.delete("IBCMContacts", whereClause2, null);
        // IBCMEventUpdateSchedules
        myDataBase.delete("IBCMEventUpdateSchedules", whereClause, null);
        // IBCMEvents
        myDataBase.delete("IBCMEvents", whereClause, null);
    }

    //get status for the selected option of rabies investigation form to update on list
    public int getRabiesInvestigationStatus(Context context, int eventId) {
        int  status;
        // select the chosen option of the rabies assessment form
        String select = "select ibcmOptionId from IBCMAnswerDetails inner join "
                + "IBCMBusinessOptions using (ibcmBusinessOptionId,isDeleted) where ibcmOptionId in ("
                + Arrays.toString(context.getResources().getIntArray(R.array.rabies_ass_form_option_ids)).replace(
                "[", "").replace("]", "") + ") and ibcmAnswerId=?";
        // The eventId argument is matched against ibcmAnswerId; only the first matching option is
        // used.
        Cursor cursor = myDataBase.rawQuery(select, new String[] { eventId + "" });
        int  optionId=0;
        if (cursor.moveToFirst()) {
            optionId= cursor.getInt(cursor.getColumnIndex("ibcmOptionId"));
        }
        cursor.close();
        // No matching row leaves optionId at 0, which falls to the default status like any
        // unlisted option.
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
        // As above, no match gives optionId 0 and the default status.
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
        EventBean bean = null;
        // Unlike the list query, this one reads the real location, the animal count and the sync
        // flag.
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
                + "left join ( select caseStatus, eventId from IBCMAnswers where parentAnsCode is null and "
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
            // Only a stored value of exactly 1 counts as synced.
            bean.setSync(cursor.getInt(cursor.getColumnIndex("isSynced"))==1);
            bean.setBitCount(cursor.getInt(cursor.getColumnIndex("biteCount")));
            bean.setAnimalCount(cursor.getInt(cursor.getColumnIndex("animalCount")));
            bean.setLocation(getLocationValue(cursor.getString(cursor.getColumnIndex("location"))));
            bean.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
            bean.setSpecies(cursor.getString(cursor.getColumnIndex("species")));
            bean.setInterimStatus(cursor.getInt(cursor.getColumnIndex("interimStatus")));
            bean.setCaseStatus(cursor.getInt(cursor.getColumnIndex("caseStatus")));
            // The raw stored images text is kept here, not the first "i" value as in the event
            // list.
            bean.setUploadedImages(cursor.getString(cursor.getColumnIndex("uploadedImages")));
        }
        cursor.close();
        return bean;
    }
}
