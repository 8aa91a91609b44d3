/*
 * Stores the synced server data in one SQLite table, where each row holds a table name and one
 * object's JSON text. init must run before the other methods, since both use the static helper it
 * sets. replaceTables swaps in whole tables, and getTable reads one back as a JSONArray in
 * insertion order.
 */
package com.meldazo.nelcuoredisanta.dao.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The app's SQLite database. Each synced server object is kept as its JSON text under its table's
 * name, so the data of the last full sync is there at the next launch.
 */
public class DaoCore
{
    private static final String DB_NAME = "nelcuoredisanta.db";
    private static final int DB_VERSION = 1;
    private static SQLiteOpenHelper helper;

    public static void init(Context context)
    {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // One physical table holds every server table; the tableName column tells their
                // rows apart.
                db.execSQL("CREATE TABLE objects (tableName TEXT NOT NULL, json TEXT NOT NULL)");
            }

            // With the version fixed at 1, there is no older schema to upgrade from.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Replaces the stored objects of every given table in one transaction.
     */
    public static void replaceTables(Map<String, JSONArray> tables) throws JSONException
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try
        {
            for (Map.Entry<String, JSONArray> table : tables.entrySet())
            {
                // Deleting first makes the table's content exactly the given array; tables not in
                // the map keep their rows.
                db.delete("objects", "tableName = ?", new String[]{table.getKey()});
                for (int i = 0; i < table.getValue().length(); i++)
                {
                    ContentValues values = new ContentValues();
                    values.put("tableName", table.getKey());
                    // getJSONObject throws for an element that is not an object. The exception
                    // skips setTransactionSuccessful, so endTransaction rolls back every table of
                    // this call.
                    values.put("json", table.getValue().getJSONObject(i).toString());
                    db.insert("objects", null, values);
                }
            }
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    public static JSONArray getTable(String tableName)
    {
        JSONArray objects = new JSONArray();
        // Ordering by rowid returns the objects in the order they were inserted, which is the
        // order of the array given to replaceTables.
        try (Cursor cursor = helper.getReadableDatabase().query("objects", new String[]{"json"},
                "tableName = ?", new String[]{tableName}, null, null, "rowid"))
        {
            // A row that fails to parse ends the loop through the catch below. The objects read
            // before it are still returned, and the try closes the cursor.
            while (cursor.moveToNext())
                objects.put(new JSONObject(cursor.getString(0)));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return objects;
    }
}
