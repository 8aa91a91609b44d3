package com.meldazo.nelcuoredisanta.dao.entities;

import org.json.JSONObject;

/**
 * One server constant, found by its id. Its value may be a string, a boolean or a number.
 */
public class MyConstants
{
    private final JSONObject data;

    public MyConstants(JSONObject data)
    {
        this.data = data;
    }

    public String getValueString()
    {
        return data.isNull("valueString") ? null : data.optString("valueString");
    }

    public Boolean getValueBoolean()
    {
        return data.opt("valueBoolean") instanceof Boolean ? (Boolean) data.opt("valueBoolean") : null;
    }

    public Number getValueNumber()
    {
        return data.opt("valueNumber") instanceof Number ? (Number) data.opt("valueNumber") : null;
    }
}
