/*
 * Shows path trackers in a RecyclerView and keeps the user's selection. allItems holds the full
 * list, shownItems the rows that match the current search, and selectedItems the checked trackers.
 * Each check change tells notifyRecycler whether every tracker is now selected. getFilter
 * recomputes shownItems through match, notifyItems swaps in a new full list under the same search,
 * and checkAnswers passes the selection on for a sync or a delete.
 */
package com.solrimex.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrimex.android.R;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.ui.activity.NotifyRecycler;
import com.solrimex.android.ui.activity.PathTrackerAnswers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

/**
 * Rows of the path trackers review: name, session, distance, sync state and a check box. The
 * search filter matches tracker names; a new search clears the selection.
 */
public class ReviewPathTrackerAdapter extends RecyclerView.Adapter<ReviewPathTrackerAdapter.Holder> implements Filterable {

    private final Context context;
    private final NotifyRecycler notifyRecycler;
    /**
     * Filled only by check box changes and callingSelectAll; a change of search empties it.
     */
    private final List<PathTracker> selectedItems = new ArrayList<>();
    private List<PathTracker> allItems;
    private List<PathTracker> shownItems;
    /**
     * The last published search text; notifyItems filters with it, and publishResults compares
     * against it to tell a new search from a repeated one.
     */
    private String search = "";

    public ReviewPathTrackerAdapter(Context context, List<PathTracker> items, NotifyRecycler notifyRecycler) {
        this.context = context;
        this.notifyRecycler = notifyRecycler;
        allItems = items;
        // A copy, so filtering replaces shownItems without touching the caller's list.
        shownItems = new ArrayList<>(items);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, session, distance, status;
        final CheckBox check;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.txt_tracker_name);
            session = view.findViewById(R.id.txt_tracker_session);
            distance = view.findViewById(R.id.txt_tracker_distance);
            status = view.findViewById(R.id.txt_tracker_status);
            check = view.findViewById(R.id.chk_tracker);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_review_path_tracker, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final PathTracker tracker = shownItems.get(position);
        holder.name.setText(tracker.getTrackerName());
        holder.session.setText(tracker.getSessionStart() + " - " + tracker.getSessionEnd());
        holder.distance.setText(context.getString(R.string.path_tracker_distance, tracker.getDistance()));
        holder.status.setText(tracker.getIsSynced() == 1 ? R.string.path_tracker_synced : R.string.path_tracker_unsynced);
        // Detached first because this holder may be recycled from another tracker, and setChecked
        // would otherwise fire that tracker's old listener and change its selection.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(tracker.isSelected());
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            tracker.setIsSelected(checked);
            if (checked)
                selectedItems.add(tracker);
            else
                selectedItems.remove(tracker);
            // True only when the selection covers the whole list, not just the shown rows; for
            // example, 3 of 5 trackers checked gives false.
            notifyRecycler.changeText(selectedItems.size() == allItems.size());
        });
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    /** Keeps the adapter's selection in step with a select-all or unselect-all of every tracker. */
    public void callingSelectAll(boolean selectAll) {
        selectedItems.clear();
        if (selectAll)
            selectedItems.addAll(allItems);
    }

    /**
     * Hands the selected trackers (for a sync only the unsynced ones) to pathTrackerAnswers;
     * null when there are none.
     */
    public Subscription checkAnswers(PathTrackerAnswers pathTrackerAnswers, boolean isForDelete) {
        List<PathTracker> trackers = new ArrayList<>();
        // For a sync, trackers whose getIsSynced() is not 0 are left out; for a delete, every
        // selected tracker goes.
        for (PathTracker tracker : selectedItems)
            if (isForDelete || tracker.getIsSynced() == 0)
                trackers.add(tracker);
        return pathTrackerAnswers.subscribe(trackers);
    }

    public List<PathTracker> getSelectedItem() {
        return selectedItems;
    }

    public int getCheckCount() {
        return selectedItems.size();
    }

    /** The list changed (trackers synced or deleted): shows it under the current search. */
    public void notifyItems(List<PathTracker> items) {
        allItems = items;
        // Keeps the current search, so a refreshed list stays filtered; selectedItems is left as
        // it is.
        shownItems = match(search);
        notifyDataSetChanged();
    }

    private List<PathTracker> match(String text) {
        List<PathTracker> found = new ArrayList<>();
        // Case-insensitive substring match in the default locale; an empty text matches every
        // tracker, and "riv" matches "River walk".
        for (PathTracker tracker : allItems)
            if (tracker.getTrackerName().toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault())))
                found.add(tracker);
        return found;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs on the filter's worker thread; it only reads allItems and builds a new
                // list.
                results.values = match(constraint.toString());
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems = (List<PathTracker>) results.values;
                // The same text again keeps the selection; a different text clears it and unchecks
                // all boxes through notifyRecycler.
                if (!search.equals(constraint.toString())) {
                    search = constraint.toString();
                    selectedItems.clear();
                    notifyRecycler.makeAllUnchecked();
                }
                notifyDataSetChanged();
            }
        };
    }
}
