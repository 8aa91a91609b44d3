package com.meldazo.nelcuoredisanta.mynetwork;

import com.meldazo.nelcuoredisanta.interfaces.CompletionListener;
import com.meldazo.nelcuoredisanta.interfaces.CompletionListenerWithDataAndError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server operations the app calls through MyNetworkDataManager.adapter, independent of the
 * backend behind them. Every listener is called on the main thread.
 */
public abstract class MyNetworkAdapter {
    public abstract void synchBaseDataWithCompletion(CompletionListener completion);
    public abstract void getObjects(String tableName, CompletionListenerWithDataAndError<JSONArray, String> completion);
    public abstract void saveObject(String tableName, JSONObject object, CompletionListenerWithDataAndError<JSONObject, String> completion);
}
