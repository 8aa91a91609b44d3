/*
 * Implements the network adapter with Volley over REST table endpoints. getObjects sends a GET for
 * a table's rows, and saveObject sends a POST of one object. Both go through send, which turns
 * caching off. onResponse and onError turn Volley's replies into calls on the app's completion
 * listener. synchBaseDataWithCompletion starts one getObjects per base table at the same time and
 * collects the replies in a shared map until all of them have arrived.
 */
package com.meldazo.nelcuoredisanta.mynetwork;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.meldazo.nelcuoredisanta.dao.core.DaoCore;
import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListener;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.nelcuoredisanta.mysystem.MyAppColors;
import com.meldazo.nelcuoredisanta.mysystem.MyAppConstants;
import com.meldazo.nelcuoredisanta.utils.VolleyUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Network adapter backed by the Backendless REST data service, through Volley.
 */
public class MyBackendlessNetworkAdapter extends MyNetworkAdapter {
    /**
     * The tables a base sync fetches. The sync measures completion against this array's length, so
     * the names must be distinct.
     */
    private static final String[] BASE_TABLES = {MyDataManager.TABLE_CONSTANTS, MyDataManager.TABLE_MEDIA,
            MyDataManager.TABLE_NEWS, MyDataManager.TABLE_MEETING};

    private static MyBackendlessNetworkAdapter instance = null;

    private MyBackendlessNetworkAdapter() {}

    public static MyBackendlessNetworkAdapter getInstance()
    {
        if(instance == null)
            instance = new MyBackendlessNetworkAdapter();
        return instance;
    }

    /**
     * Builds the server URL, app id and key constants followed by "/data/" and the table, for
     * example ".../data/Votation".
     */
    private String getTableUrl(String tableName)
    {
        return MyAppConstants.BACKENDLESS_SERVER_URL + "/" + MyAppConstants.BACKENDLESS_APP_ID + "/"
                + MyAppConstants.BACKENDLESS_SECRET_KEY + "/data/" + tableName;
    }

    /**
     * The stored tables are replaced only once every base table has arrived. The first failure
     * ends the sync with an error, and the stored data stays as it was.
     */
    @Override
    public void synchBaseDataWithCompletion(final CompletionListener completion)
    {
        // A new map for each sync, shared by that sync's callbacks only.
        final Map<String, JSONArray> tables = new HashMap<>();
        // A one-element array so the anonymous callbacks can change the flag. Once it is set,
        // later replies of this sync are ignored.
        final boolean[] failed = {false};

        for (final String tableName : BASE_TABLES) {
            getObjects(tableName, new CompletionListenerWithDataAndError<JSONArray, String>() {
                @Override
                public void onDone(JSONArray data) {
                    if (failed[0]) return;
                    tables.put(tableName, data);
                    // Waits until the map holds one entry per base table. With four tables, the
                    // fourth reply triggers the replace.
                    if (tables.size() < BASE_TABLES.length) return;
                    try {
                        DaoCore.replaceTables(tables);
                    } catch (Exception e) {
                        // If the replace fails, the listener gets the exception text and the
                        // colors are not updated.
                        completion.onDoneWithError(e.toString());
                        return;
                    }
                    // Runs only after a successful replace.
                    MyAppColors.getInstance().updateColors();
                    completion.onDone();
                }

                @Override
                public void onDoneWithError(JSONArray data, String error) {
                    if (failed[0]) return;
                    failed[0] = true;
                    completion.onDoneWithError(error);
                }
            });
        }
    }

    @Override
    public void getObjects(String tableName, CompletionListenerWithDataAndError<JSONArray, String> completion)
    {
        // pageSize=100 asks the service for a page of up to 100 rows.
        send(new JsonArrayRequest(Request.Method.GET, getTableUrl(tableName) + "?pageSize=100", null,
                onResponse(completion), onError(completion)));
    }

    @Override
    public void saveObject(String tableName, JSONObject object, CompletionListenerWithDataAndError<JSONObject, String> completion)
    {
        // Posts the object as the JSON body, and the listener receives the object the server sends
        // back.
        send(new JsonObjectRequest(Request.Method.POST, getTableUrl(tableName), object,
                onResponse(completion), onError(completion)));
    }

    private static <T> Response.Listener<T> onResponse(final CompletionListenerWithDataAndError<T, String> completion)
    {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                completion.onDone(response);
            }
        };
    }

    private static Response.ErrorListener onError(final CompletionListenerWithDataAndError<?, String> completion)
    {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the error's message, or its toString when the message is null, and passes
                // null data.
                completion.onDoneWithError(null, error.getMessage() != null ? error.getMessage() : error.toString());
            }
        };
    }

    private static void send(Request<?> request)
    {
        // Caching is off, so each read goes to the server instead of returning an earlier reply.
        request.setShouldCache(false);
        VolleyUtils.getRequestQueue().add(request);
    }
}
