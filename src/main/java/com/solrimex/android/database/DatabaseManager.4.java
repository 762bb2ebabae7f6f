package com.solrimex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import com.squareup.picasso.Picasso;
import com.solrimex.android.http.client.RestClient;
import com.solrimex.android.http.response.GetBusinessesResponse;
import com.solrimex.android.model.Contact;
import com.solrimex.android.model.Location;
import com.solrimex.android.model.User;
import com.solrimex.android.ui.activity.Project;
import com.solrimex.android.ui.activity.Species;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every method uses myDataBase, which must be open before any call. The synchronous methods run on
 * the caller's thread. The project and form sync chains run their writes on background schedulers.
 */
public class DatabaseManager extends SQLiteOpenHelper {

    /**
     * Completion listener for the project and form sync chains. On success getFormsList is called
     * once at the end. On the first failure getException is called, and no later step runs.
     */
    public interface getFormsCompleted {
        /**
         * Receives the ids of forms saved as not deleted. The list may be empty, and it is always
         * empty when called from insertOrUpdateProjects.
         */
        void getFormsList(List<Integer> updatedFormIds);

        void getException(Throwable e);
    }

    private List<Integer> updatedFormIds;
    private SQLiteDatabase myDataBase;

    /**
     * Returns null when no row matches. If several rows match, the fields of the last one are
     * returned.
     */
    public User getUser(int userId) {
        String[] allColumns = new String[]{"userId", "firstName", "lastName"
                , "continent", "region", "countryId", "businessId",
                "roleId", "email", "phone", "isMemberWVS"
                , "username", "password", "profileIcon", "isVerified",
                        "verificationDate", "missionRabiesUserId"};

        User item = null;
        try {
            Cursor cursor = myDataBase.query("Users", allColumns,
                    "userId= ?", new String[]{String.valueOf(userId)}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    item = new User();
                    item.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                    item.setFirstName(cursor.getString(cursor.getColumnIndex("firstName")));
                    item.setLastName(cursor.getString(cursor.getColumnIndex("lastName")));
                    // continent is read as text and parsed. A null or non-numeric value throws
                    // NumberFormatException, which the catch below does not handle.
                    item.setContinent(Integer.parseInt(cursor.getString(cursor.getColumnIndex("continent"))));
                    item.setRegion(cursor.getString(cursor.getColumnIndex("region")));
                    item.setCountryId(cursor.getInt(cursor.getColumnIndex("countryId")));
                    item.setBusinessId(cursor.getInt(cursor.getColumnIndex("businessId")));
                    item.setRoleId(cursor.getInt(cursor.getColumnIndex("roleId")));
                    item.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    item.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                    item.setIsMemberWVS((cursor.getInt(cursor.getColumnIndex("isMemberWVS")) != 0));
                    item.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                    item.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    item.setProfileIcon(cursor.getString(cursor.getColumnIndex("profileIcon")));
                    item.setIsVerified(cursor.getInt(cursor.getColumnIndex("isVerified")) != 0);
                    item.setVerificationDate(cursor.getString(cursor.getColumnIndex("verificationDate")));
                    item.setMissionRabiesUserId(cursor.getInt(cursor.getColumnIndex("missionRabiesUserId")));
                } while (cursor.moveToNext());
                cursor.close();
            }

        } catch (NullPointerException e) {
            // Only a NullPointerException is absorbed here, for example when myDataBase is null.
            // In that case item stays null.
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Each location becomes a new row with no duplicate check, so calling this twice for the same
     * project stores every location twice.
     */
    public void insertLocationDetails(int projectId, List<Location> locationList) {
        for (Location location : locationList) {
            ContentValues values = new ContentValues();
            values.put("projectId", projectId);
            values.put("latLng", location.getLatLng());
            values.put("shapeTypeId", location.getShapeTypeId());
            values.put("title", location.getTitle());
            values.put("comment", location.getComment());
            values.put("colorCode", location.getColorCode());
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            values.put("isDeleted", 0);
            myDataBase.insert(
                    "ProjectRegions",
                    null,
                    values);
        }
    }

    public List<Location> getAllLocationDetails(int projectId) {
        List<Location> locationList = new ArrayList<Location>();
        Cursor cursor = myDataBase.rawQuery("select * from ProjectRegions where projectId = ?", new String[]{projectId + ""});
        // No matching rows gives an empty list, never null.
        if (!cursor.moveToFirst()) return locationList;
        do {
            Location locationModel = new Location();
            locationModel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            locationModel.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            // The concatenation turns a NULL latLng into the four-character string "null" instead
            // of a null value.
            locationModel.setLatLng("" + (cursor.getString(cursor.getColumnIndex("latLng"))));
            locationModel.setShapeTypeId(cursor.getInt(cursor.getColumnIndex("shapeTypeId")));
            locationModel.setColorCode(cursor.getString(cursor.getColumnIndex("colorCode")));
            locationList.add(locationModel);
        } while (cursor.moveToNext());
        cursor.close();
        return locationList;
    }

    public void insertContactDetails(List<Contact> contactsList) {

        for (Contact contactModel : contactsList) {
            // A deleted contact is removed by mobile number alone, so matching rows under every
            // project are deleted. Other contacts are inserted as new rows without looking for an
            // existing one.
            if (contactModel.getIsDeleted()) {
                myDataBase.delete("ProjectContacts", "mobileNo = ?", new String[]{contactModel.getMobileNo() + ""});
            } else {
                ContentValues values = new ContentValues();
                values.put("projectId", contactModel.getProjectId());
                values.put("mobileNo", contactModel.getMobileNo());
                values.put("name", contactModel.getName());
                values.put("insertDate", DateUtils.getDbInsetDateTime());
                values.put("isDeleted", 0);

                myDataBase.insert(
                        "ProjectContacts",
                        null,
                        values);
            }
        }
    }

    public List<Contact> getContactDetails(int projectId) {
        List<Contact> contactModels = new ArrayList<>();
        try {
            Cursor cursor = myDataBase.rawQuery("select mobileNo, name from ProjectContacts where projectId = ?", new String[]{projectId + ""});
            if (!cursor.moveToFirst()) return contactModels;
            do {
                Contact model = new Contact();
                model.setName(cursor.getString(cursor.getColumnIndex("name")));
                model.setMobileNo(cursor.getString(cursor.getColumnIndex("mobileNo")));
                contactModels.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        } catch (SQLiteException e) {
            // A SQLiteException is logged, and the contacts read so far are returned, possibly
            // none.
            e.printStackTrace();
        }
        return contactModels;
    }

    public void insertUser(User obj) {
        String databaseTable = "Users";
        ContentValues values = new ContentValues();

        values.put("userId", obj.getUserId());
        values.put("firstName", obj.getFirstName());
        values.put("lastName", obj.getLastName());
        values.put("continent", obj.getContinent());
        values.put("region", obj.getRegion());
        values.put("countryId", obj.getCountryId());
        values.put("businessId", obj.getBusinessId());
        values.put("roleId", obj.getRoleId());
        values.put("email", obj.getEmail());
        values.put("phone", obj.getPhone());
        // SQLite stores Boolean values as 1 or 0, which matches the != 0 checks in getUser.
        values.put("isMemberWVS", obj.isMemberWVS());
        values.put("username", obj.getUsername());
        // The password is never stored; the column always gets an empty string, so getUser returns
        // "" for it.
        values.put("password", "");
        values.put("profileIcon", obj.getProfileIcon());
        values.put("isVerified", obj.isVerified());
        values.put("verificationDate", obj.getVerificationDate());
        values.put("missionRabiesUserId", obj.getMissionRabiesUserId());
        values.put("insertDate", DateUtils.getDbInsetDateTime());
        values.put("isDeleted", 0);
        myDataBase.insert(databaseTable, null, values);
    }

    public void insertSpeciesToBusiness(int businessId, List<Integer> animalSpecies) {

        // Existing links are removed first, so the given list replaces them. A null or empty list
        // leaves the business with no species.
        myDataBase.delete("BusinessSpecies", "businessId = ?", new String[]{"" + businessId});
        if (animalSpecies == null || animalSpecies.size() == 0) {
            return;
        }
        for (Integer speciesId : animalSpecies) {
            ContentValues values = new ContentValues();
            values.put("bizSpeciesId", 0);
            values.put("businessId", businessId);
            values.put("speciesId", speciesId);
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            values.put("isDeleted", 0);
            myDataBase.insert("BusinessSpecies", null, values);
        }
    }

    public void insertOrUpdateSpecies(int businessId, List<Species> animalSpecies) {
        // A null list changes nothing here. In insertSpeciesToBusiness, by contrast, a null list
        // clears the business's links.
        if (animalSpecies == null) {
            return;
        }

        // For each species, the AnimalSpecies row is updated when the speciesId already exists and
        // inserted otherwise; then its BusinessSpecies link is written the same way. The isDeleted
        // flag is copied into both rows.
        for (Species obj : animalSpecies) {

            Cursor cursor = myDataBase.rawQuery("select speciesId from AnimalSpecies where speciesId = ? ", new String[]{obj.getSpeciesId() + ""});
            boolean isAvailable = cursor.moveToFirst();

            ContentValues values = new ContentValues();
            values.put("speciesId", obj.getSpeciesId());
            values.put("categoryName", obj.getCategoryName());
            values.put("parentId", obj.getParentId());
            values.put("icon", obj.getIcon());
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            values.put("isDeleted", obj.getIsDeleted() ? 1 : 0);

            if (isAvailable) {
                // An existing species may have a new icon, so the cached image for its URL is
                // evicted from Picasso's memory cache before the row is updated.
                Picasso.get().invalidate("https://www.sample-host.example/" + RestClient.SPECIES_FOLDER_PATH + obj.getIcon());
                myDataBase.update("AnimalSpecies", values, "speciesId = ?", new String[]{"" + obj.getSpeciesId()});
            } else {
                myDataBase.insert(
                        "AnimalSpecies",
                        null,
                        values);
            }
            Picasso.get().load("https://www.sample-host.example/" + RestClient.SPECIES_FOLDER_PATH + obj.getIcon());
            cursor.close();

            Cursor cursor1 = myDataBase.rawQuery("select speciesId from BusinessSpecies where speciesId = ? and businessId= ? ", new String[]{obj.getSpeciesId() + "", businessId + ""});


            values = new ContentValues();
            values.put("bizSpeciesId", 1);
            values.put("businessId", businessId);
            values.put("speciesId", obj.getSpeciesId());
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            values.put("isDeleted", obj.getIsDeleted() ? 1 : 0);

            if (cursor1.moveToFirst()) {
                myDataBase.update("BusinessSpecies", values, "speciesId = ?", new String[]{"" + obj.getSpeciesId()});
            } else {
                myDataBase.insert(
                        "BusinessSpecies",
                        null,
                        values);
            }
            cursor1.close();
        }
    }

    public void insertOrUpdateOrganisation(List<GetBusinessesResponse> data) {
        // The whole Businesses table is cleared first, so after this call it holds exactly the
        // rows in data.
        deleteOrganisation();
        for (GetBusinessesResponse obj : data) {
            String databaseTable = "Businesses";
            ContentValues values = new ContentValues();
            values.put("businessId", obj.getId());
            values.put("businessName", obj.getBusinessName());
            values.put("logo", obj.getLogo());
            values.put("imageUrl", obj.getImageUrl());
            // isActive is stored as the text "1".
            values.put("isActive", "1");
            values.put("insertDate", DateUtils.getDbInsetDateTime());
            values.put("isDeleted", 0);
            myDataBase.insert(databaseTable, null, values);
        }
    }

    private void deleteOrganisation() {
        myDataBase.delete("Businesses", null, null);
    }

    public void insertOrUpdateProjects(final int userId, List<Project> projectList, getFormsCompleted getFormsCompleted) {
        // An empty or null list reports completion with an empty list straight away, on the
        // caller's thread.
        if (projectList == null || projectList.size() <= 0) {
            getFormsCompleted.getFormsList(new ArrayList<>());
            return;
        }

        // Projects are saved starting at index 0; insertProjectsData sets the order of steps.
        insertProjectsData(userId, projectList, 0, getFormsCompleted);
    }

    private void insertProjectsData(final int userId, List<Project> projectList, int index, getFormsCompleted getProjectsCompleted) {
        // The steps run strictly one after another. Old ProjectForms rows are deleted before the
        // project is saved and its forms are reinserted, so a repeated sync replaces the form list
        // instead of adding to it. Each step runs on a background scheduler, so later steps and
        // the final callbacks run on a background thread, not the caller's.
        deleteProjectForms(projectList.get(index), new DatabaseCallback<Project>() {
            @Override
            public void onComplete(Project project) {

                insertProject(userId, project, new DatabaseCallback<Project>() {
                    @Override
                    public void onComplete(Project project) {

                        // Every form of this project is stored with orderNum index + 1, so list
                        // position decides the number. For example, forms of the first project get
                        // 1 and forms of the third project (index 2) get 3.
                        insertProjectForms(project, project.getFormIdList(), index + 1, new DatabaseCallback<Project>() {
                            @Override
                            public void onComplete(Project project) {

                                insertProjectUsers(userId, project, new DatabaseCallback<Project>() {
                                    @Override
                                    public void onComplete(Project project) {

                                        // The next project starts only after this one has fully
                                        // finished, so projects are never written concurrently.
                                        // The first error goes to getException and ends the run.
                                        // Rows already written for earlier projects and steps
                                        // stay, because no transaction wraps them.
                                        if (index + 1 < projectList.size()) {
                                            insertProjectsData(userId, projectList, index + 1, getProjectsCompleted);
                                        } else {
                                            // Success always reports an empty list; only
                                            // insertOrUpdateForms collects form ids.
                                            getProjectsCompleted.getFormsList(new ArrayList<>());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        getProjectsCompleted.getException(e);
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                getProjectsCompleted.getException(e);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        getProjectsCompleted.getException(e);
                    }
                });
            }


            @Override
            public void onError(Throwable e) {
                getProjectsCompleted.getException(e);
            }
        });

    }

    /**
     * Like insertProject and insertProjectUsers, this wraps one database step in a Completable on
     * the io scheduler and passes the project on through the callback.
     */
    private void deleteProjectForms(Project project, final DatabaseCallback databaseCallback) {

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                myDataBase.delete("ProjectForms", "projectId = ?", new String[]{"" + project.getProjectId()});
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(project);
                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }
                });
    }

    private void insertProject(final int userId, Project project, final DatabaseCallback databaseCallback) {

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // The join with ProjectUsers means the project is found only when it is already
                // linked to this userId; otherwise the insert path is taken.
                Cursor cursor = myDataBase.rawQuery("select * from Projects inner join ProjectUsers on (Projects.projectId=ProjectUsers.projectId) where Projects.projectId= ? and userId = ?", new String[]{"" + project.getProjectId(), "" + userId});

                ContentValues values = new ContentValues();
                values.put("projectId", project.getProjectId());
                values.put("name", project.getName());
                values.put("regionId", project.getRegionId());
                // statusId is always stored as 1, whatever the incoming project holds.
                values.put("statusId", 1);
                values.put("description", project.getDescription());
                values.put("businessId", project.getBusinessId());
                values.put("insertDate", DateUtils.getDbInsetDateTime());
                values.put("isDeleted", project.getIsDeleted() ? 1 : 0);
                if (cursor.moveToFirst()) {
                    myDataBase.update("Projects", values, "projectId = ?", new String[]{"" + project.getProjectId()});
                } else {
                    long updatedId = myDataBase.insert("Projects", null, values);
                    if (updatedId <= 0) {
                        // Insert returns -1 on failure. Throwing here makes the Completable report
                        // the failure through onError, so the chain does not continue.
                        throw new RuntimeException("Fail to save form detail from database.");
                    }
                }
                cursor.close();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(project);
                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }
                });
    }

    private void insertProjectForms(Project project, List<Integer> formIdsList, int order, final DatabaseCallback databaseCallback) {

        // An empty formIdsList completes at once without inserting anything. The list must not be
        // null.
        Observable.fromIterable(formIdsList)
                .concatMap(integer -> Observable.just(integer).delay(0, TimeUnit.MILLISECONDS))
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer integer) throws Exception {
                        ContentValues values = new ContentValues();
                        values.put("formId", integer);
                        values.put("projectId", project.getProjectId());
                        values.put("orderNum", order);
                        values.put("insertDate", DateUtils.getDbInsetDateTime());
                        values.put("isDeleted", 0);
                        long updatedId = myDataBase.insert("ProjectForms", null, values);
                        // Throwing ends the stream with onError. Ids inserted before the failing
                        // one stay in ProjectForms.
                        if (updatedId <= 0) {
                            throw new RuntimeException("Fail to save form detail from database.");
                        }
                        return Observable.just(integer);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(project);
                    }
                });
    }

    private void insertProjectUsers(final int userId, Project project, final DatabaseCallback databaseCallback) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                Cursor cursor = myDataBase.rawQuery("select * from ProjectUsers where userId= ? and projectId= ?", new String[]{"" + userId, "" + project.getProjectId()});
                // The user-project link is written only once. If it already exists, nothing is
                // written and the step still completes.
                if (cursor.moveToFirst()) {
                    cursor.close();
                    return;
                }
                cursor.close();

                ContentValues values = new ContentValues();
                values.put("projectUserId", 1);
                values.put("userId", userId);
                values.put("projectId", project.getProjectId());
                values.put("insertDate", DateUtils.getDbInsetDateTime());
                values.put("isDeleted", 0);

                long updatedId = myDataBase.insert("ProjectUsers", null, values);
                if (updatedId <= 0) {
                    throw new RuntimeException("Fail to save form detail from database.");
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        databaseCallback.onComplete(project);
                    }

                    @Override
                    public void onError(Throwable e) {
                        databaseCallback.onError(e);
                    }
                });
    }

    public void insertOrUpdateForms(final List<com.solrimex.android.ui.activity.Form> formsList, final getFormsCompleted getFormsCompleted) {

        // This list is a field shared by the whole asynchronous run, so calls must not overlap. A
        // second call would replace the list the first run is still filling.
        updatedFormIds = new ArrayList<>();

        // An empty or null list calls getFormsList with the empty list straight away, on the
        // caller's thread.
        if (formsList == null || formsList.size() <= 0) {
            getFormsCompleted.getFormsList(updatedFormIds);
            return;
        }

        insertData(formsList, 0, getFormsCompleted);
    }

    // Saves one form step by step, then continues with the next one in the list.
    private void insertData(final List<com.solrimex.android.ui.activity.Form> formsList, final int index, final getFormsCompleted getFormsCompleted) {

        // Species rows and LinkedForms rows for this form are deleted before the form is saved, so
        // the inserts that follow find no old rows for it.
        deleteFormSpecies(formsList.get(index), new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
            @Override
            public void onComplete(com.solrimex.android.ui.activity.Form form) {

                deleteLinkedForms(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                    @Override
                    public void onComplete(com.solrimex.android.ui.activity.Form form) {

                        insertOrUpdateForm(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                            @Override
                            public void onComplete(com.solrimex.android.ui.activity.Form form) {

                                insertFormSpecies(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                                    @Override
                                    public void onComplete(com.solrimex.android.ui.activity.Form form) {

                                        insertLinkedForm(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                                            @Override
                                            public void onComplete(com.solrimex.android.ui.activity.Form form) {

                                                insertFormGroups(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                                                    @Override
                                                    public void onComplete(com.solrimex.android.ui.activity.Form form) {

                                                        updateProjectForms(form, new DatabaseCallback<com.solrimex.android.ui.activity.Form>() {
                                                            @Override
                                                            public void onComplete(com.solrimex.android.ui.activity.Form form) {


                                                                // Deleted forms still pass through every step but
                                                                // are left out of the reported ids. For example,
                                                                // forms 5 (deleted), 7 and 9 report [7, 9].
                                                                if (!form.getIsDeleted())
                                                                    updatedFormIds.add(form.getFormId());

                                                                // Forms are processed one at a time in list order.
                                                                // The first failure reaches getException, and the
                                                                // remaining forms are not processed.
                                                                if (index + 1 < formsList.size()) {
                                                                    insertData(formsList, index + 1, getFormsCompleted);
                                                                } else {
                                                                    getFormsCompleted.getFormsList(updatedFormIds);
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                getFormsCompleted.getException(e);
                                                            }
                                                        });
                                                    }


                                                    @Override
                                                    public void onError(Throwable e) {
                                                        getFormsCompleted.getException(e);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                getFormsCompleted.getException(e);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        getFormsCompleted.getException(e);
                                    }
                                });
                            }


                            @Override
                            public void onError(Throwable e) {
                                getFormsCompleted.getException(e);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        getFormsCompleted.getException(e);
                    }
                });

            }


            @Override
            public void onError(Throwable e) {
                getFormsCompleted.getException(e);
            }
        });

    }

    /**
     * Removes every FormSpecies row for this form id.
     */
    private void deleteFormSpecies(com.solrimex.android.ui.activity.Form form, final DatabaseCallback databaseCallback) {

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                myDataBase.delete("FormSpecies", "formId = ?", new String[]{"" + form.getFormId()});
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

    private void deleteLinkedForms(com.solrimex.android.ui.activity.Form form, final DatabaseCallback databaseCallback) {

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // Matches on linkedWithFormId, the column that holds this form's id.
                myDataBase.delete("LinkedForms", "linkedWithFormId = ?", new String[]{"" + form.getFormId()});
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

}
