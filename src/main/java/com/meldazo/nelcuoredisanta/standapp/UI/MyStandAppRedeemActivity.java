/*
 * Gates adding a stand behind a quiz and returns the outcome to the caller. Each Answer click
 * picks a random question not yet asked from the static standAppElement and opens
 * MyStandAppQuestionActivity for it. The result comes back through onActivityResult, which updates
 * answeredCorrectly or the failure count before refresh redraws the screen. The caller must set
 * standAppElement before Answer is used. Confirm then finishes the activity with CORRECT or
 * NOT_CORRECT.
 */
package com.meldazo.nelcuoredisanta.standapp.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.system.MyBaseActivity;
import com.meldazo.nelcuoredisanta.standapp.Data.MyStandAppElement;
import com.meldazo.nelcuoredisanta.standapp.Data.MyStandAppElementQuestion;

import java.util.ArrayList;
import java.util.List;

public class MyStandAppRedeemActivity extends MyBaseActivity
{
    /**
     * Static handoff from the caller, read for the random question and for the
     * questionMaxTriesForScan limit.
     */
    public static MyStandAppElement standAppElement = null;
    public static String BUNDLE_RESULT_KEY_STRING = "BUNDLE_RESULT_KEY_STRING";
    public static String RESULT_CORRECT = "CORRECT";
    public static String RESULT_NOT_CORRECT = "NOT_CORRECT";

    private Button buttonAnswer;
    private Button buttonConfirm;
    private TextView labelInfo;
    /**
     * Passed to getRandomQuestion so retries can avoid questions already shown; grows by one on
     * every Answer click.
     */
    private List<MyStandAppElementQuestion> questionsAlreadyAsked;
    private boolean answeredCorrectly = false;
    /**
     * Counts wrong answers; refresh compares it to questionMaxTriesForScan to decide whether
     * another try is offered.
     */
    private int answerTotalTriesFailed = 0;
    /**
     * Request code that lets onActivityResult recognise results coming from the question screen.
     */
    private static int ACTIVITY_RESULT_ANSWER_CODE = 999;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_activity_stand_app_redeem);

        this.questionsAlreadyAsked = new ArrayList<>();

        this.initViews();

        this.refresh();
    }

    /**
     * Posts refresh to the main looper's queue, so the views update on the UI thread after the
     * current callback returns.
     */
    private void refreshOnUIThread()
    {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                MyStandAppRedeemActivity.this.refresh();
            }
        });
    }

    private void initViews()
    {
        this.labelInfo = (TextView) this.findViewById(R.id.stand_app_redeem_info);
        this.buttonAnswer = (Button) this.findViewById(R.id.my_standapp_button_redeem_answer);
        this.buttonConfirm = (Button) this.findViewById(R.id.my_standapp_button_redeem_confirm);

        this.buttonAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyStandAppRedeemActivity.this.onClick_Answer();
            }
        });

        this.buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyStandAppRedeemActivity.this.onClick_Confirm();
            }
        });
    }

    private void onClick_Answer()
    {
        MyStandAppElementQuestion question = standAppElement.getRandomQuestion(questionsAlreadyAsked);
        this.questionsAlreadyAsked.add(question);

        // Static handoff to the question screen; it must be assigned before the activity is
        // started.
        MyStandAppQuestionActivity.question = question;

        Intent questionActivity = new Intent(this, MyStandAppQuestionActivity.class);
        this.startActivityForResult(questionActivity, ACTIVITY_RESULT_ANSWER_CODE);
    }

    private void onClick_Confirm()
    {
        // The result code is RESULT_OK in both branches, so callers learn the outcome only from
        // the BUNDLE_RESULT_KEY_STRING extra.
        if (this.answeredCorrectly)
        {
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_RESULT_KEY_STRING, RESULT_CORRECT);
            intent.putExtras(bundle);

            this.setResult(RESULT_OK, intent);
            this.finish();
        }
        else
        {
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_RESULT_KEY_STRING, RESULT_NOT_CORRECT);
            intent.putExtras(bundle);

            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    /**
     * Chooses among three screens: first attempt, retry with tries left, or tries used up. Answer
     * is shown only while another try is allowed; otherwise only Confirm is shown.
     */
    private void refresh()
    {
        if (!this.answeredCorrectly)
        {
            if (answerTotalTriesFailed == 0)
            {
                String text = "";

                text += "Per aggiungere questo stand dovrete rispondere correttamente a una domanda.";
                text += "\n\nCliccate sul pulsante in fondo per procedere.";

                this.labelInfo.setText(text);
                this.buttonAnswer.setVisibility(View.VISIBLE);
                this.buttonConfirm.setVisibility(View.GONE);
            }
            else if (answerTotalTriesFailed < standAppElement.questionMaxTriesForScan)
            {
                String text = "";

                // Example: with questionMaxTriesForScan at 3 and one failure, this gives 3 - 1 = 2
                // tries left.
                int triesLeft = (int) standAppElement.questionMaxTriesForScan - answerTotalTriesFailed;

                text += "Avete ancora " + triesLeft + " tentativi a disposizione per rispondere correttamente.";
                text += "\n\nCliccate sul pulsante in fondo per procedere.";

                this.labelInfo.setText(text);
                this.buttonAnswer.setVisibility(View.VISIBLE);
                this.buttonConfirm.setVisibility(View.GONE);
            }
            else
            {
                this.labelInfo.setText("Tentativi esauriti, se si vuole riprovare dovrete inquadrare di nuovo il QRCode e riprovare.");
                this.buttonAnswer.setVisibility(View.GONE);
                this.buttonConfirm.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            this.labelInfo.setText("Complimenti, risposta corretta.\n\nCliccare per confermare");
            this.buttonAnswer.setVisibility(View.GONE);
            this.buttonConfirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Backing out of the question screen returns a non-OK code, so it neither counts as a
        // failure nor changes the screen.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == ACTIVITY_RESULT_ANSWER_CODE)
        {
            // Reads the question screen's own key constant, because that activity fills the
            // extras.
            String result = data.getExtras().getString(MyStandAppQuestionActivity.BUNDLE_RESULT_KEY_STRING);

            // Any result other than RESULT_CORRECT counts as a failed try.
            if (result.equals(MyStandAppQuestionActivity.RESULT_CORRECT))
                this.answeredCorrectly = true;
            else
                this.answerTotalTriesFailed++;
        }

        this.refreshOnUIThread();
    }
}
