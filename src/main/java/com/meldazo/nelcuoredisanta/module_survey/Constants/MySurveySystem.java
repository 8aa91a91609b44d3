/*
 * Gives each install a stable device identifier kept in SharedPreferences, and reports relator
 * mode.
 */
package com.meldazo.nelcuoredisanta.module_survey.Constants;

import android.content.SharedPreferences;

import com.meldazo.nelcuoredisanta.mysystem.MySystem;

import java.util.UUID;

public class MySurveySystem {

    private static final String UUID_KEY = "DEVICE_UUID";

    /**
     * Synchronized so two first calls cannot both generate and store different ids.
     */
    public static synchronized String getUUID() {
        SharedPreferences sp = MySystem.getSharedPreferences();

        if (sp.contains(UUID_KEY)) {
            String uuid = sp.getString(UUID_KEY, "");
            // A stored value shorter than two characters counts as missing and is replaced.
            if (uuid != null && uuid.length() > 1) {
                return uuid;
            }
        }

        String uuid = "AndroidXXX" + UUID.randomUUID().toString();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(UUID_KEY, uuid);
        // commit writes synchronously, so the next call reads the new id.
        editor.commit();
        return uuid;
    }

    public static boolean isRelatorMode() {
        // Fixed to false in every case.
        return false;
    }

}
