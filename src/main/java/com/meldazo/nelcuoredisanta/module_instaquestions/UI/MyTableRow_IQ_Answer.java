package com.meldazo.nelcuoredisanta.module_instaquestions.UI;

import android.content.Context;
import android.graphics.Color;

import com.meldazo.nelcuoredisanta.mygui.MyTableRow;
import com.meldazo.nelcuoredisanta.mysystem.MyAppColors;

/**
 * An answer row: its letter and text. A selected answer is shown in the theme colour.
 */
public class MyTableRow_IQ_Answer extends MyTableRow
{
    public MyTableRow_IQ_Answer(Context context)
    {
        super(context);
    }

    public void setAnswer(String letter, String text, boolean selected)
    {
        setText(letter + ". " + text);
        setSelected(selected);
        setBackgroundColor(selected ? MyAppColors.getInstance().colorMainTheme : Color.WHITE);
        textView.setTextColor(selected ? Color.WHITE : Color.BLACK);
    }
}
