/*
 * Binds each LabResultReport to a single-text row, formatting six of its fields through one string
 * resource, and reuses PendingTaskAdapter.Holder and its item layout rather than a holder of its
 * own. Rows have no click handling, and the list passed to the constructor is used as is, so
 * changes to it show only after a notify call.
 */
package com.solrimex.android.ibcm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrimex.android.R;
import com.solrimex.android.ibcm.response.LabResultReport;

import java.util.List;

/**
 * One row per case with a sample at the lab: event, case number, date, bites, location and the
 * date the sample was submitted.
 */
public class LabResultAdapter extends RecyclerView.Adapter<PendingTaskAdapter.Holder> {

    private Context context;
    private List<LabResultReport> reports;

    public LabResultAdapter(Context context, List<LabResultReport> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public PendingTaskAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder is a package-private nested class of PendingTaskAdapter, reachable here because
        // both adapters share the package.
        return new PendingTaskAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_ibcm_text, parent, false));
    }

    @Override
    public void onBindViewHolder(PendingTaskAdapter.Holder holder, int position) {
        LabResultReport report = reports.get(position);
        holder.text.setText(context.getString(R.string.ibcm_lab_result_row, report.getEventCode(),
                report.getEventAnsCode(), report.getInsertDate(), report.getBiteCount(), report.getLocation(),
                report.getSampleSubmittedDate()));
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }
}
