/*
 * Gives typed access to the synced tables: each getter reads the whole table from DaoCore on every
 * call and wraps its JSON objects in entity classes. The read state of news lives in shared
 * preferences as a set of object ids. Nothing is cached, so results reflect the database as it is
 * at each call.
 */
package com.meldazo.nelcuoredisanta.dao.core;

import android.content.SharedPreferences;

import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;
import com.meldazo.nelcuoredisanta.dao.entities.MyMedia;
import com.meldazo.nelcuoredisanta.dao.entities.MyMeeting;
import com.meldazo.nelcuoredisanta.dao.entities.MyNews;
import com.meldazo.nelcuoredisanta.mysystem.MySystem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the synced server data from DaoCore.
 */
public class MyDataManager
{
    public static final String TABLE_CONSTANTS = "Constants";
    public static final String TABLE_MEDIA = "Media";
    public static final String TABLE_NEWS = "News";
    public static final String TABLE_MEETING = "Meeting";

    private static final String KEY_NEWS_READ = "KEY_NEWS_READ";

    private static MyDataManager instance;

    public static MyDataManager getInstance()
    {
        if (instance == null)
            instance = new MyDataManager();
        return instance;
    }

    private MyDataManager() {}

    /**
     * A linear scan that returns the first object whose field equals value, or null. The
     * comparison goes through optString, so a number or boolean in that field is compared as its
     * text.
     */
    private JSONObject findObject(String tableName, String key, String value)
    {
        JSONArray objects = DaoCore.getTable(tableName);
        for (int i = 0; i < objects.length(); i++)
        {
            JSONObject object = objects.optJSONObject(i);
            if (object.optString(key).equals(value))
                return object;
        }
        return null;
    }

    /**
     * The constant whose id is the given one, or null.
     */
    public MyConstants getConstants(String id)
    {
        JSONObject object = findObject(TABLE_CONSTANTS, "id", id);
        return object == null ? null : new MyConstants(object);
    }

    public MyMedia getMedia(String objectId)
    {
        JSONObject object = findObject(TABLE_MEDIA, "objectId", objectId);
        return object == null ? null : new MyMedia(object);
    }

    /**
     * One MyNews per stored object, in stored order; the list is empty when no news is stored.
     */
    public List<MyNews> getNews()
    {
        List<MyNews> news = new ArrayList<>();
        JSONArray objects = DaoCore.getTable(TABLE_NEWS);
        for (int i = 0; i < objects.length(); i++)
            news.add(new MyNews(objects.optJSONObject(i)));
        return news;
    }

    public List<MyMeeting> getMeetings()
    {
        List<MyMeeting> meetings = new ArrayList<>();
        JSONArray objects = DaoCore.getTable(TABLE_MEETING);
        for (int i = 0; i < objects.length(); i++)
            meetings.add(new MyMeeting(objects.optJSONObject(i)));
        return meetings;
    }

    public int unreadNews()
    {
        // The empty default makes every news item count as unread until setAllNewsRead has run.
        Set<String> read = MySystem.getSharedPreferences().getStringSet(KEY_NEWS_READ, new HashSet<String>());
        int count = 0;
        for (MyNews news : getNews())
        {
            // Example: three news stored with two of their ids in the set gives 1.
            if (!read.contains(news.objectId))
                count++;
        }
        return count;
    }

    public void setAllNewsRead()
    {
        // Builds a fresh set from the current news rather than adding to the stored one, so ids of
        // news no longer stored drop out of preferences.
        Set<String> read = new HashSet<>();
        for (MyNews news : getNews())
            read.add(news.objectId);
        SharedPreferences.Editor editor = MySystem.getSharedPreferences().edit();
        editor.putStringSet(KEY_NEWS_READ, read);
        // commit writes synchronously, so unreadNews called right afterwards already returns zero.
        editor.commit();
    }
}
