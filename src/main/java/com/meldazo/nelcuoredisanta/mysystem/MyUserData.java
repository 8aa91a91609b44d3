/*
 * Stores the user's profile fields as strings in the preferences file owned by MySystem, one fixed
 * key per field. Each save method writes with commit before returning, and each getter returns the
 * empty string when nothing was stored. MySystem.context must be set first, since every call goes
 * through MySystem.getSharedPreferences. The saved email is also what MySystem.isAdminMode
 * compares against the admin list.
 */
package com.meldazo.nelcuoredisanta.mysystem;

import android.content.SharedPreferences;

public class MyUserData
{

    /**
     * Passing null to Editor.putString removes the key, so getName afterwards returns the empty
     * string again.
     */
    public static void saveName(String toSave)
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_NAME, toSave);
        editor.commit();
    }
    public static String getName()
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        return pref.getString(KEY_NAME, "");
    }

    public static void saveSurname(String toSave)
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_SURNAME, toSave);
        editor.commit();
    }
    public static String getSurname()
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        return pref.getString(KEY_SURNAME, "");
    }

    public static void saveEmail(String toSave)
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_EMAIL, toSave);
        editor.commit();
    }
    /**
     * Returned exactly as saved; isAdminMode compares this text with no trimming or case folding,
     * so spacing or case kept here changes the admin result.
     */
    public static String getEmail()
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        return pref.getString(KEY_EMAIL, "");
    }

    public static void saveCity(String toSave)
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_CITY, toSave);
        editor.commit();
    }
    public static String getCity()
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        return pref.getString(KEY_CITY, "");
    }

    public static void saveSpecialization(String toSave)
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_SPEC, toSave);
        editor.commit();
    }
    public static String getSpecialization()
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        return pref.getString(KEY_SPEC, "");
    }

    public static void savePhone(String toSave)
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_PHONE, toSave);
        editor.commit();
    }
    public static String getPhone()
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        return pref.getString(KEY_PHONE, "");
    }


    /**
     * These share one file with MySystem's keys and with the "KEY_" plus element id names from
     * MyStandAppElement; the "USERDATA_" prefix keeps them from colliding with the element names.
     */
    private static final String KEY_NAME = "USERDATA_NAME";
    private static final String KEY_SURNAME = "USERDATA_SURNAME";
    private static final String KEY_EMAIL = "USERDATA_EMAIL";
    private static final String KEY_CITY = "USERDATA_CITY";
    private static final String KEY_SPEC = "USERDATA_SPEC";
    private static final String KEY_PHONE = "USERDATA_PHONE";
}
