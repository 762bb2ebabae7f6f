/*
 * Shows the current user's lab result reports in a list. Each onResume starts an AsyncTask that
 * shows a progress dialog, reads the reports from the local database on a background thread, then
 * closes the dialog and sets a new adapter on the list.
 */
package com.solrimex.android.ibcm.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.solrimex.android.R;
import com.solrimex.android.ibcm.response.LabResultReport;
import com.solrimex.android.ibcm.ui.adapter.LabResultAdapter;
import com.solrimex.android.ui.activity.BaseNavigationActivity;
import com.solrimex.android.utils.DialogUtils;

import java.util.List;

public class IbcmLabResultListActivity extends BaseNavigationActivity {

    private RecyclerView rvLabResult;

    @Override
    protected int getLayoutResourceId() {
        // The title is set inside the layout id callback.
        setTitle(getString(R.string.txt_lab_result_reporting));
        return R.layout.activity_case_list_lab_result_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rvLabResult = (RecyclerView) findViewById(R.id.rv_lab_result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so returning from another screen shows current
        // data.
        new FetchData(this).execute();
    }

    /**
     * Non-static inner task so it can use the activity's database access, preferences and
     * RecyclerView.
     */
    private class FetchData extends AsyncTask<Void, Void, List<LabResultReport>> {
        private Context context;

        public FetchData(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.displayProgress(context);
        }

        @Override
        protected List<LabResultReport> doInBackground(Void... voids) {
            return ibcmDatabaseManagement.getLabResultReport(appPreference.getUserId());
        }

        @Override
        protected void onPostExecute(List<LabResultReport> labResultReports) {
            DialogUtils.closeProgress();
            // A new adapter replaces any earlier one on each load.
            rvLabResult.setAdapter(new LabResultAdapter(context,labResultReports));
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}
