/*
 * Wraps one private SharedPreferences file in typed getters and setters. Every write goes through
 * apply(), so later reads see the new value at once while the disk write finishes in the
 * background. Per-scope keys join a prefix with ids: user 7 and project 12 give "formChange_7_12".
 * logoutUser clears only the user and project keys, so change flags and sync dates stay keyed by
 * user for that user's next sign-in.
 */
package com.solrimex.android.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in SharedPreferences: the signed-in user, the current project, the running
 * path trackers, the change flags and the last sync dates. Sync dates are kept per user (and per
 * organisation, project or form) in the server's "MM/dd/yyyy hh:mm aa" UTC form.
 */
public class AppPreference {

    /**
     * Name of the single preferences file; every instance opens it, so they all share the same
     * values.
     */
    private static final String PREFERENCE_NAME = "WVSPreference";
    /** Sync date sent before the first sync: older than any server data. */
    private static final String FIRST_SYNC_DATE = "01/01/2000 12:00 AM";

    /**
     * Fixed keys for the single-valued settings; the keys for user, organisation, project and form
     * scopes are built inside the methods below.
     */
    private static final String USER_ID = "userId";
    private static final String USER_NAME = "userName";
    private static final String ROLE_ID = "roleId";
    private static final String BUSINESS_ID = "businessId";
    private static final String PROFILE_PIC = "profilePic";
    private static final String ORG_LOGO = "orgLogo";
    private static final String WVS_LOGO = "wvsLogo";
    private static final String CURRENT_PROJECT = "currentProject";
    private static final String CURRENT_PROJECT_NAME = "currentProjectName";
    private static final String PATH_TRACKER_ACTIVE = "pathTrackerActive";
    private static final String PATH_TRACKER_NAME = "pathTrackerName";
    private static final String ANSWER_PATH_TRACKER_NAME = "answerPathTrackerName";
    private static final String RUNNING_PATH_TRACKER_ID = "runningPathTrackerId";
    private static final String RUNNING_ANSWER_PATH_TRACKER_ID = "runningAnswerPathTrackerId";
    private static final String APPLICATION_OPEN = "applicationOpen";

    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        // Uses the application context, so a passed-in activity is not kept alive by this object;
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** A view on the settings; every instance reads and writes the same preferences. */
    public static AppPreference getInstance(Context context) {
        // Returns a new wrapper on each call; this is cheap because Android hands back the same
        // preferences object for the same name.
        return new AppPreference(context);
    }

    private void put(String key, int value) {
        // Each put opens and applies its own editor; values that must change together share one
        // editor instead, as setPathTrackerName does.
        preferences.edit().putInt(key, value).apply();
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // ---- signed-in user ----

    public int getUserId() {
        // Returns 0 when no user is stored, including after logoutUser removes the key.
        return preferences.getInt(USER_ID, 0);
    }

    public void setUserId(int userId) {
        put(USER_ID, userId);
    }

    public String getUserName() {
        return preferences.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        put(USER_NAME, userName);
    }

    public int getRoleId() {
        return preferences.getInt(ROLE_ID, 0);
    }

    public void setRoleId(int roleId) {
        put(ROLE_ID, roleId);
    }

    public int getBusinessId() {
        return preferences.getInt(BUSINESS_ID, 0);
    }

    public void setBusinessId(int businessId) {
        put(BUSINESS_ID, businessId);
    }

    public String getProfilePic() {
        return preferences.getString(PROFILE_PIC, "");
    }

    public void setProfilePic(String profilePic) {
        put(PROFILE_PIC, profilePic);
    }

    public String getOrgLogo() {
        return preferences.getString(ORG_LOGO, "");
    }

    public void setOrgLogo(String orgLogo) {
        put(ORG_LOGO, orgLogo);
    }

    public String getWvsLogo() {
        return preferences.getString(WVS_LOGO, "");
    }

    /** Signs the user out: forgets the user, the organisation and the current project. */
    public void logoutUser() {
        // One editor, so all nine removals apply together. Path tracker keys, APPLICATION_OPEN,
        // change flags and sync dates are left in place.
        preferences.edit().remove(USER_ID).remove(USER_NAME).remove(ROLE_ID).remove(BUSINESS_ID)
                .remove(PROFILE_PIC).remove(ORG_LOGO).remove(WVS_LOGO).remove(CURRENT_PROJECT)
                .remove(CURRENT_PROJECT_NAME).apply();
    }

    public void setApplicationOpen(boolean open) {
        // A plain flag; logoutUser leaves it unchanged.
        put(APPLICATION_OPEN, open);
    }

    // ---- current project (0: none chosen) ----

    public int getCurrentProject() {
        // Returns 0 after logoutUser as well as before the first choice.
        return preferences.getInt(CURRENT_PROJECT, 0);
    }

    public void setCurrentProject(int projectId) {
        put(CURRENT_PROJECT, projectId);
    }

    public String getCurrentProjectName() {
        return preferences.getString(CURRENT_PROJECT_NAME, "");
    }

    public void setCurrentProjectName(String name) {
        put(CURRENT_PROJECT_NAME, name);
    }

    // ---- path trackers: the user's own and the one of an answer ("" and 0 when none runs) ----

    public boolean isPathTrackerActive() {
        return preferences.getBoolean(PATH_TRACKER_ACTIVE, false);
    }

    public void setPathTrackerActive(boolean active) {
        put(PATH_TRACKER_ACTIVE, active);
    }

    public String getPathTrackerName() {
        return preferences.getString(PATH_TRACKER_NAME, "");
    }

    public String getAnswerPathTrackerName() {
        return preferences.getString(ANSWER_PATH_TRACKER_NAME, "");
    }

    public int getRunningPathTrackerId() {
        return preferences.getInt(RUNNING_PATH_TRACKER_ID, 0);
    }

    public int getRunningAnswerPathTrackerId() {
        return preferences.getInt(RUNNING_ANSWER_PATH_TRACKER_ID, 0);
    }

    public void setPathTrackerName(String pathTrackerName, String answerPathTrackerName, int runningPathTrackerId, int runningAnswerPathTrackerId) {
        // Writes the four tracker keys in one editor, so a reader never pairs one tracker's name
        // with another's id; stopping a tracker goes through this same call.
        preferences.edit().putString(PATH_TRACKER_NAME, pathTrackerName)
                .putString(ANSWER_PATH_TRACKER_NAME, answerPathTrackerName)
                .putInt(RUNNING_PATH_TRACKER_ID, runningPathTrackerId)
                .putInt(RUNNING_ANSWER_PATH_TRACKER_ID, runningAnswerPathTrackerId).apply();
    }

    // ---- change flags: set when the server has newer data, cleared once it is fetched ----

    public boolean getProjectChange(int userId) {
        // Defaults to true, so a user with no stored flag counts as having changed projects and
        // fetches them; user 7 uses the key "projectChange_7".
        return preferences.getBoolean("projectChange_" + userId, true);
    }

    public void setProjectChange(int userId, boolean changed) {
        put("projectChange_" + userId, changed);
    }

    public boolean getSpeciesChange(int businessId) {
        // Keyed by organisation alone, so every user of business 3 shares "speciesChange_3".
        return preferences.getBoolean("speciesChange_" + businessId, true);
    }

    public void setSpeciesChange(int businessId, boolean changed) {
        put("speciesChange_" + businessId, changed);
    }

    public boolean getFormChange(int userId, int projectId) {
        // The underscore between ids keeps user 1, project 23 ("formChange_1_23") apart from user
        // 12, project 3 ("formChange_12_3").
        return preferences.getBoolean("formChange_" + userId + "_" + projectId, true);
    }

    public void setFormChange(int userId, int projectId, boolean changed) {
        put("formChange_" + userId + "_" + projectId, changed);
    }

    /** True until the organisation's IBCM forms are downloaded: a new user refreshes before a new case. */
    public boolean getIBCMFormChange(int userId, int businessId) {
        return preferences.getBoolean("ibcmFormChange_" + userId + "_" + businessId, true);
    }

    public void setIBCMFormChange(int userId, int businessId, boolean changed) {
        put("ibcmFormChange_" + userId + "_" + businessId, changed);
    }

    // ---- last sync dates; each setter and its getter share one key ----

    public String getProjectLastSyncDate(String userId) {
        // Takes the user id as text while the setter takes an int; "7" and 7 both build
        // "projectSyncDate_7", but a padded "07" would miss the key and return FIRST_SYNC_DATE.
        return preferences.getString("projectSyncDate_" + userId, FIRST_SYNC_DATE);
    }

    public void setCurrentSyncProjectDate(int userId, String date) {
        put("projectSyncDate_" + userId, date);
    }

    public String getSpeciesLastSyncDate(int userId, int businessId) {
        // Falls back to FIRST_SYNC_DATE, so the first request asks for everything since that date.
        return preferences.getString("speciesSyncDate_" + userId + "_" + businessId, FIRST_SYNC_DATE);
    }

    public void setCurrentSyncSpeciesDate(int userId, int businessId, String date) {
        put("speciesSyncDate_" + userId + "_" + businessId, date);
    }

    public String getFormLastSyncDate(int userId, String projectId) {
        // projectId is text here but an int in the setter; both must print the same digits for the
        // keys to match.
        return preferences.getString("formSyncDate_" + userId + "_" + projectId, FIRST_SYNC_DATE);
    }

    public void setCurrentSyncFormDate(int userId, int projectId, String date) {
        put("formSyncDate_" + userId + "_" + projectId, date);
    }

    public String getFormDetailSyncDate(int userId, String formId) {
        // Stored per user and form: user 7 and form 40 give "formDetailSyncDate_7_40".
        return preferences.getString("formDetailSyncDate_" + userId + "_" + formId, FIRST_SYNC_DATE);
    }

    public void setFormDetailSyncDate(int userId, int formId, String date) {
        put("formDetailSyncDate_" + userId + "_" + formId, date);
    }

    public String getIBCMFormSyncDate(int userId, int businessId) {
        return preferences.getString("ibcmFormSyncDate_" + userId + "_" + businessId, FIRST_SYNC_DATE);
    }

    public void setIBCMFormSyncDate(int userId, int businessId, String date) {
        put("ibcmFormSyncDate_" + userId + "_" + businessId, date);
    }

    /** When the user last refreshed the project's data; "" before the first refresh. */
    public String getDataChangeSyncDate(String userId, String projectId) {
        // Falls back to "" rather than FIRST_SYNC_DATE, so callers test for empty instead of
        // comparing dates.
        return preferences.getString("dataChangeSyncDate_" + userId + "_" + projectId, "");
    }

    public void setDataChangeSyncDate(int userId, int projectId, String date) {
        put("dataChangeSyncDate_" + userId + "_" + projectId, date);
    }
}
