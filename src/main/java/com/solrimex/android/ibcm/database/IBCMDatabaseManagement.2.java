package com.solrimex.android.ibcm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.solrimex.android.ibcm.response.ClusteredOption;
import com.solrimex.android.ibcm.response.ClusteredQuestion;
import com.solrimex.android.ibcm.response.Detail;
import com.solrimex.android.ibcm.response.OptionList;
import com.solrimex.android.ibcm.response.SubOptionList;
import com.solrimex.android.utils.DateUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the static database shared by every instance. It must be open before any method here is
 * called.
 */
public class IBCMDatabaseManagement {
    private static SQLiteDatabase myDataBase;

    /**
     * Inserts or updates the question details of a form, together with their
     * options and clustered questions
     *
     * @param detailList Detail Response Array
     * @param businessId Current selected businessId
     */
    public void insertOrUpdateIBCMFormDetails(List<Detail> detailList, int businessId) {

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
            // A missing dependency is stored as 0, not NULL. The dependency queries exclude it
            // through "dependOnOptId != 0".
            qdv.put("dependOnQueId", (qd.getDependOnQueId() == null) ? 0 : (Integer) qd.getDependOnQueId());
            qdv.put("dependOnOptId", (qd.getDependOnOptId() == null) ? 0 : (Integer) qd.getDependOnOptId());
            qdv.put("isRequired", (qd.getIsRequired() ? 1 : 0));
            qdv.put("isStatic", (qd.getIsStatic() ? 1 : 0));
            qdv.put("orderNumber", qd.getOrderNumber());
            qdv.put("insertDate", DateUtils.getDbInsetDateTime());
            qdv.put("isDeleted", qd.getIsDeleted() ? 1 : 0);
            qdv.put("isSearchable", qd.getSearchable() ? 1 : 0);


            // This is an upsert keyed only on ibcmBusinessQuestionId. The row is updated in place
            // when it exists, and insertDate is refreshed on every update.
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
                // The question row is written before its children. A null question id is stored as
                // 0 in the child rows.
                insertOrUpdateQuestionOptions(qd.getOptionList(), (qd.getIbcmBusinessQuestionId() == null) ? 0 : qd.getIbcmBusinessQuestionId(), businessId);
            }
            if (qd.getClusterList() != null) {
                insertOrUpdateClusterQuestions((qd.getIbcmBusinessQuestionId() == null) ? 0 : qd.getIbcmBusinessQuestionId(), qd.getClusterList());
            }

        }
    }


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
            qov.put("subOptionControlTypeId", (qol.getSubOptionControlTypeId() == null) ? 0 : (Integer) qol.getSubOptionControlTypeId());
            qov.put("businessId", businessId);
            qov.put("insertDate", DateUtils.getDbInsetDateTime());
            qov.put("isDeleted", qol.getIsDeleted() ? 1 : 0);

            // Same upsert pattern as questions, keyed only on ibcmBusinessOptionId. The parent
            // question id is overwritten on update.
            if (qoc.moveToFirst()) {
                myDataBase.update("IBCMBusinessOptions", qov,
                        "ibcmBusinessOptionId = ? ",
                        new String[]{qol.getIbcmBusinessOptionId() + ""});
            } else {
                myDataBase.insert("IBCMBusinessOptions", null, qov);
            }
            qoc.close();
            // Sub-options are keyed by the business option id.
            if (qol.getSubOptionList() != null) {
                insertOrUpdateOptionSubOptions(qol.getIbcmBusinessOptionId(), qol.getSubOptionList());
            }
        }

    }

    /**
     * Cluster questions are matched by their own id and their parent business question id, so the
     * same cluster id can exist under different questions.
     */
    private void insertOrUpdateClusterQuestions(int businessQuestionId, List<ClusteredQuestion> clusteredQuestionList) {
        for (ClusteredQuestion cluster : clusteredQuestionList) {
            // The lookup only matches rows that are not soft-deleted. A cluster question that was
            // deleted earlier is therefore inserted again as a new row, and the old row is left as
            // it is.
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

            if (cluster.getClusterOptionList() != null) {
                insertOrUpdateClusterOptions(cluster.getIbcmClusteredQuestionId(), cluster.getClusterOptionList());
            }
        }
    }

    private void insertOrUpdateClusterOptions(int qId, List<ClusteredOption> clusterOptionList) {
        for (ClusteredOption option : clusterOptionList) {
            // As with cluster questions, soft-deleted rows are ignored, so a deleted option that
            // comes back is inserted as a new row.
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

    /**
     * Replaces the sub-options of one option. Every existing row for the option is hard-deleted
     * first, so any sub-option missing from the new list is gone, not soft-deleted.
     */
    private void insertOrUpdateOptionSubOptions(Integer optionId, List<SubOptionList> subOptionLists) {
        myDataBase.delete("IBCMBusinessSubOptions",
                "ibcmBusinessOptionId=?", new String[]{optionId + ""});

        for (SubOptionList sub : subOptionLists) {
            // After the delete, this lookup only finds rows that belong to another option or were
            // inserted earlier in this loop. The update then reassigns those rows to this option.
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
        List<Integer> groups = new ArrayList<>();
        // Only groups in a non-deleted form that hold at least one non-deleted question are
        // returned. The join repeats each group once per question, so grouping removes the
        // repeats.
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

        // Only the last matching row is reused, and it is given the latest event code. If nothing
        // matches, a new open answer is created below.
        if (cd.moveToLast()) {
            AnswerIdAndCode[0] = cd.getInt(cd.getColumnIndex("ibcmAnswerId")) + "";
            AnswerIdAndCode[1] = cd.getString(cd.getColumnIndex("answerCode")) + "";

            ContentValues cv = new ContentValues();
            cv.put("eventId", eventId);
            cv.put("eventCode", eventCode);
            myDataBase.update("IBCMAnswers", cv, "ibcmAnswerId=?", new String[]{AnswerIdAndCode[0]});

        } else {
            Cursor finalCursor = myDataBase.query("IBCMAnswers", null, "userId = ? " +
                            "and projectId = ? " +
                            "and ibcmFormId = ? " +
                            "and eventId = ? " +
                            "and isAltered = ? ",

                    new String[]{userId + "", projectId + "", formId + "", eventId + "", "0"}, null, null, null);


            // The sequence number is the count of finished answers (isAltered = 0) for this user,
            // project, form and event, plus one. For example, two finished answers give seqNum 3,
            // and none gives 1.
            if (finalCursor.moveToFirst()) {
                seqNum = finalCursor.getCount() + 1;
            } else {
                seqNum = 1;
            }
            finalCursor.close();

            ContentValues cv = new ContentValues();
            cv.put("projectId", projectId);
            cv.put("ibcmFormId", formId);
            cv.put("userId", userId);
            // This insert is the only place an answer code is generated, so an existing open
            // answer always keeps its code.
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

            // The row is read back because the id is assigned by the database. If this read finds
            // nothing, the returned array still holds nulls.
            Cursor fc = myDataBase.query("IBCMAnswers", null, "userId = ? " +
                            "and projectId = ? " +
                            "and ibcmFormId = ? " +
                            "and eventId = ? " +
                            "and isAltered = ? ",

                    new String[]{userId + "", projectId + "", formId + "", eventId + "", "1"}, null, null, null);
            // Both cursors are closed on this early return, because the final close below is
            // skipped.
            if (fc.moveToFirst()) {
                AnswerIdAndCode[0] = fc.getInt(fc.getColumnIndex("ibcmAnswerId")) + "";
                AnswerIdAndCode[1] = fc.getString(fc.getColumnIndex("answerCode")) + "";
                fc.close();
                cd.close();
                return AnswerIdAndCode;
            }

            fc.close();
        }

        cd.close();


        return AnswerIdAndCode;
    }

    /**
     * Builds a code of the form "<first 3 letters of form>-<project>-<formatted
     * date>-<user>-<seq>". For example, form "Survey", project 12, user 7 and seq 3 give
     * "Sur-12-<formatted date>-7-3".
     */
    private String generateUniqueID(String formName, int projectId, int userId, int seqNum) {
        try {
            // A form name shorter than 3 characters throws here, and the code becomes "". This
            // includes the "" used when the form row is missing.
            formName = formName.substring(0, 3);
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
        // groupIds is placed straight into the SQL text, so it must be a comma-separated list of
        // integer ids such as "3,5,8".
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
        // Matches on ibcmOptionId, not ibcmBusinessOptionId. If the option appears in several
        // groups, only the first row returned is used.
        Cursor optionGroupCursor = myDataBase.rawQuery("select ibcmGroupId from IBCMBusinessQuestions BQ " +
                        " join IBCMBusinessOptions BO " +
                        " using (ibcmBusinessQuestionId) and BQ.isDeleted = 0 and BO.isDeleted = 0 "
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
        // A set is used, so a question answered more than once is counted only once.
        Set<Integer> answeredQIds = new HashSet<>();

        // Soft-deleted answer details are not filtered out here.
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

    /**
     * Returns "" when no group has this id.
     */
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
}
