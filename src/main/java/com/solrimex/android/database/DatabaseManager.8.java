package com.solrimex.android.database;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solrimex.android.model.Answer;
import com.solrimex.android.model.AnswerBackupModel;
import com.solrimex.android.model.PathTrackerRestore;
import com.solrimex.android.ui.helper.Compress;
import com.solrimex.android.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Open helper over the app's SQLite database. getBackup collects one user's answers and the
 * unsynced path trackers into a zip under the cache directory.
 */
public class DatabaseManager extends SQLiteOpenHelper {
    private Context context;
    private SQLiteDatabase myDataBase;

    /**
     * Writes FormData.txt (JSON of answers and path trackers) plus copies of the answer images
     * into the backup folder, then zips every file in that folder into WVS/Backup.zip. Only
     * answers with isReviewAltered=1 for userId are included.
     */
    public void getBackup(int userId) {
        com.solrimex.android.junk.databse.DatabaseManager databaseManagerold = new com.solrimex.android.junk.databse.DatabaseManager();

        // check if WVS folder is created or not other wise create new one
        File folHome = new File(context.getCacheDir(), "WVS");
        if (!folHome.exists()) {
            folHome.mkdirs();
        }
        // The backup folder is emptied first so the zip holds only files from this run. Only its
        // top-level entries are deleted.
        File backUpFolder = new File(context.getCacheDir(), ImageUtils.BACKUP_PATH);
        if (!backUpFolder.exists()) {
            backUpFolder.mkdirs();
        } else {
            if (backUpFolder.isDirectory()) {
                File[] files = backUpFolder.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
        }

        // Opening an output stream creates FormData.txt empty before the JSON is written into it.
        File file = new File(backUpFolder, "FormData.txt");
        try {
            new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Answers.insertDate is aliased as AnswerInsert because AnswerDetails also has an
        // insertDate column. The left join keeps answers that have no CatchingAnswers row.
        // Linked-form answers count only when they have a parentAnsCode.
        Cursor cFAnswer = myDataBase.rawQuery("select  Answers.insertDate as AnswerInsert," +
                " Answers.*,AnswerDetails.*,Questions.controlTypeId," +
                " CatchingAnswers.referenceNum,CatchingAnswers.status,Forms.moduleId from Answers" +
                " inner join AnswerDetails on (Answers.answerId=AnswerDetails.answerId)" +
                " inner join Questions on (AnswerDetails.questionId=Questions.questionId)" +
                " inner join Forms on (Answers.formId=Forms.formId) " +
                " left join CatchingAnswers on (Answers.answerId=CatchingAnswers.answerId)" +
                " where userId=? and isReviewAltered=1 " +
                " and ((Forms.isLinkedForm=1 and Answers.parentAnsCode is not null) or Forms.isLinkedForm=0 )", new String[]{userId + ""});
        // With an empty result getCount() is 0 and the loop body never runs, so an empty answer
        // list is written.
        cFAnswer.moveToFirst();
        int tempId = 0;
        ArrayList<com.solrimex.android.model.Detail> details = new ArrayList<>();
        ArrayList<Answer> answers = new ArrayList<>();
        Answer tAnswer = new Answer();
        // rows come one per answer detail; consecutive rows with the same answerId belong to one answer
        for (int i = 0; i < cFAnswer.getCount(); i++) {
            int answerId = cFAnswer.getInt(cFAnswer.getColumnIndex("answerId"));
            // tempId is still 0 only on the first row, which starts the first answer.
            if (tempId == 0) {
                tempId = cFAnswer.getInt(cFAnswer.getColumnIndex("answerId"));
                details = new ArrayList<>();
                com.solrimex.android.model.Detail detail = new com.solrimex.android.model.Detail();
                detail.setAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("answerText")));
                // For control type 5 the answer text is a JSON array of JSON-object strings whose
                // "i" holds an image path. Each image is copied into the backup folder under its
                // last path segment. The text becomes the comma-joined file names, e.g. two paths
                // ending in /p1.jpg and /p2.jpg give "p1.jpg,p2.jpg".
                if (cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == 5) {
                    JSONArray jsonArray = null;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String answers1 = detail.getAnswerText();
                        jsonArray = new JSONArray(answers1);
                        String commaSeparatedPicName = "";
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String ac = jsonArray.getString(j);
                            JSONObject c = new JSONObject(ac);
                            String imageName = c.getString("i");
                            // The file name is whatever follows the last '/', or the whole string
                            // when there is none.
                            if (j == 0)
                                commaSeparatedPicName = imageName.substring(imageName.lastIndexOf("/") + 1);
                            else
                                commaSeparatedPicName = commaSeparatedPicName + "," + imageName.substring(imageName.lastIndexOf("/") + 1);
                            String imagePath = c.getString("i").replace("file:/", "");
                            File image = new File(imagePath);
                            File Copy = new File(backUpFolder + "/" + imageName.substring(imageName.lastIndexOf("/") + 1));
                            // A source image that does not exist is skipped by copyFile, but its
                            // name still goes into the answer text.
                            copyFile(image, Copy);
                        }
                        // Reached only when every entry parsed and copied. On a JSON or IO error
                        // the detail keeps its raw JSON text, and any images copied before the
                        // error stay in the folder.
                        detail.setAnswerText(commaSeparatedPicName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                detail.setDeleteDate(cFAnswer.getString(cFAnswer.getColumnIndex("deleteDate")));
                detail.setInsertDate(cFAnswer.getString(cFAnswer.getColumnIndex("insertDate")));
                detail.setIsDeleted(Boolean.parseBoolean(cFAnswer.getString(cFAnswer.getColumnIndex("isDeleted"))));
                detail.setOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("optionId")));
                detail.setQuestionId(cFAnswer.getInt(cFAnswer.getColumnIndex("questionId")));
                detail.setSubAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("subAnswerText")));
                detail.setSubOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("subOptionId")));
                detail.setUpdateDate(cFAnswer.getString(cFAnswer.getColumnIndex("updateDate")));
                details.add(detail);
                // The answer holds a reference to the details list, so detail rows added later for
                // the same answerId appear in it.
                tAnswer = new Answer();
                tAnswer.setDetail(details);
                tAnswer.setUpdateDate(cFAnswer.getString(cFAnswer.getColumnIndex("updateDate")));
                tAnswer.setIsDeleted(Boolean.parseBoolean(cFAnswer.getString(cFAnswer.getColumnIndex("isDeleted"))));
                tAnswer.setAccuracy(cFAnswer.getString(cFAnswer.getColumnIndex("accuracy")));
                tAnswer.setAnswerCode(cFAnswer.getString(cFAnswer.getColumnIndex("answerCode")));
                tAnswer.setDeleteDate(cFAnswer.getString(cFAnswer.getColumnIndex("deleteDate")));
                tAnswer.setFormId(cFAnswer.getInt(cFAnswer.getColumnIndex("formId")));
                tAnswer.setInsertDate(cFAnswer.getString(cFAnswer.getColumnIndex("AnswerInsert")));
                tAnswer.setLatLng(cFAnswer.getString(cFAnswer.getColumnIndex("latLng")));
                tAnswer.setLocation(cFAnswer.getString(cFAnswer.getColumnIndex("location")));
                tAnswer.setParentAnsCode(cFAnswer.getString(cFAnswer.getColumnIndex("parentAnsCode")));
                tAnswer.setProjectId(cFAnswer.getInt(cFAnswer.getColumnIndex("projectId")));
                tAnswer.setUserId(cFAnswer.getInt(cFAnswer.getColumnIndex("userId")));
                tAnswer.setSpeciesId(cFAnswer.getInt(cFAnswer.getColumnIndex("speciesId")));
                tAnswer.setModuleId(cFAnswer.getInt(cFAnswer.getColumnIndex("moduleId")));
                tAnswer.setStatus(cFAnswer.getInt(cFAnswer.getColumnIndex("status")));
                tAnswer.setReferenceNum(cFAnswer.getString(cFAnswer.getColumnIndex("referenceNum")));

                answers.add(tAnswer);
            } else if (tempId == answerId) {
                tempId = cFAnswer.getInt(cFAnswer.getColumnIndex("answerId"));
                com.solrimex.android.model.Detail detail = new com.solrimex.android.model.Detail();
                detail.setAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("answerText")));
                if (cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == 5) {
                    JSONArray jsonArray = null;
                    try {
                        String answers1 = detail.getAnswerText();
                        jsonArray = new JSONArray(answers1);
                        String commaSeparatedPicName = "";
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String ac = jsonArray.getString(j);
                            JSONObject c = new JSONObject(ac);
                            String imageName = c.getString("i");
                            if (j == 0)
                                commaSeparatedPicName = imageName.substring(imageName.lastIndexOf("/") + 1);
                            else
                                commaSeparatedPicName = commaSeparatedPicName + "," + imageName.substring(imageName.lastIndexOf("/") + 1);
                            String imagePath = c.getString("i").replace("file:/", "");
                            File image = new File(imagePath);
                            File Copy = new File(backUpFolder + "/" + imageName.substring(imageName.lastIndexOf("/") + 1));
                            copyFile(image, Copy);
                        }
                        detail.setAnswerText(commaSeparatedPicName);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                detail.setDeleteDate(cFAnswer.getString(cFAnswer.getColumnIndex("deleteDate")));
                detail.setInsertDate(cFAnswer.getString(cFAnswer.getColumnIndex("insertDate")));
                detail.setIsDeleted(Boolean.parseBoolean(cFAnswer.getString(cFAnswer.getColumnIndex("isDeleted"))));
                detail.setOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("optionId")));
                detail.setQuestionId(cFAnswer.getInt(cFAnswer.getColumnIndex("questionId")));
                detail.setSubAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("subAnswerText")));
                detail.setSubOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("subOptionId")));
                detail.setUpdateDate(cFAnswer.getString(cFAnswer.getColumnIndex("updateDate")));
                details.add(detail);
                tAnswer.setDetail(details);

                // Control types 12 and 15 load a count form for the answer. When several rows of
                // one answer match, the last call's result stays.
                if (cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == 12
                        || cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == 15) {
                    tAnswer.setCountForm(databaseManagerold.setCountForm(answerId));
                }

            } else {
                // A different answerId starts a new answer. The fresh list keeps the previous
                // answer's details from being extended.
                tempId = cFAnswer.getInt(cFAnswer.getColumnIndex("answerId"));
                details = new ArrayList<>();

                com.solrimex.android.model.Detail detail = new com.solrimex.android.model.Detail();
                detail.setAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("answerText")));
                if (cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == 5) {
                    JSONArray jsonArray = null;
                    try {
                        String answers1 = detail.getAnswerText();
                        jsonArray = new JSONArray(answers1);

                        String commaSeparatedPicName = "";
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String ac = jsonArray.getString(j);
                            JSONObject c = new JSONObject(ac);
                            String imageName = c.getString("i");
                            if (j == 0)
                                commaSeparatedPicName = imageName.substring(imageName.lastIndexOf("/") + 1);
                            else
                                commaSeparatedPicName = commaSeparatedPicName + "," + imageName.substring(imageName.lastIndexOf("/") + 1);
                            String imagePath = c.getString("i").replace("file:/", "");
                            File image = new File(imagePath);
                            File Copy = new File(backUpFolder + "/" + imageName.substring(imageName.lastIndexOf("/") + 1));
                            copyFile(image, Copy);
                        }
                        detail.setAnswerText(commaSeparatedPicName);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                detail.setDeleteDate(cFAnswer.getString(cFAnswer.getColumnIndex("deleteDate")));
                detail.setInsertDate(cFAnswer.getString(cFAnswer.getColumnIndex("insertDate")));
                detail.setIsDeleted(Boolean.parseBoolean(cFAnswer.getString(cFAnswer.getColumnIndex("isDeleted"))));
                detail.setOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("optionId")));
                detail.setQuestionId(cFAnswer.getInt(cFAnswer.getColumnIndex("questionId")));
                detail.setSubAnswerText(cFAnswer.getString(cFAnswer.getColumnIndex("subAnswerText")));
                detail.setSubOptionId(cFAnswer.getInt(cFAnswer.getColumnIndex("subOptionId")));
                detail.setUpdateDate(cFAnswer.getString(cFAnswer.getColumnIndex("updateDate")));
                details.add(detail);
                tAnswer = new Answer();
                tAnswer.setDetail(details);

                tAnswer.setUpdateDate(cFAnswer.getString(cFAnswer.getColumnIndex("updateDate")));
                tAnswer.setIsDeleted(Boolean.parseBoolean(cFAnswer.getString(cFAnswer.getColumnIndex("isDeleted"))));
                tAnswer.setAccuracy(cFAnswer.getString(cFAnswer.getColumnIndex("accuracy")));
                tAnswer.setAnswerCode(cFAnswer.getString(cFAnswer.getColumnIndex("answerCode")));
                tAnswer.setDeleteDate(cFAnswer.getString(cFAnswer.getColumnIndex("deleteDate")));
                tAnswer.setFormId(cFAnswer.getInt(cFAnswer.getColumnIndex("formId")));
                tAnswer.setInsertDate(cFAnswer.getString(cFAnswer.getColumnIndex("AnswerInsert")));
                tAnswer.setLatLng(cFAnswer.getString(cFAnswer.getColumnIndex("latLng")));
                tAnswer.setLocation(cFAnswer.getString(cFAnswer.getColumnIndex("location")));
                tAnswer.setParentAnsCode(cFAnswer.getString(cFAnswer.getColumnIndex("parentAnsCode")));
                tAnswer.setProjectId(cFAnswer.getInt(cFAnswer.getColumnIndex("projectId")));
                tAnswer.setUserId(cFAnswer.getInt(cFAnswer.getColumnIndex("userId")));
                tAnswer.setSpeciesId(cFAnswer.getInt(cFAnswer.getColumnIndex("speciesId")));
                tAnswer.setModuleId(cFAnswer.getInt(cFAnswer.getColumnIndex("moduleId")));
                tAnswer.setStatus(cFAnswer.getInt(cFAnswer.getColumnIndex("status")));
                tAnswer.setReferenceNum(cFAnswer.getString(cFAnswer.getColumnIndex("referenceNum")));

                if (cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == 12
                        || cFAnswer.getInt(cFAnswer.getColumnIndex("controlTypeId")) == 15) {
                    tAnswer.setCountForm(databaseManagerold.setCountForm(answerId));
                }

                answers.add(tAnswer);
            }

            // Advancing happens once per iteration, at the end, so every branch reads the same
            // current row.
            cFAnswer.moveToNext();
        }
        cFAnswer.close();
        AnswerBackupModel answerBackupModel = new AnswerBackupModel();
        answerBackupModel.setAnswer(answers);
        // Path trackers are not filtered by userId. Every unsynced tracker is included.
        answerBackupModel.setPathTrackers(getAllPathTracker());


        ObjectMapper objectMapper
                = new ObjectMapper();
        try {

            // If serialization fails, FormData.txt stays empty or partial and the zip is still
            // built.
            objectMapper.writeValue(file, answerBackupModel);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Collects FormData.txt and the copied images, i.e. everything now in the backup folder.
        List<String> films = new ArrayList<>();
        if (backUpFolder.listFiles() != null)
            for (int i = 0; i < backUpFolder.listFiles().length; i++) {
                films.add(backUpFolder.listFiles()[i].toString());
            }


        // The zip sits in WVS, outside the backup folder, so it is never part of its own file
        // list. An old zip is deleted before the new one is written.
        String FILEPATH = context.getCacheDir() + "/WVS/Backup.zip";
        File BackZip = new File(context.getCacheDir(), "WVS/Backup.zip");
        if (BackZip.exists()) {
            BackZip.delete();
        }
        String[] stringArray = films.toArray(new String[films.size()]);
        Compress compress = new Compress(stringArray, FILEPATH);
        compress.zip();
    }

    /**
     * Returns every path tracker with isSynced=0, in cursor order. Returns an empty list when
     * there are none.
     */
    public ArrayList<PathTrackerRestore> getAllPathTracker() {
        Cursor c;
        PathTrackerRestore pathTrackerRestore;
        ArrayList<PathTrackerRestore> PTList = new ArrayList<>();
        c = myDataBase.rawQuery("select * from PathTrackers where isSynced=0", null);
        if (c.moveToFirst()) {
            do {
                pathTrackerRestore = new PathTrackerRestore();
                pathTrackerRestore.setTrackerName(c.getString(c.getColumnIndex("trackerName")));
                pathTrackerRestore.setSessionStart(c.getString(c.getColumnIndex("sessionStart")));
                pathTrackerRestore.setSessionEnd(c.getString(c.getColumnIndex("sessionEnd")));
                // The stored points come back as one string from the other manager, looked up by
                // tracker name.
                String latlng = com.solrimex.android.junk.databse.DatabaseManager.getInstance(getDb()).getAllPath(c.getString(c.getColumnIndex("trackerName")));
                if (latlng.length() > 0) {
                    // A single leading comma is dropped, e.g. ",a,b" becomes "a,b". An empty
                    // string stays empty.
                    if ((latlng.charAt(0) == ',')) {
                        latlng = latlng.substring(1);
                    }
                } else {
                    latlng = "";
                }

                pathTrackerRestore.setLatLng(latlng);
                pathTrackerRestore.setDistance(c.getInt(c.getColumnIndex("distance")));
                pathTrackerRestore.setProjectId(c.getInt(c.getColumnIndex("projectId")));
                pathTrackerRestore.setUserId(c.getInt(c.getColumnIndex("userId")));
                pathTrackerRestore.setInsertDate(c.getString(c.getColumnIndex("insertDate")));
                pathTrackerRestore.setUpdateDate(c.getString(c.getColumnIndex("updateDate")));
                pathTrackerRestore.setDeleteDate(c.getString(c.getColumnIndex("deleteDate")));
                // Boolean.parseBoolean is true only for the text "true" in any case, so a stored
                // "1" or null reads as false.
                pathTrackerRestore.setIsDeleted(Boolean.parseBoolean(c.getString(c.getColumnIndex("isDeleted"))));
                PTList.add(pathTrackerRestore);
            }
            while (c.moveToNext());
        }
        c.close();
        return PTList;
    }

    /**
     * Copies the whole of src over dst, creating or truncating dst. A missing src returns without
     * touching dst.
     */
    private void copyFile(File src, File dst) throws IOException {
        if (!src.exists()) {
            return;
        }

        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        if (outChannel != null && inChannel != null) {
            // transferFrom writes from position 0 of dst up to the source's size at that moment.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }
        if (inChannel != null)
            inChannel.close();
        if (outChannel != null)
            outChannel.close();
    }
}
