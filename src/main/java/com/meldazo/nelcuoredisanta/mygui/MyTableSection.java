/*
 * A vertical container of rows with a bold header that is inserted at the top on the first
 * setHeader call. Callers add the container from getMainContainer to their own layout.
 */
package com.meldazo.nelcuoredisanta.mygui;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A table section: an optional header above its rows, in one vertical container.
 */
public class MyTableSection
{
    private final LinearLayout mainContainer;
    private final TextView header;

    public MyTableSection(Context context)
    {
        mainContainer = new LinearLayout(context);
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setPadding(32, 16, 32, 16);
    }

    public void setHeader(String text)
    {
        header.setText(text);
        // The parent check stops a second setHeader from adding the same view again, which would
        // throw; a second call only changes the text. Index 0 keeps the header above rows added
        // earlier.
        if (header.getParent() == null)
            mainContainer.addView(header, 0);
    }

    public void addRow(LinearLayout row)
    {
        mainContainer.addView(row);
    }

    public LinearLayout getMainContainer()
    {
        return mainContainer;
    }
}
