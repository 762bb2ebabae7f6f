package com.solrimex.android.ui.activity;

import android.content.Context;

import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.model.PathTracker;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Source of the path trackers a sync or delete works on: the selected trackers, and for a sync
 * their unsynced stored rows with the points, read off the main thread and handed to the
 * PathTrackerHandler.
 */
public class PathTrackerAnswers implements Single.OnSubscribe<PathJson<PathTracker>> {

    private final Context context;
    private final PathTrackerHandler pathTrackerHandler;
    private final int userId;
    private boolean isForDelete;
    private List<PathTracker> selected;

    public PathTrackerAnswers(Context context, PathTrackerHandler pathTrackerHandler, int userId) {
        this.context = context;
        this.pathTrackerHandler = pathTrackerHandler;
        this.userId = userId;
    }

    public void goingToDeleteAnswers(boolean isForDelete) {
        this.isForDelete = isForDelete;
    }

    /**
     * Starts loading the given trackers for the handler; with none, nothing starts and null is returned.
     * Each call is a subscription of its own, so cancelling one dialog leaves the handler for the next.
     */
    public Subscription subscribe(List<PathTracker> trackers) {
        if (trackers.isEmpty())
            return null;
        selected = new ArrayList<>(trackers);
        return Single.create(this).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(pathTrackerHandler::onSuccess, pathTrackerHandler::onError);
    }

    @Override
    public void call(SingleSubscriber<? super PathJson<PathTracker>> subscriber) {
        PathJson<PathTracker> pathJson = new PathJson<>();
        pathJson.setUserId(userId);
        List<PathTracker> trackers = new ArrayList<>();
        if (isForDelete) {
            trackers.addAll(selected);
        } else {
            List<String> names = new ArrayList<>();
            for (PathTracker tracker : selected)
                names.add(tracker.getTrackerName());
            // The stored rows carry the points ("lng lat,...") the server needs.
            for (PathTracker tracker : DatabaseManager.getInstance(context).getAllUnSyncPath(userId))
                if (names.contains(tracker.getTrackerName()))
                    trackers.add(tracker);
        }
        pathJson.setPathTrackers(trackers);
        subscriber.onSuccess(pathJson);
    }
}
