/*
 * Shows the current user's pending tasks in a list. It follows the same load cycle as the lab
 * result screen: each onResume runs an AsyncTask that shows a progress dialog, reads the tasks
 * from the local database in the background, then closes the dialog and sets a fresh
 * PendingTaskAdapter.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.solrimex.android.R;
import com.solrimex.android.ibcm.ui.adapter.PendingTaskAdapter;
import com.solrimex.android.ui.activity.BaseNavigationActivity;
import com.solrimex.android.utils.DialogUtils;

import java.util.List;

public class IbcmPendingTaskListActivity extends BaseNavigationActivity {

    private RecyclerView rvPendingTask;

    @Override
    protected int getLayoutResourceId() {
        setTitle(getString(R.string.txt_pending_tasks));
        // This reuses the lab result list layout, which is why the RecyclerView is looked up by
        // the rv_lab_result id.
        return R.layout.activity_case_list_lab_result_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rvPendingTask = (RecyclerView) findViewById(R.id.rv_lab_result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume keeps the list current after the user returns from another
        // screen.
        new FetchData(this).execute();
    }

    private class FetchData extends AsyncTask<Void, Void, List<Object>> {
        private Context context;

        public FetchData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.displayProgress(context);
        }

        @Override
        protected List<Object> doInBackground(Void... voids) {
            // The tasks come back as a List<Object> and are passed unchanged to the adapter.
            return ibcmDatabaseManagement.getPendingTasks(appPreference.getUserId());
        }

        @Override
        protected void onPostExecute(List<Object> pendingTaskReports) {
            DialogUtils.closeProgress();
            rvPendingTask.setAdapter(new PendingTaskAdapter(context, pendingTaskReports));
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
