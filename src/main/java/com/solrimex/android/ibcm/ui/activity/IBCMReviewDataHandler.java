/*
 * Builds a queue of events and uploads them to the server one at a time. As an Observer, onNext
 * loads each event's answers, contacts and update schedules from the local database and appends
 * the event to eventListToSync. showNormDialog asks for confirmation; on YES it resets the shared
 * result buffers, shows progress and starts callSyncService, which posts the head of the queue.
 * Each reply goes to makeResponse, which updates local records, drops the head and calls
 * callSyncService again, so uploads run in sequence until the queue empties and the progress
 * dialog closes.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.content.Context;
import android.widget.TextView;

import com.solrimex.android.http.client.RestClient;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.ibcm.response.CommonObjectResponse;
import com.solrimex.android.ibcm.response.ContactBean;
import com.solrimex.android.ibcm.response.EventBean;
import com.solrimex.android.ibcm.response.EventUpdateSchedule;
import com.solrimex.android.ibcm.response.IBCMAnswer;
import com.solrimex.android.ibcm.ui.adapter.UploadAllDataAdapter;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.activity.MyAlert;
import com.solrimex.android.ui.activity.UploadOrDeleteBean;
import com.solrimex.android.ui.activity.UploadOrDeleteResponse;
import com.solrimex.android.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observer;
import rx.Subscription;

public class IBCMReviewDataHandler implements Observer<EventBean> {

    private Context mContext;
    private MyAlert myAlert;
    private RestClient client;
    private IBCMDatabaseManagement ibcmDatabaseManagement;
    private AppPreference mAppPreference;
    /**
     * Work queue: index 0 is the event being uploaded, and makeResponse removes it once its reply
     * has been handled.
     */
    private List<EventBean> eventListToSync;
    /**
     * Comma-joined local ids of the current event's answers that the server accepted; it is
     * created on the YES click, so makeResponse relies on that click having run first.
     */
    private StringBuilder stringBuilder;
    private UploadAllDataAdapter.NotifyRecycle notifyRecycle;
    /**
     * Answers of the current event that matched a successful server result; its size against the
     * event's answer count separates a full sync from a partial one.
     */
    private List answersToProcess;

    public IBCMReviewDataHandler(Context mContext, RestClient client, IBCMDatabaseManagement ibcmDatabaseManagement,
                                 AppPreference mAppPreference, UploadAllDataAdapter.NotifyRecycle notifyRecycle) {
        this.mContext = mContext;
        myAlert = new MyAlert(mContext);
        this.client = client;
        this.ibcmDatabaseManagement = ibcmDatabaseManagement;
        this.mAppPreference = mAppPreference;
        eventListToSync = new ArrayList<>();
        this.notifyRecycle = notifyRecycle;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(EventBean eventBean) {
        final List<IBCMAnswer> ibcmAnswers = ibcmDatabaseManagement.getAllAnswers(mAppPreference.getUserId(),
                mAppPreference.getCurrentProject(), eventBean.getEventId());
        final List<ContactBean> contactBeans = ibcmDatabaseManagement.getAllContactsEventWise(
                eventBean.getEventId(), mAppPreference.getCurrentProject());
        final List<EventUpdateSchedule> eventUpdateSchedules = ibcmDatabaseManagement.getAllEventUpdateSchedules(
                eventBean.getEventId());
        eventBean.setIBCMAnswers(ibcmAnswers);
        eventBean.setContactBean(contactBeans);
        eventBean.setEventUpdateSchedules(eventUpdateSchedules);
        eventListToSync.add(eventBean);
    }

    public void showNormDialog(String message, String title, final Subscription subscription) {

        // YES starts the upload chain; CANCEL unsubscribes the given subscription so it delivers
        // no more events to onNext.
        myAlert.setDialogListener(new MyAlert.MyAlertListener() {
            @Override
            public void onPositiveClick() {
                myAlert.dismiss();
                // These buffers are what makeResponse writes into; before the first YES click they
                // are null.
                stringBuilder = new StringBuilder();
                answersToProcess = new ArrayList();
                DialogUtils.displayProgress(mContext);
                callSyncService();
            }

            @Override
            public void onNegativeClick() {
                myAlert.dismiss();
                subscription.unsubscribe();
            }

            @Override
            public void onNeutralClick() {

            }
        }, false);

        final TextView okButton = myAlert.showDialogNorm(title, "YES", "CANCEL", message, false);
        okButton.setEnabled(true);
        okButton.setClickable(true);
        okButton.setAlpha(1.0f);
    }

    private void callSyncService() {
        // Only the head of the queue is sent; the next event goes out from makeResponse after this
        // reply, and the progress dialog closes only when the queue is empty.
        if (eventListToSync.size() > 0) {
            client.getApiService().syncIBCMAnswer(
                    eventListToSync.get(0),
                    new Callback<CommonObjectResponse<UploadOrDeleteResponse>>() {
                        @Override
                        public void success(CommonObjectResponse<UploadOrDeleteResponse> syncResponse, Response response) {
                            // Status 1 is read as success. The per-answer results come from
                            // getData(); a reply without data has none.
                            makeResponse(syncResponse.getStatus() == 1,
                                    syncResponse.getData() == null ? null
                                            : syncResponse.getData().getSyncingStatus());
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A Retrofit failure is handled like a rejected reply that has no
                            // per-answer results.
                            makeResponse(false, null);
                        }
                    });
        } else {
            DialogUtils.closeProgress();
        }
    }

    /**
     * Handles the reply for the head event, then removes it and sends the next one; success is
     * false for a failure, and syncingStatus may be null.
     */
    private void makeResponse(boolean success, List<UploadOrDeleteBean> syncingStatus) {
        try {
            if (myAlert.isShowing()) {
                myAlert.dismiss();
            }
            if (eventListToSync.size() > 0) {
                // Goes on when the server accepted the event or the event has no answers;
                // otherwise the event is dropped with a toast and stays unsynced locally.
                if (success || !(eventListToSync.get(0).getIBCMAnswers().size() > 0)) {
                    if (syncingStatus != null && syncingStatus.size() > 0) {
                        // results are collected per event
                        stringBuilder.setLength(0);
                        answersToProcess.clear();
                        // Each server result is paired with the answer that has the same answer
                        // code and kept only if its isSuccess text is "true" in any letter case;
                        // accepted ids 4 and 9 give ",4,9".
                        for (UploadOrDeleteBean syncResponseCodes : syncingStatus) {
                            for (IBCMAnswer ibcmAnswer : eventListToSync.get(0).getIBCMAnswers()) {
                                if (syncResponseCodes.getAnswerCode().equals(ibcmAnswer.getAnswerCode()) &&
                                        "true".equalsIgnoreCase(syncResponseCodes.getIsSuccess())) {
                                    answersToProcess.add(ibcmAnswer);
                                    stringBuilder.append("," + ibcmAnswer.getIbcmAnswerId());
                                    break;
                                }
                            }
                        }
                        if (stringBuilder.length() > 1) {
                            // Drops the leading comma, so ",4,9" becomes "4,9".
                            String answerIds = stringBuilder.substring(1);
                            if (ibcmDatabaseManagement.syncAllLocalAnswers(answerIds)) {
                                // With 3 answers and only 2 accepted, the accepted ids still go to
                                // syncAllLocalAnswers, but the toast appears and the event itself
                                // is not marked synced.
                                if (answersToProcess.size() < eventListToSync.get(0).getIBCMAnswers().size()) {
                                    Utils.showToast(mContext, "Could not sync all records to server");
                                } else {
                                    // Only an event whose answers were all accepted is marked
                                    // synced in the database and reported to the screen through
                                    // changeAnswers.
                                    int eventId = eventListToSync.get(0).getEventId();
                                    ibcmDatabaseManagement.syncEvent(eventId);
                                    if (notifyRecycle != null) {
                                        notifyRecycle.changeAnswers(eventId);
                                    }
                                }
                            } else {
                                Utils.showToast(mContext, "unable to change local records");
                            }
                            eventListToSync.remove(0);
                            callSyncService();
                        } else {
                            Utils.showToast(mContext, "Event " + eventListToSync.get(0).getEventCode() + " sync fail");
                            eventListToSync.remove(0);
                            callSyncService();
                        }
                    } else {
                        // A reply without per-answer results changes nothing locally; the event is
                        // just dropped from the queue.
                        eventListToSync.remove(0);
                        callSyncService();
                    }
                } else {
                    Utils.showToast(mContext, "Unable to sync records");
                    eventListToSync.remove(0);
                    callSyncService();
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Emptying the queue before a new run keeps events from an earlier run from being sent again.
     */
    void clearPreviousList() {
        eventListToSync.clear();
    }
}
