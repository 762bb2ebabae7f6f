/*
 * Reads and writes a bundled SQLite survey database through one static SQLiteDatabase handle that
 * getInstance installs, so that handle must be set before any query runs. Reference data such as
 * countries, species, forms and groups comes out as model lists. getQuestions and getQuestions2
 * fold a flat join of questions, options and sub-options into nested QuestionOptions, and
 * getClusterOption adds cluster entries. Saved answers go in through deleteOldAnswers and
 * insertAlteredAnswers, and come back out through getAnswers, getAllAnswers and
 * getAnswerFromAnswerId, which also pull child answers linked by parentAnsCode, count totals and
 * recorded paths. Other methods mark answers, paths and counts as synced or deleted, building IN
 * lists with splitIds, placeholdersOrEmpty and makePlaceholders.
 */
package com.solrimex.android.junk.databse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrimex.android.database.AnswerFormBean;
import com.solrimex.android.database.CountForm;
import com.solrimex.android.junk.dynamic_classes.AnswersBean;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_1;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_2;
import com.solrimex.android.junk.dynamic_classes.AnswersBean_3;
import com.solrimex.android.junk.dynamic_classes.Bean1;
import com.solrimex.android.junk.dynamic_classes.Bean2;
import com.solrimex.android.junk.dynamic_classes.Bean3;
import com.solrimex.android.junk.dynamic_classes.QuestionType;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.model.Count;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.ui.activity.ClusteredAnswer;
import com.solrimex.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every query method goes through the static myDataBase rather than an instance field, so all
 * instances share whichever handle getInstance stored last.
 */
public class DatabaseManager {
    /**
     * Column names used both in SQL and in cursor lookups. Several constants spell the same
     * column, for example COLUMN_ANSWER_ID and COLUMN_ANSWER_DETAIL_ANSWER_ID are both "answerId",
     * so picking one over the other changes nothing. A getColumnIndex lookup must match the exact
     * name or alias the query returns.
     */
    private static final String COLUMN_ANSWER_CODE = "answerCode";
    private static final String COLUMN_ANSWER_DETAIL_ANSWER_ID = "answerId";
    private static final String COLUMN_ANSWER_DETAIL_ANSWER_TEXT = "answerText";
    private static final String COLUMN_ANSWER_DETAIL_OPTION_ID = "optionId";
    private static final String COLUMN_ANSWER_DETAIL_QUESTION_ID = "questionId";
    private static final String COLUMN_ANSWER_ID = "answerId";
    private static final String COLUMN_ANSWER_LATITUDE = "latitude";
    private static final String COLUMN_ANSWER_LONGITUDE = "longitude";
    private static final String COLUMN_ANSWER_USER_ID = "userId";
    /**
     * Columns of ClusteredQuestions and ClusteredOptions, which only getClusterOption reads.
     */
    private static final String COLUMN_CLUSTERED_OPTION_ID = "clusteredOptionId";
    private static final String COLUMN_CLUSTERED_QUESTION_ID = "clusteredQuestionId";
    private static final String COLUMN_CONTROL_TYPE_ID = "controlTypeId";
    private static final String COLUMN_COUNTRY_ID = "countryId";
    private static final String COLUMN_COUNTRY_NAME = "countryName";
    private static final String COLUMN_FORM_ICON = "icon";
    private static final String COLUMN_FORM_ID = "formId";
    private static final String COLUMN_FORM_MODULE_ID = "moduleId";
    private static final String COLUMN_FORM_NAME = "name";
    private static final String COLUMN_FORM_VERSION_ID = "versionId";
    private static final String COLUMN_GROUP_ID = "groupId";
    private static final String COLUMN_GROUP_NAME = "groupName";
    private static final String COLUMN_IS_DELETED = "isDeleted";
    private static final String COLUMN_LEVEL_ID = "levelId";
    private static final String COLUMN_OPTIONS_ID = "optionId";
    private static final String COLUMN_OPTIONS_QUESTION_ID = "questionId";
    private static final String COLUMN_OPTION_SPECIES_ID = "speciesId";
    private static final String COLUMN_OPTION_TEXT = "optionText";
    private static final String COLUMN_OPTION_VALUE = "optionValue";
    private static final String COLUMN_PARENT_ANSWER_CODE = "parentAnsCode";
    private static final String COLUMN_PARENT_OPTION_ID = "parentOptionId";
    /**
     * Read from AnswerPathTrackers rows by getAllAnswerPath; the tracker id column also serves
     * PathTrackers in deleteAllLocalPath.
     */
    private static final String COLUMN_PATH_TRACKERS_DISTANCE = "distance";
    private static final String COLUMN_PATH_TRACKERS_NAME = "trackerName";
    private static final String COLUMN_PATH_TRACKERS_SESSION_END = "sessionEnd";
    private static final String COLUMN_PATH_TRACKERS_SESSION_START = "sessionStart";
    private static final String COLUMN_PATH_TRACKER_ID = "pathTrackerId";
    private static final String COLUMN_QUESTION_CONTROL_TYPE_ID = "controlTypeId";
    private static final String COLUMN_QUESTION_DEPEND_ON_OPTION_ID = "dependOnOptId";
    private static final String COLUMN_QUESTION_DEPEND_ON_QUESTION_ID = "dependOnQueId";
    private static final String COLUMN_QUESTION_FORM_ID = "formId";
    private static final String COLUMN_QUESTION_GROUP_ID = "groupId";
    private static final String COLUMN_QUESTION_ID = "questionId";
    private static final String COLUMN_QUESTION_IMAGE_RESOLUTION_ID = "imageResolutionId";
    private static final String COLUMN_QUESTION_IS_REQUIRED = "isRequired";
    private static final String COLUMN_QUESTION_ORDER_NUMBER = "orderNumber";
    private static final String COLUMN_QUESTION_TEXT = "questionText";
    private static final String COLUMN_QUESTION_VALUE = "questionValue";
    private static final String COLUMN_SPECIES_CATEGORY_NAME = "categoryName";
    private static final String COLUMN_SPECIES_ICON = "icon";
    private static final String COLUMN_SPECIES_ID = "speciesId";
    private static final String COLUMN_SPECIES_PARENT_ID = "parentId";
    private static final String COLUMN_SUB_OPTIONS_ID = "subOptionId";
    private static final String COLUMN_SUB_OPTIONS_OPTION_ID = "optionId";
    private static final String COLUMN_SUB_OPTIONS_TEXT = "subOptionText";
    private static final String SUB_OPTION_CONTROL_TYPE_ID = "subOptionControlTypeId";
    /**
     * Table names used through constants; the other tables (Questions, Options, SubOptions,
     * CatchingAnswers, CountFormAnswers, AnswerPathTrackers, LinkedForms and the cluster tables)
     * are written inline in the SQL strings.
     */
    private static final String TBL_ANIMAL_SPECIES = "AnimalSpecies";
    private static final String TBL_ANSWERS = "Answers";
    private static final String TBL_ANSWER_DETAIL = "AnswerDetails";
    private static final String TBL_COUNTRY = "CountryMasters";
    private static final String TBL_FORMS = "Forms";
    private static final String TBL_GROUPS = "Groups";
    private static final String TBL_PATH_TRACKERS = "PathTrackers";
    private static final String TBL_PATH_TRACKER_LAT_LONGS = "PathTrackerLatLongs";

    /**
     * checkDataBase and copyDataBase append DB_NAME straight to this prefix, so it has to end with
     * a path separator.
     */
    private String DB_PATH;

    /**
     * The same name is used for the asset that copyDataBase opens and for the target file under
     * DB_PATH.
     */
    private static final String DB_NAME = "WVS.sqlite";

    /**
     * Static, so every DatabaseManager shares it, and each getInstance call replaces it.
     */
    private static SQLiteDatabase myDataBase;

    private static DatabaseManager manager;

    /**
     * Supplies the asset manager that copyDataBase reads from.
     */
    private Context context;
    private com.solrimex.android.database.DatabaseManager myLocalDatabase;

    /**
     * Pattern for the updateDate and insertDate values written to AnswerDetails and for the
     * syncingDate of PathTrackers; getParsedSession parses text in this same pattern.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());

    /**
     * Creates the single manager lazily, then always overwrites the static handle with the
     * argument, even when the manager already exists. Passing another database later therefore
     * redirects every method, including calls made through references obtained earlier. The method
     * is synchronized, so two first calls cannot create two managers.
     */
    public static synchronized DatabaseManager getInstance(SQLiteDatabase database){
        if(manager == null){
            manager = new DatabaseManager();
        }

        myDataBase = database;
        return manager;
    }

    public DatabaseManager() {


    }

    /**
     * Reports only whether a file exists at DB_PATH + DB_NAME; its contents and size are not
     * checked.
     */
    private boolean checkDataBase(){
        String myPath = DB_PATH + DB_NAME;
        File dbFile = new File(myPath);
        return dbFile.exists();
    }

    /**
     * Copies the asset byte for byte to DB_PATH + DB_NAME. FileOutputStream opens the target for a
     * truncating write, so any existing file there is replaced. context and DB_PATH must be set
     * first.
     */
    private void copyDataBase() throws IOException {

        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DB_NAME);

        // Path to the destination db
        String outFileName = DB_PATH + DB_NAME;

        //Open the destination file as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        // read returns how many bytes it placed in the buffer, or -1 at end of stream. Only that
        // count is written, so the last partial chunk is not padded. For example, a 2500-byte
        // asset is written as 1024, 1024 and 452 bytes.
        int length;
        while ((length = myInput.read(buffer)) > 0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }


    /**
     * Reads every CountryMasters row in the order the table returns it. The numeric countryId
     * becomes a string code, so 91 becomes "91", and names are trimmed. An empty table gives an
     * empty list.
     */
    public List<Country> getAllCountries() {

        List<Country> countries = new ArrayList<Country>();
        String[] columns = new String[] {COLUMN_COUNTRY_ID, COLUMN_COUNTRY_NAME};
        Cursor cursor = myDataBase.query(TBL_COUNTRY, columns, null, null, null, null, null);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop below runs zero
        // times. The other cursor loops in this class rely on the same behaviour.
        cursor.moveToFirst();

        Country country;
        while (!cursor.isAfterLast()){
            country = new Country();
            country.setCode("" + cursor.getInt(cursor.getColumnIndex(COLUMN_COUNTRY_ID)));
            country.setName(cursor.getString(cursor.getColumnIndex(COLUMN_COUNTRY_NAME)).trim());
            countries.add(country);
            cursor.moveToNext();
        }
        cursor.close();

        return countries;
    }

    /**
     * Returns all AnimalSpecies rows as SpeciesItems with trimmed names. parentId is copied as
     * stored, so the flat list still carries each row's link to its parent species.
     */
    public List<SpeciesItems> getAllSpecies() {

        List<SpeciesItems> species = new ArrayList<>();
        String[] columns = new String[] {COLUMN_SPECIES_ID, COLUMN_SPECIES_CATEGORY_NAME, COLUMN_SPECIES_PARENT_ID, COLUMN_SPECIES_ICON};
        Cursor cursor = myDataBase.query(TBL_ANIMAL_SPECIES, columns, null, null, null, null, null);
        cursor.moveToFirst();

        SpeciesItems item;
        while (!cursor.isAfterLast()){
            item = new SpeciesItems();
            item.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_SPECIES_ID)));
            item.setName(cursor.getString(cursor.getColumnIndex(COLUMN_SPECIES_CATEGORY_NAME)).trim());
            item.setParentId(cursor.getInt(cursor.getColumnIndex(COLUMN_SPECIES_PARENT_ID)));
            item.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_SPECIES_ICON)));
            species.add(item);
            cursor.moveToNext();
        }
        cursor.close();

        return species;
    }


    /**
     * Returns every Forms row with its id, name, icon, version and module, with no filter and no
     * ORDER BY.
     */
    public List<Form> getForms() {
        List<Form> forms = new ArrayList<Form>();
        String[] columns = new String[] {COLUMN_FORM_ID, COLUMN_FORM_NAME, COLUMN_FORM_ICON, COLUMN_FORM_VERSION_ID, COLUMN_FORM_MODULE_ID};
        Cursor cursor = myDataBase.query(TBL_FORMS, columns, null, null, null, null, null);
        cursor.moveToFirst();

        Form form;
        while (!cursor.isAfterLast()){
            form = new Form();
            form.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_FORM_ID)));
            form.setName(cursor.getString(cursor.getColumnIndex(COLUMN_FORM_NAME)));
            form.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_FORM_ICON)));
            form.setVersion(cursor.getInt(cursor.getColumnIndex(COLUMN_FORM_VERSION_ID)));
            form.setModuleId(cursor.getInt(cursor.getColumnIndex(COLUMN_FORM_MODULE_ID)));
            forms.add(form);
            cursor.moveToNext();
        }
        cursor.close();

        return forms;
    }

    /**
     * Returns the group ids that belong to one form. formId is bound as a string argument, and an
     * unknown form gives an empty list.
     */
    public List<Integer> getGroups(int formId) {
        List<Integer> groups = new ArrayList<Integer>();
        String[] columns = new String[] {COLUMN_GROUP_ID};
        Cursor cursor = myDataBase.query(TBL_GROUPS, columns, COLUMN_FORM_ID + " = ?", new String[]{formId + ""}, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()){
            groups.add(cursor.getInt(cursor.getColumnIndex(COLUMN_GROUP_ID)));
            cursor.moveToNext();
        }
        cursor.close();

        return groups;
    }

    /**
     * Builds the question list for one group and species from a single flat join. In it each
     * question repeats once per option, and each option once per sub-option. Consecutive rows are
     * folded by comparing ids with the last entry built, which depends on the ORDER BY keeping a
     * question's rows together. groupId 0 returns null rather than an empty list.
     */
    public List<QuestionOptions> getQuestions(int groupId, int speciesId, String formType, boolean isReview, QuestionOptions tagQuestion, String catchingFormAnswerLabel) {
        List<QuestionOptions> questionAllOptions = new ArrayList<>();
        QuestionOptions questionOptions = null;
        Cursor cursor = null;
        if (groupId == 0) {
            return null;
        }
        // A question or option with no live species row keeps a NULL species id after the left
        // join and is kept for every species; otherwise it is kept only when it lists speciesId.
        // Deleted questions, options and sub-options are dropped. A question with no options still
        // yields one row whose option columns are NULL.
        String GET_QUESTION_OPTION_WITH_GROUP = "select q.formId, q.groupId, q.questionId, q.questionText, q.imageResolutionId, q.controlTypeId," +
                "     q.dependOnQueId, q.dependOnOptId, q.isRequired, q.orderNumber,q.isDeleted,o.optionId," +
                "     o.optionText, o.subOptionControlTypeId, qs.speciesId, s.subOptionId, s.subOptionText, s.isDeleted from Questions q left join " +
                "(     select questionSpeciesId, questionId, speciesId " +
                "    from QuestionSpecies " +
                "    where isDeleted = 0 " +
                ") qs " +
                "on q.questionId = qs.questionId left join Options o " +
                "on o.questionId = q.questionId " +
                "left join " +
                "(     select optionId, optionSpeciesId, speciesId " +
                "    from OptionSpecies os " +
                "    where isDeleted = 0 " +
                ") os " +
                "on os.optionId = o.optionId " +
                "left join SubOptions " +
                " s on o.optionId = s.optionId " +
                "where q.groupId = %1$d and (q.isDeleted = 0 or q.isDeleted is null) " +
                "    and (qs.questionSpeciesId IS NULL OR qs.speciesId = %2$d) " +
                "and (os.optionSpeciesId IS NULL OR os.speciesId = %2$d) " +
                "and (o.isDeleted=0 or o.optionId IS NULL) " +
                "and (s.subOptionId IS NULL OR s.isDeleted = 0) " +
                "order by formId, groupId, q.orderNumber, o.orderNumber";

        // String.format puts the two ints into the SQL text instead of binding them, and %2$d
        // takes speciesId in both places. Example: groupId 3 and speciesId 2 produce "q.groupId =
        // 3" and "qs.speciesId = 2".
        String query = String.format(GET_QUESTION_OPTION_WITH_GROUP, groupId, speciesId);
        cursor = myDataBase.rawQuery(query, null);
        cursor.moveToFirst();

        List<Options> options=null;
        List<SubOptions> subOptionList=null;
        Options option=null;
        while (!cursor.isAfterLast()){

            // The checks below treat an optionId of 0 as a row that carries no option.
            int optionId=cursor.getInt(cursor.getColumnIndex(COLUMN_OPTIONS_ID));
            int questionId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_ID));

            // A new QuestionOptions starts on the first row and whenever the question id differs
            // from the last question in the list. The last element is always the current
            // questionOptions, because the append at the end of the loop runs in the same pass
            // that creates it.
            if(questionOptions == null || questionAllOptions.get(questionAllOptions.size()-1).getQuestion().getId() != questionId) {
                questionOptions=new QuestionOptions();
                options=new ArrayList<>();
                Questions question = new Questions();
                question.setId(questionId);
                question.setFormId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_FORM_ID)));
                question.setGroupId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_GROUP_ID)));
                question.setDependOnQuestionId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_DEPEND_ON_QUESTION_ID)));
                question.setDependOnOptId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_DEPEND_ON_OPTION_ID)));
                question.setControlTypeId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_CONTROL_TYPE_ID)));
                question.setOrderNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_ORDER_NUMBER)));
                question.setImageResolutionId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_IMAGE_RESOLUTION_ID)));
                question.setIsRequired(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_IS_REQUIRED)) != 0);
                question.setQuestionText(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_TEXT)));
                questionOptions.setOptions(options);
                questionOptions.setQuestion(question);
            }

            // A row starts a new Options when the question has none yet, or when the row belongs
            // to this question and the current sub-option list is empty or holds another option's
            // sub-options. Example: option 5 with sub-options 8 and 9 arrives as two rows. The
            // second row sees that the first entry of subOptionList already has optionId 5, so it
            // skips this block and only adds sub-option 9.
            if (optionId != 0 && (options.size() == 0 || (options.get(0).getQuestionId() == questionId && (subOptionList.size() == 0 || subOptionList.get(0).getOptionId() != optionId)))){
                subOptionList=new ArrayList<>();
                option=new Options();
                option.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_OPTIONS_ID)));
                option.setQuestionId(cursor.getInt(cursor.getColumnIndex(COLUMN_OPTIONS_QUESTION_ID)));
                option.setOptionText(cursor.getString(cursor.getColumnIndex(COLUMN_OPTION_TEXT)));
                option.setSpeciesId(cursor.getInt(cursor.getColumnIndex(COLUMN_OPTION_SPECIES_ID)));
                option.setSubOptionControlTypeId(cursor.getInt(cursor.getColumnIndex(SUB_OPTION_CONTROL_TYPE_ID)));
                option.setSubOptions(subOptionList);
                // The option is appended only if its id differs from the last option's, so a
                // repeated row for an option without sub-options does not duplicate it. The new
                // object still becomes the current option and sub-option list.
                if (options.size() == 0 || options.get(options.size()-1).getId()!=option.getId())
                options.add(option);
            }

            // Sub-options are collected only when the option declares a sub-option control type,
            // and each one goes into the list of the most recently created option.
            if(optionId != 0 && option.getSubOptionControlTypeId() != 0){
                SubOptions subOptions=new SubOptions();
                subOptions.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_SUB_OPTIONS_ID)));
                subOptions.setOptionId(cursor.getInt(cursor.getColumnIndex(COLUMN_SUB_OPTIONS_OPTION_ID)));
                subOptions.setSubOptionText(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_OPTIONS_TEXT)));
                subOptionList.add(subOptions);
            }

            // The question is appended once, on its first row; later rows of the same question
            // only add to its options.
            if(questionAllOptions.size() == 0 || questionAllOptions.get(questionAllOptions.size()-1).getQuestion().getId() != questionId){
                questionAllOptions.add(questionOptions);
            }

            cursor.moveToNext();

        }
        cursor.close();

        // Review mode puts the tag question first. For CatchingForm a required "Animal Token
        // Number" question with control type 5959 follows at index 1; other form types are left as
        // built. formType must not be null here, because a switch on a null String throws
        // NullPointerException.
        if (isReview) {
            switch(formType){
                case "CatchingForm":{
                    QuestionOptions questionOptionToken= new QuestionOptions();
                    Questions tokenQuestion = new Questions();
                    tokenQuestion.setQuestionText("Animal Token Number");
                    tokenQuestion.setIsRequired(true);
                    tokenQuestion.setControlTypeId(5959);
                    questionOptionToken.setQuestion(tokenQuestion);
                    questionAllOptions.add(0, tagQuestion);
                    questionAllOptions.add(1, questionOptionToken);
                }break;
                case "LinkedForm":{
                    questionAllOptions.add(0,tagQuestion);
                }break;
            }
        }

        return questionAllOptions;
    }

    /**
     * Runs the same query and review handling as getQuestions, but folds rows by scanning for
     * option and sub-option ids already seen instead of comparing with the previous row. A
     * repeated option id within a question, or a repeated sub-option id within an option, is
     * dropped. Entries from getClusterOption are also appended for CLUSTER questions. groupId 0
     * returns null.
     */
    public List<QuestionOptions> getQuestions2(int groupId, int speciesId, String formType, boolean isReview, QuestionOptions tagQuestion) {
        List<QuestionOptions> questionAllOptions = new ArrayList<>();
        QuestionOptions questionOptions = null;
        Cursor cursor = null;
        if (groupId == 0) {
            return null;
        }
        String GET_QUESTION_OPTION_WITH_GROUP = "select q.formId, q.groupId, q.questionId, q.questionText, q.imageResolutionId, q.controlTypeId," +
                "     q.dependOnQueId, q.dependOnOptId, q.isRequired, q.orderNumber,q.isDeleted,o.optionId," +
                "     o.optionText, o.subOptionControlTypeId, qs.speciesId, s.subOptionId, s.subOptionText, s.isDeleted from Questions q left join " +
                "(     select questionSpeciesId, questionId, speciesId " +
                "    from QuestionSpecies " +
                "    where isDeleted = 0 " +
                ") qs " +
                "on q.questionId = qs.questionId left join Options o " +
                "on o.questionId = q.questionId " +
                "left join " +
                "(     select optionId, optionSpeciesId, speciesId " +
                "    from OptionSpecies os " +
                "    where isDeleted = 0 " +
                ") os " +
                "on os.optionId = o.optionId " +
                "left join SubOptions " +
                " s on o.optionId = s.optionId " +
                "where q.groupId = %1$d and (q.isDeleted = 0 or q.isDeleted is null) " +
                "    and (qs.questionSpeciesId IS NULL OR qs.speciesId = %2$d) " +
                "and (os.optionSpeciesId IS NULL OR os.speciesId = %2$d) " +
                "and (o.isDeleted=0 or o.optionId IS NULL) " +
                "and (s.subOptionId IS NULL OR s.isDeleted = 0) " +
                "order by formId, groupId, q.orderNumber, o.orderNumber";

        String query = String.format(GET_QUESTION_OPTION_WITH_GROUP, groupId, speciesId);
        cursor = myDataBase.rawQuery(query, null);

        List<Options> options=null;
        List<SubOptions> subOptionList=null;
        Options option=null;
        // An empty result skips the fold entirely; the method then returns an empty list, plus the
        // review entries when isReview is set.
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){

                // Sub-option, option and question ids are read first because the blocks below use
                // them to decide whether to create entries.
                int subOptionId = cursor.getInt(cursor.getColumnIndex(COLUMN_SUB_OPTIONS_ID));
                int optionId=cursor.getInt(cursor.getColumnIndex(COLUMN_OPTIONS_ID));
                int questionId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_ID));
                int questionTypeId = cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_CONTROL_TYPE_ID));

                // Unlike getQuestions, the new entry is appended at once, so the last element of
                // questionAllOptions is the current question on every later row.
                if(questionOptions == null || questionAllOptions.get(questionAllOptions.size()-1).getQuestion().getId() != questionId) {
                    options=new ArrayList<>();
                    questionOptions=new QuestionOptions();
                    Questions question = new Questions();
                    question.setId(questionId);
                    question.setFormId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_FORM_ID)));
                    question.setGroupId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_GROUP_ID)));
                    question.setDependOnQuestionId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_DEPEND_ON_QUESTION_ID)));
                    question.setDependOnOptId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_DEPEND_ON_OPTION_ID)));
                    question.setControlTypeId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_CONTROL_TYPE_ID)));
                    question.setOrderNumber(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_ORDER_NUMBER)));
                    question.setImageResolutionId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_IMAGE_RESOLUTION_ID)));
                    question.setIsRequired(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_IS_REQUIRED)) != 0);
                    question.setQuestionText(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_TEXT)));

                    questionOptions.setQuestion(question);
                    questionOptions.setOptions(options);
                    questionAllOptions.add(questionOptions);

                }

                // The duplicate scan covers only this question's options list. A new option is
                // added when the list is empty, or when its id is unseen and the last option
                // belongs to the same question. Each new option gets a fresh sub-option list for
                // later rows to fill.
                if (optionId != 0){
                    boolean isOptionAlreadyAdded =false;
                    for(Options existingOption : options){
                        if(existingOption.getId() == optionId){
                            isOptionAlreadyAdded =true;
                        }
                    }
                    if(options.isEmpty()) {
                        option = new Options();
                        option.setId(optionId);
                        option.setQuestionId(questionId);
                        option.setOptionText(cursor.getString(cursor.getColumnIndex(COLUMN_OPTION_TEXT)));
                        option.setSpeciesId(cursor.getInt(cursor.getColumnIndex(COLUMN_OPTION_SPECIES_ID)));
                        option.setSubOptionControlTypeId(cursor.getInt(cursor.getColumnIndex(SUB_OPTION_CONTROL_TYPE_ID)));
                        subOptionList=new ArrayList<>();
                        option.setSubOptions(subOptionList);
                        options.add(option);
                    }else if(!isOptionAlreadyAdded && options.get(options.size()-1).getQuestionId() == questionId)  {
                        option = new Options();
                        option.setId(optionId);
                        option.setQuestionId(questionId);
                        option.setOptionText(cursor.getString(cursor.getColumnIndex(COLUMN_OPTION_TEXT)));
                        option.setSpeciesId(cursor.getInt(cursor.getColumnIndex(COLUMN_OPTION_SPECIES_ID)));
                        option.setSubOptionControlTypeId(cursor.getInt(cursor.getColumnIndex(SUB_OPTION_CONTROL_TYPE_ID)));
                        subOptionList=new ArrayList<>();
                        option.setSubOptions(subOptionList);
                        options.add(option);
                    }
                }

                // subOptionList still points at the most recently created option, so sub-option
                // rows attach to it, and a sub-option id already in that list is skipped. Example:
                // rows (option 5, sub 8), (option 5, sub 8) and (option 5, sub 9) yield option 5
                // with sub-options 8 and 9.
                if(subOptionList != null) {
                    if (subOptionId != 0) {
                        boolean isSubOptionAlreadyAdded = false;
                        for (SubOptions existingSubOption : subOptionList) {
                            if (existingSubOption.getId() == subOptionId) {
                                isSubOptionAlreadyAdded = true;
                            }
                        }
                        if(subOptionList.isEmpty() || !isSubOptionAlreadyAdded) {
                            SubOptions subOptions = new SubOptions();
                            subOptions.setId(subOptionId);
                            subOptions.setOptionId(optionId);
                            subOptions.setSubOptionText(cursor.getString(cursor.getColumnIndex(COLUMN_SUB_OPTIONS_TEXT)));
                            subOptionList.add(subOptions);
                        }
                    }
                }

                // Lets add cluster options.
                if(Utils.getType(questionTypeId) == QuestionType.CLUSTER){
                    // Runs for every cursor row whose question control type maps to CLUSTER, and
                    // each call costs one query plus one more per cluster entry.
                    options.addAll(getClusterOption(questionId));
                }

                cursor.moveToNext();

            }
        }
        cursor.close();

        // The same review prepending as in getQuestions, with the same need for a non-null
        // formType.
        if (isReview) {
            switch(formType){
                case "CatchingForm":{
                    QuestionOptions questionOptionToken= new QuestionOptions();
                    Questions tokenQuestion = new Questions();
                    tokenQuestion.setQuestionText("Animal Token Number");
                    tokenQuestion.setIsRequired(true);
                    tokenQuestion.setControlTypeId(5959);
                    questionOptionToken.setQuestion(tokenQuestion);
                    questionAllOptions.add(0, tagQuestion);
                    questionAllOptions.add(1, questionOptionToken);
                }break;
                case "LinkedForm":{
                    questionAllOptions.add(0,tagQuestion);
                }break;
            }
        }

        return questionAllOptions;
    }

    /**
     * Turns each live ClusteredQuestions row of the question into an Options. Its id is the
     * clusteredQuestionId, its text and value come from the cluster question, and its levelId is
     * kept. Its sub-options are the live ClusteredOptions rows of that cluster question in
     * orderNumber order, carrying optionValue and parentOptionId.
     */
    private List<Options> getClusterOption(int questionId){
        List<Options> options = new ArrayList<>();

        String query = "select * from ClusteredQuestions where questionId = ? and isDeleted = 0";
        Cursor cursor = myDataBase.rawQuery(query, new String[]{questionId+""});
        cursor.moveToFirst();
        Options indivisualOption;
        while (!cursor.isAfterLast()){
            indivisualOption = new Options();
            indivisualOption.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_CLUSTERED_QUESTION_ID)));
            indivisualOption.setQuestionId(cursor.getInt(cursor.getColumnIndex(COLUMN_QUESTION_ID)));
            indivisualOption.setOptionText(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_TEXT)));
            indivisualOption.setOptionValue(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_VALUE)));
            indivisualOption.setLevelId(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL_ID)));

            List<SubOptions> subOptions =new ArrayList<>();

            // find sub options.
            Cursor subOptionCursor = myDataBase.rawQuery("select * from ClusteredOptions where clusteredQuestionId = ? and isDeleted = 0 order by orderNumber", new String[]{indivisualOption.getId()+""});
            subOptionCursor.moveToFirst();
            while (!subOptionCursor.isAfterLast()){
                SubOptions clusteredOption = new SubOptions();
                clusteredOption.setId(subOptionCursor.getInt(subOptionCursor.getColumnIndex(COLUMN_CLUSTERED_OPTION_ID)));
                // Here the sub-option's optionId holds the owning clusteredQuestionId, not the id
                // of an Options row.
                clusteredOption.setOptionId(subOptionCursor.getInt(subOptionCursor.getColumnIndex(COLUMN_CLUSTERED_QUESTION_ID)));
                clusteredOption.setSubOptionText(subOptionCursor.getString(subOptionCursor.getColumnIndex(COLUMN_OPTION_TEXT)));
                clusteredOption.setSubOptionValue(subOptionCursor.getString(subOptionCursor.getColumnIndex(COLUMN_OPTION_VALUE)));
                clusteredOption.setOrderNumber(subOptionCursor.getInt(subOptionCursor.getColumnIndex("orderNumber")));
                clusteredOption.setParentOptionId(subOptionCursor.getInt(subOptionCursor.getColumnIndex(COLUMN_PARENT_OPTION_ID)));
                subOptions.add(clusteredOption);
                subOptionCursor.moveToNext();
            }

            subOptionCursor.close();

            indivisualOption.setSubOptions(subOptions);

            options.add(indivisualOption);
            cursor.moveToNext();
        }
        cursor.close();

        return options;
    }

    /**
     * Keeps only the children answered in the parent form's linked form (flag 0) or survey form
     * (flag 1), the forms getLinkeFormId and getSurveyFormId open. Its arguments follow the
     * query's own: the parent answerId, then the flag.
     */
    private static final String CHILD_FORM = " and A.formId in (select LinkedForms.formId from LinkedForms inner join Forms on"
            + " (LinkedForms.formId==Forms.formId) where linkedWithFormId=(select formId from Answers where answerId = ?)"
            + " and Forms.isLinkedForm=1 and Forms.isSurveyForm=?)";

    /**
     * Rebuilds the answers for one saved answer and group as question, option and sub-option
     * beans. Pass one reads AnswerDetails. Passes two and three add child answers of controlTypeId
     * 11 and 15 questions, and pass four sets the total of a controlTypeId 12 question.
     * questionMap keeps one Bean1 per question id so later passes attach to entries built earlier;
     * optionMap does the same for options across all questions.
     */
    public List<Bean1 <Bean2<Bean3>>> getAnswers(int answerId, int groupId){
        List<Bean1 <Bean2<Bean3>>> answerAllOptions = new ArrayList<>();
        HashMap<Integer, Bean1<Bean2<Bean3>>> questionMap = new HashMap<>();
        HashMap<Integer, Bean2<Bean3>> optionMap = new HashMap<>();
        Bean1<Bean2<Bean3>> questionAnswer;
        Bean2<Bean3> optionAnswer;
        Bean3 subOptionAnswer;
        String query = "select AnswerDetails.* , Questions.controlTypeId from AnswerDetails left join Questions on (AnswerDetails.questionId= Questions.questionId) where answerId = ? and AnswerDetails.groupId = ?";
        Cursor cursor = myDataBase.rawQuery(query, new String[]{answerId+"", groupId+""});
        if (cursor.moveToFirst()) {
            do {
                // hasAlreadyQuestion becomes true only when this row creates the question entry.
                int questionId = cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_QUESTION_ID));
                boolean hasAlreadyQuestion = false;
                if (!questionMap.containsKey(questionId)) {          // Question is not present
                    questionAnswer = new Bean1<Bean2<Bean3>>();
                    ArrayList<Bean2<Bean3>> questionAnswerOptions = new ArrayList<Bean2<Bean3>>();
                    questionAnswer.setOptionList(questionAnswerOptions);
                    questionAnswer.setQuestionId(questionId);
                    questionMap.put(questionId, questionAnswer);
                    answerAllOptions.add(questionAnswer);

                    hasAlreadyQuestion = true;
                }

                int optionId = cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_OPTION_ID));
                // An optionId-0 row becomes an option only on the question's first row. Its text
                // is the answerText as stored, or "" for LINKED_FORM and SURVEY_FORM questions,
                // whose entry the child-answer passes below can replace.
                if (hasAlreadyQuestion && optionId == 0) {// option with Id 0 is added directly to the new question
                    optionAnswer = new Bean2<>();
                    optionAnswer.setOptionId(optionId);
                    QuestionType questionType = Utils.getType(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_QUESTION_CONTROL_TYPE_ID)));
                    if (questionType == QuestionType.LINKED_FORM || questionType == QuestionType.SURVEY_FORM) {
                        optionAnswer.setOptionText("");
                    } else {
                        optionAnswer.setOptionText(cursor.getString(cursor
                                .getColumnIndex(COLUMN_ANSWER_DETAIL_ANSWER_TEXT)));
                    }
                    optionAnswer.setSubOptionList(new ArrayList<Bean3>());
                    try {
                        Bean1<Bean2<Bean3>> existingQuestion = questionMap.get(questionId);
                        if (existingQuestion != null) {
                            existingQuestion.getOptionList().add(optionAnswer);
                            questionMap.put(questionId, existingQuestion);
                        }
                    }catch (Exception e){
                        Logger.logs(DatabaseManager.class, e);
                    }
                } else if (!optionMap.containsKey(optionId)) {     // Option is not present
                    if(optionId == 0) continue;
                    optionAnswer = new Bean2<>();
                    optionAnswer.setOptionId(optionId);
                    QuestionType questionType = Utils.getType(cursor.getInt(cursor
                            .getColumnIndex(COLUMN_QUESTION_CONTROL_TYPE_ID)));
                    if (questionType == QuestionType.LINKED_FORM || questionType == QuestionType.SURVEY_FORM) {
                        optionAnswer.setOptionText("");
                    } else {
                        optionAnswer.setOptionText(cursor.getString(cursor
                                .getColumnIndex(COLUMN_ANSWER_DETAIL_ANSWER_TEXT)));
                    }
                    optionAnswer.setSubOptionList(new ArrayList<Bean3>());
                    optionMap.put(optionId, optionAnswer);
                    try {
                        Bean1<Bean2<Bean3>> existingQuestion = questionMap.get(questionId);
                        if (existingQuestion != null) {
                            existingQuestion.getOptionList().add(optionAnswer);
                            questionMap.put(questionId, existingQuestion);
                        }
                    }catch (Exception e){
                        Logger.logs(DatabaseManager.class, e);
                    }
                }


                // Every row with a nonzero optionId appends a Bean3 to that option, even when its
                // subOptionId is 0. An option stored without sub-options therefore still carries
                // one entry with subOptionId 0.
                if(optionId != 0) {
                    int subOptionId = cursor.getInt(cursor.getColumnIndex(COLUMN_SUB_OPTIONS_ID));
                    subOptionAnswer = new Bean3();
                    subOptionAnswer.setSubOptionId(subOptionId);
                    subOptionAnswer.setSubOptionText(cursor.getString(cursor
                            .getColumnIndex("subAnswerText")));
                    try {
                        Bean2<Bean3> existingOption = optionMap.get(optionId);
                        if (existingOption != null) {
                            existingOption.getSubOptionList().add(subOptionAnswer);
                            optionMap.put(optionId, existingOption);
                        }
                    }catch (Exception e){
                        Logger.logs(DatabaseManager.class, e);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();


        // Finds child answers whose parentAnsCode equals this answer's answerCode, when the form
        // has a controlTypeId 11 question in the group. Only children with isAltered=0 count. Each
        // child becomes an option whose id is the child answerId and whose text is the child
        // answerCode. Children of the survey form belong to the controlTypeId 15 question instead.
        cursor = myDataBase.rawQuery("select A.answerId as answerId, A.answerCode as answerCode, B.questionId as questionId from Answers as A inner join (" +
                "   select B.answerCode, Q.questionId " +
                "   from Answers as B " +
                "   inner join Questions as Q on B.formId = Q.formId " +
                "   where Q.controlTypeId = 11 and B.answerId = ? and Q.groupId = ? " +
                ") B on A.parentAnsCode = B.answerCode and isAltered=0" + CHILD_FORM, new String[]{answerId+"", groupId+"", answerId+"", "0"});
        // The bound arguments are answerId and groupId for the inner subquery, then answerId and
        // "0" for CHILD_FORM, in the order the placeholders appear.
        if (cursor.moveToFirst()) {
            do {
                int questionId = cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_QUESTION_ID));
                if (!questionMap.containsKey(questionId)) {          // Question is not present
                    questionAnswer = new Bean1<Bean2<Bean3>>();
                    ArrayList<Bean2<Bean3>> questionAnswerOptions = new ArrayList<Bean2<Bean3>>();
                    questionAnswer.setOptionList(questionAnswerOptions);
                    questionAnswer.setQuestionId(questionId);
                    questionMap.put(questionId, questionAnswer);
                    answerAllOptions.add(questionAnswer);
                }

                optionAnswer = new Bean2<Bean3>();
                optionAnswer.setOptionId(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_ANSWER_ID)));
                optionAnswer.setOptionText(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER_CODE)));
                optionAnswer.setSubOptionList(new ArrayList<Bean3>());
                try {
                    Bean1<Bean2<Bean3>> existingQuestion = questionMap.get(questionId);
                    if (existingQuestion != null) {
                        // On the first child row, a question that already has options gets option
                        // 0 replaced instead of appended, so the entry the AnswerDetails pass
                        // built for that question is overwritten. Later children are appended,
                        // each with the child answerId as its id and the child answerCode as its
                        // text.
                        if(cursor.isFirst() && existingQuestion.getOptionList().size()> 0) {
                            existingQuestion.getOptionList().set(0, optionAnswer);
                        }else {
                            existingQuestion.getOptionList().add(optionAnswer);
                        }
                        questionMap.put(questionId, existingQuestion);
                    }
                }catch (Exception e){
                    Logger.logs(DatabaseManager.class, e);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();



        // Same as the block above, for questions with controlTypeId 15 and their survey form.
        cursor = myDataBase.rawQuery("select A.answerId as answerId, A.answerCode as answerCode, B.questionId as questionId from Answers as A inner join (" +
                "   select B.answerCode, Q.questionId " +
                "   from Answers as B " +
                "   inner join Questions as Q on B.formId = Q.formId " +
                "   where Q.controlTypeId = 15 and B.answerId = ? and Q.groupId = ? " +
                ") B on A.parentAnsCode = B.answerCode and isAltered=0" + CHILD_FORM, new String[]{answerId+"", groupId+"", answerId+"", "1"});
        if (cursor.moveToFirst()) {
            do {
                int questionId = cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_QUESTION_ID));
                if (!questionMap.containsKey(questionId)) {          // Question is not present
                    questionAnswer = new Bean1<Bean2<Bean3>>();
                    ArrayList<Bean2<Bean3>> questionAnswerOptions = new ArrayList<Bean2<Bean3>>();
                    questionAnswer.setOptionList(questionAnswerOptions);
                    questionAnswer.setQuestionId(questionId);
                    questionMap.put(questionId, questionAnswer);
                    answerAllOptions.add(questionAnswer);
                }

                optionAnswer = new Bean2<Bean3>();
                optionAnswer.setOptionId(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_ANSWER_ID)));
                optionAnswer.setOptionText(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER_CODE)));
                optionAnswer.setSubOptionList(new ArrayList<Bean3>());
                try {
                    Bean1<Bean2<Bean3>> existingQuestion = questionMap.get(questionId);
                    if (existingQuestion != null) {
                        if(cursor.isFirst() && existingQuestion.getOptionList().size()> 0) {
                            existingQuestion.getOptionList().set(0, optionAnswer);
                        }else {
                            existingQuestion.getOptionList().add(optionAnswer);
                        }
                        questionMap.put(questionId, existingQuestion);
                    }
                }catch (Exception e){
                    Logger.logs(DatabaseManager.class, e);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();


        // Returns a single aggregate row. count(C.countId) counts only matched CountFormAnswers
        // rows, because the left join leaves countId NULL for an answer that has none. Example:
        // three count rows give a count of 3 and the option text "3".
        cursor = myDataBase.rawQuery("select count(C.countId) as count, A.questionId as questionId from  (" +
                "   select answerId ,questionId " +
                "   from Answers A " +
                "   inner join Questions Q on Q.formId = A.formId " +
                "   where Q.controlTypeId = 12 and Q.groupId = ? and A.answerId = ? " +
                "   ) A " +
                "  left join CountFormAnswers C on C.answerId = A.answerId", new String[]{groupId+"", answerId+""});
        // Returning here also skips the zero-count check below.
        if (!cursor.moveToFirst()) {
            return answerAllOptions;
        }

        int questionId = cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_QUESTION_ID));
        if (!questionMap.containsKey(questionId)) {          // Question is not present
            questionAnswer = new Bean1<Bean2<Bean3>>();
            ArrayList<Bean2<Bean3>> questionAnswerOptions = new ArrayList<Bean2<Bean3>>();
            questionAnswer.setOptionList(questionAnswerOptions);
            questionAnswer.setQuestionId(questionId);
            questionMap.put(questionId, questionAnswer);
            answerAllOptions.add(questionAnswer);
        }

        // The total replaces option 0, or becomes it when the list is empty, which overrides any
        // answerText the AnswerDetails pass stored for that question.
        optionAnswer = new Bean2<Bean3>();
        optionAnswer.setOptionId(0);
        optionAnswer.setOptionText("" + cursor.getInt(cursor.getColumnIndex("count")));
        optionAnswer.setSubOptionList(new ArrayList<Bean3>());
        try {
            Bean1<Bean2<Bean3>> existingQuestion = questionMap.get(questionId);
            if (existingQuestion != null) {
                if(existingQuestion.getOptionList().size()>0)
                    existingQuestion.getOptionList().set(0, optionAnswer);
                else existingQuestion.getOptionList().add(optionAnswer);
                questionMap.put(questionId, existingQuestion);
            }
        }catch (Exception e){
            Logger.logs(DatabaseManager.class, e);
        }

        cursor.close();


        // if total count equals  0 remove that question only when path has not been recorded.
        if(questionMap.get(questionId).getOptionList().get(0).getOptionText().equals("0")) {

            // The zero-total question stays only if the answer has an AnswerPathTrackers row.
            // remove finds the entry by the Bean1 reference held in questionMap.
            cursor = myDataBase.rawQuery("select * from AnswerPathTrackers where answerId=?", new String[]{answerId + ""});
            if (!cursor.moveToFirst()) {
                answerAllOptions.remove(questionMap.get(questionId));
            }

            cursor.close();
        }
        return answerAllOptions;
    }

    /**
     * Returns a flat list of every AnswerDetails row of the answer across all groups, with the
     * question's controlTypeId read as a string. The inner join drops rows whose question is not
     * in Questions. When there are no rows the list is empty.
     */
    public List<AnswerDetails> getAllAnswers(int answerId){
        List<AnswerDetails> answersList = new ArrayList<>();

        Cursor cursor = myDataBase.rawQuery("select AD.*, Q.controlTypeId from AnswerDetails AD inner join Questions Q on AD.questionId = Q.questionId where answerId = ?", new String[]{answerId+""});
        if(!cursor.moveToFirst()){
            return answersList;
        }

        do{
            AnswerDetails answers= new AnswerDetails();
            answers.setQuestionId(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_QUESTION_ID)));
            answers.setOptionId(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_OPTION_ID)));
            answers.setAnswerText(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_ANSWER_TEXT)));
            answers.setSubOptionId(cursor.getInt(cursor.getColumnIndex(COLUMN_SUB_OPTIONS_ID)));
            answers.setSubAnswerText(cursor.getString(cursor.getColumnIndex("subAnswerText")));
            answers.setControlTypeId(cursor.getString(cursor.getColumnIndex(COLUMN_CONTROL_TYPE_ID)));
            answersList.add(answers);
        }while(cursor.moveToNext());

        cursor.close();

        return answersList;
    }

    /**
     * Joins all points of the named tracker as "lng lat" pairs, longitude first, each prefixed
     * with a comma. Two rows give ",lng1 lat1,lng2 lat2", and no rows give "". There is no ORDER
     * BY, so points come in the order the join returns them.
     */
    public String getAllPath(String trackerName){
        StringBuilder path = new StringBuilder();
        String query = "select latitude, longitude from PathTrackerLatLongs pl " +
                "inner join PathTrackers pt on pl.pathTrackerId = pt.pathTrackerId where pt.trackerName = ?";

        Cursor cursor = myDataBase.rawQuery(query, new String[]{trackerName});
        if(!cursor.moveToFirst()){
            return path.toString();
        }
        do
        {
            String point = cursor.getDouble(cursor.getColumnIndex(COLUMN_ANSWER_LONGITUDE)) + " " + cursor.getDouble(cursor.getColumnIndex(COLUMN_ANSWER_LATITUDE));
            path = path.append(","+point);
        }while(cursor.moveToNext());

        cursor.close();

        return path.toString();

    }

    /**
     * Collects the ids of questions in this group that count as answered: any question with an
     * AnswerDetails row; the controlTypeId 11 and 15 questions when a non-altered answer has this
     * answer's code as its parentAnsCode; and the controlTypeId 12 question whenever the form has
     * one in the group. Unlike getAnswers, these child queries do not apply CHILD_FORM. Only
     * SQLiteCantOpenDatabaseException is caught, and ids gathered before it are still returned.
     */
    public Set<Integer> getAllAnsweredQuestions(int answerId, int groupId){
        Set<Integer> questionIdSets = new HashSet<>();
        try {
            Cursor cursor = myDataBase.rawQuery("select questionId from AnswerDetails where answerId = ? and groupId = ?", new String[]{answerId + "", groupId + ""});
            if (cursor.moveToFirst()) {
                do {
                    questionIdSets.add(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_QUESTION_ID)));
                } while (cursor.moveToNext());

            }
            cursor.close();

            cursor = myDataBase.rawQuery("select A.answerCode as answerCode, B.questionId as questionId from Answers as A inner join (" +
                    "   select B.answerCode, Q.questionId " +
                    "   from Answers as B " +
                    "   inner join Questions as Q on B.formId = Q.formId " +
                    "   where Q.controlTypeId = 11 and B.answerId = ? and Q.groupId = ? " +
                    ") B on A.parentAnsCode = B.answerCode and A.isAltered=0", new String[]{answerId + "", groupId + ""});
            // Only the first row of the child query is read.
            if (cursor.moveToFirst()) {
                questionIdSets.add(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_QUESTION_ID)));
            }
            cursor.close();


            cursor = myDataBase.rawQuery("select A.questionId as questionId from  (" +
                    "   select answerId ,questionId " +
                    "   from Answers A " +
                    "   inner join Questions Q on Q.formId = A.formId " +
                    "   where Q.controlTypeId = 12 and Q.groupId = ? and A.answerId = ? " +
                    "   ) A " +
                    "  left join CountFormAnswers C on C.answerId = A.answerId", new String[]{groupId + "", answerId + ""});
            // The left join returns the question row even when there are no counts, so a count
            // question counts as answered with zero counts.
            if (cursor.moveToFirst()) {
                questionIdSets.add(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_QUESTION_ID)));
            }
            cursor.close();


            cursor = myDataBase.rawQuery("select A.answerCode as answerCode, B.questionId as questionId from Answers as A inner join (" +
                    "   select B.answerCode, Q.questionId " +
                    "   from Answers as B " +
                    "   inner join Questions as Q on B.formId = Q.formId " +
                    "   where Q.controlTypeId = 15 and B.answerId = ? and Q.groupId = ? " +
                    ") B on A.parentAnsCode = B.answerCode and A.isAltered=0", new String[]{answerId + "", groupId + ""});
            if (cursor.moveToFirst()) {
                questionIdSets.add(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_DETAIL_QUESTION_ID)));
            }
            cursor.close();
        }catch (SQLiteCantOpenDatabaseException e){
            e.printStackTrace();
        }

        return questionIdSets;
    }

    /**
     * Deletes this answer's detail rows for the listed questions inside groupId, plus all of its
     * rows in the listed groups. Example: groupId 4, qsIds "7, 9" and an empty gpsIds give
     * "answerId = ? and ((groupId = 4 and questionId in( ?,? )) or groupId in (  ))" with args
     * [answerId, "7", "9"]; SQLite treats the empty IN list as matching nothing. The result is
     * true whenever delete returns normally, even when it deleted zero rows.
     */
    public boolean deleteOldAnswers(int answerId, int groupId, String qsIds, String gpsIds){
        String[] questionIds = splitIds(qsIds);
        String[] groupIds = splitIds(gpsIds);
        String selection = String.format("answerId = ? and ((groupId = %1$d and questionId in( %2$s )) or groupId in ( %3$s ))", groupId
                , placeholdersOrEmpty(questionIds.length), placeholdersOrEmpty(groupIds.length));
        List<String> args = new ArrayList<>();
        args.add(answerId + "");
        args.addAll(Arrays.asList(questionIds));
        args.addAll(Arrays.asList(groupIds));
        // The argument order must mirror the placeholder order: answerId, then the question ids,
        // then the group ids.
        int rowEffected = myDataBase.delete(TBL_ANSWER_DETAIL, selection, args.toArray(new String[0]));
        return rowEffected >= 0;
    }

    /**
     * Splits on commas, trims each piece and drops blanks, so null or "" gives an empty array.
     * Example: " 3, ,5," gives ["3", "5"]. The pieces stay strings and are bound as arguments
     * rather than placed in the SQL text.
     */
    private String[] splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                String trimmed = id.trim();
                if (!trimmed.isEmpty()) {
                    list.add(trimmed);
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * makePlaceholders throws for zero, so an empty list yields "in ()" here, which matches no
     * rows.
     */
    private String placeholdersOrEmpty(int len) {
        return len == 0 ? "" : makePlaceholders(len);
    }

    /**
     * Flags the Answers row as changed, then inserts one AnswerDetails row per answered value in a
     * single transaction. One compiled statement is rebound and cleared for every row. The method
     * only inserts; removing earlier rows for the same questions is what deleteOldAnswers does.
     */
    public boolean insertAlteredAnswers(boolean isSavedForm, AnswersBean answers, boolean isReview, String formType){
        ContentValues values = new ContentValues();

        // A review edit sets isReviewAltered and leaves isAltered alone. Otherwise isAltered
        // becomes 0 only for a saved LinkedForm: isSavedForm true with "LinkedForm" gives 0, and
        // any other combination gives 1. formType is read only when isSavedForm is true, and must
        // then not be null.
        if(isReview) {
            values.put("isReviewAltered", 1);
        }else {
            values.put("isAltered",
                    (isSavedForm && formType.equals("LinkedForm")) ? 0 : 1);
        }

        int rowAffected = myDataBase.update(TBL_ANSWERS, values, COLUMN_ANSWER_ID + " = ?", new String[]{answers.getAnswerId()+""});

        // A zero-row update, meaning no Answers row has this id, does not stop the inserts below.
        if(rowAffected == -1){
            return false;
        }

        // One timestamp is taken before the loop, so every row of this call gets the same
        // updateDate and insertDate.
        Date currentDate = new Date();

        // The inserts become visible together when endTransaction commits after
        // setTransactionSuccessful; the non-exclusive variant starts the transaction in IMMEDIATE
        // mode.
        myDataBase.beginTransactionNonExclusive();
        SQLiteStatement insertStmt = null;
        insertStmt = myDataBase.compileStatement("insert into AnswerDetails " +
                "(answerId, groupId, questionId, optionId, answerText, subOptionId, subAnswerText, updateDate, insertDate, deleteDate, isDeleted) values " +
                "(?,?,?,?,?,?,?,?,?,?,?)");

        for(AnswersBean_1 questionAnswer : answers.getAnswersBean_1s()){
            // A CLUSTER question is stored as one row with optionId 0 and subOptionId 0, with its
            // choices serialized into answerText.
            if(Utils.getType(questionAnswer.getControlTypeId()) == QuestionType.CLUSTER) {
                insertStmt.bindLong(1, answers.getAnswerId());
                insertStmt.bindLong(2, answers.getGroupId());
                insertStmt.bindLong(3, questionAnswer.getQuestionId());
                insertStmt.bindLong(4, 0);
                ArrayList<ClusteredAnswer> clusteredAnswers = new ArrayList<>();
                // Each option holds a cluster question id and its selected option; they are
                // stored together as a JSON list of ClusteredAnswer in the answerText column.
                List<AnswersBean_2 <AnswersBean_3>> options = questionAnswer.getOptionList();
                for (AnswersBean_2 option : options) {
                    ClusteredAnswer clusteredAnswer = new ClusteredAnswer();
                    clusteredAnswer.setClusteredQuestionId(option.getClusterQuestionId());
                    clusteredAnswer.setClusteredOptionId(option.getOptionId());
                    clusteredAnswers.add(clusteredAnswer);
                }
                // The explicit TypeToken makes Gson serialize the list as a list of
                // ClusteredAnswer; an empty options list is stored as "[]".
                insertStmt.bindString(5, new Gson().toJson(clusteredAnswers, new TypeToken<ArrayList<ClusteredAnswer>>(){}.getType()));
                insertStmt.bindLong(6, 0);
                insertStmt.bindString(7, "");
                insertStmt.bindString(8, dateFormat.format(currentDate));
                insertStmt.bindString(9, dateFormat.format(currentDate));
                insertStmt.bindString(10, "");
                insertStmt.bindLong(11, 0);
                insertStmt.executeInsert();
                insertStmt.clearBindings();
            }else {
                List<AnswersBean_2 <AnswersBean_3>> options = questionAnswer.getOptionList();
                for (AnswersBean_2 option : options) {
                    // An option with sub-options writes one row per sub-option, each repeating the
                    // option's id and text. An option without them writes a single row with
                    // subOptionId 0 and an empty subAnswerText. An option flagged with sub-options
                    // but holding an empty list writes nothing.
                    if (option.isHasSubOptions()) {
                        List<AnswersBean_3> subOptions = option.getSubOptionList();
                        for (AnswersBean_3 subOption : subOptions) {
                            insertStmt.bindLong(1, answers.getAnswerId());
                            insertStmt.bindLong(2, answers.getGroupId());
                            insertStmt.bindLong(3, questionAnswer.getQuestionId());
                            insertStmt.bindLong(4, option.getOptionId());
                            insertStmt.bindString(5, String.valueOf(option.getOptionText()));
                            insertStmt.bindLong(6, subOption.getSubOptionId());
                            insertStmt.bindString(7, String.valueOf(subOption.getSubOptionText()));
                            insertStmt.bindString(8, dateFormat.format(currentDate));
                            insertStmt.bindString(9, dateFormat.format(currentDate));
                            insertStmt.bindString(10, "");
                            insertStmt.bindLong(11, 0);
                            insertStmt.executeInsert();
                            insertStmt.clearBindings();
                        }
                    } else {
                        insertStmt.bindLong(1, answers.getAnswerId());
                        insertStmt.bindLong(2, answers.getGroupId());
                        insertStmt.bindLong(3, questionAnswer.getQuestionId());
                        insertStmt.bindLong(4, option.getOptionId());
                        insertStmt.bindString(5, String.valueOf(option.getOptionText()));
                        insertStmt.bindLong(6, 0);
                        insertStmt.bindString(7, "");
                        insertStmt.bindString(8, dateFormat.format(currentDate));
                        insertStmt.bindString(9, dateFormat.format(currentDate));
                        insertStmt.bindString(10, "");
                        insertStmt.bindLong(11, 0);
                        insertStmt.executeInsert();
                        insertStmt.clearBindings();
                    }
                }
            }
        }


        // The statement is closed before the transaction ends; because success was marked,
        // endTransaction commits every insert of this call.
        insertStmt.close();
        myDataBase.setTransactionSuccessful();
        myDataBase.endTransaction();
        return true;
    }

    /**
     * Hard-deletes the given answers and their direct children, which are answers whose
     * parentAnsCode is one of their answerCodes; grandchildren are not followed. AnswerDetails
     * rows go first, and Answers rows are removed only if some detail rows were, so answers
     * without details stay. Returns whether the last delete removed any rows.
     */
    public boolean deleteAllLocalAnswers(String ansIds){

        String[] ids = splitIds(ansIds);
        String  idsToDelete = "answerId in (" + placeholdersOrEmpty(ids.length) + ")";


        // The ids bind the subquery's placeholders; with none, the IN list is empty and no
        // children are found.
        Cursor cursor = myDataBase.rawQuery("select answerId from Answers where parentAnsCode in " +
                "(select answerCode from Answers where " + idsToDelete + ")", ids);
        // The list starts with the requested ids and grows with each child id, so the later IN
        // list covers both. Example: id "10", whose answerCode is the parent of answers 11 and 12,
        // gives ["10", "11", "12"].
        List<String> allIds = new ArrayList<>(Arrays.asList(ids));
        if(cursor.moveToFirst()){
            do{
               allIds.add(String.valueOf(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_ID))));
            }while (cursor.moveToNext());
        }
        cursor.close();

        String[] allIdArgs = allIds.toArray(new String[0]);
        idsToDelete = "answerId in (" + placeholdersOrEmpty(allIdArgs.length) + ")";

        int rowEffected = myDataBase.delete(TBL_ANSWER_DETAIL, idsToDelete, allIdArgs);
        if(rowEffected > 0){
            rowEffected = myDataBase.delete(TBL_ANSWERS, idsToDelete, allIdArgs);
        }

        return rowEffected > 0;
    }

    /**
     * Marks the listed answers as uploaded and clears both altered flags. An SQLiteException is
     * printed and reported as false, and an empty id list also gives false because no rows change.
     */
    public boolean syncAllLocalAnswers(String answerIds){

        String[] ids = splitIds(answerIds);
        String ansIdsToSync = "answerId in (" + placeholdersOrEmpty(ids.length) + ")";

        ContentValues values = new ContentValues();
        values.put("isSynced", 1);
        values.put("isAltered", 0);
        values.put("isReviewAltered", 0);

        int rowsAffected = 0;
        try{
            rowsAffected = myDataBase.update(TBL_ANSWERS, values, ansIdsToSync, ids);
        }catch (SQLiteException e){
            e.printStackTrace();
        }
        return rowsAffected > 0;
    }

    /**
     * A soft delete: sets isDeleted = 1 for the answers and their direct children in
     * CatchingAnswers, then AnswerDetails, then Answers, each step running only if the previous
     * one changed rows. An answer with no CatchingAnswers row therefore changes nothing.
     */
    public boolean deleteAllReleaseLocalAnswers(String ansIds){
        String[] ids = splitIds(ansIds);
        String  ansIdsToDelete = "answerId in (" + placeholdersOrEmpty(ids.length) + ")";
        Cursor cursor = myDataBase.rawQuery("select answerId from Answers where parentAnsCode in " +
                "(select answerCode from Answers where " + ansIdsToDelete + ")", ids);
        List<String> allIds = new ArrayList<>(Arrays.asList(ids));
        if(cursor.moveToFirst()){
            do{
                allIds.add(String.valueOf(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_ID))));
            }while (cursor.moveToNext());
        }
        cursor.close();

        String[] allIdArgs = allIds.toArray(new String[0]);
        ansIdsToDelete = "answerId in (" + placeholdersOrEmpty(allIdArgs.length) + ")";
        int rowEffected = 0;

        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_DELETED, 1);

        rowEffected = myDataBase.update("CatchingAnswers", values, ansIdsToDelete, allIdArgs);
        if(rowEffected > 0) {
            rowEffected = myDataBase.update(TBL_ANSWER_DETAIL, values, ansIdsToDelete, allIdArgs);
            if(rowEffected > 0){
                rowEffected = myDataBase.update(TBL_ANSWERS, values, ansIdsToDelete, allIdArgs);
            }
        }

        return rowEffected > 0;
    }

    /**
     * Hard-deletes the named path trackers and their points. Names are split on commas without
     * trimming, so " a" and "a" differ. A string made only of commas splits to nothing and returns
     * false. The tracker ids are read before the PathTrackers rows are deleted, because the names
     * can no longer resolve them afterwards.
     */
    public boolean deleteAllLocalPath(String trackerNames){

        String[] trackerNameArray = trackerNames.split(",");
        String trackerId = "";
        if(trackerNameArray.length == 0){
            return false;
        }

        String trackerNamesToDelete = "trackerName in (" + makePlaceholders(trackerNameArray.length) + ")";


        String getTrackerIdQuery = "select pathTrackerId from PathTrackers where " + trackerNamesToDelete;
        Cursor cursor = myDataBase.rawQuery(getTrackerIdQuery, trackerNameArray);
        if(!cursor.moveToFirst()){
            return false;
        }

       do{
            // Builds text such as ",3,8", whose leading comma substring(1) drops below. The ids
            // are ints read from the cursor, and they go directly into the SQL text.
            trackerId = trackerId + "," + cursor.getInt(cursor.getColumnIndex(COLUMN_PATH_TRACKER_ID));
        }while (cursor.moveToNext());

        cursor.close();

        int rowEffected = myDataBase.delete(TBL_PATH_TRACKERS, trackerNamesToDelete, trackerNameArray);
        // Points are deleted only when PathTrackers rows were. The return value reflects the
        // points delete, so a tracker without points reports false.
        if(rowEffected > 0 && trackerId.length() > 0){
            rowEffected = myDataBase.delete(TBL_PATH_TRACKER_LAT_LONGS, "pathTrackerId in (" + trackerId.substring(1) + ")", null);
        }

        return rowEffected > 0;
    }

    /**
     * Marks the named trackers as synced and sets syncingDate to the current time in dateFormat's
     * pattern; names are split on commas just as in deleteAllLocalPath.
     */
    public boolean syncAllLocalPath(String trackerNames){
        String[] trackerNameArray = trackerNames.split(",");

        if(trackerNameArray.length == 0){
            return false;
        }

        String trackerNamesToSync = "trackerName in (" + makePlaceholders(trackerNameArray.length) + ")";

        ContentValues values = new ContentValues();
        values.put("isSynced", 1);
        values.put("syncingDate", dateFormat.format(new Date()));

        int rowsAffected = myDataBase.update(TBL_PATH_TRACKERS, values, trackerNamesToSync, trackerNameArray);

        return rowsAffected > 0;
    }


    /**
     * Removes every space, splits on commas, and returns as strings the answerId of each answer
     * whose answerCode is in the list; when nothing matches it returns an empty array. Example:
     * "c1, c2" becomes args ["c1", "c2"] and the clause "answerCode in (?,?)".
     */
    public String[] getAllChildLinkedWithParent(String parentAnsCode){

        parentAnsCode = parentAnsCode.replaceAll(" ", "");
        String args[] = parentAnsCode.contains(",")? parentAnsCode.split(","): new String[]{parentAnsCode};

        String[] ansIds=new String[0];

        String selectQuery = "Select answerId from Answers where answerCode in (" + makePlaceholders(args.length) + ")";

        Cursor cursor=myDataBase.rawQuery(selectQuery,args);
        if(cursor.moveToFirst()){
            // The array is sized from getCount, so every matching row gets a slot.
            ansIds= new String[cursor.getCount()];
            int i=0;
            do{
                ansIds[i++] = String.valueOf(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_ID)));
            }while(cursor.moveToNext());
        }

        cursor.close();
        return ansIds;
    }


    /**
     * Returns the unsynced, unaltered answers of the user and project that appear in answerIdList,
     * newest answerId first. Each carries its Forms moduleId, the data of its non-deleted
     * CatchingAnswers row (null values through the left join when there is none) and all of its
     * detail rows. An empty answerIdList gives an empty IN list and an empty result.
     */
    public List<AnswerFormBean> getAnswerFromAnswerId(int userId, int projectId, String[] answerIdList){


        List<AnswerFormBean> answerFormList = new ArrayList<AnswerFormBean>();
        String where = "projectId = ? and isAltered = ? and isSynced = ? and " + COLUMN_ANSWER_USER_ID + " = ?";

        String query = "select A.*, moduleId, referenceNum,tokenNumber, status from Answers A inner join Forms  on " +
                "(A."+COLUMN_FORM_ID+"=Forms."+COLUMN_FORM_ID+" )  left join CatchingAnswers on " +
                "(A."+COLUMN_ANSWER_ID+"=CatchingAnswers."+COLUMN_ANSWER_ID+" and CatchingAnswers.isDeleted = 0)  " +
                " where " + where + " and A.answerId in ("+placeholdersOrEmpty(answerIdList.length)+ ") order by A."+COLUMN_ANSWER_ID+" desc";

        // The argument order follows the placeholders: projectId, isAltered 0, isSynced 0, userId,
        // then the answer ids.
        List<String> args = new ArrayList<>(Arrays.asList(projectId + "", 0 + "", 0 + "", userId + ""));
        args.addAll(Arrays.asList(answerIdList));
        Cursor cursor = myDataBase.rawQuery(query, args.toArray(new String[0]));


        cursor.moveToFirst();

        AnswerFormBean answerForm;
        while (!cursor.isAfterLast()){
            answerForm = new AnswerFormBean();
            answerForm.setAnswerCode(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWER_CODE)));
            answerForm.setAnswerId(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_ID)));
            answerForm.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            answerForm.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
            answerForm.setModuleId(cursor.getInt(cursor.getColumnIndex(COLUMN_FORM_MODULE_ID)));
            answerForm.setReferenceNum(cursor.getString(cursor.getColumnIndex("referenceNum")));
            answerForm.setTokenNum(cursor.getString(cursor.getColumnIndex("tokenNumber")));
            answerForm.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            answerForm.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
            // Altitude is always set to an empty string rather than read from the row.
            answerForm.setAltitude("");
            answerForm.setParentAnsCode(cursor.getString(cursor.getColumnIndex(COLUMN_PARENT_ANSWER_CODE)));
            answerForm.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
            answerForm.setFormId(cursor.getInt(cursor.getColumnIndex(COLUMN_FORM_ID)));
            answerForm.setProjectId(projectId);
            answerForm.setSpeciesId(cursor.getInt(cursor.getColumnIndex(COLUMN_SPECIES_ID)));
            answerForm.setDeleted(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DELETED)) == 1);
            answerForm.setUploaded(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
            answerForm.setAltered(cursor.getInt(cursor.getColumnIndex("isAltered")) == 1);
            answerForm.setReviewAltered(cursor.getInt(cursor.getColumnIndex("isReviewAltered")) == 1);
            answerForm.setGpsDeleted(cursor.getInt(cursor.getColumnIndex("gpsDeleted")) == 1);
            // getAllAnswers runs one more query for each returned answer.
            answerForm.setAnswerDetailsList(getAllAnswers(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWER_ID))));

            answerFormList.add(answerForm);
            cursor.moveToNext();
        }
        cursor.close();

        return answerFormList;
    }

    /**
     * Bundles the answer's counts with its recorded path; the path is null when the answer has no
     * path points.
     */
    public CountForm setCountForm(int answerId) {
        CountForm countForm = new CountForm();
        countForm.setCounts(getAllCounts(answerId));
        countForm.setPathTraced(getAllAnswerPath(answerId));
        return countForm;
    }

    /**
     * Returns an object even for an unknown id, with only default field values set in that case.
     */
    public com.solrimex.android.model.SpeciesItems getSpecies(int id){
        com.solrimex.android.model.SpeciesItems speciesItems = new com.solrimex.android.model.SpeciesItems();
        String query = "select * from AnimalSpecies where speciesId = ?";
        Cursor cursor = myDataBase.rawQuery(query, new String[]{id+""});
        if(cursor.moveToFirst()){
            speciesItems.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_SPECIES_ID)));
            speciesItems.setName(cursor.getString(cursor.getColumnIndex(COLUMN_SPECIES_CATEGORY_NAME)).trim());
            speciesItems.setParentId(cursor.getInt(cursor.getColumnIndex(COLUMN_SPECIES_PARENT_ID)));
            speciesItems.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_SPECIES_ICON)));
        }
        cursor.close();
        return speciesItems;
    }

    /**
     * Builds "?,?,?" for len 3, and the capacity len * 2 - 1 is exactly the length of the result.
     * It throws for len below 1, which placeholdersOrEmpty avoids for empty lists.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        }
        StringBuilder sb = new StringBuilder(len * 2 - 1);
        sb.append("?");
        for (int i = 1; i < len; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    /**
     * Builds the answer's recorded path as comma-separated "lng lat" pairs, together with session
     * data from its latest tracker. Returns null when there are no points. answerId is written
     * into the SQL as a quoted literal rather than bound.
     */
    public PathTracker getAllAnswerPath(int answerId) {
        StringBuilder path = new StringBuilder();
        PathTracker pathTracker = new PathTracker();
        String query = "select pt.answerPathTrackerId,latitude, longitude from PathTrackerLatLongs pl " +
                "inner join AnswerPathTrackers pt on pl.answerPathTrackerId = pt.answerPathTrackerId where pt.answerId = '" + answerId + "'";

        Cursor cursor = myDataBase.rawQuery(query, null);
        if (!cursor.moveToFirst()) {
            return null;
        }
        do {
            // The first point is written twice, so a one-row path still yields two coordinates.
            if (cursor.isFirst()) {
                String firstPoint = cursor.getDouble(cursor.getColumnIndex(COLUMN_ANSWER_LONGITUDE)) + " " + cursor.getDouble(cursor.getColumnIndex(COLUMN_ANSWER_LATITUDE));
                path.append("," + firstPoint);
            }
            String point = cursor.getDouble(cursor.getColumnIndex(COLUMN_ANSWER_LONGITUDE)) + " " + cursor.getDouble(cursor.getColumnIndex(COLUMN_ANSWER_LATITUDE));
            path = path.append("," + point);
        } while (cursor.moveToNext());

        cursor.close();

        String trackingPath = path.toString();

        if (!trackingPath.contains(",")) {
            double lat = Double.parseDouble(trackingPath.substring(0, trackingPath.indexOf(" ")));
            double lng = Double.parseDouble(trackingPath.substring(trackingPath.indexOf(" ")));
            double lat1 = lat + 0.0000001;
            double lng1 = lng + 0.0000001;
            trackingPath += "," + lat1 + " " + lng1;

        }

        // substring(1) removes the comma every append puts first. Example: one row gives ",x y,x
        // y", which becomes "x y,x y".
        pathTracker.setLatLng(trackingPath.substring(1));

        // get session start end.
        String sessionQuery = "select Max(answerPathTrackerId) , trackerName,sessionStart,sessionEnd,insertDate,distance from AnswerPathTrackers where answerId= '" + answerId + "'";

        // With max() and bare columns, SQLite takes trackerName, sessionStart, sessionEnd,
        // insertDate and distance from the row that holds the largest answerPathTrackerId for this
        // answer.
        Cursor sessionCursor = myDataBase.rawQuery(sessionQuery, null);
        if (!sessionCursor.moveToFirst()) {
            return pathTracker;
        }
        pathTracker.setSessionStart(getParsedSession(sessionCursor.getString(sessionCursor.getColumnIndex(COLUMN_PATH_TRACKERS_SESSION_START))));
        pathTracker.setSessionEnd(getParsedSession(sessionCursor.getString(sessionCursor.getColumnIndex(COLUMN_PATH_TRACKERS_SESSION_END))));
        pathTracker.setInsertDate(getParsedSession(sessionCursor.getString(sessionCursor.getColumnIndex("insertDate"))));
        pathTracker.setTrackerName(sessionCursor.getString(sessionCursor.getColumnIndex(COLUMN_PATH_TRACKERS_NAME)));
        pathTracker.setDistance(sessionCursor.getLong(sessionCursor.getColumnIndex(COLUMN_PATH_TRACKERS_DISTANCE)));
        pathTracker.setAnswerId(answerId);

        sessionCursor.close();

        return pathTracker;
    }

    /**
     * Returns every CountFormAnswers row of the answer, including deleted ones with their flag
     * set, and reformats insertDate through getParsedSession.
     */
    public List<Count> getAllCounts(int answerId){
        List<Count> countList = new ArrayList<>();

        Cursor cursor = myDataBase.query("CountFormAnswers", new String[]{"uniqueCode", "latLng", "insertDate", COLUMN_IS_DELETED}, COLUMN_ANSWER_ID +"=?", new String[]{answerId+""}, null, null, null);
        cursor.moveToFirst();

        Count count;
        while (!cursor.isAfterLast()){
            count = new Count();
            count.setUniqueCode(cursor.getString(cursor.getColumnIndex("uniqueCode")));
            count.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
            count.setAnswerId(answerId);
            count.setInsertDate(getParsedSession(cursor.getString(cursor.getColumnIndex("insertDate"))));
            count.setDeleted(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DELETED))==1);
            countList.add(count);
            cursor.moveToNext();
        }

        cursor.close();

        return countList;
    }

    /**
     * Reformats "MM/dd/yyyy HH:mm:ss" into the 12-hour "MM/dd/yyyy hh:mm a" and removes periods,
     * so a time of 15:05:00 becomes 03:05 PM and a marker shown as "p.m." becomes "pm".
     * Unparseable text comes back with its periods removed. A null input makes parse throw
     * NullPointerException, which is caught, and null is returned.
     */
    private String getParsedSession(String time) {
        try {
            SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());
            try {
                Date date = input.parse(time);                 // parse input
                SimpleDateFormat output = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());
                return output.format(date).replace(".", "");
            } catch (ParseException e) {
                return time.replace(".", "");
            }
        }catch (NullPointerException e){
            e.printStackTrace();
            return time;
        }
    }

    /**
     * Resets counting for the listed answers. It deletes their CountFormAnswers rows, sets
     * answerText to 0 on their controlTypeId 12 detail rows, and sets isSynced = 0, which puts
     * them back among the rows getAnswerFromAnswerId reads. The same bound ids serve all three
     * statements.
     */
    public void deleteAllCount(String answerIds){

        String[] ids = splitIds(answerIds);
        String idPlaceholders = placeholdersOrEmpty(ids.length);

        String deleteAllCountQuery = "delete from CountFormAnswers where "+COLUMN_ANSWER_ID+" in ("+
                idPlaceholders + ")";

        myDataBase.execSQL(deleteAllCountQuery, ids);

        String updateQSQuery = "Update "+TBL_ANSWER_DETAIL+" set answerText=0 where ansDetailId in (select ansDetailID from AnswerDetails "+
                "join Questions using ("+COLUMN_ANSWER_DETAIL_QUESTION_ID+") where  controlTypeId=12 and answerId in ("+
                idPlaceholders + "))";

        myDataBase.execSQL(updateQSQuery, ids);

        String updateAnswerQuery = "Update "+TBL_ANSWERS+" set isSynced=0 where "+COLUMN_ANSWER_ID+" " +
                "in ("+ idPlaceholders + ")";
        myDataBase.execSQL(updateAnswerQuery, ids);


    }

    /**
     * Updates tokenNumber on the answer's CatchingAnswers row; if the answer has no such row,
     * nothing changes.
     */
    public void updateTokenNumber(String tokenNumber, int answerId){

        ContentValues values  = new ContentValues();
        values.put("tokenNumber", tokenNumber);
        myDataBase.update("CatchingAnswers", values, "answerId=?",  new String[]{answerId+""});

    }

    /**
     * Returns the group's name, or "" when no group has this id.
     */
    public String getGroupName(int groupId){
        String selectQueryForGroup = "select " + COLUMN_GROUP_NAME + " from " + TBL_GROUPS + " where " +
                COLUMN_GROUP_ID + "=?";
        Cursor cursor = myDataBase.rawQuery(selectQueryForGroup, new String[]{groupId+""});

        if(cursor.moveToFirst()){
            return cursor.getString(cursor.getColumnIndex(COLUMN_GROUP_NAME));
        }

        cursor.close();
        return "";
    }

    /**
     * Deletes the Answers row first, and deletes its detail rows only if that row existed; child
     * answers linked by parentAnsCode are not touched.
     */
    public void deleteAnswerById(int answerId){
        int rowEffected = myDataBase.delete(TBL_ANSWERS, COLUMN_ANSWER_ID+"=?", new String[]{answerId+""});
        if(rowEffected>0)
        {
            myDataBase.delete(TBL_ANSWER_DETAIL, COLUMN_ANSWER_DETAIL_ANSWER_ID+"=?", new String[]{answerId+""});
        }
    }
}
