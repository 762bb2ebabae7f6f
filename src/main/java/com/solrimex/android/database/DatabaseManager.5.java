package com.solrimex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.solrimex.android.model.User;
import com.solrimex.android.ui.activity.ClusteredOption;
import com.solrimex.android.ui.activity.ClusteredQuestion;
import com.solrimex.android.ui.activity.Detail;
import com.solrimex.android.ui.activity.GroupList;
import com.solrimex.android.ui.activity.OptionList;
import com.solrimex.android.ui.activity.SubOptionList;
import com.solrimex.android.utils.DateUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every method reads and writes through myDataBase, so it must hold an open, writable database
 * before any call.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    private SQLiteDatabase myDataBase;

    /**
     * Upserts one Forms row keyed by formId on the io scheduler and reports to the callback from
     * that background thread. When the row already exists, parentId and isLocked are reset to 0
     * and insertDate is refreshed. A failed insert (-1) is reported through onError, but the row
     * count from update is not checked.
     */
    private void insertOrUpdateForm(com.solrimex.android.ui.activity.Form form, DatabaseCallback databaseCallback){
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                String selectQuery = "select * from Forms where formId= ?";
                Cursor formTracker = myDataBase.rawQuery(selectQuery, new String[]{form.getFormId() + ""});

                ContentValues cv = new ContentValues();
                cv.put("formId", form.getFormId());// set the values
                cv.put("name", form.getName());// set the values
                cv.put("icon", form.getIcon());
                cv.put("versionId", form.getVersionId());
                cv.put("moduleId", form.getModuleId());
                cv.put("businessId", form.getBusinessId());
                cv.put("parentId", 0);
                cv.put("isLocked", 0);
                cv.put("isCoreForm", form.getCoreForm() ? 1 : 0);
                cv.put("isLinkedForm", form.getIsLinkedForm() ? 1 : 0);
                cv.put("isSurveyForm", form.getIsSurveyForm() ? 1 : 0);
                cv.put("insertDate", DateUtils.getDbInsetDateTime());
                cv.put("isDeleted", form.getIsDeleted() ? 1 : 0);
                if (formTracker.moveToFirst()) {
                    myDataBase.update("Forms", cv, "formId = ?", new String[] {form.getFormId() + ""} );
                } else {
                    long rowID = myDataBase.insert("Forms", null, cv);
                    if(rowID <= 0){
                        throw new RuntimeException("Fail to save form detail from database.");
                    }
                }
                formTracker.close();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(form);
                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }
                });
    }

    private void insertFormSpecies(com.solrimex.android.ui.activity.Form form, DatabaseCallback databaseCallback) {
        Observable.fromIterable(form.getSpeciesIdList())
                .concatMap(i -> Observable.just(i).delay(0, TimeUnit.MILLISECONDS))
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer id) throws Exception {
                        ContentValues cv = new ContentValues();
                        cv.put("formId", form.getFormId());// set the values
                        cv.put("speciesId", id);
                        cv.put("insertDate", DateUtils.getDbInsetDateTime());
                        cv.put("isDeleted", 0);
                        long rowID = myDataBase.insert("FormSpecies", null, cv);
                        if(rowID <= 0){
                            // Throwing here ends the stream, so the remaining ids are skipped.
                            // Rows already inserted for earlier ids stay in FormSpecies.
                            throw new RuntimeException("Fail to save form detail from database.");
                        }
                        return Observable.just(id);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        // This fires once, after every species id has been inserted. An empty list
                        // completes at once without touching the table. There is no observeOn, so
                        // the callback runs on a background thread.
                        databaseCallback.onComplete(form);
                    }
                });
    }

    /**
     * Rows are appended without an existence check. If the table rejects a row, insert returns -1
     * and the stream ends with onError.
     */
    private void insertLinkedForm(com.solrimex.android.ui.activity.Form form, DatabaseCallback databaseCallback) {
        // Each linked id becomes the formId of a new row, and this form is stored as
        // linkedWithFormId. The relation is therefore recorded from the linked form's side.
        // Ordering and threading work as in insertFormSpecies.
        Observable.fromIterable(form.getLinkedForms())
                .concatMap(i -> Observable.just(i).delay(0, TimeUnit.MILLISECONDS))
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer linkedFormId) throws Exception {
                        ContentValues cv = new ContentValues();
                        cv.put("formId", linkedFormId);// set the values
                        cv.put("linkedWithFormId", form.getFormId());
                        cv.put("insertDate", DateUtils.getDbInsetDateTime());
                        cv.put("isDeleted", 0);
                        long rowID = myDataBase.insert("LinkedForms", null, cv);
                        if(rowID <= 0){
                            throw new RuntimeException("Fail to save form detail from database.");
                        }
                        return Observable.just(linkedFormId);
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(form);
                    }
                });
    }

    private void insertFormGroups(com.solrimex.android.ui.activity.Form form, DatabaseCallback databaseCallback) {
        Observable.fromIterable(form.getGroupList())
                .concatMap(i -> Observable.just(i).delay(0, TimeUnit.MILLISECONDS))
                .flatMap(new Function<GroupList, ObservableSource<GroupList>>() {
                    @Override
                    public ObservableSource<GroupList> apply(GroupList group) throws Exception {
                        // groupId alone identifies a group. Saving a group under a different form
                        // therefore rewrites its formId instead of adding a second row.
                        String selectQuery = "select * from Groups where groupId= ?";
                        Cursor groupTracker = myDataBase.rawQuery(selectQuery, new String[]{group.getGroupId() + ""});

                        ContentValues cv = new ContentValues();
                        cv.put("groupId", group.getGroupId());// set the values
                        cv.put("groupName", group.getGroupName());// set the values
                        cv.put("formId", form.getFormId());
                        cv.put("dependOnOptId", group.getDependOnOptId());
                        cv.put("insertDate", DateUtils.getDbInsetDateTime());
                        cv.put("isDeleted", group.getIsDeleted() ? 1 : 0);
                        if (groupTracker.moveToFirst()) {
                            myDataBase.update("Groups", cv, "groupId = ?", new String[] {group.getGroupId() + ""} );
                        } else {
                            long rowID = myDataBase.insert("Groups", null, cv);
                            if(rowID <= 0){
                                throw new RuntimeException("Fail to save form detail from database.");
                            }
                        }
                        groupTracker.close();
                        return Observable.just(group);
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<GroupList>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GroupList o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(form);
                    }
                });
    }

    /**
     * A single update is wrapped in the same pipeline as the other savers, so the callback arrives
     * off the calling thread. Matching zero rows is not treated as an error, and onComplete still
     * fires.
     */
    private void updateProjectForms(com.solrimex.android.ui.activity.Form form, DatabaseCallback databaseCallback) {
        Observable.just(form)
                .concatMap(i -> Observable.just(i).delay(0, TimeUnit.MILLISECONDS))
                .flatMap(new Function<com.solrimex.android.ui.activity.Form, ObservableSource<com.solrimex.android.ui.activity.Form>>() {
                    @Override
                    public ObservableSource<com.solrimex.android.ui.activity.Form> apply(com.solrimex.android.ui.activity.Form projectForm) throws Exception {
                        ContentValues cv = new ContentValues();
                        cv.put("orderNum", form.getOrderNum());// set the values
                        // row to update
                        myDataBase.update("ProjectForms", cv, "formId = ? ", new String[] {form.getFormId() + ""});
                        return Observable.just(projectForm);
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<com.solrimex.android.ui.activity.Form>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(com.solrimex.android.ui.activity.Form o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(form);
                    }
                });
    }

    /**
     * This variant runs synchronously on the caller's thread, and a failed insert (-1) is ignored
     * rather than reported.
     */
    private void insertFormSpecies(int formId, List<Integer> speciesIdList) {
        for(int id : speciesIdList){
            ContentValues cv = new ContentValues();
            cv.put("formId", formId);// set the values
            cv.put("speciesId", id);
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", 0);
            myDataBase.insert("FormSpecies", null, cv);
        }
    }

    /**
     * This variant runs synchronously, with the same column direction as the callback version: the
     * linked id goes into formId.
     */
    private void insertLinkedForm(int formId, List<Integer> linkedForms) {
        for(int linkedFormId : linkedForms){
            ContentValues cv = new ContentValues();
            cv.put("formId", linkedFormId);// set the values
            cv.put("linkedWithFormId", formId);
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", 0);
            myDataBase.insert("LinkedForms", null, cv);
        }
    }

    /**
     * This variant runs synchronously and uses the same groupId-only key as the callback version.
     * A failed insert is ignored.
     */
    private void insertFormGroups(int formId, List<GroupList> groups) {
        for(GroupList group : groups){
            String selectQuery = "select * from Groups where groupId= ?";
            Cursor groupTracker = myDataBase.rawQuery(selectQuery, new String[]{group.getGroupId() + ""});

            ContentValues cv = new ContentValues();
            cv.put("groupId", group.getGroupId());// set the values
            cv.put("groupName", group.getGroupName());// set the values
            cv.put("formId", formId);
            cv.put("dependOnOptId", group.getDependOnOptId());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", group.getIsDeleted() ? 1 : 0);
            if (groupTracker.moveToFirst()) {
                myDataBase.update("Groups", cv, "groupId = ?", new String[] {group.getGroupId() + ""} );
            } else {
                myDataBase.insert("Groups", null, cv);
            }
            groupTracker.close();
        }
    }

    private void updateProjectForms(int formId, int orderNum) {
        ContentValues cv = new ContentValues();
        cv.put("orderNum", orderNum);// set the values
        // row to update
        myDataBase.update("ProjectForms", cv, "formId = ? ", new String[] {formId + ""});
    }

    /**
     * For each question this clears its species, upserts the Questions row keyed by formId and
     * questionId, and then writes species, options and clustered questions. A null or empty option
     * or cluster list leaves the existing rows untouched. speciesIdList must be non-null for
     * questions that are not deleted.
     */
    public void insertOrUpdateFormDetails(List<Detail> detailList){
        for(Detail detail: detailList){
            // Species are cleared for every question, deleted or not. They are added back below
            // only for questions that are not deleted, so a deleted question ends up with no
            // QuestionSpecies rows.
            deleteFormDetailSpecies(detail.getQuestionId());

            //Code for insert or update question in Questions
            String selectQuery = "select * from Questions where formId = ? and questionId= ?";
            Cursor questionTracker = myDataBase.rawQuery(selectQuery, new String[]{detail.getFormId()+"", detail.getQuestionId()+""});
            ContentValues cv = new ContentValues();
            cv.put("questionId",detail.getQuestionId());// set the values
            cv.put("questionText", detail.getQuestionText());// set the values
            cv.put("questionValue", detail.getQuestionValue());
            cv.put("controlTypeId", detail.getControlTypeId());
            cv.put("formId", detail.getFormId());
            cv.put("groupId",detail.getGroupId());
            // A null dependency is stored as 0, so null and an id of 0 read back the same.
            cv.put("dependOnQueId", detail.getDependOnQueId() == null ? 0 : (Integer) detail.getDependOnQueId());
            cv.put("dependOnOptId", detail.getDependOnOptId() == null ? 0 : (Integer) detail.getDependOnOptId());
            cv.put("isRequired", detail.getIsRequired() ? 1 : 0);
            cv.put("orderNumber", detail.getOrderNumber());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", detail.getIsDeleted() ? 1 : 0);
            cv.put("isSearchable", detail.getSearchable() ? 1 : 0);
            cv.put("imageResolutionId", detail.getImageResolutionId());

            if(questionTracker.moveToFirst()){
                //update record
                myDataBase.update("Questions", cv, "formId = ? and questionId= ?", new String[] {detail.getFormId()+"", detail.getQuestionId()+""});
            }else{
                myDataBase.insert("Questions", null, cv);
            }
            questionTracker.close();

            //Code for insert or update question species
            if(!detail.getIsDeleted()){
                insertFormDetailSpecies(detail.getQuestionId(), detail.getSpeciesIdList());
            }

            //Code for insert or update question options
            if(detail.getOptionList() != null){
                insertOrUpdateQuestionOptions(detail.getQuestionId(), detail.getOptionList());
            }

            if(detail.getClusterList() != null){
                insertOrUpdateClusterQuestions(detail.getQuestionId(), detail.getClusterList());
            }
        }

    }

    private void deleteFormDetailSpecies(int questionId){
        myDataBase.delete("QuestionSpecies", "questionId = ?", new String[]{questionId+""});
    }

    private void insertFormDetailSpecies(int questionId, List<Integer> speciesIdList){
        for(int id : speciesIdList){
            ContentValues cv = new ContentValues();
            // Every row gets questionSpeciesId 1, so rows are told apart only by questionId and
            // speciesId. The insert result is not checked, so a rejected row is skipped without
            // notice.
            cv.put("questionSpeciesId",1);// set the values
            cv.put("questionId", questionId);// set the values
            cv.put("speciesId", id);
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", 0);
            myDataBase.insert("QuestionSpecies", null, cv);
        }
    }

    private void insertOrUpdateQuestionOptions(int questionId, List<OptionList> optionList){
        for(OptionList option : optionList){
            String selectQuery = "select * from Options where questionId = ? and optionId= ?";
            Cursor optionTracker = myDataBase.rawQuery(selectQuery, new String[]{questionId+"", option.getOptionId()+""});
            ContentValues cv = new ContentValues();
            cv.put("optionId", option.getOptionId());// set the values
            cv.put("questionId",questionId);// set the values
            cv.put("optionText", option.getOptionText());// set the values
            cv.put("optionValue", option.getOptionValue());
            // A null speciesId or subOptionControlTypeId is stored as 0, the same as for question
            // dependencies.
            cv.put("speciesId", option.getSpeciesId() == null ? 0 : option.getSpeciesId());
            cv.put("subOptionControlTypeId", option.getSubOptionControlTypeId() == null ? 0 : (Integer) option.getSubOptionControlTypeId());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", option.getIsDeleted() ? 1 : 0);
            cv.put("orderNumber", option.getOrderNumber());


            if(optionTracker.moveToFirst()){
                //update record
                myDataBase.update("Options", cv, "questionId = ? and optionId= ?", new String[] {questionId+"", option.getOptionId()+""} );
            }else{
                myDataBase.insert("Options", null, cv);
            }
            optionTracker.close();

            //Code for insert or update option species
            insertOptionSpecies(option.getOptionId(), option.getOptSpeciesList());

            //Code for insert or update sub options
            if(option.getSubOptionList() != null){
                insertOrUpdateOptionSubOptions(option.getOptionId(), option.getSubOptionList());
            }
        }
    }

    private void insertOrUpdateClusterQuestions(int questionId, List<ClusteredQuestion> clusteredQuestions){
        for(ClusteredQuestion clusteredQuestion : clusteredQuestions){
            // Only rows with isDeleted = 0 count as existing. If the stored row is soft-deleted,
            // the clustered question is inserted again as a new row. The update below is limited
            // to the same live rows.
            String selectClusterQuery = "select * from ClusteredQuestions where clusteredQuestionId = ? and isDeleted = 0 and questionId = ?";
            Cursor clusterQuestionTracker = myDataBase.rawQuery(selectClusterQuery, new String[]{clusteredQuestion.getClusteredQuestionId()+"", questionId+""});
            ContentValues cv = new ContentValues();
            cv.put("clusteredQuestionId", clusteredQuestion.getClusteredQuestionId());// set the values
            cv.put("questionText",clusteredQuestion.getQuestionText());// set the values
            cv.put("questionValue", clusteredQuestion.getQuestionValue());// set the values
            cv.put("questionId", questionId);
            cv.put("levelId", clusteredQuestion.getLevelId());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", clusteredQuestion.getDeleted() ? 1 : 0);

            if(clusterQuestionTracker.moveToFirst()){
                //update record
                myDataBase.update("ClusteredQuestions", cv, "clusteredQuestionId = ? and isDeleted = 0 and questionId = ?", new String[] {clusteredQuestion.getClusteredQuestionId()+"", questionId+""} );
            }else{
                myDataBase.insert("ClusteredQuestions", null, cv);
            }
            clusterQuestionTracker.close();

            if(clusteredQuestion.getClusterOptionList() != null){
                insertOrUpdateClusterOptions(clusteredQuestion.getClusteredQuestionId(), clusteredQuestion.getClusterOptionList());
            }

        }
    }

    private void insertOrUpdateClusterOptions(int clusteredQuestionId, List<ClusteredOption> clusteredOptions){
        for(ClusteredOption clusteredOption : clusteredOptions){
            // The same rule applies as for clustered questions: a soft-deleted row is not matched,
            // so the option is inserted as a fresh row.
            String selectClusterQuery = "select * from ClusteredOptions where clusteredOptionId = ? and isDeleted = 0 and clusteredQuestionId = ?";
            Cursor clusterOptionTracker = myDataBase.rawQuery(selectClusterQuery, new String[]{clusteredOption.getClusteredOptionId()+"", clusteredQuestionId+""});

            ContentValues cv = new ContentValues();
            cv.put("clusteredOptionId", clusteredOption.getClusteredOptionId());
            cv.put("optionText", clusteredOption.getOptionText());
            cv.put("optionValue", clusteredOption.getOptionValue());
            cv.put("clusteredQuestionId", clusteredQuestionId);
            cv.put("orderNumber", clusteredOption.getOrderNumber());
            cv.put("parentOptionId", clusteredOption.getParentOptionId());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", clusteredOption.getDeleted() ? 1 : 0);

            if(clusterOptionTracker.moveToFirst()){
                /* Update command for ClusteredOptions */
                myDataBase.update("ClusteredOptions", cv, "clusteredOptionId = ? and isDeleted = 0 and clusteredQuestionId = ?", new String[] {clusteredOption.getClusteredOptionId()+"", clusteredQuestionId+""} );
            }else{
                /* Insert command for ClusteredOptions */
                myDataBase.insert("ClusteredOptions", null, cv);
            }
            clusterOptionTracker.close();
        }
    }

    private void insertOptionSpecies(int optId, List<Integer> optionSpecList){
        for(int id : optionSpecList){
            ContentValues cv = new ContentValues();
            // Every row gets optionSpeciesId 1, as in QuestionSpecies, and the insert result is
            // not checked.
            cv.put("optionSpeciesId",1);// set the values
            cv.put("optionId", optId);// set the values
            cv.put("speciesId", id);
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", 0);
            myDataBase.insert("OptionSpecies", null, cv);
        }
    }

    private void insertOrUpdateOptionSubOptions(int optId, List<SubOptionList> subOptionList){
        // Every sub-option of this option is removed first, so sub-options missing from the new
        // list disappear. After that, the lookup below finds a row only when the same subOptionId
        // appears twice in the list, and then the later entry overwrites the earlier one.
        myDataBase.delete("SubOptions","optionId=?",new String[]{optId+""});
        for(SubOptionList subOp : subOptionList){
            String selectQuery = "select * from SubOptions where optionId = ? and subOptionId= ?";
            Cursor subOptionTracker = myDataBase.rawQuery(selectQuery, new String[]{optId+"", subOp.getSubOptionId()+""});
            ContentValues cv = new ContentValues();
            cv.put("subOptionId", subOp.getSubOptionId());// set the values
            cv.put("optionId",optId);// set the values
            cv.put("subOptionText", subOp.getSubOptionText());// set the values
            cv.put("subOptionValue", subOp.getSubOptionValue());
            cv.put("insertDate", DateUtils.getDbInsetDateTime());
            cv.put("isDeleted", subOp.getDeleted() ? 1 : 0);

            if(subOptionTracker.moveToFirst()){
                //update record
                myDataBase.update("SubOptions", cv, "optionId = ? and subOptionId= ?", new String[] {optId+"", subOp.getSubOptionId()+""} );
            }else{
                myDataBase.insert("SubOptions", null, cv);
            }
            subOptionTracker.close();
        }
    }

    public void updateUser(User user){
        ContentValues newValues = new ContentValues();
        newValues.put("userId", user.getUserId());
        newValues.put("firstName", user.getFirstName());
        newValues.put("lastName", user.getLastName());
        newValues.put("continent", user.getContinent());
        newValues.put("region", user.getRegion());
        newValues.put("countryId", user.getCountryId());
        newValues.put("businessId", user.getBusinessId());
        newValues.put("roleId", user.getRoleId());
        newValues.put("email", user.getEmail());
        newValues.put("phone", user.getPhone());
        newValues.put("isMemberWVS", user.isMemberWVS());
        newValues.put("username", user.getUsername());
        // The stored password is always overwritten with an empty string. Every other column comes
        // from user, and the row is matched by userId.
        newValues.put("password", "");
        newValues.put("profileIcon", user.getProfileIcon());
        newValues.put("isVerified", user.isVerified());
        newValues.put("verificationDate", user.getVerificationDate());

        // Which row to update, based on the ID
        String where = "userId= ?";
        myDataBase.update("Users", newValues, where, new String[]{String.valueOf(user.getUserId())});
    }

    /**
     * Returns 0 when no tracker has this name. If several rows match, the first row SQLite returns
     * is used, because no order is given.
     */
    public float getPathTrackerDistance(String distanceTitle) {
        Cursor distanceData = myDataBase.query(
                "PathTrackers", // a. table
                new String[]{"distance"}, // b. column names
                "trackerName"+ "= ?", // c. selection
                new String[]{distanceTitle},
                null, // d. group by
                null, // e. having
                null);

        if (!distanceData.moveToFirst()){
            distanceData.close();
            return 0.0f;
        }else{
            distanceData.moveToFirst();
            float distance = distanceData.getFloat(distanceData.getColumnIndex("distance"));
            distanceData.close();
            return distance;
        }
    }

    /**
     * Same lookup as getPathTrackerDistance, against AnswerPathTrackers: 0 when nothing matches,
     * otherwise the first row returned.
     */
    public float getAnswerPathTrackerDistance(String distanceTitle) {
        Cursor distanceData = myDataBase.query(
                "AnswerPathTrackers", // a. table
                new String[]{"distance"}, // b. column names
                "trackerName"+ "= ?", // c. selection
                new String[]{distanceTitle},
                null, // d. group by
                null, // e. having
                null);

        if (!distanceData.moveToFirst()){
            distanceData.close();
            return 0.0f;
        }else{
            distanceData.moveToFirst();
            float distance = distanceData.getFloat(distanceData.getColumnIndex("distance"));
            distanceData.close();
            return distance;
        }
    }

    /**
     * Returns the highest stored pathTrackerId plus one, or 1 for an empty table. For example,
     * with ids 3 and 7 it returns 8. The number is not reserved, so two calls made before an
     * insert return the same value.
     */
    public int getPathTrackerLatestId() {
        String sql = "select pathTrackerId from PathTrackers order by pathTrackerId desc limit 1";
        Cursor getTrackerIdCursor = myDataBase.rawQuery(sql, null);
        if(getTrackerIdCursor.moveToFirst()){
            int id = getTrackerIdCursor.getInt(getTrackerIdCursor.getColumnIndex("pathTrackerId"));
            getTrackerIdCursor.close();
            return id+1;
        }
        getTrackerIdCursor.close();
        return 1;
    }
}
