package com.solrimex.android.ibcm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrimex.android.junk.databse.Options;
import com.solrimex.android.junk.databse.QuestionOptions;
import com.solrimex.android.junk.databse.Questions;
import com.solrimex.android.junk.databse.SubOptions;
import com.solrimex.android.junk.dynamic_classes.AnswersBean;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_classes.QuestionType;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.ui.activity.ClusteredAnswer;
import com.solrimex.android.utils.DateUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the IBCM question, answer and image tables through one static SQLiteDatabase
 * shared by every instance. Every method assumes it is already open.
 */
public class IBCMDatabaseManagement {

    private static SQLiteDatabase myDataBase;

    public List<QuestionOptions> getQuestions(int groupId, String type, boolean isHeader, QuestionOptions headerQuestion, int businessId) {
        List<QuestionOptions> questionOptionsList = null;

        // Group 0 gives null, not an empty list.
        if (groupId == 0) {
            return null;
        }

        Cursor c = myDataBase.rawQuery("select ibcmBusinessQuestionId from IBCMBusinessQuestions where dependOnOptId = ( select ibcmBusinessOptionId from IBCMAnswerDetails where IBCMAnswerDetails.ibcmBusinessOptionId in ( select distinct(B.dependOnOptId) from IBCMBusinessQuestions A inner join IBCMBusinessQuestions B on (A.ibcmBusinessQuestionId=B.dependOnQueId ) where  A.ibcmGroupId!=B.ibcmGroupId and B.ibcmGroupId=?))", new String[]{groupId + ""});
        // A => main
        // B => dependent
        List<Integer> dependentQuestionIds = new ArrayList<>();

        if (c.moveToFirst()) {
            do {
                dependentQuestionIds.add(c.getInt(c.getColumnIndex("ibcmBusinessQuestionId")));
            } while (c.moveToNext());
        }
        c.close();

        questionOptionsList = new ArrayList<>();

        // Only integers are formatted into the SQL. The left joins keep questions without options
        // and options without sub-options. Each of those rows shows up with a NULL option or
        // sub-option id.
        c = myDataBase.rawQuery(String.format("select q.ibcmFormId, q.ibcmGroupId, q.ibcmQuestionId,q.ibcmBusinessQuestionId, q.questionText, q.imageResolutionId, q.controlTypeId, q.dependOnQueId, q.dependOnOptId, q.isRequired, q.orderNumber, q.isDeleted, o.ibcmOptionId, o.ibcmBusinessOptionId, o.optionText, o.subOptionControlTypeId, s.ibcmBusinessSubOptionId, s.subOptionText, s.isDeleted from IBCMBusinessQuestions q left join IBCMBusinessOptions o on o.ibcmBusinessQuestionId = q.ibcmBusinessQuestionId left join IBCMBusinessSubOptions s on o.ibcmBusinessOptionId = s.ibcmBusinessOptionId where q.ibcmGroupId = %1$d and (q.isDeleted = 0 or q.isDeleted is null) and (o.isDeleted=0 or o.ibcmBusinessOptionId IS NULL) and (s.ibcmSubOptionId IS NULL OR s.isDeleted = 0) and q.businessId=%2$d order by ibcmFormId, ibcmGroupId, q.orderNumber, o.orderNumber", groupId, businessId), null);
        c.moveToFirst();

        QuestionOptions questionOptions = null;
        List<Options> optionList = null;
        List<SubOptions> subOptionsList = null;
        Options options = null;

        if (c.moveToFirst()) {
            do {
                int optionId = c.getInt(c.getColumnIndex("ibcmBusinessOptionId"));
                int questionId = c.getInt(c.getColumnIndex("ibcmBusinessQuestionId"));
                int controlTypeId = c.getInt(c.getColumnIndex("controlTypeId"));

                // The grouping relies on all rows of one question being adjacent, which the ORDER
                // BY gives. A new entry starts whenever the question id differs from the last one
                // added. questionOptions is null only on the first row, so the list is never read
                // while empty.
                if (questionOptions == null || questionOptionsList.get(questionOptionsList.size() - 1).getQuestion().getId() != questionId) {
                    questionOptions = new QuestionOptions();
                    optionList = new ArrayList<>();

                    Questions question = new Questions();
                    question.setId(questionId);
                    question.setDependentOnDifferedGroup(dependentQuestionIds.contains(questionId));
                    question.setFormId(c.getInt(c.getColumnIndex("ibcmFormId")));
                    question.setGroupId(c.getInt(c.getColumnIndex("ibcmGroupId")));
                    question.setDependOnQuestionId(c.getInt(c.getColumnIndex("dependOnQueId")));
                    question.setDependOnOptId(c.getInt(c.getColumnIndex("dependOnOptId")));
                    question.setControlTypeId(controlTypeId);
                    question.setOrderNumber(c.getInt(c.getColumnIndex("orderNumber")));
                    question.setImageResolutionId(c.getInt(c.getColumnIndex("imageResolutionId")));
                    question.setIsRequired(c.getInt(c.getColumnIndex("isRequired")) != 0);
                    question.setQuestionText(c.getString(c.getColumnIndex("questionText")));

                    questionOptions.setOptions(optionList);
                    questionOptions.setQuestion(question);
                }

                // An Options object is started when the question has no option yet, or when the
                // current sub-option list is empty or belongs to another option. The empty-list
                // test comes first, so subOptionsList, which is null before the first option, is
                // never read then. Options without sub-options leave their list empty, so each of
                // their rows builds a fresh object. The check below keeps only the first one per
                // option id.
                if (optionId != 0 && (optionList.size() == 0 || (optionList.get(0).getQuestionId() == questionId && (subOptionsList.size() == 0 || subOptionsList.get(0).getOptionId() != optionId)))) {
                    subOptionsList = new ArrayList<>();
                    options = new Options();

                    options.setId(optionId);
                    options.setQuestionId(c.getInt(c.getColumnIndex("ibcmBusinessQuestionId")));
                    options.setOptionText(c.getString(c.getColumnIndex("optionText")));
                    options.setSubOptionControlTypeId(c.getInt(c.getColumnIndex("subOptionControlTypeId")));
                    options.setSubOptions(subOptionsList);
                    if (optionList.size() == 0 || optionList.get(optionList.size() - 1).getId() != options.getId())
                        optionList.add(options);
                }

                if (optionId != 0 && options.getSubOptionControlTypeId() != 0) {
                    SubOptions subOptions = new SubOptions();
                    subOptions.setId(c.getInt(c.getColumnIndex("ibcmBusinessSubOptionId")));
                    subOptions.setOptionId(c.getInt(c.getColumnIndex("ibcmBusinessOptionId")));
                    subOptions.setSubOptionText(c.getString(c.getColumnIndex("subOptionText")));
                    subOptionsList.add(subOptions);
                }
                // Cluster questions take their entries from IBCMBusinessClusteredQuestions,
                // appended after any regular options.
                if (Utils.getType(controlTypeId) == QuestionType.CLUSTER) {
                    optionList.addAll(getClusterOption(questionId));
                }

                // The entry is added once, on the first row of its question.
                if (questionOptionsList.size() == 0 || questionOptionsList.get(questionOptionsList.size() - 1).getQuestion().getId() != questionId)
                    questionOptionsList.add(questionOptions);

            } while (c.moveToNext());
        }
        c.close();

        // CatchingForm puts headerQuestion first and a built "Animal Token Number" question
        // second. LinkedForm adds only headerQuestion. Other types add nothing.
        if (isHeader) {
            switch (type) {
                case "CatchingForm":
                    QuestionOptions qp = new QuestionOptions();
                    Questions q = new Questions();
                    q.setQuestionText("Animal Token Number");
                    q.setIsRequired(true);
                    q.setControlTypeId(5959);
                    qp.setQuestion(q);
                    questionOptionsList.add(0, headerQuestion);
                    questionOptionsList.add(1, qp);
                    break;

                case "LinkedForm":
                    questionOptionsList.add(0, headerQuestion);
                    break;

                default:
                    break;
            }
        }

        return questionOptionsList;
    }

    /**
     * Each clustered question becomes an Options entry and its clustered options become
     * SubOptions, ordered by orderNumber. Deleted rows are left out. This runs one extra query per
     * clustered question.
     */
    private List<Options> getClusterOption(int id) {
        List<Options> options = new ArrayList<>();

        Cursor c = myDataBase.rawQuery("select * from IBCMBusinessClusteredQuestions where ibcmBusinessQuestionId = ? and isDeleted = 0", new String[]{id + ""});
        c.moveToFirst();

        // On an empty result moveToFirst leaves the cursor past the end, so the loop does not run.
        while (!c.isAfterLast()) {
            Options clusterOptions = new Options();

            clusterOptions.setId(c.getInt(c.getColumnIndex("ibcmClusteredQuestionId")));
            clusterOptions.setQuestionId(c.getInt(c.getColumnIndex("ibcmBusinessQuestionId")));
            clusterOptions.setOptionText(c.getString(c.getColumnIndex("questionText")));
            clusterOptions.setOptionValue(c.getString(c.getColumnIndex("questionValue")));
            clusterOptions.setLevelId(c.getInt(c.getColumnIndex("levelId")));

            List<SubOptions> subOptions = new ArrayList<>();
            Cursor cc = myDataBase.rawQuery("select * from IBCMBusinessClusteredOptions where ibcmClusteredQuestionId = ? and isDeleted = 0 order by orderNumber", new String[]{clusterOptions.getId() + ""});
            cc.moveToFirst();

            while (!cc.isAfterLast()) {
                SubOptions subOptions1 = new SubOptions();

                subOptions1.setId(cc.getInt(cc.getColumnIndex("ibcmClusteredOptionId")));
                subOptions1.setOptionId(cc.getInt(cc.getColumnIndex("ibcmClusteredQuestionId")));
                subOptions1.setSubOptionText(cc.getString(cc.getColumnIndex("optionText")));
                subOptions1.setSubOptionValue(cc.getString(cc.getColumnIndex("optionValue")));
                subOptions1.setOrderNumber(cc.getInt(cc.getColumnIndex("orderNumber")));
                subOptions1.setParentOptionId(cc.getInt(cc.getColumnIndex("parentOptionId")));

                subOptions.add(subOptions1);

                cc.moveToNext();
            }
            cc.close();

            clusterOptions.setSubOptions(subOptions);
            options.add(clusterOptions);

            c.moveToNext();
        }
        c.close();

        return options;
    }

    public List<Bean1<Bean2<Bean3>>> getAnswers(int ansId, int groupId) {
        List<Bean1<Bean2<Bean3>>> section4Response = new ArrayList<>();
        // hb1 is keyed by question id and hb2 by option id across all questions. The output keeps
        // the order in which each question first appears in the cursor.
        HashMap<Integer, Bean1<Bean2<Bean3>>> hb1 = new HashMap<>();
        HashMap<Integer, Bean2<Bean3>> hb2 = new HashMap<>();

        Cursor c = myDataBase.rawQuery("select IBCMAnswerDetails.* , IBCMBusinessQuestions.controlTypeId from IBCMAnswerDetails left join IBCMBusinessQuestions on (IBCMAnswerDetails.ibcmBusinessQuestionId= IBCMBusinessQuestions.ibcmBusinessQuestionId) where ibcmAnswerId = ? and IBCMAnswerDetails.ibcmGroupId = ?", new String[]{ansId + "", groupId + ""});
        Bean1<Bean2<Bean3>> bean1;
        if (c.moveToFirst()) {
            do {
                boolean isContainsB1 = false;

                int questionId = c.getInt(c.getColumnIndex("ibcmBusinessQuestionId"));

                if (!hb1.containsKey(questionId)) {
                    bean1 = new Bean1<>();
                    bean1.setOptionList(new ArrayList<>());
                    bean1.setQuestionId(questionId);
                    hb1.put(questionId, bean1);
                    isContainsB1 = true;
                    section4Response.add(bean1);
                }

                int optionId = c.getInt(c.getColumnIndex("ibcmBusinessOptionId"));

                // isContainsB1 is true only on the first row seen for a question. A free-text
                // answer, with option id 0, therefore gets a single entry, and later option-0 rows
                // of the same question are skipped by the continue below.
                if (isContainsB1 && optionId == 0) {
                    Bean2<Bean3> option = new Bean2<>();
                    option.setOptionId(optionId);
                    Utils.getType(c.getInt(c.getColumnIndex("controlTypeId")));

                    option.setOptionText(c.getString(c.getColumnIndex("answerText")));
                    option.setSubOptionList(new ArrayList<>());
                    hb1.get(questionId).getOptionList().add(option);
                } else if (!hb2.containsKey(optionId)) {
                    if (optionId == 0) {
                        continue;
                    }
                    Bean2<Bean3> optionBean = new Bean2<>();
                    optionBean.setOptionId(optionId);
                    Utils.getType(c.getColumnIndex("controlTypeId"));

                    optionBean.setOptionText(c.getString(c.getColumnIndex("answerText")));

                    optionBean.setSubOptionList(new ArrayList<>());
                    hb2.put(optionId, optionBean);
                    hb1.get(questionId).getOptionList().add(optionBean);
                }

                // Every row with an option adds one sub-option entry. An option saved without
                // sub-options still gets one entry, with id 0 and the empty text the insert
                // stores.
                if (optionId != 0) {
                    int subOptId = c.getInt(c.getColumnIndex("ibcmSubOptionId"));

                    Bean3 subOption = new Bean3();
                    subOption.setSubOptionId(subOptId);
                    subOption.setSubOptionText(c.getString(c.getColumnIndex("subAnswerText")));
                    hb2.get(optionId).getSubOptionList().add(subOption);
                }

            } while (c.moveToNext());
        }
        c.close();

        return section4Response;
    }

    public boolean deleteOldAnswers(int answerId, int groupId, String removeQIds, String removeGroupIds) {
        boolean deleted = false;
        // removeQIds is expected to end with a separator, which is dropped, e.g. "12,15," becomes
        // "12,15". Both id lists go straight into the SQL text, so they must be comma-separated
        // integers. SQLite accepts an empty IN list, which then matches nothing.
        if (removeQIds.length() != 0)
            removeQIds = removeQIds.substring(0, removeQIds.length() - 1);
        String whereClause = String.format("ibcmAnswerId = ? and ((ibcmGroupId = %1$d and ibcmBusinessQuestionId in( %2$s )) or ibcmGroupId in ( %3$s ))", groupId, removeQIds, removeGroupIds);

        int deletedid = myDataBase.delete("IBCMAnswerDetails", whereClause, new String[]{"" + answerId});

        // delete returns a row count of zero or more, so this is true whenever it returns, even if
        // nothing matched.
        deleted = deletedid >= 0;
        return deleted;
    }

    public boolean insertAlteredAnswers(boolean isLinkedFormAltered, AnswersBean answersBean, boolean isReview, String type) {
        ContentValues cv = new ContentValues();
        if (isReview) {
            cv.put("isReviewAltered", 1);
        } else {
            // type is read only when not reviewing and isLinkedFormAltered is true. isAltered
            // becomes 0 only for an altered LinkedForm and 1 otherwise.
            cv.put("isAltered", isLinkedFormAltered && type.equals("LinkedForm") ? 0 : 1);
        }
        int id = myDataBase.update("IBCMAnswers", cv, "ibcmAnswerId = ?", new String[]{answersBean.getAnswerId() + ""});

        if (id == -1) {
            return false;
        } else {
            // All detail rows are committed together. The statement is compiled once and rebound
            // per row. clearBindings after each insert keeps values from carrying over to the next
            // row.
            myDataBase.beginTransactionNonExclusive();

            SQLiteStatement insert = myDataBase.compileStatement("insert into IBCMAnswerDetails (ibcmAnswerId, ibcmGroupId, ibcmBusinessQuestionId, ibcmBusinessOptionId, answerText, ibcmSubOptionId, subAnswerText, updateDate, insertDate, deleteDate, isDeleted) values (?,?,?,?,?,?,?,?,?,?,?)");

            for (AnswersBean_1<AnswersBean_2<AnswersBean_3>> s : answersBean.getAnswersBean_1s()) {
                // cluster questions are stored as one row holding a JSON list
                if (Utils.getType(s.getControlTypeId()) == QuestionType.CLUSTER) {
                    List<ClusteredAnswer> clusteredAnswers = new ArrayList<>();
                    for (AnswersBean_2<AnswersBean_3> option : s.getOptionList()) {
                        ClusteredAnswer clusteredAnswer = new ClusteredAnswer();
                        clusteredAnswer.setClusteredQuestionId(option.getClusterQuestionId());
                        clusteredAnswer.setClusteredOptionId(option.getOptionId());
                        clusteredAnswers.add(clusteredAnswer);
                    }
                    insert.bindLong(1, answersBean.getAnswerId());
                    insert.bindLong(2, answersBean.getGroupId());
                    insert.bindLong(3, s.getQuestionId());
                    // The row has option id 0 and sub-option id 0. answerText holds the JSON list
                    // of clustered question and option pairs.
                    insert.bindLong(4, 0);
                    Gson gson = new Gson();
                    String cluster = gson.toJson(clusteredAnswers, new TypeToken<ArrayList<ClusteredAnswer>>() {
                    }.getType());
                    insert.bindString(5, cluster);
                    insert.bindLong(6, 0);
                    insert.bindString(7, "");

                    insert.bindString(8, DateUtils.getDbInsetDateTime()); // update
                    insert.bindString(9, DateUtils.getDbInsetDateTime()); // insert
                    insert.bindString(10, ""); // delete
                    insert.bindLong(11, 0); // isdeleted

                    insert.executeInsert();
                    insert.clearBindings();
                    continue;
                }


                for (AnswersBean_2<AnswersBean_3> o : s.getOptionList()) {
                    if (o.isHasSubOptions()) {
                        // One row per sub-option, repeating the option id and text. If
                        // hasSubOptions is set but the list is empty, no row is written for that
                        // option.
                        for (AnswersBean_3 so : o.getSubOptionList()) {
                            insert.bindLong(1, answersBean.getAnswerId());
                            insert.bindLong(2, answersBean.getGroupId());
                            insert.bindLong(3, s.getQuestionId());
                            insert.bindLong(4, o.getOptionId());
                            // String.valueOf turns a null text into "null", because bindString
                            // would throw on null.
                            insert.bindString(5, String.valueOf(o.getOptionText()));
                            insert.bindLong(6, so.getSubOptionId());
                            insert.bindString(7, String.valueOf(so.getSubOptionText()));

                            insert.bindString(8, DateUtils.getDbInsetDateTime()); // update
                            insert.bindString(9, DateUtils.getDbInsetDateTime()); // insert
                            insert.bindString(10, ""); // delete
                            insert.bindLong(11, 0);

                            insert.executeInsert();
                            insert.clearBindings();
                        }

                    } else {
                        insert.bindLong(1, answersBean.getAnswerId());
                        insert.bindLong(2, answersBean.getGroupId());
                        insert.bindLong(3, s.getQuestionId());
                        insert.bindLong(4, o.getOptionId());
                        insert.bindString(5, String.valueOf(o.getOptionText()));
                        insert.bindLong(6, 0);
                        insert.bindString(7, "");
                        insert.bindString(8, DateUtils.getDbInsetDateTime()); // update
                        insert.bindString(9, DateUtils.getDbInsetDateTime()); // insert
                        insert.bindString(10, ""); // deleted
                        insert.bindLong(11, 0);

                        insert.executeInsert();
                        insert.clearBindings();

                    }
                }
            }

            myDataBase.setTransactionSuccessful();
            myDataBase.endTransaction();

            // After the commit, the event that owns this answer is marked not synced.
            Cursor c = myDataBase.query("IBCMAnswers", new String[]{"eventId"}, "ibcmAnswerId=?", new String[]{answersBean.getAnswerId() + ""}, null, null, null);
            if (c.moveToFirst()) {
                int eventId = c.getInt(c.getColumnIndex("eventId"));

                ContentValues contentValues = new ContentValues();
                contentValues.put("isSynced", 0);
                myDataBase.update("IBCMEvents", contentValues, "eventId=?", new String[]{eventId + ""});
            }
            c.close();
        }

        return true;
    }

    public int getLinkedFormId(int event_id) {
        Cursor c = myDataBase.query("IBCMForms", new String[]{"linkedFormId"}, "ibcmFormId=?", new String[]{event_id + ""}, null, null, null);
        int eventId = 0;
        if (c.moveToFirst()) {
            // Gives 0 when no form matches. A NULL linkedFormId also reads as 0.
            eventId = c.getInt(c.getColumnIndex("linkedFormId"));
        }
        c.close();

        return eventId;
    }

    public List<Integer> getAllLinkedGroupIds(int formId) {
        List<Integer> groupIds = new ArrayList<>();

        // Only groups that are not deleted, in a form that is not deleted, and with at least one
        // live question are returned. GROUP BY removes the duplicates the question join creates,
        // and results come in ascending group id.
        Cursor c = myDataBase.rawQuery("select g.ibcmGroupId from IBCMGroups g inner join IBCMForms f on g.ibcmFormId = f.ibcmFormId and f.isDeleted = 0 and g.isDeleted = 0 \n" +
                "inner join IBCMBusinessQuestions q on q.ibcmGroupId= g.ibcmGroupId and q.isDeleted = 0 where f.ibcmFormId = ?  group by g.ibcmGroupId  order by f.ibcmFormId, g.ibcmGroupId", new String[]{"" + formId});

        if (c.moveToFirst()) {
            do {
                groupIds.add(c.getInt(c.getColumnIndex("ibcmGroupId")));
            }
            while (c.moveToNext());
        }
        c.close();

        return groupIds;
    }

    public void updateParentIdInLinkedForm(String answerCode, int answerId) {
        ContentValues cv = new ContentValues();
        cv.put("parentAnsCode", answerCode);
        myDataBase.update("IBCMAnswers", cv, "ibcmAnswerId = ?", new String[]{answerId + ""});
    }

    public String getAnswerCodeFormId(int answerId) {
        Cursor c = myDataBase.rawQuery("select * from IBCMAnswers where ibcmAnswerId=?", new String[]{answerId + ""});

        // Stays "" when no answer row matches.
        String answerCode = "";
        if (c.moveToFirst()) {
            answerCode = c.getString(c.getColumnIndex("answerCode"));
        }
        c.close();
        return answerCode;
    }

    public boolean updateSavedStatus(int answerId, int UseId, int projectId, int caseStatus) {

        ContentValues contentValues = new ContentValues();

        Cursor detailCursor = myDataBase.rawQuery("SELECT * FROM IBCMAnswerDetails WHERE ibcmAnswerId=? ", new String[]{answerId + ""});
        // true when the answer has no detail rows
        boolean hasNoDetails = false;
        if (!detailCursor.moveToFirst()) {
            hasNoDetails = true;
        }
        // An answer with no detail rows is stored as altered. The same flag is returned.
        contentValues.put("isAltered", hasNoDetails);
        contentValues.put("caseStatus", caseStatus);

        detailCursor.close();
        myDataBase.update("IBCMAnswers", contentValues, "ibcmAnswerId = ?", new String[]{answerId + ""});
        // register images of image answers (controlTypeId 5) that are not stored yet
        Cursor imageCursor = myDataBase.rawQuery("select ad.answerText from IBCMAnswerDetails ad inner join IBCMBusinessQuestions  q on (ad.ibcmBusinessQuestionId=q.ibcmBusinessQuestionId) where ad.ibcmAnswerId=? and q.controlTypeId=5", new String[]{answerId + ""});
        if (imageCursor.moveToFirst()) {
            do {
                String answerText = imageCursor.getString(imageCursor.getColumnIndex("answerText"));

                try {
                    JSONArray imageArray = new JSONArray(answerText);

                    JSONObject jsonObject;
                    for (int i = 0; i < imageArray.length(); i++) {
                        // Each element is read as text and parsed as a JSON object whose "i" key
                        // holds the file path.
                        jsonObject = new JSONObject(imageArray.getString(i));
                        String filePaths = jsonObject.getString("i");
                        Cursor cursor = myDataBase.rawQuery("select * from Images where url=?", new String[]{filePaths});
                        // A path is registered once, matched by url.
                        if (!cursor.moveToFirst()) {
                            ContentValues cv = new ContentValues();
                            cv.put("projectId", projectId);
                            cv.put("userId", UseId);
                            // The name is the part after the last "/", or the whole path when
                            // there is none.
                            cv.put("imageName", filePaths.substring(filePaths.lastIndexOf("/") + 1));
                            cv.put("url", filePaths);
                            cv.put("isSynced", 0);

                            myDataBase.insert("Images", null, cv);
                        }
                        cursor.close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (imageCursor.moveToNext());
        }
        imageCursor.close();
        return hasNoDetails;

    }

    /**
     * Marks the answer as altered in review and no longer synced.
     */
    public void updateSavedStatusReview(int answerId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isReviewAltered", 1);
        contentValues.put("isSynced", 0);

        myDataBase.update("IBCMAnswers", contentValues, "ibcmAnswerId = ?", new String[]{answerId + ""});
    }
}
