/*
 * Lists every stored news item as its own titled section, in the order DaoCore returns them. It
 * then records all their ids as read, so the unread count from MyDataManager drops to zero.
 */
package com.meldazo.nelcuoredisanta.activities.news;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.system.MyBaseActivity;
import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyNews;
import com.meldazo.nelcuoredisanta.mygui.MyTableRowAuto;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;
import com.meldazo.nelcuoredisanta.mysystem.MyAppColors;

/**
 * The synced news, a section each with its title and text. Opening the list marks them all read.
 */
public class MyNewsListActivity extends MyBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_general_info_chooser);

        setTitle(getString(R.string.strlocNewsTitle));

        LinearLayout container = (LinearLayout)findViewById(R.id.my_table_container);
        container.setBackgroundColor(MyAppColors.getInstance().colorNewsListBackground);

        // Each item adds a separator before its section, so there is a gap above the first section
        // and between each pair.
        for (MyNews news : MyDataManager.getInstance().getNews()) {
            MyTableSection section = new MyTableSection(mContext);
            section.setHeader(news.title);
            MyTableRowAuto row = new MyTableRowAuto(mContext);
            row.setText(news.text);
            row.setBackgroundColor(MyAppColors.getInstance().colorNewsBackground);
            section.addRow(row);
            addSectionSeparator(container);
            container.addView(section.getMainContainer());
        }

        // Runs once per creation, after the list is built; news stored by a later sync is not in
        // the saved set and counts as unread.
        MyDataManager.getInstance().setAllNewsRead();
    }
}
