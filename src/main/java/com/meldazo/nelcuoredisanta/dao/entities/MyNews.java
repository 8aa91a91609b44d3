package com.meldazo.nelcuoredisanta.dao.entities;

import org.json.JSONObject;

/**
 * One news item of the server's News table.
 */
public class MyNews
{
    public final String objectId;
    public final String title;
    public final String text;

    public MyNews(JSONObject data)
    {
        objectId = data.optString("objectId");
        title = data.optString("title");
        text = data.optString("text");
    }
}
