/*
 * Loads the votation named by the intent extra, shows its title and one selectable row per option,
 * and sends the chosen letter through MyVotationManager.vote when confirm is pressed. The choice
 * lives in letterSelected. Each tap sets it and rebuilds the rows so that the matching row is
 * drawn as selected. Confirming with no choice only shows a hint. A successful vote closes the
 * screen, and a failed one leaves it open.
 */
package com.meldazo.nelcuoredisanta.module_votation.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.system.MyBaseActivity;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.nelcuoredisanta.module_instaquestions.UI.MyTableRow_IQ_Answer;
import com.meldazo.nelcuoredisanta.module_votation.MyVotationManager;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;
import com.meldazo.nelcuoredisanta.utils.MyUtils;

import org.json.JSONObject;

/**
 * The vote: the votation's title and its options, lettered. Confirming stores this device's vote
 * and closes the screen.
 */
public class MyVotationVoteActivity extends MyBaseActivity
{
    private static final String KEY_VOTATION_ID = "KEY_VOTATION_ID";

    /**
     * Empty until getVotation succeeds. refresh builds one row per entry.
     */
    private String[] options = new String[0];
    /**
     * An empty string means nothing is chosen, and clickConfirmButton refuses to vote while it is
     * empty. It holds a letter such as "A", not an index.
     */
    private String letterSelected = "";

    public static void OpenWithVotation(Context context, String votationID)
    {
        Intent intent = new Intent(context, MyVotationVoteActivity.class);
        intent.putExtra(KEY_VOTATION_ID, votationID);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_stand_app_question);

        setTitle(getString(R.string.strlocStandMain_VotationTitle));

        // The button works before the votation loads. Pressing it then only shows the
        // select-answer hint, because no letter can be chosen yet.
        findViewById(R.id.my_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickConfirmButton();
            }
        });

        showActivityIndicator("");
        MyVotationManager.getInstance().getVotation(getIntent().getStringExtra(KEY_VOTATION_ID),
                new CompletionListenerWithDataAndError<JSONObject, String>() {
            @Override
            public void onDone(JSONObject votation) {
                hideActivityIndicator();
                ((TextView) findViewById(R.id.my_survey_page_title)).setText(votation.optString("title"));
                options = MyVotationManager.getOptions(votation);
                refresh();
            }

            @Override
            public void onDoneWithError(JSONObject data, String error) {
                hideActivityIndicator();
                Toast.makeText(mContext, getString(R.string.strlocNetworkError), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Rebuilds the list from scratch. removeAllViews comes first so that repeated calls do not
     * stack sections.
     */
    private void refresh()
    {
        LinearLayout container = (LinearLayout) findViewById(R.id.my_table_container);
        container.removeAllViews();

        MyTableSection section = new MyTableSection(mContext);
        for (int i = 0; i < options.length; i++) {
            // A final copy for the click listener. Row i gets letter i, so the third option gets
            // "C", the same letter the result screen counts.
            final String letter = MyVotationManager.getLetter(i);
            MyTableRow_IQ_Answer row = new MyTableRow_IQ_Answer(mContext);
            row.setAnswer(letter, options[i], letter.equals(letterSelected));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the letter and then redrawing moves the selected state to the tapped
                    // row.
                    letterSelected = letter;
                    refresh();
                }
            });
            section.addRow(row);
        }
        container.addView(section.getMainContainer());
    }

    private void clickConfirmButton()
    {
        // Stops here when nothing has been chosen, so no request is sent.
        if (MyUtils.isStringEmptyOrNull(letterSelected)) {
            Toast.makeText(mContext, getString(R.string.strlocSelectAnswer), Toast.LENGTH_LONG).show();
            return;
        }

        showActivityIndicator("");
        // The letter is stored, not the option text, so results are matched to options by
        // position.
        MyVotationManager.getInstance().vote(getIntent().getStringExtra(KEY_VOTATION_ID), letterSelected,
                new CompletionListenerWithDataAndError<JSONObject, String>() {
            @Override
            public void onDone(JSONObject data) {
                hideActivityIndicator();
                Toast.makeText(mContext, getString(R.string.strlocVotationDone), Toast.LENGTH_LONG).show();
                // finish runs only on success. On error the selection stays, and the user can
                // confirm again.
                finish();
            }

            @Override
            public void onDoneWithError(JSONObject data, String error) {
                hideActivityIndicator();
                Toast.makeText(mContext, getString(R.string.strlocNetworkError), Toast.LENGTH_LONG).show();
            }
        });
    }
}
