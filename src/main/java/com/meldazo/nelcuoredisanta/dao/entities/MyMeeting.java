package com.meldazo.nelcuoredisanta.dao.entities;

import org.json.JSONObject;

/**
 * One meeting of the program, from the server's Meeting table. Dates are epoch milliseconds.
 */
public class MyMeeting
{
    public final String objectId;
    public final String title;
    public final long startDate;
    public final boolean forcedAlert;

    public MyMeeting(JSONObject data)
    {
        objectId = data.optString("objectId");
        title = data.optString("title");
        startDate = data.optLong("startDate");
        forcedAlert = data.optBoolean("forcedAlert");
    }
}
