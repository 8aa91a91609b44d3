/*
 * Fills one section with the texts of two server constants, read by key through MyDataManager in
 * the order of the keys array.
 */
package com.meldazo.nelcuoredisanta.activities.system;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;
import com.meldazo.nelcuoredisanta.mygui.MyTableRowAuto;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;
import com.meldazo.nelcuoredisanta.mysystem.MyAppConstants;
import com.meldazo.nelcuoredisanta.utils.MyUtils;

/**
 * The ECM information: a row for each ECM text of the server constants.
 */
public class MySurveyMenuActivity extends MyBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_general_info_chooser);

        setTitle(getString(R.string.strlocEcmTitle));

        LinearLayout container = (LinearLayout)findViewById(R.id.my_table_container);
        container.setBackgroundColor( MyUtils.getColor(mContext, R.color.background_tables) );

        MyTableSection section = new MyTableSection(mContext);
        String[] keys = {MyAppConstants.BACKEND_DETAILS_ECM_01, MyAppConstants.BACKEND_DETAILS_ECM_02};
        for (String key : keys) {
            MyConstants constant = MyDataManager.getInstance().getConstants(key);
            // A missing constant or empty text is skipped, so the section may end up with one row
            // or none.
            if (constant == null || MyUtils.isStringEmptyOrNull(constant.getValueString())) continue;
            MyTableRowAuto row = new MyTableRowAuto(mContext);
            // This is a plain, non-regex replace: each literal backslash-n pair becomes a real
            // line break, so "A\nB" stored with a backslash shows on two lines.
            row.setText(constant.getValueString().replace("\\n", "\n"));
            section.addRow(row);
        }
        // The separator and section are added even when no row was added.
        addSectionSeparator(container);
        container.addView(section.getMainContainer());
    }
}
