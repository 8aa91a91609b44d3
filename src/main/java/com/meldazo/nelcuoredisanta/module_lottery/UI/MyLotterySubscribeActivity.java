/*
 * Prefills name, surname and email from MyUserData. The subscribe button stores the edited values
 * back into MyUserData, then sends them to MyLotteryManager.subscribe with the lottery id from the
 * intent. On success, a dialog that cannot be cancelled shows the new ticket's ID and closes the
 * screen on OK. On failure, a toast reports a network error and the form stays open so the user
 * can try again.
 */
package com.meldazo.nelcuoredisanta.module_lottery.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.system.MyBaseActivity;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.nelcuoredisanta.module_lottery.Data.MyLotteryTicket;
import com.meldazo.nelcuoredisanta.module_lottery.MyLotteryManager;
import com.meldazo.nelcuoredisanta.mysystem.MyUserData;

/**
 * The lottery form: name, surname and email, kept in MyUserData. Sending it creates this
 * device's ticket and shows its ID.
 */
public class MyLotterySubscribeActivity extends MyBaseActivity
{
    /**
     * Read in subscribe with the same key that OpenWithLottery writes.
     */
    private static final String KEY_LOTTERY_ID = "KEY_LOTTERY_ID";

    private EditText inputName;
    private EditText inputSurname;
    private EditText inputEmail;

    public static void OpenWithLottery(Context context, String lotteryID)
    {
        Intent intent = new Intent(context, MyLotterySubscribeActivity.class);
        intent.putExtra(KEY_LOTTERY_ID, lotteryID);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_lottery_subscribe);

        setTitle(getString(R.string.strlocStandMain_LotteryTitle));

        // The fields are kept in members because subscribe reads their edited text later.
        inputName = (EditText) findViewById(R.id.my_lottery_name);
        inputSurname = (EditText) findViewById(R.id.my_lottery_surname);
        inputEmail = (EditText) findViewById(R.id.my_lottery_email);
        inputName.setText(MyUserData.getName());
        inputSurname.setText(MyUserData.getSurname());
        inputEmail.setText(MyUserData.getEmail());

        findViewById(R.id.my_lottery_button_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribe();
            }
        });
    }

    private void subscribe()
    {
        // The values are saved first, and the request below reads them back from MyUserData rather
        // than from the fields.
        MyUserData.saveName(inputName.getText().toString());
        MyUserData.saveSurname(inputSurname.getText().toString());
        MyUserData.saveEmail(inputEmail.getText().toString());

        // Every tap on the button sends a new request.
        showActivityIndicator("");
        MyLotteryManager.getInstance().subscribe(getIntent().getStringExtra(KEY_LOTTERY_ID), MyUserData.getName(),
                MyUserData.getSurname(), MyUserData.getEmail(), new CompletionListenerWithDataAndError<MyLotteryTicket, String>() {
            @Override
            public void onDone(MyLotteryTicket ticket) {
                hideActivityIndicator();
                // With cancelling turned off, back or outside taps do not close the dialog, so OK
                // is the only way out, and it also finishes the activity.
                new AlertDialog.Builder(mContext)
                        .setTitle(getString(R.string.strlocLotterySubscribeDone))
                        .setMessage("Ticket ID: " + ticket.ticketID)
                        .setCancelable(false)
                        .setPositiveButton(R.string.strlocOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onDoneWithError(MyLotteryTicket data, String error) {
                hideActivityIndicator();
                // The activity stays open, and the typed values are already saved in MyUserData.
                Toast.makeText(mContext, getString(R.string.strlocNetworkError), Toast.LENGTH_LONG).show();
            }
        });
    }
}
