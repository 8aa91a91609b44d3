/*
 * Loads the tickets of the lottery named by the intent extra and lists them under a header that
 * shows their count. When there is at least one ticket, a randomly drawn winner is shown above the
 * list. The draw happens on the device each time the tickets arrive, so opening the screen again
 * can show a different winner. A failed load shows a network error toast and no sections.
 */
package com.meldazo.nelcuoredisanta.module_lottery.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldazo.nelcuoredisanta.R;
import com.meldazo.nelcuoredisanta.activities.system.MyBaseActivity;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.nelcuoredisanta.module_lottery.Data.MyLotteryTicket;
import com.meldazo.nelcuoredisanta.module_lottery.MyLotteryManager;
import com.meldazo.nelcuoredisanta.mygui.MyTableRowAuto;
import com.meldazo.nelcuoredisanta.mygui.MyTableSection;

import java.util.List;
import java.util.Random;

/**
 * The lottery's tickets, and the winner drawn at random among them.
 */
public class MyLotteryResultActivity extends MyBaseActivity
{
    private static final String KEY_LOTTERY_ID = "KEY_LOTTERY_ID";

    /**
     * onCreate reads the id back with the same key, and a missing extra arrives as null.
     */
    public static void OpenWithLottery(Context context, String lotteryID)
    {
        Intent intent = new Intent(context, MyLotteryResultActivity.class);
        intent.putExtra(KEY_LOTTERY_ID, lotteryID);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_general_info_chooser);

        setTitle(getString(R.string.strlocStandMain_LotteryTitle));

        // Both callbacks hide the indicator before doing anything else.
        showActivityIndicator("");
        MyLotteryManager.getInstance().getTickets(getIntent().getStringExtra(KEY_LOTTERY_ID),
                new CompletionListenerWithDataAndError<List<MyLotteryTicket>, String>() {
            @Override
            public void onDone(List<MyLotteryTicket> tickets) {
                hideActivityIndicator();
                showTickets(tickets);
            }

            @Override
            public void onDoneWithError(List<MyLotteryTicket> data, String error) {
                hideActivityIndicator();
                Toast.makeText(mContext, getString(R.string.strlocNetworkError), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The row text reads "name surname (email)" followed by "Ticket ID: id" on a second line.
     */
    private MyTableRowAuto newRow(MyLotteryTicket ticket)
    {
        MyTableRowAuto row = new MyTableRowAuto(mContext);
        row.setText(ticket.name + " " + ticket.surname + " (" + ticket.email + ")\nTicket ID: " + ticket.ticketID);
        return row;
    }

    private void showTickets(List<MyLotteryTicket> tickets)
    {
        LinearLayout container = (LinearLayout) findViewById(R.id.my_table_container);

        // The winner section is skipped for an empty list, because Random.nextInt(0) throws
        // IllegalArgumentException.
        if (!tickets.isEmpty()) {
            MyTableSection sectionWinner = new MyTableSection(mContext);
            sectionWinner.setHeader(getString(R.string.strlocLotteryWinner));
            // nextInt(size) returns an index from 0 to size-1. With 3 tickets it picks index 0, 1
            // or 2, each equally likely.
            MyTableRowAuto winner = newRow(tickets.get(new Random().nextInt(tickets.size())));
            winner.showCheckmark();
            sectionWinner.addRow(winner);
            addSectionSeparator(container);
            container.addView(sectionWinner.getMainContainer());
        }

        // The tickets section is always added, so an empty lottery still shows its header with
        // "(0)".
        MyTableSection sectionTickets = new MyTableSection(mContext);
        sectionTickets.setHeader(getString(R.string.strlocLotteryTickets) + " (" + tickets.size() + ")");
        for (MyLotteryTicket ticket : tickets)
            sectionTickets.addRow(newRow(ticket));
        addSectionSeparator(container);
        container.addView(sectionTickets.getMainContainer());
    }
}
