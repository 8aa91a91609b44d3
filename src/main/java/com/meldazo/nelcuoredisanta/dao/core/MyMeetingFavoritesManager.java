/*
 * Keeps the favourite meeting ids as a string set in shared preferences and turns meetings into
 * alarms. The two setInternalReminder methods walk all stored meetings and pass the chosen ones to
 * setReminder, which schedules an AlarmManager broadcast for the given time. ReminderReceiver then
 * posts a notification with the meeting title carried in the intent extra. Favourites are read
 * fresh from preferences on each check, so a toggle is seen at once.
 */
package com.meldazo.nelcuoredisanta.dao.core;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;
import com.meldazo.nelcuoredisanta.dao.entities.MyMeeting;
import com.meldazo.nelcuoredisanta.mysystem.MyAppConstants;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's favourite meetings, kept in preferences, and the reminders of the meetings to come:
 * one for each favourite, and one for each meeting the server flags with forcedAlert.
 */
public class MyMeetingFavoritesManager
{
    private static final String KEY_FAVORITE_MEETINGS = "KEY_FAVORITE_MEETINGS";
    private static final String EXTRA_MEETING_TITLE = "EXTRA_MEETING_TITLE";
    /**
     * Milliseconds in a minute: 60 × 1000 = 60000.
     */
    private static final long MINUTE = 60 * 1000;

    private static MyMeetingFavoritesManager instance;

    public static MyMeetingFavoritesManager getInstance()
    {
        if (instance == null)
            instance = new MyMeetingFavoritesManager();
        return instance;
    }

    private MyMeetingFavoritesManager() {}

    private Set<String> getFavorites()
    {
        // The set is copied because the one SharedPreferences returns must not be modified; saving
        // a changed copy is what makes an edit persist.
        return new HashSet<>(MySystem.getSharedPreferences().getStringSet(KEY_FAVORITE_MEETINGS, new HashSet<String>()));
    }

    public boolean isFavorite(String meetingId)
    {
        return getFavorites().contains(meetingId);
    }

    /**
     * Makes the meeting a favourite, or no longer one.
     */
    public void toggleFavorite(String meetingId)
    {
        Set<String> favorites = getFavorites();
        // remove returns false when the id was absent, so a single call either drops an existing
        // favourite or adds a new one.
        if (!favorites.remove(meetingId))
            favorites.add(meetingId);
        SharedPreferences.Editor editor = MySystem.getSharedPreferences().edit();
        editor.putStringSet(KEY_FAVORITE_MEETINGS, favorites);
        editor.commit();
    }

    /**
     * A favourite is reminded when it starts.
     */
    public void setInternalReminder(Context context)
    {
        for (MyMeeting meeting : MyDataManager.getInstance().getMeetings())
        {
            if (isFavorite(meeting.objectId))
                setReminder(context, meeting, "FAVORITE_", meeting.startDate);
        }
    }

    /**
     * A forced meeting is reminded BACKEND_CONSTANTS_FORCED_ALERT_TIMING minutes before it starts.
     */
    public void setInternalReminderForcedMeetings(Context context)
    {
        MyConstants timing = MyDataManager.getInstance().getConstants(MyAppConstants.BACKEND_CONSTANTS_FORCED_ALERT_TIMING);
        // With no constant, or a value that is not a number, the lead is 0 and forced reminders
        // fire at the start. Example: a value of 15 sets the alarm 15 × 60000 = 900000 ms before
        // the start.
        long minutes = timing != null && timing.getValueNumber() != null ? timing.getValueNumber().longValue() : 0;
        for (MyMeeting meeting : MyDataManager.getInstance().getMeetings())
        {
            // The "FORCED_" and "FAVORITE_" prefixes give the two kinds different keys, so a
            // forced meeting that is also a favourite can hold both alarms.
            if (meeting.forcedAlert)
                setReminder(context, meeting, "FORCED_", meeting.startDate - minutes * MINUTE);
        }
    }

    /**
     * Meetings already started get none. The same meeting and kind always give the same
     * PendingIntent, so scheduling again replaces the alarm.
     */
    private void setReminder(Context context, MyMeeting meeting, String kind, long time)
    {
        // The check uses the meeting's start, not time, so a forced reminder whose lead has
        // already begun is still scheduled for a moment already past.
        if (meeting.startDate <= System.currentTimeMillis())
            return;
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra(EXTRA_MEETING_TITLE, meeting.title);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so rescheduling
        // carries the meeting's current title.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (kind + meeting.objectId).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    /**
     * Posts the reminder's notification, naming the meeting.
     */
    public static class ReminderReceiver extends BroadcastReceiver
    {
        private static final String CHANNEL_ID = "meeting_reminders";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String title = intent.getStringExtra(EXTRA_MEETING_TITLE);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Notification channels exist only from Android O on; creating one that already
                // exists does not duplicate it, so it is done on every alarm.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.strlocMainProgram), NotificationManager.IMPORTANCE_HIGH));
                builder.setChannelId(CHANNEL_ID);
            }
            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(title)
                    .setAutoCancel(true);
            // The notification id comes from the title, so reminders for meetings with the same
            // title replace each other's notification instead of stacking.
            manager.notify(title.hashCode(), builder.build());
        }
    }
}
