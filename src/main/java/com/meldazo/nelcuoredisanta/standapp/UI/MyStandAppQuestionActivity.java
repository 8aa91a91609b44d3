/*
 * Shows the one question held in the static field question, lists its answers in shuffled order
 * with letters, remembers the answer the user taps, and on confirm shows a result dialog before
 * finishing with a result bundle. For the normal type, the selected text is compared with
 * answer_correct; for the survey type, any selection counts as correct. The static question must
 * be set before this activity starts, because initViews reads it at once. Both outcomes finish
 * with RESULT_OK, so the caller has to read the bundle string to tell a correct answer from a
 * wrong one.
 */
package com.meldazo.nelcuoredisanta.standapp.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.system.MyBaseActivity;
import com.meldazo.nelcuoredisanta.module_instaquestions.UI.MyTableRow_IQ_Answer;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;
import com.meldazo.nelcuoredisanta.standapp.Data.MyStandAppElementQuestion;
import com.meldazo.nelcuoredisanta.utils.MyUtils;

import java.util.List;

/*
@descrizione: mostro le domande da fare agli utenti.
*/
public class MyStandAppQuestionActivity extends MyBaseActivity
{
    //CONSTANTS & static
    public static MyStandAppElementQuestion question;
    /**
     * The bundle key under which the result string is returned; callers read the result with this
     * same key.
     */
    public static String BUNDLE_RESULT_KEY_STRING = "BUNDLE_RESULT_KEY_STRING";
    /**
     * The two result values written under BUNDLE_RESULT_KEY_STRING; a caller compares the returned
     * string against them.
     */
    public static  String RESULT_CORRECT = "CORRECT";
    public static  String RESULT_NOT_CORRECT = "NOT_CORRECT";

    //Risposte della domanda, in ordine casuale.
    private List<String> answers;
    /**
     * Starts empty, so confirming shows the "select an answer" toast until a row has been tapped.
     */
    private String       answerSelected = "";

    /**
     * GUI
     */
    private TextView labelTitle;
    private TextView labelQuestion;
    private Button confirmButton;

    /**
     * MAIN THREAD METHODS
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_stand_app_question);

        initViews();
    }

    /**
     * Finishes with RESULT_OK and RESULT_CORRECT in the bundle; it is called only from the OK
     * button of the "correct" dialog.
     */
    private void finishWithResultOK()
    {
        // Put the String to pass back into an Intent and close this activity
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(MyStandAppQuestionActivity.BUNDLE_RESULT_KEY_STRING, RESULT_CORRECT);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Also finishes with RESULT_OK; only the RESULT_NOT_CORRECT string in the bundle marks the
     * wrong answer.
     */
    private void finishWithResultNotOK()
    {
        // Put the String to pass back into an Intent and close this activity
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(MyStandAppQuestionActivity.BUNDLE_RESULT_KEY_STRING, RESULT_NOT_CORRECT);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Queues refresh on the main looper, so the redraw happens as a later UI-thread message rather
     * than inside the row's click handler.
     */
    private void refreshOnUIThread()
    {
        // On the UI thread!
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * PRIVATE METHODS
     */
    private void initViews()
    {
        labelTitle = (TextView) findViewById(R.id.my_survey_page_title);
        labelQuestion = (TextView) findViewById(R.id.my_survey_page_question);
        confirmButton = (Button) findViewById(R.id.my_confirm_button);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickConfirmButton();

            }
        });

        // Shuffled only once, here, so the answer order stays the same across every later refresh.
        answers = question.getAnswerShuffled();

        refresh();
    }

    /**
     * Rebuilds every answer row from scratch, so the highlight follows the current answerSelected
     * value.
     */
    private void refreshQuestions()
    {
        LinearLayout container = (LinearLayout) findViewById(R.id.my_table_container);
        container.removeAllViews();

        MyTableSection section = new MyTableSection(mContext);

        for(int i=0; i<answers.size(); i++)
        {
            final String text = answers.get(i);
            // Indices 0 to 7 map to letters A to H; an index of 8 or above keeps the default "A".
            String letter = "A";

            if(i==0)
                letter = "A";
            if(i==1)
                letter = "B";
            if(i==2)
                letter = "C";
            if(i==3)
                letter = "D";
            if(i==4)
                letter = "E";
            if(i==5)
                letter = "F";
            if(i==6)
                letter = "G";
            if(i==7)
                letter = "H";

            MyTableRow_IQ_Answer row = new MyTableRow_IQ_Answer(mContext);
            // Selection is matched by answer text, so two answers with identical text would both
            // show as selected.
            row.setAnswer(letter, text, isSelected(text));
            section.addRow(row);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    selectAnswer(text);
                }
            });
        }

        container.addView(section.getMainContainer());
    }

    private boolean isSelected(String answer)
    {
        if(answer.equals(answerSelected))
            return true;

        return false;
    }

    private void clickConfirmButton()
    {
        //controllo che sia stato selezionato qualcosa.
         if(MyUtils.isStringEmptyOrNull(answerSelected))
         {
             Toast toast = Toast.makeText(mContext, "Selezionare una risposta", Toast.LENGTH_LONG);

             if(toast != null)
                 toast.show();

             return;
         }


         // A type that is neither normal nor survey makes confirm do nothing: no dialog is shown
         // and the activity stays open.
         if(question.type.equals(MyStandAppElementQuestion.SERVER_QUESTION_TYPE_NORMAL))
         {
             //verifico se la risposta selezionata è corretta e mostro il feedback.
             if(answerSelected.equals(question.answer_correct))
                 openDialogCorrect();
             else
                 openDialogNotCorrect();
         }
         else if(question.type.equals(MyStandAppElementQuestion.SERVER_QUESTION_TYPE_SURVEY))
         {
             // A survey has no single right answer, so any selection leads to the "correct" dialog
             // and a RESULT_CORRECT result.
             openDialogCorrect();
         }
    }

    /**
     * The activity finishes only when the dialog's OK button is pressed, not when the dialog is
     * shown.
     */
    private void openDialogCorrect()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Risultato");
        builder.setMessage("Risposta Corretta");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finishWithResultOK();
            }
        });

        builder.show();
    }

    private void openDialogNotCorrect()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Risultato");
        builder.setMessage("Risposta Errata");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finishWithResultNotOK();
            }
        });

        builder.show();
    }

    /**
     * Title and question text come from the static question; the answer rows are rebuilt after
     * them.
     */
    private void refresh()
    {
        labelTitle.setText(question.title);
        labelQuestion.setText(question.text);

        refreshQuestions();
    }

    /**
     * Stores the tapped text as the selection, then redraws so the rows show the new highlight.
     */
    private void selectAnswer(String answer)
    {
        answerSelected = answer;
        refreshOnUIThread();
    }
}
