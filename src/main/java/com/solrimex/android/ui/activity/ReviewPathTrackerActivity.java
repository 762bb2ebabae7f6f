/*
 * Shows the signed-in user's stored path trackers in a searchable list and lets the user select
 * records to sync or delete in bulk. initialize loads the trackers from DatabaseManager into
 * originalItems, hands that list to ReviewPathTrackerAdapter, and wires the buttons and the search
 * box. A sync or delete click asks the adapter for a subscription over the selected records
 * through PathTrackerAnswers, then confirms it in a dialog shown by PathTrackerHandler. The
 * NotifyRecycler callbacks update originalItems, the adapter and the select-all label after
 * selection changes or a finished sync or delete.
 */
package com.solrimex.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.junk.dynamic_groups.Utils;
import com.solrimex.android.model.PathTracker;
import com.solrimex.android.preference.AppPreference;
import com.solrimex.android.ui.adapter.ReviewPathTrackerAdapter;
import com.solrimex.android.ui.helper.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

public class ReviewPathTrackerActivity extends BaseNavigationActivity implements NotifyRecycler,View.OnClickListener{

    private Context context;
    private Button btn_select_all;
    /**
     * Holds the same list object the adapter was given, so selection flags set here are seen by
     * the adapter after a notify call.
     */
    private List<PathTracker> originalItems;
    private PathTrackerHandler pathTrackerHandler;
    private PathTrackerAnswers pathTrackerAnswers;
    private ReviewPathTrackerAdapter adapter;
    private EditText edt_search;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Keeps the field non-null until initialize replaces it with the database result.
        originalItems = new ArrayList<>();
        initialize();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_review_path_tracker;
    }

    private void initialize(){
        AppPreference appPreference = AppPreference.getInstance(context);
        pathTrackerHandler = new PathTrackerHandler(this,this);
        pathTrackerAnswers = new PathTrackerAnswers(getApplicationContext(),pathTrackerHandler,appPreference.getUserId());
        manager = DatabaseManager.getInstance(context);
        btn_select_all = findViewById(R.id.btn_select_all);
        btn_select_all.setOnClickListener(this);
        Button btn_delete_all = findViewById(R.id.btn_delete_all);
        btn_delete_all.setOnClickListener(this);
        Button btnSyncAll= findViewById(R.id.btn_sync_all);
        btnSyncAll.setOnClickListener(this);
        RecyclerView mRecyclerView = findViewById(R.id.path_tracker_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 0));
        // The records are read once, here; onResume does not reload them.
        originalItems = manager.getPathTrackers(appPreference.getUserId());
        adapter = new ReviewPathTrackerAdapter(context,originalItems,this);
        mRecyclerView.setAdapter(adapter);
        edt_search = findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means leading or trailing spaces do not change the filter result.
                adapter.getFilter().filter(s.toString().trim());
            }
        });
    }

    @Override
    public void onClick(View view) {
        String msg = null;
        String title = null;
        Subscription subscription = null;
        int id = view.getId();
        if (id == R.id.btn_select_all) {
            if (originalItems.size() > 0) {
                // The loop stops at the first unselected record, so allCheck is true only when
                // every record is selected. Negating it makes the button a toggle. For example,
                // flags [true, false, true] break at the second record with false, which flips to
                // true, so all three become selected.
                boolean allCheck = false;
                for (PathTracker pathTracker : originalItems) {
                    allCheck = pathTracker.isSelected();
                    if (!allCheck) {
                        break;
                    }
                }
                allCheck = !allCheck;
                for (PathTracker pathTracker:originalItems)
                    pathTracker.setIsSelected(allCheck);
                adapter.callingSelectAll(allCheck);
                adapter.notifyDataSetChanged();
                if (allCheck) {
                    btn_select_all.setText("UnSelect\nAll");
                } else {
                    btn_select_all.setText("Select\nAll");
                }
            } else {
                Utils.showToast(context, "No record available");
            }
        } else if (id == R.id.btn_sync_all) {
            // The mode is set before checkAnswers runs. A null subscription means no eligible
            // record is selected, so the message becomes a toast instead of a dialog.
            pathTrackerAnswers.goingToDeleteAnswers(false);
            subscription = adapter.checkAnswers(pathTrackerAnswers,false);
            msg = subscription != null ? "Are you sure you want to sync these records?"
                    : "please select at least one UnSynced record to sync";
            title = "Sync Record";
        } else if (id == R.id.btn_delete_all) {
            pathTrackerAnswers.goingToDeleteAnswers(true);
            subscription = adapter.checkAnswers(pathTrackerAnswers,true);
            msg = subscription != null? "Are you sure you want to delete these records?"
                    : "please select at least one to delete";
            title = "Delete Record";
        }
        // Clicks from any other view leave title null and are ignored.
        if (TextUtils.isEmpty(title))
            return;
        if (subscription != null) {
            // The last argument is true only for the delete button.
            pathTrackerHandler.showNormDialog(msg, title, subscription,
                    view.getId() == R.id.btn_delete_all);
        } else {
            Utils.showToast(context,msg);
        }
    }

    @Override
    public void makeAllUnchecked() {
        // Clears every record's flag, not just the filtered ones, and resets the label to match.
        for (PathTracker path: originalItems) {
            path.setIsSelected(false);
        }
        adapter.notifyDataSetChanged();
        btn_select_all.setText("Select\nAll");
    }

    @Override
    public void changeText(boolean check) {
        if (check) {
            btn_select_all.setText("UnSelect\nAll");
        } else {
            btn_select_all.setText("Select\nAll");
        }
    }

    @Override
    public void changeAnswers(boolean isDelete, String[] filter) {
        List<String> trackerNames = Arrays.asList(filter);
        // Only records that are both selected and named in filter are touched. Removing through
        // the iterator avoids a ConcurrentModificationException during the loop.
        Iterator<PathTracker> itr = originalItems.iterator();
        while (itr.hasNext()) {
            PathTracker pathTracker = itr.next();
            if (pathTracker.isSelected() && trackerNames.contains(pathTracker.getTrackerName())) {
                // Delete drops the record from the list. Sync keeps it but unselects it and sets
                // its synced value to 1. In both cases it leaves the adapter's selected set.
                if (isDelete)
                    itr.remove();
                else {
                    pathTracker.setIsSelected(false);
                    pathTracker.setIsSynced(1);
                }
                adapter.getSelectedItem().remove(pathTracker);
            }
        }
        adapter.notifyItems(originalItems);
        // Clearing the search re-runs the filter with an empty string, so the refreshed list shows
        // in full.
        edt_search.setText("");
        // The label resets only when no checked record remains. Otherwise it keeps its current
        // text.
        if (adapter.getCheckCount() == 0) {
            btn_select_all.setText("Select\nAll");
        }
    }

    @Override
    protected void onResume() {
        // Does nothing beyond the superclass, so returning to the screen shows the list as it was
        // last held in memory.
        super.onResume();
    }
}
