package com.solrimex.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import com.google.android.gms.maps.model.LatLng;
import com.solrimex.android.model.Count;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.utils.DateUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps every table access on the myDataBase handle, which must be open before any method runs;
 * none of these methods open or close it. Rows are soft-deleted through an isDeleted flag, and
 * every insert here starts it at 0.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private SQLiteDatabase myDataBase;

    public void insertPathTracker(PathTracker pathTracker) {
        ContentValues values = new ContentValues();
        values.put("pathTrackerId", pathTracker.getPathTrackerId());
        values.put("trackerName", pathTracker.getTrackerName());
        values.put("sessionStart", pathTracker.getSessionStart());
        values.put("distance", pathTracker.getDistance());
        values.put("userId", pathTracker.getUserId());
        values.put("projectId", pathTracker.getProjectId());
        values.put("syncingDate", pathTracker.getSyncingDate());
        values.put("isSynced", pathTracker.getIsSynced());
        values.put("insertDate", DateUtils.getDbInsetDateTime());
        // A null latLng is stored as an empty string, so rows inserted here never hold NULL in
        // that column.
        values.put("latLng", (pathTracker.getLatLng() == null) ? "" : pathTracker.getLatLng());
        values.put("isDeleted", 0);
        myDataBase.insert("PathTrackers", null, values);
    }

    public void updatePathTracker(PathTracker pathTracker) {
        ContentValues values = new ContentValues();
        values.put("trackerName", pathTracker.getTrackerName());
        values.put("sessionEnd", pathTracker.getSessionEnd());
        values.put("userId", pathTracker.getUserId());
        values.put("syncingDate", pathTracker.getSyncingDate());
        values.put("isSynced", pathTracker.getIsSynced());
        // Matches on trackerName, so every tracker row sharing that name is updated. pathTrackerId
        // and distance are left as they were.
        myDataBase.update("PathTrackers", values, "trackerName= ?", new String[]{pathTracker.getTrackerName()});
    }

    public void updatePathTrackerDistance(int id, float distance) {
        ContentValues values = new ContentValues();
        values.put("distance", distance);
        myDataBase.update("PathTrackers", values, "pathTrackerId= ?", new String[]{String.valueOf(id)});
    }

    public void updateAnswerPathTrackerDistance(int id, float distance) {
        ContentValues values = new ContentValues();
        values.put("distance", distance);
        myDataBase.update("AnswerPathTrackers", values, "answerPathTrackerId= ?", new String[]{String.valueOf(id)});
    }

    // Stores a location point only if the last stored one is older than two seconds
    public void insertPathTrackerLatLng(int trackerId, int answerTrackerId, android.location.Location location) {
        Cursor cursor = null;
        try {

            Date now = new Date();
            String formattedDate = DateUtils.getDbInsetDateTime();
            String insertDate = null;

            if (answerTrackerId != 0) {
                cursor = myDataBase.query("PathTrackerLatLongs", new String[]{"insertDate"}, "pathTrackerId = ?", new String[]{"" + answerTrackerId}, null, null, null);
                if (cursor.moveToLast()) {
                    insertDate = cursor.getString(cursor.getColumnIndex("insertDate"));
                }
            } else {
                cursor = myDataBase.query("PathTrackerLatLongs", new String[]{"insertDate"}, "answerPathTrackerId = ?", new String[]{"" + trackerId}, null, null, null);
                if (cursor.moveToLast()) {
                    insertDate = cursor.getString(cursor.getColumnIndex("insertDate"));
                }
            }

            // With no earlier point, insertDate stays null and the point is always stored.
            if (insertDate == null || DateUtils.isGreaterThenTwoSeconds(insertDate, now)) {
                ContentValues values = new ContentValues();

                values.put("pathTrackerId", trackerId);
                values.put("answerPathTrackerId", answerTrackerId);
                values.put("latitude", location.getLatitude());
                values.put("longitude", location.getLongitude());
                values.put("insertDate", formattedDate);
                values.put("isDeleted", 0);

                // Inserting Row
                myDataBase.insert("PathTrackerLatLongs", null, values);
                if (insertDate == null) {
                    myDataBase.insert("PathTrackerLatLongs", null, values);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<LatLng> getPathTrackerLatLng(int trackerId) {
        List<LatLng> values = new ArrayList<LatLng>();
        Cursor cursor = myDataBase.query("PathTrackerLatLongs", new String[]{"latitude", "longitude"}, "pathTrackerId= ?", new String[]{String.valueOf(trackerId)}, null, null, null);
        try {
            // looping through all rows and adding to list
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    values.add(new LatLng(cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude"))));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return values;
    }

    public int getPathTrackerId(String trackerName) {
        // Returns 0 when no tracker has this name. If several rows match, the first row returned
        // is used.
        int trackerId = 0;
        Cursor values = myDataBase.rawQuery("select pathTrackerId from PathTrackers where trackerName=?",
                new String[]{trackerName});

        if (values.moveToFirst()) {
            trackerId = values.getInt(values.getColumnIndex("pathTrackerId"));
        }
        values.close();
        return trackerId;
    }

    public void deletePathTracker(String[] trackerId) {
        for (String id:trackerId) {
            // Location points are removed per tracker before the tracker rows themselves.
            myDataBase.delete("PathTrackerLatLongs", "pathTrackerId= ?", new String[]{id});
        }
        // Builds one placeholder per id. For example, 3 ids give new char[2], which becomes "?,?,"
        // and then "?,?,?". An empty array makes new char[-1] and throws, but only after the loop
        // above has deleted nothing.
        String questionMarks = new String(new char[trackerId.length - 1]).replace("\0", "?,") + "?";
        myDataBase.delete("PathTrackers", "pathTrackerId IN (" + questionMarks + ")", trackerId);

    }

    public int getAnswerPathTrackerLatestId() {
        Cursor values = myDataBase.rawQuery("select answerPathTrackerId from AnswerPathTrackers order by answerPathTrackerId desc limit 1", null);

        // Returns the next free id: max + 1, for example 7 gives 8, or 1 when the table is empty.
        // insertAnswerPathTracker stores whatever id the caller passes in getPathTrackerId.
        int latestId = 1;
        if (values.moveToFirst()) {
            latestId = values.getInt(values.getColumnIndex("answerPathTrackerId")) + 1;
            values.close();
            return latestId;
        } else {
            values.close();
            return latestId;
        }
    }

    public void insertAnswerPathTracker(PathTracker pathTracker) {
        ContentValues values = new ContentValues();
        values.put("answerPathTrackerId", pathTracker.getPathTrackerId());
        values.put("trackerName", pathTracker.getTrackerName());
        values.put("sessionStart", pathTracker.getSessionStart());
        values.put("latLng", (pathTracker.getLatLng() == null) ? "" : pathTracker.getLatLng());
        values.put("distance", pathTracker.getDistance());
        values.put("answerId", pathTracker.getAnswerId());
        values.put("syncingDate", pathTracker.getSyncingDate());
        values.put("isSynced", pathTracker.getIsSynced());
        values.put("insertDate", DateUtils.getDbInsetDateTime());
        values.put("isDeleted", 0);
        myDataBase.insert("AnswerPathTrackers", null, values);
    }

    public void updateAnswerPathTracker(PathTracker pathTracker) {
        ContentValues values = new ContentValues();
        values.put("trackerName", pathTracker.getTrackerName());
        values.put("sessionEnd", pathTracker.getSessionEnd());
        values.put("syncingDate", pathTracker.getSyncingDate());
        values.put("isSynced", pathTracker.getIsSynced());
        // Also keyed by trackerName, and unlike updatePathTracker it does not touch userId.
        myDataBase.update("AnswerPathTrackers", values, "trackerName= ?", new String[]{pathTracker.getTrackerName()});
    }

    /**
     * Returns the newest tracker for the answer as {name, id}. When none exists, both entries stay
     * null.
     */
    public String[] getPathTrackerName(int answerId) {
        Cursor values = myDataBase.rawQuery("select trackerName,answerPathTrackerId from AnswerPathTrackers where answerId=? order by answerPathTrackerId desc",
                new String[]{answerId + ""});
        String[] pathTrackerInfo = new String[2];
        if (values.moveToFirst()) {

            pathTrackerInfo[0] = values.getString(values.getColumnIndex("trackerName"));
            pathTrackerInfo[1] = values.getString(values.getColumnIndex("answerPathTrackerId"));
        }
        values.close();
        return pathTrackerInfo;
    }

    public List<LatLng> getAnswerPathTrackerLatLng(int trackerId) {
        List<LatLng> values = new ArrayList<LatLng>();
        Cursor cursor = myDataBase.query("PathTrackerLatLongs", new String[]{"latitude", "longitude"}, "answerPathTrackerId= ?", new String[]{String.valueOf(trackerId)}, null, null, null);
        // looping through all rows and adding to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            values.add(new LatLng(cursor.getDouble(cursor.getColumnIndex("latitude")), cursor.getDouble(cursor.getColumnIndex("longitude"))));
            cursor.moveToNext();
        }
        cursor.close();
        return values;
    }


    /**
     * True as soon as any tracker row exists for the answer, whatever its sessionEnd or isDeleted.
     */
    public boolean isSurveyPathTrackerRunning(int answerId) {
        Cursor cursor = myDataBase.query("AnswerPathTrackers", new String[]{"answerPathTrackerId"}, "answerId=?", new String[]{String.valueOf(answerId)}, null, null, null);
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public List<Count> getAllCounts(int answerId) {
        List<Count> values = new ArrayList<Count>();
        // The join matches on isDeleted as well as answerId, so a count appears only when its flag
        // equals the answer's. isSynced is read from Answers, not from the count row.
        Cursor cursor = myDataBase.rawQuery("select CountFormAnswers.*, isSynced  from CountFormAnswers join Answers using (answerId,isDeleted) where answerId=?",
                new String[]{answerId + ""});
        // looping through all rows and adding to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Count point = new Count();
            point.setUniqueCode(cursor.getString(cursor.getColumnIndex("uniqueCode")));
            point.setLatLng(cursor.getString(cursor.getColumnIndex("latLng")));
            point.setAnswerId(answerId);
            point.setInsertDate(cursor.getString(cursor.getColumnIndex("insertDate")));
            point.setSync(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
            values.add(point);
            cursor.moveToNext();
        }
        cursor.close();
        return values;
    }

    public int getTotalCount(int answerId, boolean getDeleted) {
        Cursor cursor = null;
        int totalCount = 0;
        if (getDeleted) {
            // Including deleted rows counts soft-deleted entries too. The other branch counts only
            // isDeleted = 0.
            cursor = myDataBase.rawQuery("select count(countId) as count  from CountFormAnswers where answerId=?", new String[]{answerId + ""});
        } else {
            cursor = myDataBase.rawQuery("select count(countId) as count  from CountFormAnswers where answerId=? and isDeleted=0", new String[]{answerId + ""});
        }
        cursor.moveToFirst();
        // Reads only the first row. The count query returns exactly one.
        while (!cursor.isAfterLast()) {
            totalCount = cursor.getInt(cursor.getColumnIndex("count"));
            break;
        }
        cursor.close();
        return totalCount;
    }

    public void insertAnswerCount(Count count) {
        ContentValues values = new ContentValues();
        values.put("uniqueCode", count.getUniqueCode());
        values.put("latLng", count.getLatLng());
        values.put("answerId", count.getAnswerId());
        values.put("insertDate", DateUtils.getDbInsetDateTime());
        values.put("isDeleted", 0);
        myDataBase.insert("CountFormAnswers", null, values);
    }

    public int removeAnswerCount(int answerId) {
        // Targets only the most recently inserted count (highest countId) for the answer. With no
        // counts, Max yields one NULL row rather than no row.
        Cursor cursor = myDataBase.rawQuery("select Max (countId) as countId from CountFormAnswers where answerId=?",
                new String[]{answerId + ""});

        if (cursor.moveToFirst()) {
            int countId = cursor.getInt(cursor.getColumnIndex("countId"));
            cursor.close();
            return myDataBase.delete("CountFormAnswers", "countId=?",
                    new String[]{countId + ""});
        }
        cursor.close();
        return 0;

    }

    /**
     * A hard delete of every count for the answer, soft-deleted ones included. Returns the number
     * of rows removed.
     */
    public int removeAllAnswerCount(int answerId) {
        return myDataBase.delete("CountFormAnswers", "answerId=?",
                new String[]{answerId + ""});
    }
    public void removeRecentEnteredAnswerCount(List<Count> counts) {
        // Deletes by uniqueCode, so every row with that code goes, whatever its answer. A null
        // code is sent as the text "null".
        for (Count count:counts ) {
            myDataBase.delete("CountFormAnswers", "uniqueCode=?",
                    new String[]{count.getUniqueCode() + ""});
        }

    }

    public List<Integer> getAllGroupIds(int formId) {
        // The inner formId is formatted in as %d while the outer one is bound to "?", so the
        // single argument array fills only that placeholder. The result is the groups of every
        // core form in the module plus those of this form. The inner join keeps only groups with
        // at least one live question, and "group by" removes the repeats it causes.
        String query = String.format("select g.groupId from Groups g inner join Forms f " +
                "on g.formId = f.formId and f.isDeleted = 0 and g.isDeleted = 0 "
                + "inner join Questions q on q.groupId= g.groupId and q.isDeleted = 0 " +
                "where  " +
                " f.formId in (select formId from Forms where moduleId = " +
                "(select moduleId from Forms where formId = %d) and isCoreForm = 1)" +
                " or f.formId = ? " +
                "group by g.groupId order by f.formId, g.groupId", formId);

        List<Integer> groups = new ArrayList<Integer>();
        Cursor cursor = myDataBase.rawQuery(query,new String[]{""+formId});
        if (cursor.moveToFirst()) {
            do {
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                groups.add(groupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groups;
    }

    public List<Integer> getAllLinkedGroupIds(int formId) {
        // Same shape as getAllGroupIds, but both conditions must hold, so this returns groups only
        // when formId is itself a non-core form of its module.
        String query = String.format("select g.groupId from Groups g inner join Forms f " +
                "on g.formId = f.formId and f.isDeleted = 0 and g.isDeleted = 0 "
                + "inner join Questions q on q.groupId= g.groupId and q.isDeleted = 0 " +
                "where  " +
                " f.formId in (select formId from Forms where moduleId = " +
                "(select moduleId from Forms where formId = %d) and isCoreForm = 0)" +
                " and f.formId = ? " +
                "group by g.groupId order by f.formId, g.groupId", formId);
        List<Integer> groups = new ArrayList<Integer>();
        Cursor cursor = myDataBase.rawQuery(query,new String[]{""+formId});
        if (cursor.moveToFirst()) {
            do {
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                groups.add(groupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groups;
    }

    public ArrayList<Integer> getAllOptionsOnWhichAnyQuestionDepend(String groupIds) {
        ArrayList<Integer> options = new ArrayList<>();

        // groupIds is a comma-separated list such as "3,5,9". It is formatted into the IN clause
        // as text and not bound. A zero or null dependOnOptId means no dependency and is excluded,
        // and "group by" returns each option once.
        String query = "select dependOnOptId from Questions " +
                "where groupId in (%s) and " +
                "dependOnOptId is not null " +
                "and dependOnOptId != 0 " +
                "and isDeleted = 0 group by dependOnOptId";

        Cursor cursor = myDataBase.rawQuery(String.format(query,groupIds), null);
        if (cursor.moveToFirst()) {
            do {
                int optionId = cursor
                        .getInt(cursor.getColumnIndex("dependOnOptId"));
                options.add(optionId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return options;
    }

    public ArrayList<Integer> getAllOptionsOnWhichAnyGroupDepend(String groupIds) {
        ArrayList<Integer> optionIds = new ArrayList<>();

        // Same rules as the question query above, applied to groups instead.
        String query = "select dependOnOptId from Groups " +
                "where groupId in (%s) and " +
                "dependOnOptId is not null " +
                "and dependOnOptId != 0 " +
                "and isDeleted = 0 group by dependOnOptId";

        Cursor cursor = myDataBase.rawQuery(String.format(query,groupIds), null);
        if (cursor.moveToFirst()) {
            do {
                int optionId = cursor
                        .getInt(cursor.getColumnIndex("dependOnOptId"));
                optionIds.add(optionId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return optionIds;
    }

    public List<Integer> getAllNonDependentGroups(int formId) {
        List<Integer> groupIds = new ArrayList<>();

        // In SQL, AND binds tighter than OR. So the dependOnOptId filter applies only to the
        // "f.formId = ?" branch, and core-form groups of the module come back whether or not they
        // depend on an option.
        String query = String.format(
                "select g.groupId from Groups g inner join Forms f \n" +
                        "on g.formId = f.formId and f.isDeleted = 0 and g.isDeleted = 0\n" +
                        "where f.formId in (select formId from Forms where moduleId = " +
                        "(select moduleId from Forms where formId = %d) and isCoreForm = 1)" +
                        " or f.formId = ?" +
                        " and (dependOnOptId is null or dependOnOptId = 0)", formId);

        Cursor cursor = myDataBase.rawQuery(query, new String[]{"" + formId});
        if (cursor.moveToFirst()) {
            do {
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                groupIds.add(groupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupIds;
    }

    public List<Integer> getAllNonDependentLinkedGroups(int formId) {
        List<Integer> groupIds = new ArrayList<>();

        String query = String.format(
                "select g.groupId from Groups g inner join Forms f \n" +
                        "on g.formId = f.formId and f.isDeleted = 0 and g.isDeleted = 0\n" +
                        "where f.formId in (select formId from Forms where moduleId = " +
                        "(select moduleId from Forms where formId = %d) and isCoreForm = 0)" +
                        " and f.formId = ?" +
                        " and (dependOnOptId is null or dependOnOptId = 0)", formId);

        Cursor cursor = myDataBase.rawQuery(query, new String[]{"" + formId});
        if (cursor.moveToFirst()) {
            do {
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                groupIds.add(groupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupIds;
    }

    public int getGroupTheOptionIsIn(int optionId) {

        // Returns the first group found, or -1 when the option or its question is missing or
        // deleted.
        String query = "select groupId from Questions q inner join Options o \n" +
                "on q.questionId = o.questionId and q.isDeleted = 0 and o.isDeleted = 0\n" +
                "where optionId = ?\n" +
                "group by groupId";

        Cursor cursor = myDataBase.rawQuery(query, new String[]{"" + optionId});
        if (cursor.moveToFirst()) {
            int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
            cursor.close();
            return groupId;
        }
        cursor.close();
        return -1;
    }

    public ArrayList<Integer> getGroupsDependentOnOption(int optionId) {
        ArrayList<Integer> groupIds = new ArrayList<>();

        // The join with Questions drops groups that have no question rows. Question isDeleted is
        // not checked here.
        String query = "select G.groupId from Groups G inner join Questions Q " +
                "on G.groupId = Q.groupId " +
                "where G.dependOnOptId = ? and G.isDeleted=0 group by G.groupId ";

        Cursor cursor = myDataBase.rawQuery(query, new String[]{"" + optionId});
        if (cursor.moveToFirst()) {
            do {
                int groupId = cursor.getInt(cursor.getColumnIndex("groupId"));
                groupIds.add(groupId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return groupIds;
    }

    // Walks up to the root answer and marks it as not synced
    private void updateParentFormSyncStatus(String ansCode) {
        if (ansCode != null) {
            try {
                Cursor ansCursor = myDataBase.rawQuery("select parentAnsCode from Answers where answerCode = ?", new String[]{ansCode});
                if (ansCursor != null && ansCursor.getCount() > 0) {
                    ansCursor.moveToFirst();
                    String parentAnsCode = ansCursor.getString(ansCursor.getColumnIndex("parentAnsCode"));
                    ansCursor.close();
                    if (parentAnsCode == null) {
                        ContentValues values = new ContentValues();
                        values.put("isSynced", 0);
                        myDataBase.update("Answers", values, "answerCode = ?", new String[]{ansCode});
                    } else {
                        updateParentFormSyncStatus(parentAnsCode);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

}
