/*
 * Builds a one-section table of person groups in the shared table layout. Each visible row opens
 * the person group screen and passes a group key and a display title as extras. Only the first two
 * rows are added to the section.
 */
package com.meldazo.nelcuoredisanta.activities.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.details.MyPersonGroupActivity;
import com.meldazo.nelcuoredisanta.mygui.MyTableRow;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;
import com.meldazo.nelcuoredisanta.utils.MyUtils;

public class MyPersonGroupsChooserActivity extends MyBaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This reuses the general info chooser layout, which supplies the my_table_container the
        // rows go into.
        setContentView(R.layout.my_activity_general_info_chooser);

        setTitle( getString(R.string.strlocProgramSectionCollegio) );

        initViews();
    }


    private void initViews(){

        LinearLayout container = (LinearLayout)findViewById(R.id.my_table_container);
        container.setBackgroundColor( MyUtils.getColor(mContext, R.color.background_tables) );
        // Clearing first means that running initViews again will not duplicate the section.
        container.removeAllViews();


        MyTableSection section = new MyTableSection(mContext);

        MyTableRow row = new MyTableRow(mContext);
        row.setText( getString(R.string.strlocPersonGroupsGroup01) );
        row.showDisclosureIndicator();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MySystem.context, MyPersonGroupActivity.class);
                // The receiving screen reads these two keys: the group id selects the data and the
                // title labels the screen.
                intent.putExtra("KEY_GROUP_ID", "PERSON_GROUP_01");
                intent.putExtra("KEY_TITLE_ID", getString(R.string.strlocPersonGroupsGroup01));
                startActivity(intent);
            }
        });

        MyTableRow row2 = new MyTableRow(mContext);
        row2.setText( getString(R.string.strlocPersonGroupsGroup02) );
        row2.showDisclosureIndicator();
        row2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MySystem.context, MyPersonGroupActivity.class);
                intent.putExtra("KEY_GROUP_ID", "PERSON_GROUP_02");
                intent.putExtra("KEY_TITLE_ID", getString(R.string.strlocPersonGroupsGroup02));
                startActivity(intent);
            }
        });


        // built but not shown
        MyTableRow row3 = new MyTableRow(mContext);
        row3.setText( getString(R.string.strlocPersonGroupsGroup03) );
        row3.showDisclosureIndicator();
        row3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MySystem.context, MyPersonGroupActivity.class);
                intent.putExtra("KEY_GROUP_ID", "PERSON_GROUP_03");
                intent.putExtra("KEY_TITLE_ID", getString(R.string.strlocPersonGroupsGroup03));
                startActivity(intent);
            }
        });

        // Only rows added here appear. The order of the addRow calls is the order on screen.
        section.addRow(row);
        section.addRow(row2);

        container.addView( section.getMainContainer() );

    }
}
