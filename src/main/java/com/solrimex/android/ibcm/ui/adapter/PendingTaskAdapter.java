/*
 * Uses the runtime type of each item to pick a view type, 0 for String headers and 1 for
 * PendingTask rows, which inflate different layouts into the same single-text Holder. Headers are
 * bound as plain text. Task rows format the event code, answer code, insert date, bite count,
 * location and form name, and open IbcmCaseManagement for their event when tapped. Any item that
 * is not a String is cast to PendingTask.
 */
package com.solrimex.android.ibcm.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrimex.android.R;
import com.solrimex.android.ibcm.response.PendingTask;
import com.solrimex.android.ibcm.ui.activity.IbcmCaseManagement;

import java.util.List;

/**
 * Pending tasks under "Due ..." date headers (the list mixes header Strings and PendingTask
 * items). Tapping a task opens the case management of its event.
 */
public class PendingTaskAdapter extends RecyclerView.Adapter<PendingTaskAdapter.Holder> {

    private Context context;
    private List<Object> items;

    public PendingTaskAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.item_ibcm_header : R.layout.item_ibcm_text, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            holder.text.setText((String) item);
            // Header holders are never recycled as task rows because their view type differs, so
            // they never carry a task's click listener.
            return;
        }
        PendingTask task = (PendingTask) item;
        holder.text.setText(context.getString(R.string.ibcm_pending_task_row, task.getEventCode(),
                task.getEventAnsCode(), task.getInsertDate(), task.getBiteCount(), task.getLocation(),
                IbcmCaseManagement.formName(context, task.getIbcmFormId())));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, IbcmCaseManagement.class);
            // Put as a long like the other IBCM screens do; IbcmCaseManagement.eventId accepts any
            // number type in any case.
            intent.putExtra("event_id", (long) task.getEventId());
            intent.putExtra("event_code", task.getEventCode());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** A row of one text; the lab result list uses it too. */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.txt_item);
        }
    }
}
