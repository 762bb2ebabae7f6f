/*
 * Schedules a daily 8:00 wake-up alarm whose broadcast comes back to this same receiver, and on
 * each delivery counts the current user's pending IBCM tasks for today, posting a notification
 * only when that count is above zero. setAlarmOfPendingTask needs a context, which getInstance
 * stores as a weak reference on one shared static instance, so getInstance must be called first.
 * onReceive does not use that stored reference; it works only with the context the system passes
 * in.
 */
package com.solrimex.android.ibcm.helper;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solrimex.android.R;
import com.solrimex.android.database.DatabaseManager;
import com.solrimex.android.ibcm.database.IBCMDatabaseManagement;
import com.solrimex.android.ibcm.ui.activity.IbcmPendingTaskListActivity;
import com.solrimex.android.preference.AppPreference;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Daily reminder of the IBCM tasks due today. setAlarmOfPendingTask sets a repeating alarm at
 * 8:00 whose broadcast comes back here; onReceive posts one notification with today's count that
 * opens the pending tasks list.
 */
public class PendingTaskNotificationAlarm extends BroadcastReceiver {

    /**
     * Used both to create the channel and to build the notification, so the two always refer to
     * the same channel.
     */
    private static final String CHANNEL_ID = "ibcm_pending_tasks";
    private static PendingTaskNotificationAlarm instance;
    private WeakReference<? extends Context> contextRef;

    /**
     * Keeps one static instance and replaces its context reference on every call, so the most
     * recent caller's context is the one setAlarmOfPendingTask uses.
     */
    public static PendingTaskNotificationAlarm getInstance(WeakReference<? extends Context> contextRef) {
        if (instance == null) {
            instance = new PendingTaskNotificationAlarm();
        }
        instance.contextRef = contextRef;
        return instance;
    }

    public void setAlarmOfPendingTask() {
        // The weak reference does not keep the context alive; if it is already gone, no alarm is
        // set.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // If 8:00 today has already passed, the first trigger moves to tomorrow: at 9:30 it
        // becomes 8:00 next day, while at 7:15 it stays at 8:00 today.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // FLAG_UPDATE_CURRENT replaces the alarm set on an earlier visit of the home screen.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, PendingTaskNotificationAlarm.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setRepeating with INTERVAL_DAY repeats about once a day from the first trigger, and
        // RTC_WAKEUP wakes the device for it.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads today's pending tasks from the local database for the user id kept in preferences;
        // only the size of that list is used.
        int count = IBCMDatabaseManagement.getInstance(DatabaseManager.getInstance(context).getDb())
                .getTodayPendingTasks(AppPreference.getInstance(context).getUserId()).size();
        // Nothing is due today, so no notification is posted.
        if (count == 0) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; creating one again with the same id
        // does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.txt_pending_tasks), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Tapping the notification opens the pending task list.
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, IbcmPendingTaskListActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 makes each day's notification replace an earlier one that is still
        // showing, and auto-cancel removes it once it is tapped.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.header_dlogo)
                .setContentTitle(context.getString(R.string.txt_pending_tasks))
                .setContentText(context.getString(R.string.pending_tasks_today, count))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
