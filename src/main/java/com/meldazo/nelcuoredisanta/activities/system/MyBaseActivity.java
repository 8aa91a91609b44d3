package com.meldazo.nelcuoredisanta.activities.system;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.meldazo.nelcuoredisanta.mysystem.MyAppColors;

/**
 * Base of every screen: the action bar in the theme's top bar colours, a modal activity
 * indicator, and the spacer between table sections.
 */
public class MyBaseActivity extends AppCompatActivity {

    protected Context mContext;
    private ProgressDialog activityIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Coloured on resume, when the database is open and after a sync may have changed the colours.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setBackgroundDrawable(new ColorDrawable(MyAppColors.getInstance().colorTopBarBackground));
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        SpannableString text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(MyAppColors.getInstance().colorTopBarText), 0, text.length(), 0);
        super.onTitleChanged(text, color);
    }

    /**
     * Shows the indicator with the text, or only changes its text when it is already shown.
     */
    public void showActivityIndicator(String text) {
        if (activityIndicator == null) {
            activityIndicator = new ProgressDialog(this);
            activityIndicator.setCancelable(false);
            activityIndicator.setMessage(text);
            activityIndicator.show();
        } else {
            activityIndicator.setMessage(text);
        }
    }

    public void hideActivityIndicator() {
        if (activityIndicator != null) {
            activityIndicator.dismiss();
            activityIndicator = null;
        }
    }

    public void addSectionSeparator(LinearLayout container) {
        View separator = new View(this);
        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (20 * getResources().getDisplayMetrics().density)));
        container.addView(separator);
    }
}
