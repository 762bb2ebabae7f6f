/*
 * Shows each EventBean with its code, insert date, sync state and a check box, and keeps the
 * selection on the beans themselves. Each box click writes the new state to its bean and tells the
 * NotifyRecycle owner whether every event is now checked. A row click passes the row's position to
 * the owner for opening its forms. The owner drives the upload by calling checkEvent, which emits
 * the checked, unsynced events one by one to an observer.
 */
package com.solrimex.android.ibcm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrimex.android.R;
import com.solrimex.android.ibcm.response.EventBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * Rows of local events with a check box each. Tapping the box selects the event for upload;
 * tapping the row opens the event's forms.
 */
public class UploadAllDataAdapter extends RecyclerView.Adapter<UploadAllDataAdapter.Holder> {

    public interface NotifyRecycle {
        void selectAll(boolean select);

        void changeAnswers(int eventId);

        void openEventForms(int position);
    }

    private Context context;
    private List<EventBean> events;
    private NotifyRecycle notifyRecycle;
    /**
     * Cached count of checked events; getCheckCount recomputes it from the beans, while
     * setCheckCount only overwrites it without changing any bean.
     */
    private int checkCount;

    public UploadAllDataAdapter(Context context, List<EventBean> events, NotifyRecycle notifyRecycle) {
        this.context = context;
        this.events = events;
        this.notifyRecycle = notifyRecycle;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    /**
     * Recounts the checked events, since a sync unchecks events outside the adapter.
     */
    public int getCheckCount() {
        checkCount = 0;
        for (EventBean event : events) {
            if (event.isChecked()) checkCount++;
        }
        return checkCount;
    }

    /**
     * Feeds the checked events not yet synced to the observer, or returns null when there is none.
     */
    public Subscription checkEvent(Observer<EventBean> observer) {
        List<EventBean> toSync = new ArrayList<>();
        for (EventBean event : events) {
            if (event.isChecked() && !event.isSync()) toSync.add(event);
        }
        // Observable.from emits the events in list order on the subscribing thread and then
        // completes; e.g. three checked events, one of them already synced, emit two.
        return toSync.isEmpty() ? null : Observable.from(toSync).subscribe(observer);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_ibcm_event, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EventBean event = events.get(position);
        holder.text.setText(context.getString(R.string.ibcm_event_row, event.getEventCode(), event.getInsertDate(),
                context.getString(event.isSync() ? R.string.ibcm_synced : R.string.ibcm_not_synced)));
        // Set from the bean on every bind, since a recycled holder keeps the previous row's check
        // state.
        holder.check.setChecked(event.isChecked());
        holder.check.setOnClickListener(v -> {
            event.setChecked(holder.check.isChecked());
            // e.g. with 3 events, checking the third while the other two are checked passes true.
            notifyRecycle.selectAll(getCheckCount() == events.size());
        });
        // The position is read when the click happens, because the row may have moved since it was
        // bound.
        holder.itemView.setOnClickListener(v -> notifyRecycle.openEventForms(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView text;

        Holder(View view) {
            super(view);
            check = view.findViewById(R.id.check_event);
            text = view.findViewById(R.id.txt_event);
        }
    }
}
