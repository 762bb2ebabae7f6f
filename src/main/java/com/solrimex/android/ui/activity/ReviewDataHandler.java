/*
 * Runs the confirm-then-process flow on the review screen for a set of stored answers, in either
 * sync or delete mode. As an RxJava single subscriber it receives the answers in onSuccess, which
 * stores them and enables the dialog's YES button, while showNormDialog shows the confirmation
 * dialog. In sync mode YES splits the answers into packets of five, and callSyncService sends them
 * one after another. Each reply goes through makeResponse, which marks confirmed answers as synced
 * locally, refreshes the list and asks for the next packet. In delete mode YES opens
 * DeleteActivity; deleteLocalData, when called, removes answers that were never uploaded and sends
 * the codes of the rest to the server, whose reply makeResponse uses to delete the confirmed ones
 * locally. The fields are state shared across these callbacks, so onSuccess and the YES click must
 * both have run before the later steps.
 */
package com.solrimex.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.solrimex.android.database.AnswerFormBean;
import com.solrimex.android.database.AnswersFormDelete;
import com.solrimex.android.http.client.RestClient;
import com.solrimex.android.junk.databse.AnswerDetails;
import com.solrimex.android.junk.databse.DatabaseManager;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.model.UploadFileResponce;
import com.solrimex.android.utils.DialogUtils;
import com.solrimex.android.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

import rx.SingleSubscriber;
import rx.Subscription;

public class ReviewDataHandler extends SingleSubscriber<AnswersJson> {
    private Context context;
    private MyAlert myAlert;
    private int formId;
    private TextView positiveButton;
    private RestClient client;
    /**
     * Whole answer list delivered by onSuccess. Packets are sliced from it, and in delete mode
     * deleteLocalData removes entries from the list its getAnswer() returns.
     */
    private AnswersJson answerToSync;
    /**
     * In sync mode this is the packet in flight, at most five answers. In delete mode it is a copy
     * of the full list taken before deleteLocalData removes entries, so makeResponse can compare
     * confirmed counts against the original total.
     */
    private AnswersJson answersJsonInChunk;
    private boolean isForDelete;
    /**
     * Answers confirmed in the current step; makeResponse compares its size with the chunk size to
     * decide whether to warn about a partial result.
     */
    private List answersToProcess;
    /**
     * packetNumber is the start index of the next slice in answerToSync, not a packet count: after
     * two full packets it is 10. packetsHandled counts processed replies, and the loop stops when
     * it reaches numberOfPackets.
     */
    private int packetsHandled = 0, numberOfPackets, packetNumber;
    private DatabaseManager databaseManager;
    private NotifyRecycler notifyRecycler;
    private final int userId;
    /**
     * Holds answer ids as ",id" pieces, so substring(1) drops the leading comma: ",12,15" becomes
     * "12,15", and split gives two ids. It is created on YES, so any method that appends to it
     * needs the dialog to have been confirmed first.
     */
    private StringBuilder stringBuilder;

    ReviewDataHandler(Context context, NotifyRecycler notifyRecycler, int userId) {
        this.context = context;
        this.myAlert = new MyAlert(context);
        this.client = RestClient.getInstance(context);
        this.notifyRecycler = notifyRecycler;
        this.userId = userId;
        // The manager used here is built around the database handle of the other DatabaseManager
        // class.
        databaseManager = DatabaseManager.getInstance(com.solrimex.android.database.DatabaseManager.getInstance(context).getDb());
    }

    /**
     * Stores the mode and form for the later callbacks and shows the YES/CANCEL dialog. The
     * returned positive button is kept so that onSuccess can enable it once the answers arrive.
     */
    void showNormDialog(final String message, final String title, final Subscription subscription, final boolean isForDelete, final int formId) {
        this.formId = formId;
        this.isForDelete = isForDelete;
        myAlert.setDialogListener(new MyAlert.MyAlertListener() {

            @Override
            public void onPositiveClick() {
                myAlert.dismiss();
                // A new id buffer for each confirmation, so ids from an earlier run are not
                // carried over.
                stringBuilder = new StringBuilder();
                if (isForDelete) {
                    // Delete mode hands confirmation to DeleteActivity with request code 2. The
                    // context must be a ReviewData activity for the cast to hold.
                    Intent intent = new Intent(context, DeleteActivity.class);
                    intent.putExtra("Title", title);
                    intent.putExtra("Message", message);
                    ((ReviewData) context).startActivityForResult(intent, 2);
                } else {
                    DialogUtils.displayProgress(context);
                    answersToProcess = new ArrayList();
                    // answers are synced in packets of 5
                    numberOfPackets = (int) Math.ceil((double) answerToSync.getAnswer().size() / 5);
                    // Both counters restart, so a second confirmation starts syncing again from
                    // the first answer.
                    packetNumber = 0;
                    packetsHandled = 0;
                    callSyncService();
                }
            }

            @Override
            public void onNegativeClick() {
                myAlert.dismiss();
                // Unsubscribing stops the pending Single from delivering answers to onSuccess
                // after the user cancels.
                subscription.unsubscribe();
            }

            @Override
            public void onNeutralClick() {

            }
        }, false);
        positiveButton = myAlert.showDialogNorm(title, "YES", "CANCEL", message, isForDelete);
    }

    @Override
    public void onSuccess(AnswersJson answersJson) {
        this.answerToSync = answersJson;
        // The button is only touched while the dialog is showing; if the dialog is already closed,
        // the answers are still stored.
        if (myAlert.isShowing()) {
            positiveButton.setEnabled(true);
            positiveButton.setClickable(true);
            positiveButton.setAlpha(1.0f);
        }
    }

    /**
     * With formId -1, every answer's id is collected and only the count records for those ids are
     * deleted. Otherwise, answers not yet uploaded are collected for local deletion, and the rest
     * go to the server through callDeleteService.
     */
    public void deleteLocalData() {
        answersToProcess = new ArrayList<>();
        List<AnswersFormDelete> answers = answerToSync.getAnswer();
        answersJsonInChunk = new AnswersJson();
        // A copy of the full list, taken before the loops below remove entries; makeResponse uses
        // it as the total to compare against.
        answersJsonInChunk.setAnswer(new ArrayList<AnswersFormDelete>(answerToSync.getAnswer()));
        answersJsonInChunk.setUserId(userId);


        if (formId == -1) {
            Iterator<AnswersFormDelete> iterator = answers.iterator();
            // The do-while calls next() before any hasNext() check, so the list must hold at least
            // one answer.
            do {
                AnswersFormDelete answersFormDelete = iterator.next();
                stringBuilder.append("," + answersFormDelete.getAnswerId());
                iterator.remove();
            } while (iterator.hasNext());
            databaseManager.deleteAllCount(stringBuilder.substring(1));
        } else {
            Iterator<AnswersFormDelete> iterator = answers.iterator();
            do {
                AnswersFormDelete answersFormDelete = iterator.next();
                // Answers that were never uploaded exist only on the device, so they skip the
                // server call. Their ids wait in stringBuilder for makeResponse.
                if (!answersFormDelete.isUploaded()) {
                    stringBuilder.append("," + answersFormDelete.getAnswerId());
                    answersToProcess.add(answersFormDelete);
                    iterator.remove();
                }
            } while (iterator.hasNext());
            // When no uploaded answers remain, makeResponse(false, true, null) runs the local
            // deletion on its own. Passing toDelete as true keeps it from showing the
            // server-failure toast.
            if (answerToSync.getAnswer().size() > 0) {
                callDeleteService();
            } else {
                makeResponse(false, true, null);
            }
        }
    }

    /**
     * Handles a server reply, or a local-only outcome, for the current step. isSuccess is the
     * overall status and toDelete marks a call that never reached the server. syncingStatus lists
     * per-answer results, which are matched to the chunk by answer code.
     */
    private void makeResponse(boolean isSuccess, boolean toDelete, List<UploadOrDeleteBean> syncingStatus) {
        if (myAlert.isShowing()) {
            myAlert.dismiss();
        }
        // A failed or skipped delete still removes the local-only answers gathered by
        // deleteLocalData, since they never needed the server.
        if (!isSuccess && isForDelete && stringBuilder.length() > 0) {
            if (databaseManager.deleteAllLocalAnswers(stringBuilder.substring(1))) {
                databaseManager.deleteAllCount(stringBuilder.substring(1));
                notifyRecycler.changeAnswers(isForDelete, stringBuilder.substring(1).split(","));
            }
        }


        // Per-answer results are read only when the call succeeded or the chunk is empty. Any
        // other failure falls through to the final else branch.
        if (isSuccess || answersJsonInChunk.getAnswer().size() <= 0) {
            if (syncingStatus == null || syncingStatus.size() == 0) {
                // A successful delete with no per-answer list treats every answer in the chunk as
                // deleted.
                if (isSuccess && isForDelete) {
                    for (int i = 0; i < answersJsonInChunk.getAnswer().size(); i++) {
                        AnswersFormDelete answersFormDelete = (AnswersFormDelete) answersJsonInChunk.getAnswer().get(i);
                        answersToProcess.add(answersFormDelete);
                        stringBuilder.append("," + answersFormDelete.getAnswerId());
                    }
                } else {
                    // With nothing to record, sync mode moves straight on to the next packet, and
                    // delete mode just returns.
                    if (!isForDelete) {
                        packetsHandled++;
                        callSyncService();
                    }
                    return;
                }
            } else {
                // For each result, the loop finds the answer with the same code and records it
                // only when isSuccess is "true" in any letter case. Answers with no successful
                // entry stay unrecorded.
                for (UploadOrDeleteBean deleteBean : syncingStatus) {
                    if (isForDelete) {
                        Iterator<AnswersFormDelete> answersFormDeleteIterator = answersJsonInChunk.getAnswer().iterator();
                        while (answersFormDeleteIterator.hasNext()) {
                            AnswersFormDelete answersFormDelete = answersFormDeleteIterator.next();
                            if (deleteBean.getAnswerCode().equals(answersFormDelete.getAnswerCode())) {
                                if ("true".equalsIgnoreCase(deleteBean.getIsSuccess())) {
                                    answersToProcess.add(answersFormDelete);
                                    stringBuilder.append("," + answersFormDelete.getAnswerId());
                                    break;
                                }
                            }
                        }
                    } else {
                        Iterator<AnswerFormBean> answerFormBeanIterator = answersJsonInChunk.getAnswer().iterator();
                        while (answerFormBeanIterator.hasNext()) {
                            AnswerFormBean answerFormBean = answerFormBeanIterator.next();
                            if (deleteBean.getAnswerCode().equals(answerFormBean.getAnswerCode())) {
                                if ("true".equalsIgnoreCase(deleteBean.getIsSuccess())) {
                                    answersToProcess.add(answerFormBean);
                                    stringBuilder.append("," + answerFormBean.getAnswerId());
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // A length above 1 means at least one id follows the leading comma. In delete mode the
            // buffer still holds the local-only ids from deleteLocalData, so both groups are
            // removed together.
            if (isForDelete && stringBuilder.length() > 1) {
                if (databaseManager.deleteAllLocalAnswers(stringBuilder.substring(1))) {
                    databaseManager.deleteAllCount(stringBuilder.substring(1));
                    notifyRecycler.changeAnswers(isForDelete, stringBuilder.substring(1).split(","));
                    // answersToProcess is compared with the full original list, so a shortfall
                    // means some answers were neither local-only nor confirmed by the server.
                    if (answersToProcess.size() < answersJsonInChunk.getAnswer().size()) {
                        Utils.showToast(context, "Could not delete all records from server");
                    }
                } else {
                    Utils.showToast(context, "unable to delete local records");
                }
            } else if (stringBuilder.length() > 1) {
                // Confirmed answers are marked as synced locally and the list is refreshed before
                // the next packet is requested.
                if (databaseManager.syncAllLocalAnswers(stringBuilder.substring(1))) {
                    notifyRecycler.changeAnswers(isForDelete, stringBuilder.substring(1).split(","));
                    if (answersToProcess.size() < answersJsonInChunk.getAnswer().size()) {
                        Utils.showToast(context, "Could not sync all records to server");
                    }
                } else {
                    Utils.showToast(context, "unable to change local records");
                }
                packetsHandled++;
                callSyncService();
            } else {
                // No answer in this step was confirmed. The packet is still counted as handled, so
                // it is not sent again.
                Utils.showToast(context, "failed");
                packetsHandled++;
                callSyncService();
            }
            return;
        } else {
            // This branch handles a failure with a non-empty chunk. In sync mode the packet is
            // still counted and the loop goes on with the next one.
            if (isForDelete) {
                if (!toDelete) {
                    Utils.showToast(context, "Unable to delete records from server");
                }
            } else {
                Utils.showToast(context, "Unable to sync records");
                packetsHandled++;
                callSyncService();
            }
        }

    }

    @Override
    public void onError(Throwable error) {
        // Errors from the Single only close the dialog and show the message; no sync or delete
        // starts.
        if (null != myAlert && myAlert.isShowing()) {
            myAlert.dismiss();
        }
        Utils.showToast(context, error.getMessage());
    }

    /**
     * Sends the packet starting at packetNumber and advances; after the last packet
     * (packetsHandled == numberOfPackets) it only closes the progress dialog. Each reply goes
     * through makeResponse, which increments packetsHandled and calls back here, so packets go out
     * one at a time.
     */
    private <T> void callSyncService() {
        // Clearing both buffers keeps each packet's ids apart, so each makeResponse sees only its
        // own packet's confirmations.
        stringBuilder.setLength(0);
        answersToProcess.clear();
        if (packetsHandled < numberOfPackets) {
            // A full slice of five is taken while enough answers remain. With 12 answers the
            // slices are [0,5) and [5,10), and then the else branch takes [10,12).
            if (answerToSync.getAnswer().size() >= packetNumber + 5) {
                ArrayList<T> sublist = new ArrayList<>((answerToSync.getAnswer()).subList(packetNumber, (packetNumber + 5)));
                answersJsonInChunk = new AnswersJson();
                answersJsonInChunk.setAnswer(sublist);
                answersJsonInChunk.setUserId(userId);
                packetNumber = packetNumber + 5;
            } else {
                answersJsonInChunk = new AnswersJson();
                answersJsonInChunk.setUserId(userId);
                // packetNumber is not advanced here; the final slice still ends the loop, because
                // packetsHandled then reaches numberOfPackets.
                if (answerToSync.getAnswer().size() > packetNumber) {
                    ArrayList<T> sublist = new ArrayList<>(answerToSync.getAnswer().subList(packetNumber, answerToSync.getAnswer().size()));
                    answersJsonInChunk.setAnswer(sublist);
                }
            }

            List answerFormBeans = answersJsonInChunk.getAnswer();
            JSONArray imageNameArray = new JSONArray();

            // image answers (control type 5) are sent as comma-separated file names
            for (int i = 0; i < answerFormBeans.size(); i++) {
                if (answerFormBeans.get(i) instanceof AnswerFormBean) {
                    AnswerFormBean answerFormBean = (AnswerFormBean) answerFormBeans.get(i);
                    for (int j = 0; j < answerFormBean.getAnswerDetailsList().size(); j++) {
                        AnswerDetails answerDetails = answerFormBean.getAnswerDetailsList().get(j);
                        // Type 5 answer text is a JSON array of JSON-encoded objects, each with
                        // the image path under key "i". For example, paths ending in dir/a.jpg and
                        // dir/b.jpg become "a.jpg,b.jpg".
                        if (answerDetails.getControlTypeId().equals("5")) {
                            try {
                                imageNameArray = new JSONArray(answerDetails.getAnswerText());
                                JSONObject outObject = new JSONObject();
                                String filePath = "";
                                for (int k = 0; k < imageNameArray.length(); k++) {
                                    outObject = new JSONObject(imageNameArray.getString(k));
                                    String path = outObject.getString("i");
                                    if (k == 0)
                                        filePath = path.substring(path.lastIndexOf("/") + 1);
                                    else
                                        filePath = filePath + "," + path.substring(path.lastIndexOf("/") + 1);
                                }

                                // The new text is written into the AnswerDetails object itself,
                                // which the packet list shares with the entries of answerToSync.
                                answerDetails.setAnswerText(filePath);
                            } catch (JSONException e) {
                                // On a parse error the answer text stays as it was, and the packet
                                // is still sent.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            client.getApiService().syncAnswers(answersJsonInChunk, new Callback<UploadOrDeleteResponse>() {
                @Override
                public void success(UploadOrDeleteResponse uploadOrDeleteResponse, Response response) {
                    // A status of 1 counts as overall success; the per-answer list decides which
                    // answers are recorded.
                    makeResponse(uploadOrDeleteResponse.getStatus() == 1, false, uploadOrDeleteResponse.getSyncingStatus());
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtils.showToast(context, error.getMessage());
                    // A transport failure is handled as an unsuccessful reply, so makeResponse
                    // shows a warning and moves on to the next packet.
                    makeResponse(false, false, null);
                }
            });

        } else {
            DialogUtils.closeProgress();
        }

    }

    /**
     * Sends the answer codes of the answers left in answerToSync to the server for deletion and
     * passes the reply to makeResponse. The request is only made when at least one answer remains.
     */
    private void callDeleteService() {
        DialogUtils.displayProgress(context);
        DeleteAnswerCodes deleteAnswerCodes = new DeleteAnswerCodes();
        List<String> list = new ArrayList<String>();
        deleteAnswerCodes.setAnswerCodes(list);
        if (answerToSync.getAnswer() != null && answerToSync.getAnswer().size() != 0) {
            for (int i = 0; i < answerToSync.getAnswer().size(); i++) {
                list.add(((AnswersFormDelete) answerToSync.getAnswer().get(i)).getAnswerCode());
            }
            client.getApiService().deleteAnswers(deleteAnswerCodes, new Callback<UploadOrDeleteResponse>() {
                @Override
                public void success(UploadOrDeleteResponse uploadOrDeleteResponse, Response response) {

                    DialogUtils.closeProgress();
                    makeResponse(uploadOrDeleteResponse.getStatus() == 1, false, uploadOrDeleteResponse.getSyncingStatus());
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogUtils.closeProgress();
                    makeResponse(false, false, null);
                }
            });
        }
    }

    /**
     * Builds one multipart request with an "AnswerImage" part for each path under key "i",
     * removing the "file:/" prefix to get a local file path. The reply only closes the progress
     * indicator, with a toast on failure.
     */
    private void uploadFile(JSONArray jsonArray) {
        DialogUtils.displayProgress(context);
        MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
        for (int i = 0; i < jsonArray.length(); i++) {
            String path = null;
            try {
                JSONObject outObject = new JSONObject(jsonArray.getString(i));
                path = outObject.getString("i");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            multipartTypedOutput.addPart("AnswerImage", new TypedFile("multipart/form-data", new File(path.replace("file:/", ""))));
        }
        client.getApiService().UploadMultipleImages(multipartTypedOutput, new Callback<UploadFileResponce>() {
            @Override
            public void success(UploadFileResponce uploadFileResponce, Response response) {
                DialogUtils.closeProgress();
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.closeProgress();
                ToastUtils.showToast(context, error.getLocalizedMessage());
            }
        });
    }
}
