/*
 * Shows the meeting program grouped by day. initViews reads the meetings, sorts them by start and
 * walks them once, opening a new section whenever the formatted day changes. Each row shows the
 * time and title, and a tap toggles the meeting's favourite state through
 * MyMeetingFavoritesManager. After every toggle the whole list is rebuilt, so the checkmarks
 * follow the stored favourites.
 */
package com.meldazo.nelcuoredisanta.activities.system;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.core.MyMeetingFavoritesManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyMeeting;
import com.meldazo.nelcuoredisanta.mygui.MyTableRowAuto;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;
import com.meldazo.nelcuoredisanta.utils.MyUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The program: a section a day, a row a meeting with its start time and title. Tapping a meeting
 * makes it a favourite, or no longer one; favourites show a checkmark.
 */
public class MyProgramDayChooserActivity extends MyBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_general_info_chooser);

        setTitle(getString(R.string.strlocMainProgram));

        initViews();
    }

    /**
     * Called from onCreate and again after every row tap.
     */
    private void initViews(){

        LinearLayout container = (LinearLayout)findViewById(R.id.my_table_container);
        container.setBackgroundColor( MyUtils.getColor(mContext, R.color.background_tables) );
        // Clearing first lets a rebuild replace the old sections instead of appending a second
        // copy.
        container.removeAllViews();

        List<MyMeeting> meetings = MyDataManager.getInstance().getMeetings();
        // Sorts the fetched list in place by start; Long.compare orders the millisecond values
        // without the overflow that a subtraction cast to int could cause.
        Collections.sort(meetings, new Comparator<MyMeeting>() {
            @Override
            public int compare(MyMeeting m1, MyMeeting m2) {
                return Long.compare(m1.startDate, m2.startDate);
            }
        });

        // Days are named in Italian as full weekday, day, month name and year, and times as
        // 24-hour HH:mm; both formats use the device's default time zone.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.ITALIAN);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ITALIAN);
        String currentDay = null;
        MyTableSection section = null;

        for (final MyMeeting meeting : meetings) {
            String day = dayFormat.format(new Date(meeting.startDate));
            // Grouping relies on the sort, which keeps meetings of one day adjacent so each day
            // gets one section. currentDay starts null, so the first meeting always opens a
            // section and section is set before any addRow. Example: meetings at 09:00 and 14:30
            // of one day and 10:00 of the next give two sections, with two rows and one row.
            if (!day.equals(currentDay)) {
                currentDay = day;
                section = new MyTableSection(mContext);
                section.setHeader(day);
                addSectionSeparator(container);
                container.addView(section.getMainContainer());
            }

            MyTableRowAuto row = new MyTableRowAuto(mContext);
            row.setText(timeFormat.format(new Date(meeting.startDate)) + "  " + meeting.title);
            if (MyMeetingFavoritesManager.getInstance().isFavorite(meeting.objectId))
                row.showCheckmark();
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyMeetingFavoritesManager.getInstance().toggleFavorite(meeting.objectId);
                    initViews();
                }
            });
            section.addRow(row);
        }
    }
}
