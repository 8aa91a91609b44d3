/*
 * Robolectric tests of the programme screen opened from the home tile. They check that meetings
 * are grouped under Italian day headings with their times, that tapping a meeting toggles a
 * favourite mark that survives reopening, and that leaving the home screen schedules reminder
 * alarms whose firing posts notifications. Each test starts the server with the sample tables,
 * sometimes rewritten first, launches the home screen and opens the programme through openProgram.
 * The reminder tests move the sample meeting times relative to now, so that the remaining meetings
 * lie in the future.
 */
package com.meldazo.nelcuoredisanta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.meldazo.nelcuoredisanta.activities.system.MyMainActivity;
import com.meldazo.nelcuoredisanta.activities.system.MyProgramDayChooserActivity;
import com.meldazo.nelcuoredisanta.mygui.MyTableRow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class ProgramTest extends AppTestBase {
    /**
     * Start times, in epoch milliseconds, of two sample meetings; the expected row time and the
     * expected alarm times are derived from them.
     */
    private static final long MEETING_01 = 1810796400000L, MEETING_03 = 1810816200000L;

    /**
     * Clicks the home screen's programme tile and builds the activity it started, failing if that
     * activity is of another class.
     */
    private MyProgramDayChooserActivity openProgram(MyMainActivity main) {
        main.findViewById(R.id.main_container_program).performClick();
        return open(main, MyProgramDayChooserActivity.class);
    }

    /**
     * Each child of the table container that is a ViewGroup becomes one list of its visible texts,
     * so a day section gives its heading followed by one entry per meeting; plain views between
     * sections are skipped.
     */
    private static List<List<String>> sections(MyProgramDayChooserActivity program) {
        ViewGroup container = program.findViewById(R.id.my_table_container);
        List<List<String>> sections = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof ViewGroup) sections.add(texts(container.getChildAt(i)));
        return sections;
    }

    /**
     * Searches only touchable views and matches by suffix, because a row's first text is the time
     * prefix followed by the title; the first match wins.
     */
    private static View row(MyProgramDayChooserActivity program, String title) {
        for (View view : program.findViewById(R.id.my_table_container).getTouchables())
            if (view instanceof MyTableRow && texts(view).get(0).endsWith(title)) return view;
        throw new AssertionError("no row " + title);
    }

    /**
     * Formats a time the way the day headings are expected to read, with Italian day and month
     * names in the default time zone.
     */
    private static String day(long time) {
        return new SimpleDateFormat("EEEE d MMMM yyyy", Locale.ITALIAN).format(new Date(time));
    }

    /**
     * Hour and minute in the default time zone plus two spaces, the prefix a meeting row puts
     * before its title; for example 09:30 becomes "09:30  ".
     */
    private static String time(long time) {
        return new SimpleDateFormat("HH:mm").format(new Date(time)) + "  ";
    }

    @Test
    public void programListsMeetingsByDayInDateOrder() throws Exception {
        // Built from the sample data in its stored order: a new section starts whenever a
        // meeting's day differs from the last heading, so the expectation relies on the sample
        // meetings being sorted by date.
        List<List<String>> expected = new ArrayList<>();
        startServer(t -> {
            JSONArray meetings = t.getJSONArray("Meeting"), reversed = new JSONArray();
            for (int i = 0; i < meetings.length(); i++) {
                JSONObject m = meetings.getJSONObject(i);
                String day = day(m.getLong("startDate"));
                if (expected.isEmpty() || !expected.get(expected.size() - 1).get(0).equals(day))
                    expected.add(new ArrayList<>(Arrays.asList(day)));
                expected.get(expected.size() - 1).add(time(m.getLong("startDate")) + m.getString("title"));
                // The server gets the meetings in reverse order, so a match shows that the screen
                // sorts them by date instead of keeping the server's order.
                reversed.put(meetings.get(meetings.length() - 1 - i));
            }
            t.put("Meeting", reversed);
        });
        // Guards the sample data: the meetings must span two days for the grouping check to mean
        // anything.
        assertEquals(2, expected.size());
        assertEquals(expected, sections(openProgram(launchMain().get())));
    }

    @Test
    public void tappingAMeetingTogglesAKeptFavourite() throws Exception {
        startServer();
        MyMainActivity main = launchMain().get();
        MyProgramDayChooserActivity program = openProgram(main);
        String title = "Sessione 2: aritmie e prevenzione";
        assertEquals(Arrays.asList(time(MEETING_03) + title), texts(row(program, title)));
        row(program, title).performClick();
        // A click adds the check mark as a second visible text in the row.
        assertEquals(Arrays.asList(time(MEETING_03) + title, "\u2713"), texts(row(program, title)));
        // Reopening from home shows the mark again, so the favourite is kept beyond the programme
        // activity.
        program = openProgram(main);
        assertEquals(Arrays.asList(time(MEETING_03) + title, "\u2713"), texts(row(program, title)));
        row(program, title).performClick();
        // A second click removes the mark, as a fresh programme screen shows.
        assertEquals(Arrays.asList(time(MEETING_03) + title), texts(row(openProgram(main), title)));
    }

    /** How far the sample meetings are moved, so that the first starts three days from now. */
    private final long shift = System.currentTimeMillis() + 3 * 86400000L - MEETING_01;

    /**
     * Moves every sample meeting by shift and adds a meeting that started an hour ago with
     * forcedAlert set. It then marks the opening meeting and the past one as favourites and pauses
     * and stops the home screen, the step at which reminders are expected to be scheduled.
     */
    private ActivityController<MyMainActivity> favouritesAndPastMeeting() throws Exception {
        startServer(t -> {
            JSONArray meetings = t.getJSONArray("Meeting");
            for (int i = 0; i < meetings.length(); i++)
                meetings.getJSONObject(i).put("startDate", meetings.getJSONObject(i).getLong("startDate") + shift);
            meetings.put(new JSONObject().put("objectId", "MEETING_PAST").put("title", "Passato")
                    .put("startDate", System.currentTimeMillis() - 3600000).put("forcedAlert", true));
        });
        ActivityController<MyMainActivity> controller = launchMain();
        MyProgramDayChooserActivity program = openProgram(controller.get());
        row(program, "Apertura dei lavori e saluti").performClick();
        row(program, "Passato").performClick();
        controller.pause().stop();
        return controller;
    }

    /**
     * Alarms held by the shadow AlarmManager of the application context.
     */
    private static List<ScheduledAlarm> alarms() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Trigger times sorted in ascending order, so the comparison ignores the order in which alarms
     * were set.
     */
    private static List<Long> alarmTimes() {
        return alarms().stream().map(a -> a.triggerAtTime).sorted().collect(Collectors.toList());
    }

    @Test
    public void leavingHomeSchedulesRemindersOfMeetingsToCome() throws Exception {
        ActivityController<MyMainActivity> controller = favouritesAndPastMeeting();
        // Two alarms: one at a shifted start time and one thirty minutes before another meeting;
        // the past meeting gets none even though it is a favourite with forcedAlert set.
        List<Long> expected = Arrays.asList(MEETING_01 + shift, MEETING_03 + shift - 30 * 60000);
        assertEquals(expected, alarmTimes());
        // Running the leave sequence a second time must neither add duplicate alarms nor drop the
        // existing ones.
        controller.restart().resume().pause().stop();
        assertEquals(expected, alarmTimes());
    }

    @Test
    public void firedReminderNotifiesTheMeeting() throws Exception {
        favouritesAndPastMeeting();
        Context context = RuntimeEnvironment.getApplication();
        List<String> named = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            // Fires each pending intent as the system would at its trigger time, and lets the main
            // looper deliver it before the next one fires.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            named.add(n.extras.getString(Notification.EXTRA_TEXT));
        // Sorted so that the check does not depend on the order in which the notifications were
        // posted.
        named.sort(null);
        // The two meetings with alarms are named in the notification text, and the past meeting is
        // not among them.
        assertEquals(Arrays.asList("Apertura dei lavori e saluti", "Sessione 2: aritmie e prevenzione"), named);
    }
}
