package com.solrimex.android.database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.solrimex.android.http.response.LinkSurveyFormTwoQuestion;
import com.solrimex.android.junk.dynamic_classes.QuestionType;
import com.solrimex.android.model.CatchingForm;
import com.solrimex.android.model.Country;
import com.solrimex.android.model.Form;
import com.solrimex.android.model.Options;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.model.QuestionOptions;
import com.solrimex.android.model.Questions;
import com.solrimex.android.model.SubOptions;
import com.solrimex.android.ui.activity.Project;
import com.solrimex.android.utils.DateUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every method reads myDataBase directly, and getAnswerIdAndCode also writes catchingPref, so both
 * must be assigned before use.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private SQLiteDatabase myDataBase;
    private SharedPreferences catchingPref;

    public List<Form> getSimpleForms(int speciesId, int projectId, int moduleId) {

        List<Form> formList = new ArrayList<Form>();

        Cursor cursor;
        // A speciesId of 0 disables the species filter. Otherwise, forms linked to that species or
        // to no species at all (NULL formSpeciesId from the left join) are kept.
        if (speciesId != 0) {
            // Joining on isDeleted as well as formId requires the project link to have the same
            // deletion flag as the form. Forms of the given moduleId are excluded, not selected.
            cursor = myDataBase.rawQuery("select * from Forms f join ProjectForms" +
                    " using(formId, isDeleted)" +
                    " left join FormSpecies using (formId)" +
                    " where projectId = ? and f.isDeleted = ? and isCoreForm = ? and isLinkedForm=? and moduleId != ? and (speciesId=? OR formSpeciesId IS NULL) order by orderNum", new String[]{projectId + "", "0", "0", "0", moduleId + "", speciesId + ""});
        } else {
            cursor = myDataBase.rawQuery("select * from Forms f join ProjectForms" +
                    " using(formId, isDeleted)" +
                    " where projectId = ? and f.isDeleted = ? and isCoreForm = ? and isLinkedForm=? and moduleId != ? order by orderNum", new String[]{projectId + "", "0", "0", "0", moduleId + ""});
        }
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int core = cursor.getInt(cursor.getColumnIndex("isCoreForm"));
                    if (core != 0) {
                        continue;
                    }
                    Form form = new Form();
                    form.setId(cursor.getInt(cursor.getColumnIndex("formId")));
                    form.setName(cursor.getString(cursor.getColumnIndex("name")));
                    form.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
                    form.setVersion(cursor.getInt(cursor.getColumnIndex("versionId")));
                    form.setModuleId(cursor.getInt(cursor.getColumnIndex("moduleId")));
                    formList.add(form);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return formList;

    }

    public List<CatchingForm> getCatchingForms(int speciesId, int projectId, int moduleId) {

        List<CatchingForm> formList = new ArrayList<>();
        Cursor cursor;

        // Only forms that have at least one Catching row appear, because of the inner join.
        // Released catches are those with animal_status 'out', held catches those with 'hold', and
        // synced counts Answers with isSynced = 1.
        cursor = myDataBase.rawQuery("select f.formId, f.name, f.icon, f.versionId ,\n" +
                " count(c.reference_number) as totalCatches,\n" +
                " (select count(animal_status) from Catching where formId = c.formId and animal_status = 'out') as releasedCatches,\n" +
                "(select count(animal_status) from Catching where formId = c.formId and animal_status = 'hold') as holdCatches,\n" +
                "(select count(answerId) from Answers where answerId = c.answerId and isSynced = 1) as totalSynced\n" +
                " from \n" +
                "(Forms f join ProjectForms p on f.formId = p.formId and f.isDeleted = p.isDeleted)\n" +
                " join Catching c on f.formId = c.formId\n" +
                " where p.projectId = ? and p.isDeleted = 0 and f.isCoreForm = 0" +
                " and f.moduleId = ?  order by p.orderNum", new String[]{projectId + "", moduleId + ""});

        // On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop is skipped
        // and an empty list is returned. The same holds for the other loops below.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CatchingForm form = new CatchingForm();
            form.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
            form.setFormIcon(cursor.getString(cursor.getColumnIndex("icon")));
            form.setFormName(cursor.getString(cursor.getColumnIndex("name")));
            form.setVersionId(cursor.getInt(cursor.getColumnIndex("versionId")));
            form.setHoldCatches(cursor.getInt(cursor.getColumnIndex("holdCatches")));
            form.setReleasedCatches(cursor.getInt(cursor.getColumnIndex("releasedCatches")));
            form.setTotalCatches(cursor.getInt(cursor.getColumnIndex("totalCatches")));
            form.setTotalSynced(cursor.getInt(cursor.getColumnIndex("totalSynced")));
            formList.add(form);
            cursor.moveToNext();
        }
        cursor.close();

        return formList;

    }

    /**
     * The format is "<first char of answerCode>-<ddMMyyHHmmss>-<userId>-<count>". For example,
     * "Survey", user 12 and count 3 give "S-<timestamp>-12-3". answerCode must be non-empty. Codes
     * differ only while the second-resolution time, user or count differ.
     */
    private String generateUniqueID(int userId, String answerCode, int count) {

        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyHHmmss");
        StringBuilder builder = new StringBuilder();
        builder.append(answerCode.charAt(0)).append("-");
        builder.append(sdf.format(new Date())).append("-");
        builder.append(userId).append("-");
        builder.append(count);
        return builder.toString();
    }

    /**
     * Concatenates without separators. For example, refCode "Catch", user 12 and answer 345 give
     * "C12345". refCode must be non-empty.
     */
    private String generateUniqueRefNum(String refCode, int userId, int ansId) {
        StringBuilder builder = new StringBuilder();
        builder.append(refCode.charAt(0));
        builder.append(userId);
        builder.append(ansId);
        return "" + builder.toString();
    }

    // Returns {answerId, answerCode, location, referenceNum, insertDate, tokenNumber},
    // creating a new altered answer (and a catching answer for catching forms) when none exists.
    public String[] getAnswerIdAndCode(int userId, int projectId, int formId, int speciesId, String refCode, String anwserCode) {

        // Forms of module 4 are catching forms
        int isCatching = 0;
        Cursor cursor = myDataBase.rawQuery("select moduleId from forms where formId = ?", new String[]{formId + ""});
        if (cursor.moveToFirst()) {
            isCatching = cursor.getInt(cursor.getColumnIndex("moduleId")) == 4 ? 1 : 0;
        }
        cursor.close();
        Cursor cur = myDataBase.rawQuery("select * from Answers where userId = ? and projectId = ? and formId = ? and speciesId = ? and isAltered = ?", new String[]{userId + "", projectId + "", formId + "", speciesId + "", "1"});
        // If several altered rows match, the last row returned is used. The query has no ORDER BY.
        if (cur.moveToLast()) {
            String AnswerIdAnCode[] = new String[6];
            AnswerIdAnCode[0] = cur.getInt(cur.getColumnIndex("answerId")) + "";
            AnswerIdAnCode[1] = cur.getString(cur.getColumnIndex("answerCode")) + "";
            AnswerIdAnCode[2] = cur.getString(cur.getColumnIndex("location"));
            // Slots 3 to 5 stay empty strings for non-catching forms and whenever no
            // CatchingAnswers row is found or created.
            AnswerIdAnCode[3] = "";
            AnswerIdAnCode[4] = "";
            AnswerIdAnCode[5] = "";
            cur.close();
            if (isCatching != 0) {

                Cursor catchingCursor = myDataBase.rawQuery("select referenceNum,tokenNumber, insertDate from CatchingAnswers where answerId = ?", new String[]{AnswerIdAnCode[0]});
                if (catchingCursor.moveToFirst()) {
                    AnswerIdAnCode[3] = catchingCursor.getString(catchingCursor.getColumnIndex("referenceNum"));
                    AnswerIdAnCode[4] = catchingCursor.getString(catchingCursor.getColumnIndex("insertDate"));
                    AnswerIdAnCode[5] = catchingCursor.getString(catchingCursor.getColumnIndex("tokenNumber"));
                    catchingCursor.close();
                } else {
                    catchingCursor.close();
                    Cursor catCur = myDataBase.rawQuery("select * from Answers" +
                            " where userId = ? and projectId = ? and formId = ?" +
                            " and speciesId = ? and isAltered = ?", new String[]{userId + "", projectId + "", formId + "", speciesId + "", "0"});
                    int count = 0;
                    if (catCur.moveToFirst()) {
                        count = catCur.getCount();

                    }
                    // The reference number is derived from the existing answer id, so it equals
                    // the number a new answer with that id would get.
                    String refNum = generateUniqueRefNum(refCode, userId, Integer.parseInt(AnswerIdAnCode[0]));
                    ContentValues values = new ContentValues();
                    values.put("answerId", AnswerIdAnCode[0]);
                    values.put("referenceNum", refNum);
                    values.put("status", 1);
                    values.put("insertDate", DateUtils.getDbInsetDateTime());
                    values.put("isDeleted", 0);
                    long insertId = myDataBase.insert("CatchingAnswers", null,
                            values);
                    // Slot 3 and the "ref_num" preference hold "error" when the CatchingAnswers
                    // insert fails.
                    if (insertId != -1) {
                        AnswerIdAnCode[3] = refNum;
                    } else {
                        AnswerIdAnCode[3] = "error";
                    }
                    catCur.close();
                }
                // Both branches store the current reference number under "ref_num". apply() writes
                // asynchronously, so a read from another process may not see it yet.
                SharedPreferences.Editor editor = catchingPref.edit();
                editor.putString("ref_num", AnswerIdAnCode[3]);
                editor.apply();
            }
            cur.close();
            return AnswerIdAnCode;
        } else {
            // The number of saved (isAltered = 0) answers plus one becomes the sequence number in
            // the answer code. For example, 2 saved answers give 3, and none gives 1.
            Cursor countCur = myDataBase.rawQuery("select * from Answers where userId = ? and projectId = ? and formId = ? and speciesId = ? and isAltered = ?", new String[]{userId + "", projectId + "", formId + "", speciesId + "", "0"});
            int count = 1;
            if (countCur.moveToFirst()) {
                count = countCur.getCount() + 1;
            }
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            values.put("projectId", projectId);
            values.put("formId", formId);
            values.put("speciesId", speciesId);
            values.put("answerCode", generateUniqueID(userId, anwserCode, count));
            values.put("isSynced", 0);
            // The new answer is stored as altered, so the next call for the same user, project,
            // form and species reuses it through the first branch.
            values.put("isAltered", 1);
            values.put("isDeleted", 0);
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            myDataBase.insert("Answers", null, values);
            // Re-reads the row just inserted to get its generated answerId. The first branch found
            // no altered row for this key, so the one returned is the new row.
            Cursor catCur = myDataBase.rawQuery("select * from Answers where userId = ? and projectId = ? and formId = ? and speciesId = ? and isAltered = ?", new String[]{userId + "", projectId + "", formId + "", speciesId + "", "1"});
            if (catCur.moveToFirst()) {
                String AnswerIdAnCode[] = new String[6];
                AnswerIdAnCode[0] = catCur.getInt(catCur.getColumnIndex("answerId")) + "";
                AnswerIdAnCode[1] = catCur.getString(catCur.getColumnIndex("answerCode")) + "";
                // A new answer has no location yet, so slot 2 is empty.
                AnswerIdAnCode[2] = "";
                AnswerIdAnCode[3] = "";
                AnswerIdAnCode[4] = "";
                AnswerIdAnCode[5] = "";
                if (isCatching != 0) {
                    String refNum = generateUniqueRefNum(refCode, userId, Integer.parseInt(AnswerIdAnCode[0]));
                    AnswerIdAnCode[3] = refNum;
                    ContentValues values2 = new ContentValues();
                    values2.put("answerId", AnswerIdAnCode[0]);
                    values2.put("referenceNum", refNum);
                    values2.put("status", 1);
                    // Slot 4 returns the same insertDate string that is stored in the row.
                    AnswerIdAnCode[4] = DateUtils.getDbInsetDateTime();
                    values2.put("insertDate", AnswerIdAnCode[4]);
                    values2.put("isDeleted", 0);
                    long insertId2 = myDataBase.insert("CatchingAnswers", null,
                            values2);
                    // On insert failure only the preference receives "error". Slot 3 keeps the
                    // generated reference number.
                    if (insertId2 == -1) {
                        refNum = "error";
                    }
                    SharedPreferences.Editor editor = catchingPref.edit();
                    editor.putString("ref_num", refNum);
                    editor.apply();
                }
                cur.close();
                catCur.close();
                countCur.close();
                return AnswerIdAnCode;
            } else {
                cur.close();
                // When the re-query finds nothing, all six slots are null, unlike the empty
                // strings returned on the other paths.
                return new String[6];
            }
        }
    }

    public void updateParentIdInLinkedForm(String parentAnsCode, int ansId, String location, double longitude, double longitude1, String accuraccy) {
        ContentValues values = new ContentValues();
        values.put("parentAnsCode", parentAnsCode);
        values.put("location", location);
        // The value is stored as "<longitude1> <longitude>", so the last double argument comes
        // first.
        values.put("latLng", longitude1 + " " + longitude);
        // A null accuracy leaves the stored accuracy unchanged.
        if (accuraccy != null) {
            values.put("accuracy", accuraccy);
        }

        myDataBase.update("Answers", values, "answerId = ?", new String[]{ansId + ""});
        // Clears isSynced on the parent answer, matched by answerCode, so the parent counts as
        // unsynced again after a linked answer is attached.
        ContentValues values1 = new ContentValues();
        values1.put("isSynced", 0);
        myDataBase.update("Answers", values1, "answerCode = ?", new String[]{parentAnsCode + ""});
    }

    public List<Project> getProjects(String userId, int businessId) {
        List<Project> projects = new ArrayList<>();
        // Grouping by projectId collapses the repeated rows a project gets when the user is linked
        // to it more than once.
        Cursor cursor = myDataBase.rawQuery("select * from Projects inner join ProjectUsers on " +
                "(Projects.projectId=ProjectUsers.projectId) " +
                "where userId = ? and businessId = ? and Projects.isDeleted=0 group by Projects .projectId",
                new String[]{userId, businessId + ""});
        cursor.moveToFirst();
        Log.e("getProjects", "" + cursor.getCount());
        while (!cursor.isAfterLast()) {
            Project project = new Project();
            project.setProjectId(cursor.getInt(cursor.getColumnIndex("projectId")));
            project.setName(cursor.getString(cursor.getColumnIndex("name")));
            project.setRegionId(cursor.getInt(cursor.getColumnIndex("regionId")));
            project.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            project.setBusinessId(cursor.getInt(cursor.getColumnIndex("businessId")));
            projects.add(project);
            cursor.moveToNext();
        }
        cursor.close();
        return projects;
    }

    /**
     * Businesses are returned as Project objects. businessId is placed in the projectId field and
     * businessName in name.
     */
    public List<Project> getOrganisation() {
        List<Project> projects = new ArrayList<>();
        Cursor cursor = myDataBase.rawQuery("select * from Businesses", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Project project = new Project();
            project.setProjectId(cursor.getInt(cursor.getColumnIndex("businessId")));
            project.setName(cursor.getString(cursor.getColumnIndex("businessName")));
            project.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
            project.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
            projects.add(project);
            cursor.moveToNext();
        }
        cursor.close();
        return projects;
    }

    public List<Integer> getGroups(int formId) {
        List<Integer> groups = new ArrayList<>();
        Cursor cursor = myDataBase.query("Groups", new String[]{"groupId"}, "formId=?", new String[]{String.valueOf(formId)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            groups.add(cursor.getInt(cursor.getColumnIndex("groupId")));
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }

    public List<QuestionOptions> getQuestions(int formId, String groupId, int speciesId) {
        List<QuestionOptions> qOlist = new ArrayList<>();

        // By operator precedence, questions with a NULL formId are returned for every form, group
        // and species. The group and species filters apply only to questions that have a formId.
        String sqlQUery =
                "select * from Questions left join " +
                        "(select * from Options" +
                        " left join SubOptions on Options.optionId = SubOptions.optionId) OP" +
                        " on Questions.questionId = OP.questionId" +
                        " where (Questions.formId = ?  and" +
                        " (Questions.groupId is null or Questions.groupId = ?)" +
                        " and Questions.questionId  in" +
                        " (select QuestionSpecies.questionId from" +
                        " QuestionSpecies where QuestionSpecies.speciesId = ?)" +
                        " or Questions.formId is null)" +
                        " order by Questions.orderNumber";

        QuestionOptions qO = null;
        List<Options> oList = null;
        List<SubOptions> soList = null;
        Cursor cursor = myDataBase.rawQuery(sqlQUery,
                new String[]{String.valueOf(formId), String.valueOf(groupId), String.valueOf(speciesId)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Rows are ordered by question; a new question id starts a new entry
                    if (qO == null || qOlist.get(qOlist.size() - 1).getQuestion().getId() != cursor.getInt(0)) {
                        qO = new QuestionOptions();
                        oList = new ArrayList<>();
                        soList = new ArrayList<>();


                        Questions q = new Questions();
                        // Column 0 is Questions.questionId because "select *" lists the Questions
                        // columns first.
                        q.setId(cursor.getInt(0));
                        q.setFormId(cursor.getInt(cursor.getColumnIndex("formId")));
                        q.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
                        q.setDependOnQuestionId(cursor.getInt(cursor.getColumnIndex("dependOnQueId")));
                        q.setDependOnOptId(cursor.getInt(cursor.getColumnIndex("dependOnOptId")));
                        q.setControlTypeId(cursor.getInt(cursor.getColumnIndex("controlTypeId")));
                        q.setOrderNumber(cursor.getInt(cursor.getColumnIndex("orderNumber")));
                        q.setIsRequired(cursor.getInt(cursor.getColumnIndex("isRequired")) != 0);
                        q.setQuestionText(cursor.getString(cursor.getColumnIndex("questionText")));
                        q.setQuestionValue(cursor.getString(cursor.getColumnIndex("questionValue")));
                        qO.setQuestion(q);

                    }

                    // A question with no options still produces one row from the left join. Its
                    // NULL option columns read as 0 or null, so that question gets one Options
                    // entry with id 0.
                    if (oList.size() == 0 || (oList.size() > 0 && oList.get(0).getQuestionId() == cursor.getInt(cursor.getColumnIndex("questionId")))) {
                        Options op = new Options();
                        // Reads the option id by position because several joined tables share
                        // column names such as optionId. Position 14 depends on the column order
                        // of Questions, Options and SubOptions under "select *", so a schema
                        // change there moves it.
                        op.setId(cursor.getInt(14));
                        op.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                        op.setOptionText(cursor.getString(cursor.getColumnIndex("optionText")));
                        op.setSpeciesId(cursor.getInt(cursor.getColumnIndex("speciesId")));
                        op.setSubOptionControlTypeId(cursor.getInt(cursor.getColumnIndex("subOptionControlTypeId")));
                        op.setDependentGroupId(cursor.getInt(cursor.getColumnIndex("dependentGroupId")));
                        if (op.getSubOptionControlTypeId() != 0) {
                            SubOptions so = new SubOptions();
                            so.setId(cursor.getInt(cursor.getColumnIndex("subOptionId")));
                            so.setOptionId(cursor.getInt(cursor.getColumnIndex("optionId")));
                            so.setSubOptionText(cursor.getString(cursor.getColumnIndex("subOptionText")));
                            so.setSubOptionValue(cursor.getString(cursor.getColumnIndex("subOptionValue")));
                            soList.add(so);
                        }
                        // soList is created once per question, so every option of the same
                        // question holds the same sub-option list.
                        op.setSubOptions(soList);
                        // An option is repeated on one row for each of its sub-options. It is
                        // added only when its id differs from the last one added, which relies on
                        // those rows being adjacent.
                        if (oList.size() == 0 || oList.get(oList.size() - 1).getId() != op.getId()) {
                            oList.add(op);
                        }
                    }
                    qO.setOptions(oList);
                    if (qOlist.size() == 0 || qOlist.get(qOlist.size() - 1).getQuestion().getId() != qO.getQuestion().getId()) {
                        qOlist.add(qO);
                    }
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return qOlist;
    }

    public List<LinkSurveyFormTwoQuestion> getLinkedFormFirstTextQuestion(int formId, String groupId) {
        List<LinkSurveyFormTwoQuestion> linkSurveyFormTwoQuestions = new ArrayList<>();
        String controlTypes = QuestionType.TEXT_BOX_SIMPLE.getType() + ", " + QuestionType.CHECK_BOX.getType() + ", " + QuestionType.RADIO_BUTTON.getType() + ", " + QuestionType.DROP_DOWN.getType() +
                ", " + QuestionType.VIEW_DATE.getType() + ", " + QuestionType.TEXT_BOX_NUMERIC.getType() + ", " + QuestionType.VIEW_RFID.getType() + ", " + QuestionType.TIME.getType();
        // groupId is a comma-separated list with one placeholder per entry. For example, "3, 7"
        // gives "?, ?" with arguments {"3", "7"}.
        String[] groupIds = String.valueOf(groupId).split(",");
        StringBuilder groupPlaceholders = new StringBuilder();
        for (int i = 0; i < groupIds.length; i++) {
            if (i > 0) {
                groupPlaceholders.append(", ");
            }
            groupPlaceholders.append("?");
            groupIds[i] = groupIds[i].trim();
        }
        // formId and the control types are numeric and are formatted into the SQL. Only the group
        // ids are bound. At most two questions are returned, lowest questionId first.
        String sQuery = String.format("SELECT questionId, questionValue FROM Questions WHERE formId = %d AND groupId IN(%s) AND controlTypeId IN(%s) AND isDeleted = 0 ORDER BY questionId ASC LIMIT 2", formId, groupPlaceholders.toString(), controlTypes);
        Cursor cursor = myDataBase.rawQuery(sQuery, groupIds);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Integer questionId = cursor.getInt(cursor.getColumnIndex("questionId"));
                    String questionValue = cursor.getString(cursor.getColumnIndex("questionValue"));
                    linkSurveyFormTwoQuestions.add(new LinkSurveyFormTwoQuestion(questionId, questionValue));
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            cursor.close();
        }
        return linkSurveyFormTwoQuestions;
    }

    /**
     * Returns "" when no AnswerDetails row exists, and the first row's text when several match.
     */
    public String getLinkedFormFirstTextQuestionAnswer(int answerId, int questionId) {
        String sQuery = String.format("SELECT answerText FROM AnswerDetails WHERE answerId = %d AND questionId = %d", answerId, questionId);
        Cursor cursor = myDataBase.rawQuery(sQuery, null);
        String answerText = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                answerText = cursor.getString(cursor.getColumnIndex("answerText"));
            }
            cursor.close();
        }
        return answerText;
    }

    public List<PathTracker> getPathTrackers(int userId) {
        List<PathTracker> pathTrackers = new ArrayList<>();
        Cursor cursor = myDataBase.query("PathTrackers", new String[]{"pathTrackerId", "trackerName", "sessionStart", "sessionEnd", "projectId", "insertDate",
                "distance", "userId", "isSynced", "syncingDate"}, "userId= ?", new String[]{String.valueOf(userId)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            PathTracker pathTracker = new PathTracker();
            pathTracker.setPathTrackerId(cursor.getInt(cursor.getColumnIndex("pathTrackerId")));
            pathTracker.setTrackerName(cursor.getString(cursor.getColumnIndex("trackerName")));
            pathTracker.setSessionStart(cursor.getString(cursor.getColumnIndex("sessionStart")));
            pathTracker.setSessionEnd(cursor.getString(cursor.getColumnIndex("sessionEnd")));
            // distance is read as a long, so any fractional part stored in the column is dropped.
            pathTracker.setDistance(cursor.getLong(cursor.getColumnIndex("distance")));
            pathTracker.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
            pathTracker.setProjectId(cursor.getInt(cursor.getColumnIndex("projectId")));
            pathTracker.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
            pathTracker.setIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")));
            pathTracker.setSyncingDate(cursor.getString(cursor.getColumnIndex("syncingDate")));
            pathTrackers.add(pathTracker);
            cursor.moveToNext();
        }
        cursor.close();
        return pathTrackers;
    }

    /**
     * Returns an empty Country when no row matches. The code is the numeric countryId as a string,
     * and the name is trimmed.
     */
    public Country getCountryByCode(String countryId) {
        Country country = new Country();
        Cursor cursor = myDataBase.query("CountryMasters", new String[]{"countryId", "countryName"}, "countryId= ?", new String[]{countryId}, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {

            country.setCode(cursor.getInt(cursor.getColumnIndex("countryId")) + "");
            country.setName(cursor.getString(cursor.getColumnIndex("countryName")).trim());
        }
        cursor.close();
        return country;
    }

    /**
     * Returns an empty Role when no row matches. The name is trimmed.
     */
    public Role getRoleById(String roleId) {
        Role role = new Role();
        Cursor cursor = myDataBase.query("Roles", new String[]{"roleId", "roleName"}, "roleId= ?", new String[]{roleId}, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {

            role.setId(cursor.getInt(cursor.getColumnIndex("roleId")));
            role.setName(cursor.getString(cursor.getColumnIndex("roleName")).trim());
        }
        cursor.close();
        return role;
    }

}
