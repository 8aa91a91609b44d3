/*
 * Builds a menu of two tappable rows, each opening another screen by its class. newRow sets each
 * row's text, disclosure arrow and click action, and the click starts the target activity.
 */
package com.meldazo.nelcuoredisanta.activities.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.mygui.MyTableRow;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;
import com.meldazo.nelcuoredisanta.utils.MyUtils;

/**
 * The general information: the person groups and the privacy policy.
 */
public class MyGeneralInfoChooserActivity extends MyBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_general_info_chooser);

        setTitle(getString(R.string.strlocInfoTitle));

        LinearLayout container = (LinearLayout)findViewById(R.id.my_table_container);
        container.setBackgroundColor( MyUtils.getColor(mContext, R.color.background_tables) );

        MyTableSection section = new MyTableSection(mContext);
        // The order of addRow calls is the display order: the person groups first, the privacy
        // policy second.
        section.addRow(newRow(getString(R.string.strlocProgramSectionCollegio), MyPersonGroupsChooserActivity.class));
        section.addRow(newRow(getString(R.string.strlocPrivacyTitle), MyPrivacyPolicy.class));

        addSectionSeparator(container);
        container.addView(section.getMainContainer());
    }

    /**
     * The class parameter is final so the anonymous listener can capture it. Each row keeps its
     * own target, and a tap starts it with an explicit intent built from this activity's context.
     */
    private MyTableRow newRow(String text, final Class<?> activity) {
        MyTableRow row = new MyTableRow(mContext);
        row.setText(text);
        row.showDisclosureIndicator();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, activity));
            }
        });
        return row;
    }
}
