/*
 * Gives static access to the app's private preferences file and to feature switches read from
 * backend constants. Each stored flag pairs a key with a getter that defaults to false and a
 * setter that saves through commit, which finishes writing before it returns. context must be
 * assigned before any preference method runs, because getSharedPreferences calls through it. The
 * backend checks read MyConstants from MyDataManager and fall back to false or an empty array when
 * the constant or its value is missing.
 */
package com.meldazo.nelcuoredisanta.mysystem;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldazo.nelcuoredisanta.dao.core.MyDataManager;
import com.meldazo.nelcuoredisanta.dao.entities.MyConstants;
import com.meldazo.nelcuoredisanta.utils.MyUtils;

import java.util.UUID;

public class MySystem
{


    /**
     * Must be set before any method below touches preferences, or getSharedPreferences throws
     * NullPointerException.
     */
    public static Context context;

    /**
     * MyUserData and MyStandAppElement store their keys in this same file, so renaming it loses
     * every saved value at once.
     */
    public static final String KEY_PREFERENCES = "KEY_PREFERENCES_2019";


    public static final String KEY_DOWNLOADED_EVERYTHING_ONCE = "DOWNLOADED_EVERYTHING_ONCE_2019";
    public static SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
    }


    public static boolean isDownloadEverythingOnce()
    {
        return getSharedPreferences().getBoolean(KEY_DOWNLOADED_EVERYTHING_ONCE,false);
    }
    public static void setDownloadEverythingOnce(boolean value)
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_DOWNLOADED_EVERYTHING_ONCE,value);
        // commit blocks until the value is written; its boolean success result is not checked
        // here.
        editor.commit();
    }









    // This key is true if the certification was already scanned!
    public static final String KEY_AUTO_CERTIFICATION = "KEY_AUTO_CERTIFICATION_2019";
    public static boolean isAutoCertification()
    {
        return getSharedPreferences().getBoolean(KEY_AUTO_CERTIFICATION,false);
    }
    public static void SetAutoCertification(boolean value)
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_AUTO_CERTIFICATION,value);
        editor.commit();
    }


    public static final String KEY_PWD_CERTIFICATION = "KEY_PWD_CERTIFICATION_2019";
    public static boolean isPasswordCertified()
    {
        return getSharedPreferences().getBoolean(KEY_PWD_CERTIFICATION,false);
    }
    public static void SetPasswordCertification(boolean value)
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_PWD_CERTIFICATION,value);
        editor.commit();
    }

















    public static boolean isQuestionsEnabled()
    {
        MyConstants appConfig = MyDataManager.getInstance().getConstants(MyAppConstants.BACKEND_QUESTIONS_ENABLED);
        // A missing constant and an unset Boolean both mean disabled; the null check also keeps
        // the return from unboxing null.
        if(appConfig == null || appConfig.getValueBoolean() == null)
            return false;
        return appConfig.getValueBoolean();
    }

    public static boolean isAdminMode()
    {
        try
        {
            // With no saved email the method returns false before reading the admin list at all.
            if(MyUtils.isStringEmptyOrNull(MyUserData.getEmail()))
                return false;

            MyConstants appConfig = MyDataManager.getInstance().getConstants("ADMIN_EMAILS");
            if(appConfig == null || appConfig.getValueString() == null)
                return false;

            String[] admins = appConfig.getValueString().split(",");
            for (int i = 0; i < admins.length; i++)
            {
                if(admins[i].equals(MyUserData.getEmail()))
                    return true;
            }
        }
        catch (Exception ignore)
        {
            // Any exception in the check is printed and then falls through to false.
            ignore.printStackTrace();
        }
        return false;
    }

    public static boolean IS_PASSWORD_NEEDED()
    {
        MyConstants appConfig = MyDataManager.getInstance().getConstants(MyAppConstants.BACKEND_PASSWORD_NEEDED);
        if(appConfig == null || appConfig.getValueBoolean() == null)
            return false;
        return appConfig.getValueBoolean();
    }
    public static String[] GET_POSSIBLE_PWDS()
    {
        MyConstants appConfig = MyDataManager.getInstance().getConstants(MyAppConstants.BACKEND_PASSWORD_NEEDED_STRING);
        if(appConfig == null || appConfig.getValueString() == null)
            return new String[0];
        // For example, "one;two" gives two candidates; String.split drops trailing empty entries,
        // so "one;two;" also gives two.
        return appConfig.getValueString().split(";");
    }








    /**
     * Creates the id on first use and saves it, so later calls return the same value. synchronized
     * keeps two threads from both generating and saving different ids. A stored value of length 0
     * or 1 is replaced by a fresh 32-character hex id with the dashes removed.
     */
    public static synchronized String getUUID()
    {
        SharedPreferences pref = getSharedPreferences();

        if(pref.contains(UUID_KEY))
        {
            String uuid = pref.getString(UUID_KEY, "");
            if (uuid != null && uuid.length() > 1)
                return uuid;
        }

        String uuid = UUID.randomUUID().toString().replace("-", "");
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(UUID_KEY, uuid);
        editor.commit();

        return uuid;
    }

    /**
     * Kept in the same preferences file as the flags above.
     */
    private static final String UUID_KEY="DEVICE_UUID";

    public static final String KEY_SHOWN_SAVE_THE_DATE = "SHOWN_SAVE_THE_DATE_2020";
    public static boolean isShownSaveTheDateOnce()
    {
        return getSharedPreferences().getBoolean(KEY_SHOWN_SAVE_THE_DATE,false);
    }
    public static void setShownSaveTheDateOnce(boolean value)
    {
        SharedPreferences pref = MySystem.getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_SHOWN_SAVE_THE_DATE,value);
        editor.commit();
    }
}
