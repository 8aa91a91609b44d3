package com.meldazo.nelcuoredisanta.mygui;

import android.content.Context;
import android.view.View;

/**
 * A table row whose height grows with its text, with a checkmark that can be shown.
 */
public class MyTableRowAuto extends MyTableRow
{
    public MyTableRowAuto(Context context)
    {
        super(context);
    }

    public void showCheckmark()
    {
        indicator.setText("\u2713");
        indicator.setVisibility(View.VISIBLE);
    }
}
