/*
 * Runs the stand-visit screen: the user scans QR codes, each scanned code is matched to an element
 * from MyStandAppManager, and the element is marked done either at once or after
 * MyStandAppRedeemActivity reports a correct answer. refresh rebuilds a numbered list of the done
 * elements and shows either the scan button or the subscribe button, depending on whether the
 * manager reports the user authorized to proceed. Subscribing first asks the manager whether a
 * lottery ticket already exists: if so, the ticket ID is shown; if not, the lottery subscription
 * screen opens. The element being redeemed is passed to the redeem activity and read back through
 * a static field on that class.
 */
package com.meldazo.nelcuoredisanta.standapp.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.system.MyBaseActivity;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.nelcuoredisanta.module_lottery.Data.MyLotteryTicket;
import com.meldazo.nelcuoredisanta.module_lottery.MyLotteryManager;
import com.meldazo.nelcuoredisanta.module_lottery.UI.MyLotterySubscribeActivity;
import com.meldazo.nelcuoredisanta.mygui.MyTableRowAuto;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;
import com.meldazo.nelcuoredisanta.myqrcode_reader.MyScannerActivity;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;
import com.meldazo.nelcuoredisanta.standapp.Data.MyStandAppElement;
import com.meldazo.nelcuoredisanta.standapp.Data.MyStandAppElementSorter;
import com.meldazo.nelcuoredisanta.standapp.MyStandAppManager;

import java.util.Collections;
import java.util.List;

public class MyStandAppActivity extends MyBaseActivity
{
    /**
     * Tells onActivityResult which launched activity is returning; the two values only need to
     * differ from each other.
     */
    private final static int REQUEST_CODE_SCANNER = 999;
    private final static int REQUEST_CODE_QUESTIONS = 998;


    //GUI
    private TextView        labelInfo;
    /**
     * refresh toggles these two buttons so that exactly one of them is visible at a time.
     */
    private Button          buttonCatch;
    private Button          buttonSubscribe;

    /**
     * MAIN THREAD METHODS
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_stand_app);

        setTitle(getString(R.string.strlocStandAppTitle));

        initViews();
    }

    /**
     * Queues refresh on the main looper, so it runs on the UI thread as a later message rather
     * than inside the current callback.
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
        labelInfo = (TextView)findViewById(R.id.stand_app_info);

        buttonCatch = (Button)findViewById(R.id.my_standapp_button_catch);
        buttonSubscribe = (Button) findViewById(R.id.my_standapp_button_subscribe);

        //Actions
        buttonCatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                catchQR();
            }
        });

        buttonSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribe();
            }
        });

        // Used only in the info text; for example, with a minimum of 5 the label reads
        // "description1 5 description2".
        int minStand = MyStandAppManager.getInstance().getMinStand();

        String strInfo = getString(R.string.strlocStandAppDescription1) + " " + minStand + " " + getString(R.string.strlocStandAppDescription2);

        labelInfo.setText(strInfo);

        // Must run after both buttons are assigned above, because refresh sets their visibility.
        refresh();
    }

    private void catchQR()
    {
        // The scanned string comes back to onActivityResult under REQUEST_CODE_SCANNER.
        Intent i = new Intent(MySystem.context, MyScannerActivity.class);
        MyStandAppActivity.this.startActivityForResult(i, REQUEST_CODE_SCANNER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked here; a null data Intent skips all handling, including the
        // refresh.
        if(requestCode == REQUEST_CODE_SCANNER)
        {
            if(data != null)
            {
                String code = data.getExtras().getString(MyScannerActivity.BUNDLE_KEY_SCANNER_RESULT_STRING);

                // A null element means the code matched nothing, which leads to the invalid-QR
                // toast below.
                MyStandAppElement element = MyStandAppManager.getInstance().getElementByCode(code);

                if(element != null)
                {
                    if(element.isAlreadyDone())
                    {
                        //Messaggio errore - hai già preso questo prodotto.
                        Toast.makeText(MySystem.context, getString(R.string.strlocStandErrorQR_AlreadyHave), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        //Fare domanda
                        if(element.questions != null && element.questions.size() > 0)
                        {
                            //fare la domanda
                            MyStandAppRedeemActivity.standAppElement = element;

                            // The element was stored in the redeem activity's static field just
                            // above, and it is read back when REQUEST_CODE_QUESTIONS returns. An
                            // element with a null or empty questions list skips this step and is
                            // marked done directly.
                            Intent i = new Intent(MySystem.context, MyStandAppRedeemActivity.class);
                            MyStandAppActivity.this.startActivityForResult(i, REQUEST_CODE_QUESTIONS);
                        }
                        else //nessuna domanda.
                        {
                            //confermare solo il premio
                            element.setAlreadyDone();
                        }
                    }
                }
                else
                {
                    //Messaggio di errore - il qr code non è valido!
                    Toast.makeText(MySystem.context, getString(R.string.strlocStandErrorQR_NOTValid), Toast.LENGTH_LONG).show();
                }

                // Refreshes after every outcome of the lookup, so a newly done element and a
                // possible switch to the subscribe button appear at once.
                refreshOnUIThread();
            }
        }
        else if(requestCode == REQUEST_CODE_QUESTIONS)
        {
            if(data != null)
            {
                // Only a result equal to RESULT_CORRECT marks the element done; any other value
                // leaves it undone, so the same code can be scanned again.
                String result = data.getExtras().getString(MyStandAppRedeemActivity.BUNDLE_RESULT_KEY_STRING);

                if(result.equals(MyStandAppRedeemActivity.RESULT_CORRECT))
                {
                    // Depends on the static field still holding the element that was set before
                    // the redeem activity was launched.
                    MyStandAppRedeemActivity.standAppElement.setAlreadyDone();
                }

                refreshOnUIThread();
            }
        }
    }

    private void subscribe()
    {
        // The indicator is hidden again in both callbacks below, whichever branch the manager
        // takes.
        showActivityIndicator("");

        //Il modulo del lotto mi dice se sono già iscritto al lotto.
        MyStandAppManager.getInstance().isAlreadyOnLottery(new CompletionListenerWithDataAndError<MyLotteryTicket, String>() {
            // Success means a ticket already exists, so the user is told they are already
            // subscribed and is shown that ticket's ID.
            @Override
            public void onDone(MyLotteryTicket ticket) {
                //sono già iscritto
                String errorMsg = getString(R.string.strlocLotterySubscribeError) + "\nTicket ID: "+ticket.ticketID;

                Toast.makeText(MySystem.context, errorMsg, Toast.LENGTH_LONG).show();

                hideActivityIndicator();
            }

            // Any error from the check is treated as "not subscribed" and opens subscription for
            // the stand-app lottery ID.
            @Override
            public void onDoneWithError(MyLotteryTicket val, String errormsg)
            {
                //Non sono iscritto al lotto!
                //vado alla classe di registrazione.
                MyLotterySubscribeActivity.OpenWithLottery(mContext, MyLotteryManager.getInstance().getStandAppLotteryID());

                hideActivityIndicator();
            }
        });
    }

    /**
     * Rebuilds the whole table each time; clearing the container first keeps repeated refreshes
     * from stacking duplicate sections.
     */
    private void refresh()
    {
        LinearLayout container = (LinearLayout) findViewById(R.id.my_table_container);
        container.removeAllViews();

        addSectionSeparator(container);

        //QR CODE FATTI
        MyTableSection sectionQR = new MyTableSection(mContext);
        sectionQR.setHeader(getString(R.string.strlocStandSectionQRActivated));

        // Collections.sort reorders the returned list in place, using ascending order from
        // MyStandAppElementSorter.
        List<MyStandAppElement> elements = MyStandAppManager.getInstance().getAllElements();

        //ordino
        Collections.sort(elements, new MyStandAppElementSorter(MyStandAppElementSorter.ORDER_TYPE_ASC));

        // count advances only for done elements, so numbering has no gaps: with [A done, B not
        // done, C done] the rows read "1. A" and "2. C".
        int count = 0;
        for(int i=0; i<elements.size(); i++)
        {
            MyStandAppElement element = elements.get(i);

            if(element.isAlreadyDone())
            {
                count++;
                MyTableRowAuto row = new MyTableRowAuto(mContext);
                row.setText(count + ". " + element.name);
                row.showCheckmark();
                sectionQR.addRow(row);
            }
        }

        container.addView(sectionQR.getMainContainer());

        //----------------------------------------------------------------------
        addSectionSeparator(container);

        //separatore
        addSectionSeparator(container);

        //Gestione dei bottoni scan/subscribe
        if(MyStandAppManager.getInstance().isAuthorizedToProceed())
        {
            // Once the manager authorizes proceeding, scanning is hidden and only subscribing is
            // offered; otherwise the reverse.
            buttonCatch.setVisibility(View.GONE);
            buttonSubscribe.setVisibility(View.VISIBLE);
        }
        else
        {
            buttonCatch.setVisibility(View.VISIBLE);
            buttonSubscribe.setVisibility(View.GONE);
        }
    }
}
