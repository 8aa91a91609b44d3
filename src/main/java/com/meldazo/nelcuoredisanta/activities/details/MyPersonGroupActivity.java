/*
 * Builds a single-section list from one server constant. Both the screen title and the constant's
 * id come from the launching intent's extras. The constant is looked up through MyDataManager, and
 * its text is cut into one auto-sized row per entry.
 */
package com.meldazo.nelcuoredisanta.activities.details;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.system.MyBaseActivity;
import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;
import com.meldazo.nelcuoredisanta.mygui.MyTableRowAuto;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;
import com.meldazo.nelcuoredisanta.utils.MyUtils;

/**
 * The members of a person group, one a row. The server constant named by KEY_GROUP_ID lists
 * them, separated by literal backslash-n pairs.
 */
public class MyPersonGroupActivity extends MyBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_general_info_chooser);

        setTitle(getIntent().getStringExtra("KEY_TITLE_ID"));

        LinearLayout container = (LinearLayout)findViewById(R.id.my_table_container);
        container.setBackgroundColor( MyUtils.getColor(mContext, R.color.background_tables) );

        MyTableSection section = new MyTableSection(mContext);
        // A missing constant or an empty value leaves the section without rows, but the separator
        // and the empty section are still added below.
        MyConstants group = MyDataManager.getInstance().getConstants(getIntent().getStringExtra("KEY_GROUP_ID"));
        if (group != null && !MyUtils.isStringEmptyOrNull(group.getValueString())) {
            // The regex matches a backslash followed by n, not a real newline, so a stored value
            // "A\nB", written with a literal backslash, gives the rows "A" and "B"; trim then
            // drops spaces around each entry.
            for (String person : group.getValueString().split("\\\\n")) {
                MyTableRowAuto row = new MyTableRowAuto(mContext);
                row.setText(person.trim());
                section.addRow(row);
            }
        }
        addSectionSeparator(container);
        container.addView(section.getMainContainer());
    }
}
