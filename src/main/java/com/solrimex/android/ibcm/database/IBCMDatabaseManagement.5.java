package com.solrimex.android.ibcm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.solrimex.android.R;
import com.solrimex.android.ibcm.response.CaseUpdateAnswers;
import com.solrimex.android.ibcm.response.ContactBean;
import com.solrimex.android.ibcm.response.EventBean;
import com.solrimex.android.ibcm.response.IBCMAnswer;
import com.solrimex.android.ibcm.response.IBCMAnswerDetail;
import com.solrimex.android.utils.DateUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * All instances share the static database handle, and every method closes each cursor it opens
 * before returning.
 */
public class   IBCMDatabaseManagement {
    private static SQLiteDatabase myDataBase;

   public HashMap<Integer,Integer>  getAllStatusForSingleEvent(int eventid){
        HashMap<Integer,Integer> answerList= new HashMap<Integer,Integer>();

        StringBuilder selectQuery= new StringBuilder();

        selectQuery.append("select ibcmFormId,caseStatus");
        selectQuery.append(" from IBCMAnswers");
        selectQuery.append(" where eventId="+eventid);
        // Only form ids 2, 3, 6, 7, 8 and 9 are read, and altered answers are skipped.
        selectQuery.append(" and ibcmFormId in (2,3,6,7,8,9)");
        selectQuery.append(" and isAltered=0");
        selectQuery.append(" order by ibcmFormId asc" );

        Cursor cursor = myDataBase.rawQuery(selectQuery.toString(), null);

        if(cursor.moveToFirst()){
            do {

                // If several rows share a form id, the last one read wins; the query fixes no
                // order among them.
                answerList.put(cursor.getInt(cursor.getColumnIndex("ibcmFormId")),
                        cursor.getInt(cursor.getColumnIndex("caseStatus")));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return  answerList;
    }

    public String[] getAnswerId(int userid, int projectid, int formid, int eventid, String eventcode){
        String[] answer_Id_Code= new String[2];
        Cursor cursor = myDataBase.query("IBCMAnswers", null ,"userId = ? and projectId = ? and ibcmFormId = ? and eventId = ? "
                , new String[]{""+userid,""+projectid,""+formid, ""+eventid}, null, null, null);
        // moveToLast takes the last row the query returns; the query has no ORDER BY.
        if(cursor.moveToLast()){
            answer_Id_Code[0]= ""+cursor.getInt(cursor.getColumnIndex("ibcmAnswerId"));
            // Concatenating a null answerCode yields the text "null".
            answer_Id_Code[1]= ""+ cursor.getString(cursor.getColumnIndex("answerCode"));
            ContentValues value = new ContentValues();
            value.put("eventId", eventid);
            value.put("eventCode", eventcode);
            // Reading the id also rewrites the event id and code on that answer row.
            myDataBase.update("IBCMAnswers",value,  "ibcmAnswerId=?" ,new String[]{answer_Id_Code[0]});

        }
        cursor.close();
        // Both entries stay null when no answer matches.
        return answer_Id_Code;

    }

    public List<CaseUpdateAnswers> getAllCaseUpdateForm(int eventid) {
        List<CaseUpdateAnswers> answerList = new ArrayList<>();
        // Only undeleted form 6 answers of the event are listed.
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

    public int getQuarantineStatus(int eventId){
        Cursor cursor = myDataBase.rawQuery("select ibcmFormId,caseStatus from IBCMAnswers where eventId=? and ibcmFormId =? "
                , new String[]{""+ eventId,"6"});
        int status=0;
        // Unlike the other form 6 queries this one does not filter out deleted rows; with no row
        // the status is 0.
        if(cursor.moveToLast()){
            status=cursor.getInt(cursor.getColumnIndex("caseStatus"));
        }
        cursor.close();
        return status;
    }
    public String getQuarantineStartDate(int eventId){
        Cursor cursor = myDataBase.query("IBCMAnswers", new String[]{"insertDate"} ,"eventId=? and ibcmFormId=? and isDeleted=0"
                , new String[]{""+ eventId,"6"}, null, null, null,"1");
        String date="";
        if(cursor.moveToFirst()){
            date=cursor.getString(cursor.getColumnIndex("insertDate"));
        }
        cursor.close();
        // Only the text before the first space is returned; with no row the result is the empty
        // string.
        return  date.split(" ")[0];
    }

    public int getCaseUpdateStatus(Context context,int answerId){
        int option_id,status;

        StringBuilder queryBuilder=new StringBuilder();
        queryBuilder.append("select ibcmOptionId from IBCMAnswerDetails");
        // USING on both columns means a detail row matches an option only when their isDeleted
        // values are equal too.
        queryBuilder.append(" inner join IBCMBusinessOptions using (ibcmBusinessOptionId,isDeleted)");
        queryBuilder.append(" where ibcmOptionId in (");
        // Arrays.toString gives "[1, 2, 3]", and stripping the brackets leaves "1, 2, 3" for the
        // IN list.
        queryBuilder.append(Arrays.toString(context.getResources().getIntArray(R.array.case_update_form_option_ids)).replace("[", "").replace("]", ""));
        queryBuilder.append(") and ibcmAnswerId=?");


        Cursor cursor = myDataBase.rawQuery(queryBuilder.toString()
                , new String[]{""+ answerId});

        // Only the first matching option is used; with no match option_id stays 0 and falls to the
        // default status.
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


    public List<EventBean> getAllEventIds() {
        List<EventBean> answerList = new ArrayList<>();
        // Only events with isSynced=0 are read, so every bean gets sync false.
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

    public List<IBCMAnswer> getAllAnswers(int userId,int projectId, int eventId) {
        List<IBCMAnswer> answerList = new ArrayList<>();
        StringBuilder selectQuery = new StringBuilder();

        selectQuery.append(" select * from IBCMAnswers ");//non-altered answers of the event
        selectQuery.append(" where eventId="+eventId);
        selectQuery.append(" and projectId="+projectId);
        selectQuery.append(" and isAltered=0");
        selectQuery.append(" and userId="+userId);

        // UNION drops rows that are exact duplicates, so a child answer that also belongs to the
        // event appears once.
        selectQuery.append(" union");

        // Child answers are picked by their parent's event, project, user and isAltered flag, not
        // their own.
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
                // Each answer triggers its own query for its detail rows.
                bean.setIBCMAnswerDetails(
                        getAllAnswerDetails(cursor.getInt(cursor
                                .getColumnIndex("ibcmAnswerId"))));
                answerList.add(bean);


            } while (cursor.moveToNext());
        }
        cursor.close();
        return answerList;

    }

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
                // The bean's option id is filled from the ibcmBusinessOptionId column.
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

    /**
     * formIds is a comma-separated list of answer ids placed straight into the IN clause, e.g.
     * "4,7,9".
     */
    public boolean syncAllLocalAnswers(String formIds) {
        String conditionClause = "ibcmAnswerId in ("
                + formIds + ")";
        ContentValues value = new ContentValues();
        value.put("isSynced", 1);
        value.put("isAltered", 0);
        value.put("isReviewAltered", 0);
        // True when at least one row was updated; the altered and review-altered flags are cleared
        // together with marking rows synced.
        return myDataBase.update("IBCMAnswers", value, conditionClause, null) > 0;
    }

    public void syncEvent(int eventId) {
        ContentValues value = new ContentValues();
        value.put("isSynced", 1);
        myDataBase.update("IBCMEvents", value, "eventId=?", new String[]{eventId+""});

    }

    public int getLastAnswerGroupId(String ansId){
        // MAX without GROUP BY always returns one row, and the alias keeps the column findable as
        // ibcmGroupId.
        Cursor cursor = myDataBase.rawQuery("select Max(ibcmGroupId)ibcmGroupId from IBCMAnswerDetails where ibcmAnswerId=?"
                , new String[]{ansId});
        int groupId=0;
        if(cursor.moveToFirst()){
            groupId=cursor.getInt(cursor.getColumnIndex("ibcmGroupId"));
        }
        cursor.close();
        return groupId;
    }

    public String setContactDetails(ContactBean contact,String contactType, int eventId,String contactCode,int userId,int projectId,boolean isLatLngLoaded) {

        ContentValues value = new ContentValues();
        value.put("contactName", contact.getName());
        value.put("phone", contact.getPhoneNumber());
        value.put("address", contact.getAddress());
        value.put("eventId", eventId);
        value.put("isDeleted",0);
        // When isLatLngLoaded is true the stored latLng is left as it was.
        if(!isLatLngLoaded){
            value.put("latLng", contact.getLatLng());
        }

        // With a known code the row is only updated; if no contact has that code nothing is
        // written and the given code is returned as is.
        if(!TextUtils.isEmpty(contactCode)){
            Cursor cursor = myDataBase.query("IBCMContacts", new String[]{"contactType"},
                    "contactCode=?", new String[]{contactCode}, null, null, null);
            if(cursor.moveToFirst()){
                // The new type is appended to the stored list rather than replacing it.
                value.put("contactType", addIfNotExist(cursor.getString(cursor.getColumnIndex("contactType")),contactType));
                value.put("updateDate", DateUtils.getDbInsetDateTime());
                myDataBase.update("IBCMContacts",value,"contactCode=?",new String[]{contactCode+""});
            }
            cursor.close();
        }else{
            // The next number is the table's row count plus one: an empty table gives 1, four rows
            // give 5.
            int nextPk=1;
            Cursor cursor = myDataBase.query("IBCMContacts", null,
                    null, null, null, null, null);
            if(cursor.moveToFirst()){
                nextPk=cursor.getCount()+1;
            }
            cursor.close();
            contactCode=generateUniqueID("CONTACT",userId,projectId,nextPk);
            value.put("contactCode", contactCode);
            value.put("insertDate", DateUtils.getDbInsetDateTime());
            value.put("contactType", contactType);
            myDataBase.insert("IBCMContacts", null, value);
        }
        return contactCode;
    }

    private String addIfNotExist(String contactType, String toAdd) {

        // The stored list is split on commas with any spaces around them, and the match is exact
        // and case-sensitive: "A, B" plus "C" gives "A, B, C", while plus "B" it stays "A, B".
        ArrayList<String> typeList=new ArrayList<String>(Arrays.asList(contactType.trim().split("\\s*,\\s*")));
        if(!typeList.contains(toAdd))
            contactType+=", "+toAdd;

        //if the type list doesn't contain the contact type then add it, else not

        return contactType;
    }

    public ContactBean getContactDetails(String code) {

        ContactBean bean = new ContactBean();
        // An unknown code returns a bean with no fields set.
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

    public HashMap<Integer,String> getAnimalCaseDetails(int animalAnsId) {

        HashMap<Integer,String> map=new HashMap<Integer,String>();
        StringBuilder selectQuery=new StringBuilder();
        // Answers to the same question are joined with ", ", giving one row per question id.
        selectQuery.append("select  group_concat(AD.answerText, ', ') answerText, ibcmQuestionId");
        selectQuery.append(" from IBCMAnswerDetails AD");
        selectQuery.append(" inner join IBCMBusinessQuestions BQ using (ibcmBusinessQuestionId , isDeleted)");
        selectQuery.append(" where ibcmQuestionId in (1,2,3,4,6,7,8,9,135,136)");
        selectQuery.append(" and ibcmAnswerId="+animalAnsId);
        selectQuery.append(" group by ibcmQuestionId");
        selectQuery.append(" union");
        selectQuery.append(" select contactName,ibcmQuestionId");
        selectQuery.append(" from IBCMContacts C");
        // The answerText of question 5 holds a contact code, so this half of the union swaps it
        // for the matching contact's name.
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
                // This keeps the joined 135/136 text minus its first and last character and stores
                // it under question 8, replacing any answer read for question 8 itself.
                StringBuilder location=new StringBuilder(locationBuilder.toString().substring(1,locationBuilder.toString().length()-1));
                map.put(8,getLocationValue(location.toString()));
            }
        }

        cursor.close();
        return map;

    }

    public HashMap<Integer,String> getCheckInDates(int eventId){
        HashMap<Integer,String> map=new HashMap<Integer,String>();
        StringBuilder selectQuery=new StringBuilder();
        selectQuery.append("select *");
        selectQuery.append(" from IBCMEventUpdateSchedules");
        selectQuery.append(" where eventId=?");
        // Form 6 schedules count only when they are not end dates and have no answer id; every
        // form 3 schedule counts.
        selectQuery.append(" and ((ibcmFormId= 6 and isEndDate=0 and ibcmAnswerId=0 ) or ibcmFormId =3)");
        // The sort key is assembled from pieces of the insertDate text with the year first, so
        // rows order by that key, not by the raw string.
        selectQuery.append(" order by  substr(insertDate,7,4)||substr(insertDate,1,2)||substr(insertDate,4,2)|| substr(insertDate,1,2) ||substr(insertDate,14,2) || substr(insertDate,17,2) desc");
        Cursor cursor = myDataBase.rawQuery(selectQuery.toString(), new String[]{eventId+""});
        if(cursor.moveToFirst()){
            do {
                // Rows come newest-key first and each put overwrites the form id's entry, so the
                // map keeps the row that sorts last, the one with the lowest key.
                map.put(cursor.getInt(cursor.getColumnIndex("ibcmFormId")),
                        DateUtils.convertDateFormat(cursor.getString(cursor.getColumnIndex("checkInDate")).split(" ")[0],"MM/dd/yyyy","MM/dd/yyyy"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return map;

    }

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

    public HashMap<Integer,String> getQuarantineCheckInDate(int eventId){
        HashMap<Integer,String> map=new HashMap<Integer,String>();
        StringBuilder selectQuery=new StringBuilder();
        selectQuery.append("select * from IBCMEventUpdateSchedules");
        // The isEndDate test lets both start and end rows of form 6 through, so the row with the
        // lowest sort key wins the single map entry.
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


}
