package com.meldazo.nelcuoredisanta.module_lottery.Data;

import org.json.JSONObject;

/**
 * A lottery ticket of the server's LotteryTicket table. Its ID is the server's object id.
 */
public class MyLotteryTicket
{
    public final String ticketID;
    public final String lotteryId;
    public final String deviceId;
    public final String name;
    public final String surname;
    public final String email;

    public MyLotteryTicket(JSONObject data)
    {
        ticketID = data.optString("objectId");
        lotteryId = data.optString("lotteryId");
        deviceId = data.optString("deviceId");
        name = data.optString("name");
        surname = data.optString("surname");
        email = data.optString("email");
    }
}
