package com.meldazo.nelcuoredisanta.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyUtils
{
    public static int getColor(Context context, int colorId)
    {
        return ContextCompat.getColor(context, colorId);
    }

    public static boolean isStringEmptyOrNull(String text)
    {
        return text == null || text.length() == 0;
    }

    /**
     * The value as a string, or defaultValue when the key is missing, null or empty.
     */
    public static String getMapString_NotEmpty(Map<String, Object> map, String key, String defaultValue)
    {
        Object value = map.get(key);
        if (value == null || value == JSONObject.NULL || value.toString().length() == 0)
            return defaultValue;
        return value.toString();
    }

    /**
     * The value as a long, or 0 when the key is missing or not a number.
     */
    public static long getMapNumber(Map<String, Object> map, String key)
    {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /**
     * Nested objects become maps too, at any depth.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException
    {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject)
                value = jsonToMap((JSONObject) value);
            map.put(key, value);
        }
        return map;
    }
}
