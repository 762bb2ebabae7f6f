/*
 * Takes a loaded PathJson of trackers and holds it until the user answers a confirmation dialog.
 * On YES it either deletes the trackers locally or uploads them and marks the accepted ones synced
 * locally, then sends the changed names to the NotifyRecycler. showNormDialog builds the dialog
 * and keeps its positive button. onSuccess stores the trackers and, if the dialog is up, turns
 * that button on, while onError closes the dialog and shows a toast. The YES click reads
 * isForDelete and pathJson only when clicked, so it acts on the latest showNormDialog call and the
 * latest delivery.
 */
package com.solrimex.android.ui.activity;

import android.content.Context;
import android.widget.TextView;

import com.solrimex.android.R;
import com.solrimex.android.http.client.RestClient;
import com.solrimex.android.junk.databse.DatabaseManager;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import rx.SingleSubscriber;
import rx.Subscription;

/**
 * Confirms a sync or delete of the selected path trackers, then syncs them to the server (syncPath)
 * and marks them synced, or deletes them with their points; the list is told through
 * NotifyRecycler.changeAnswers.
 */
public class PathTrackerHandler extends SingleSubscriber<PathJson<PathTracker>> {
    private final Context context;
    private final NotifyRecycler notifyRecycler;
    private final MyAlert myAlert;
    private TextView positiveButton;
    /**
     * Set only by onSuccess; both deleteTrackers and syncTrackers read it when YES is clicked.
     */
    private PathJson<PathTracker> pathJson;
    private boolean isForDelete;

    public PathTrackerHandler(Context context, NotifyRecycler notifyRecycler) {
        this.context = context;
        this.notifyRecycler = notifyRecycler;
        this.myAlert = new MyAlert(context);
    }

    public void showNormDialog(String message, String title, final Subscription subscription, boolean isForDelete) {
        this.isForDelete = isForDelete;
        myAlert.setDialogListener(new MyAlert.MyAlertListener() {
            @Override
            public void onPositiveClick() {
                myAlert.dismiss();
                // Reads the field, not the parameter, so a later showNormDialog call decides what
                // this click does.
                if (PathTrackerHandler.this.isForDelete)
                    deleteTrackers();
                else
                    syncTrackers();
            }

            @Override
            public void onNegativeClick() {
                myAlert.dismiss();
                // Unsubscribing stops a delivery that is still pending, so a late onSuccess cannot
                // turn on the button of a closed dialog.
                subscription.unsubscribe();
            }

            @Override
            public void onNeutralClick() {

            }
        }, false);
        positiveButton = myAlert.showDialogNorm(title, "YES", "CANCEL", message, isForDelete);
    }

    /** The trackers are loaded: the positive button may act on them. */
    @Override
    public void onSuccess(PathJson<PathTracker> pathJson) {
        this.pathJson = pathJson;
        // When no dialog is showing, the trackers are still stored but the button is left alone.
        if (myAlert.isShowing()) {
            positiveButton.setEnabled(true);
            positiveButton.setClickable(true);
            positiveButton.setAlpha(1.0f);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (myAlert.isShowing())
            myAlert.dismiss();
        Utils.showToast(context, error.getMessage());
    }

    private DatabaseManager junkManager() {
        // Builds the junk manager on the same database handle that the main DatabaseManager holds,
        // so both work on one database.
        return DatabaseManager.getInstance(com.solrimex.android.database.DatabaseManager.getInstance(context).getDb());
    }

    private void deleteTrackers() {
        String names = joinNames(pathJson.getPathTrackers());
        // With no names there is no delete and no message.
        if (names.isEmpty())
            return;
        // On success the list gets the deleted names: "A,B" splits into {"A","B"}. On failure the
        // list is not told of any deletion.
        if (junkManager().deleteAllLocalPath(names))
            notifyRecycler.changeAnswers(true, names.split(","));
        else
            Utils.showToast(context, "unable to delete local records");
    }

    private void syncTrackers() {
        if (pathJson.getPathTrackers().isEmpty()) {
            Utils.showToast(context, "please select at least one UnSynced record to sync");
            return;
        }
        DialogUtils.displayProgress(context);
        RestClient.getInstance(context).getApiService().syncPath(pathJson, new Callback<UploadOrDeleteResponse>() {
            @Override
            public void success(UploadOrDeleteResponse response, Response raw) {
                DialogUtils.closeProgress();
                List<PathTracker> synced = new ArrayList<>();
                // A tracker counts as synced only when the reply status is 1 and some syncing
                // entry has its name with isSuccess exactly "true".
                if (response.getStatus() == 1 && response.getSyncingStatus() != null) {
                    for (UploadOrDeleteBean status : response.getSyncingStatus())
                        for (PathTracker tracker : pathJson.getPathTrackers())
                            if (tracker.getTrackerName().equals(status.getTrackerName()) && "true".equals(status.getIsSuccess()))
                                synced.add(tracker);
                }
                String names = joinNames(synced);
                // If nothing synced, or the local marking fails, the same error toast shows and
                // the list is left unchanged.
                if (names.isEmpty() || !junkManager().syncAllLocalPath(names)) {
                    Utils.showToast(context, context.getString(R.string.sync_error_path_tracker));
                    return;
                }
                notifyRecycler.changeAnswers(false, names.split(","));
                // For example, with three sent and two reported "true", those two are marked and
                // passed to the list, then the partial-sync toast shows.
                if (synced.size() < pathJson.getPathTrackers().size())
                    Utils.showToast(context, "Could not sync all records to server");
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtils.closeProgress();
                Utils.showToast(context, context.getString(R.string.sync_error_path_tracker));
            }
        });
    }

    private static String joinNames(List<PathTracker> trackers) {
        StringBuilder names = new StringBuilder();
        for (PathTracker tracker : trackers)
            names.append(names.length() == 0 ? "" : ",").append(tracker.getTrackerName());
        return names.toString();
    }
}
