/*
 * Fetches the votation named by the intent extra. Only after it arrives does it fetch the votes
 * cast for it. It then lists each option with its letter and vote count under the votation's
 * title. The two requests run one after the other because the results need both the options and
 * the votes. A failure in either one goes to showError instead of the list.
 */
package com.meldazo.nelcuoredisanta.module_votation.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.system.MyBaseActivity;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.nelcuoredisanta.module_votation.MyVotationManager;
import com.meldazo.nelcuoredisanta.mygui.MyTableRowAuto;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * The votation's results: each option with the number of votes it got on the server.
 */
public class MyVotationResultActivity extends MyBaseActivity
{
    private static final String KEY_VOTATION_ID = "KEY_VOTATION_ID";

    public static void OpenWithVotation(Context context, String votationID)
    {
        Intent intent = new Intent(context, MyVotationResultActivity.class);
        intent.putExtra(KEY_VOTATION_ID, votationID);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_general_info_chooser);

        setTitle("Risultati " + getString(R.string.strlocStandMain_VotationTitle));

        // Declared final so both nested callbacks use the same id.
        final String votationID = getIntent().getStringExtra(KEY_VOTATION_ID);
        showActivityIndicator("");
        MyVotationManager.getInstance().getVotation(votationID, new CompletionListenerWithDataAndError<JSONObject, String>() {
            @Override
            public void onDone(final JSONObject votation) {
                // Chained inside the first callback, so the votes request only starts once the
                // votation was found.
                MyVotationManager.getInstance().getVotes(votationID, new CompletionListenerWithDataAndError<List<String>, String>() {
                    @Override
                    public void onDone(List<String> votes) {
                        hideActivityIndicator();
                        showResults(votation, votes);
                    }

                    @Override
                    public void onDoneWithError(List<String> data, String error) {
                        showError();
                    }
                });
            }

            @Override
            public void onDoneWithError(JSONObject data, String error) {
                showError();
            }
        });
    }

    /**
     * Both error paths call this, so the indicator is hidden before the toast whichever request
     * failed.
     */
    private void showError()
    {
        hideActivityIndicator();
        Toast.makeText(mContext, getString(R.string.strlocNetworkError), Toast.LENGTH_LONG).show();
    }

    private void showResults(JSONObject votation, List<String> votes)
    {
        LinearLayout container = (LinearLayout) findViewById(R.id.my_table_container);

        MyTableSection section = new MyTableSection(mContext);
        section.setHeader(votation.optString("title"));
        // Option i is matched to letter i (A, B, C…), so the order of the ';'-separated options on
        // the server decides which votes each row counts.
        String[] options = MyVotationManager.getOptions(votation);
        for (int i = 0; i < options.length; i++) {
            String letter = MyVotationManager.getLetter(i);
            MyTableRowAuto row = new MyTableRowAuto(mContext);
            // Counts the votes equal to this letter. With votes [A, B, A] and options "Yes;No",
            // the rows read "A. Yes: 2" and "B. No: 1". Votes whose letter has no option get no
            // row.
            row.setText(letter + ". " + options[i] + ": " + Collections.frequency(votes, letter));
            section.addRow(row);
        }
        addSectionSeparator(container);
        container.addView(section.getMainContainer());
    }
}
