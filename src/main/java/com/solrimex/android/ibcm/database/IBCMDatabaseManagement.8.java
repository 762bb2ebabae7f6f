package com.solrimex.android.ibcm.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.solrimex.android.ibcm.response.CaselistCount;
import com.solrimex.android.ibcm.response.IncompleteForm;
import com.solrimex.android.ibcm.response.LabResultReport;
import com.solrimex.android.ibcm.response.PendingTask;
import com.solrimex.android.utils.DateUtils;
import java.util.ArrayList;
import java.util.List;

public class IBCMDatabaseManagement {

    /**
     * Static, so all instances share one handle. Every method calls rawQuery on it without a
     * check, so it must be open before any method here runs.
     */
    private static SQLiteDatabase myDataBase;

    public int getLabResultReportCount(int userId) {
        // This uses the same joins and filters as getLabResultReport. Keep the two queries in step
        // so the count agrees with the report.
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
                " where C.caseStatus!=15 and E.userId=? group by E.eventId order by E.eventId desc";

        // The user id is bound through the ? placeholder as a string argument rather than spliced
        // into the SQL. An empty result leaves the count at 0.
        Cursor cursor = myDataBase.rawQuery(sql, new String[]{userId + ""});
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("LabCount"));
            cursor.close();
        }
        return count;
    }

    public int getIncompleteFormsCount(int userId) {
        // C is not grouped. An event with several unaltered answers in status 28 or 26 therefore
        // yields one row per answer, and count(1) counts those rows. This matches the number of
        // items getIncompleteForms returns, as long as both queries keep the same C subquery.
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

    public int getPendingTasksCount(int userId) {
        // Only D is grouped by event; H is not. So this yields one row per undeleted, unanswered
        // schedule row, and count(1) matches the number of task rows getPendingTasks reads for the
        // same user. The excluded caseStatus list and the H filter must stay identical here, in
        // getPendingTasks and in getTodayPendingTasks, or the badge count and the lists drift
        // apart.
        String sql = "select count(1) pendingCount from IBCMEvents E" +
                " left join (select A.eventId, AD.answerText eventAnsCode" +
                " from IBCMAnswerDetails AD" +
                " inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId" +
                " where A.ibcmFormId=2 and Q.ibcmQuestionId=11 group by eventId order by A.ibcmAnswerId desc ) A on E.eventId = A.eventId " +
                " inner join (select eventId, caseStatus from IBCMAnswers where ibcmFormId in (2,3,6,7,8,9) and isAltered=0 group by eventId order by ibcmFormId desc ) D on D.eventId=E.eventId " +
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

    public List<LabResultReport> getLabResultReport(int userId) {
        // C selects a bare caseStatus next to a single max(ibcmFormId). SQLite then fills
        // caseStatus from the row holding the highest form id, so the != 15 filter applies to the
        // event's latest answer among forms 2, 3, 6, 7, 8 and 9. The inner joins on C and D drop
        // events with no such answer or with no answer for one of the listed option ids. In F,
        // group_concat joins one form-1 answer's animal_location and animal_location_cluster texts
        // with '#'. MAX then keeps the largest of those strings per event.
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
                // biteCount is the number of unaltered form-4 answers. B is a left join, so events
                // without any come back NULL, which a SQLite cursor's getInt returns as 0.
                labResultReport.setBiteCount(cursor.getInt(cursor.getColumnIndex("biteCount")));
                // location is the '#'-joined text built in F, or NULL when the event has no form-1
                // location answers. It goes to getLocationValue unchanged.
                labResultReport.setLocation(getLocationValue(cursor.getString(cursor.getColumnIndex("location"))));
                // The sample submitted date is the subAnswerText of an answer carrying one of the
                // listed option ids. D is an inner join, so every returned event has one.
                labResultReport.setSampleSubmittedDate(cursor.getString(cursor.getColumnIndex("subAnswerText")));
                lrResults.add(labResultReport);
            } while (cursor.moveToNext());
            cursor.close();

        }
        return lrResults;
    }

    public List<IncompleteForm> getIncompleteForms(int userId) {
        // One item is returned per unaltered answer in status 28 or 26, not one per event. Each
        // item carries that answer's own ibcmFormId. A, B and F are grouped by event, so these
        // left joins never multiply rows.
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
            cursor.close();

        }
        return incompleteFormList;
    }


    // Returns the pending tasks sorted by check-in date, with a "Due ..." header string
    // inserted before the first task of each date.
    public List<Object> getPendingTasks(int userId) {
        // The sort key assumes checkInDate is MM/dd/yyyy, the same pattern handed to
        // convertDateFormat below. substr takes characters 7-10 (year), 1-2 (month) and 4-5 (day)
        // to build yyyyMMdd text. That text sorts in calendar order, while the raw string would
        // sort by month first and mix years. Rows with the same date have no defined order among
        // themselves.
        String sql = "select E.eventId, E.insertDate, E.eventCode, A.eventAnsCode," +
                " B.biteCount, F.location,D.caseStatus, H.ibcmFormId, H.checkInDate from IBCMEvents E" +
                " left join (select A.eventId, AD.answerText eventAnsCode from IBCMAnswerDetails AD inner join IBCMAnswers A on AD.ibcmAnswerId = A.ibcmAnswerId" +
                " inner join IBCMBusinessQuestions Q on AD.ibcmBusinessQuestionId = Q.ibcmBusinessQuestionId where A.ibcmFormId=2 and Q.ibcmQuestionId=11" +
                " group by eventId  order by A.ibcmAnswerId desc ) A on E.eventId = A.eventId left join " +
                " (select eventId, count(1) biteCount from IBCMAnswers where ibcmFormId=4 and isAltered=0 group by eventId ) B on E.eventId = B.eventId " +
                " inner join (select eventId, caseStatus from IBCMAnswers where ibcmFormId in (2,3,6,7,8,9) and isAltered=0 group by eventId order by ibcmFormId desc )" +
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
                // The query sorts rows by check-in date, so tasks with equal dates arrive next to
                // each other and each date gets exactly one "Due" header, placed before its first
                // task. A new header is emitted only when the date differs from the previous
                // row's. The returned list mixes String headers and PendingTask items, so callers
                // must check each element's type before casting.
                if (pendingTaskList.size() == 0) {
                    previousDate = pendingTask.getCheckInDate();
                    pendingTaskList.add(String.format("Due %s",
                            DateUtils.convertDateFormat(pendingTask.getCheckInDate(), "MM/dd/yyyy", "EEE dd MMMM yyyy")));
                    pendingTaskList.add(pendingTask);
                } else if (previousDate != null && !previousDate.equals(pendingTask.getCheckInDate())) {
                    previousDate = pendingTask.getCheckInDate();
                    pendingTaskList.add(String.format("Due %s",
                            DateUtils.convertDateFormat(pendingTask.getCheckInDate(), "MM/dd/yyyy", "EEE dd MMMM yyyy")));
                    pendingTaskList.add(pendingTask);
                } else if (previousDate != null && previousDate.equals(pendingTask.getCheckInDate()))
                    pendingTaskList.add(pendingTask);

            } while (cursor.moveToNext());
            cursor.close();

        }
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
                " inner join (select eventId, caseStatus from IBCMAnswers where ibcmFormId in (2,3,6,7,8,9) and isAltered=0 group by eventId order by ibcmFormId desc )" +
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
                // The query still fetches every pending task, and only the date check here narrows
                // the result. Kept tasks stay in check-in-date order.
                if (DateUtils.isDateToday(pendingTask.getCheckInDate()))
                    pendingTaskList.add(pendingTask);

            } while (cursor.moveToNext());
            cursor.close();

        }
        return pendingTaskList;
    }

    public List<CaselistCount> getCaseListCounts() {
        // These are aggregates with no GROUP BY, so the query returns exactly one row even when
        // IBCMAnswers is empty. ifnull turns the NULL sum of an empty table into 0. The counts
        // cover every user and count answer rows rather than events, so they need not equal the
        // per-user count methods.
        String sql = "select ifnull(sum(case when caseStatus in (5,8,13) and caseStatus != 15 and isAltered = 0 then 1 else 0 end), 0) labCount " +
                ", ifnull(sum(case when caseStatus in (28,26) and  isAltered = 0 then 1 else 0 end), 0) incompleteCount " +
                ", (" +
                "    select count(1) pendingCount " +
                "    from IBCMEventUpdateSchedules A " +
                "    where ibcmAnswerId = 0" +
                ") as pendingCount " +
                "from IBCMAnswers A";

        // The statement has no placeholders, so the argument array is empty.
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
