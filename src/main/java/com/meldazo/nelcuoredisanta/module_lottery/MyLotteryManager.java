/*
 * Reads and writes lottery tickets in the server's LotteryTicket table through
 * MyNetworkDataManager.adapter, and reads the stand game's lottery id from the stored constants.
 * getTickets downloads the rows and keeps those whose lotteryId matches. getMyTicket builds on
 * getTickets and picks the row whose deviceId equals MySystem.getUUID(). subscribe posts a new row
 * carrying that same device id, so a later getMyTicket can find it. Each method answers through
 * its completion listener and passes null data with every error.
 */
package com.meldazo.nelcuoredisanta.module_lottery;

import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.nelcuoredisanta.module_lottery.Data.MyLotteryTicket;
import com.meldazo.nelcuoredisanta.mynetwork.MyNetworkDataManager;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The lotteries' tickets on the server. A device holds at most one ticket of a lottery.
 */
public class MyLotteryManager
{
    /**
     * Key of the constant whose string value getStandAppLotteryID returns as the lottery id.
     */
    private static final String BACKEND_CONSTANTS_STANDAPP_LOTTERY_ID = "STANDAPP_LOTTERY_ID";
    private static final String TABLE_LOTTERY_TICKET = "LotteryTicket";

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static MyLotteryManager instance;

    public static MyLotteryManager getInstance()
    {
        if (instance == null)
            instance = new MyLotteryManager();
        return instance;
    }

    private MyLotteryManager() {}

    /**
     * The stand game's lottery id, from the server constants; null when missing.
     */
    public String getStandAppLotteryID()
    {
        MyConstants constant = MyDataManager.getInstance().getConstants(BACKEND_CONSTANTS_STANDAPP_LOTTERY_ID);
        return constant == null ? null : constant.getValueString();
    }

    /**
     * Filters on the client. Each row the adapter returns is wrapped in a MyLotteryTicket and kept
     * only when its lotteryId equals lotteryID. For example, rows with lotteryIds X, Y and X give
     * a two-item list for X. No match gives a successful empty list, not an error.
     */
    public void getTickets(final String lotteryID, final CompletionListenerWithDataAndError<List<MyLotteryTicket>, String> completion)
    {
        MyNetworkDataManager.adapter.getObjects(TABLE_LOTTERY_TICKET, new CompletionListenerWithDataAndError<JSONArray, String>() {
            @Override
            public void onDone(JSONArray data) {
                List<MyLotteryTicket> tickets = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    MyLotteryTicket ticket = new MyLotteryTicket(data.optJSONObject(i));
                    // equals is called on the ticket's field, so a null lotteryID, as
                    // getStandAppLotteryID can return, matches no ticket and yields an empty list.
                    if (ticket.lotteryId.equals(lotteryID))
                        tickets.add(ticket);
                }
                completion.onDone(tickets);
            }

            @Override
            public void onDoneWithError(JSONArray data, String error) {
                completion.onDoneWithError(null, error);
            }
        });
    }

    /**
     * This device's ticket, or null when it has none.
     */
    public void getMyTicket(String lotteryID, final CompletionListenerWithDataAndError<MyLotteryTicket, String> completion)
    {
        // Reuses getTickets, so the lottery filter applies before the device match.
        getTickets(lotteryID, new CompletionListenerWithDataAndError<List<MyLotteryTicket>, String>() {
            @Override
            public void onDone(List<MyLotteryTicket> tickets) {
                for (MyLotteryTicket ticket : tickets) {
                    // The first ticket whose deviceId equals this device's UUID is returned, and
                    // any later ones are ignored.
                    if (ticket.deviceId.equals(MySystem.getUUID())) {
                        completion.onDone(ticket);
                        return;
                    }
                }
                // Having no ticket is a success with null data, kept apart from a network error.
                completion.onDone(null);
            }

            @Override
            public void onDoneWithError(List<MyLotteryTicket> data, String error) {
                completion.onDoneWithError(null, error);
            }
        });
    }

    /**
     * Creates this device's ticket on the server.
     */
    public void subscribe(String lotteryID, String name, String surname, String email,
                          final CompletionListenerWithDataAndError<MyLotteryTicket, String> completion)
    {
        // The saved row carries this device's UUID as deviceId, the value getMyTicket compares
        // against.
        JSONObject ticket = new JSONObject();
        try {
            ticket.put("lotteryId", lotteryID);
            ticket.put("deviceId", MySystem.getUUID());
            ticket.put("name", name);
            ticket.put("surname", surname);
            ticket.put("email", email);
        } catch (JSONException e) {
            // If building the JSON fails, the listener gets the exception text and no request is
            // sent.
            completion.onDoneWithError(null, e.toString());
            return;
        }
        MyNetworkDataManager.adapter.saveObject(TABLE_LOTTERY_TICKET, ticket, new CompletionListenerWithDataAndError<JSONObject, String>() {
            @Override
            public void onDone(JSONObject data) {
                // The server's reply to the save becomes the ticket, so its ticketID is whatever
                // the server returned.
                completion.onDone(new MyLotteryTicket(data));
            }

            @Override
            public void onDoneWithError(JSONObject data, String error) {
                completion.onDoneWithError(null, error);
            }
        });
    }
}
