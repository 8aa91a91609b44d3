/*
 * Keeps one Volley request queue for the whole app; init may run again, stopping the previous
 * queue before building a new one.
 */
package com.meldazo.nelcuoredisanta.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue.
 */
public class VolleyUtils
{
    private static RequestQueue requestQueue;

    public static void init(Context context)
    {
        if (requestQueue != null)
            requestQueue.stop();
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Returns null until init has run.
     */
    public static RequestQueue getRequestQueue()
    {
        return requestQueue;
    }
}
