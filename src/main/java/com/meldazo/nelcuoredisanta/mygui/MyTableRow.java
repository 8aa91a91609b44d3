/*
 * A horizontal row view: black text that takes all remaining width, and an indicator text on the
 * right. The indicator starts hidden, and showDisclosureIndicator reveals it with a ">" sign.
 */
package com.meldazo.nelcuoredisanta.mygui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tappable table row: a text, and on the right an indicator that is hidden until asked for.
 */
public class MyTableRow extends LinearLayout
{
    /**
     * Protected so subclasses can set the indicator's glyph, as MyTableRowAuto does with a
     * checkmark.
     */
    protected final TextView textView;
    protected final TextView indicator;

    public MyTableRow(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        setPadding(32, 32, 32, 32);
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        // Width 0 with weight 1 lets the text fill whatever space the indicator leaves.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        indicator = new TextView(context);
        // GONE rather than INVISIBLE, so a hidden indicator takes no space.
        indicator.setVisibility(View.GONE);
        addView(indicator);
    }

    public void setText(String text)
    {
        textView.setText(text);
    }

    public void showDisclosureIndicator()
    {
        indicator.setText(">");
        indicator.setVisibility(View.VISIBLE);
    }
}
