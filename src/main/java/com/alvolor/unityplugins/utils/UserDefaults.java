/*
 * Static wrapper over one SharedPreferences file for booleans, strings and ints. Until init has
 * run, setters do nothing and getters return the given default.
 */
package com.alvolor.unityplugins.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDefaults {

    private static SharedPreferences PREFERENCES;

    public static void init(Context context, String prefName){
        // Only the first call opens a file; later calls with a different name keep using the first
        // one.
        if(PREFERENCES == null)
            PREFERENCES = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void setBoolean(String key, boolean value){
        if(PREFERENCES == null)
            return;

        // apply writes to disk in the background, but a following get already sees the new value.
        PREFERENCES.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue){
        if(PREFERENCES == null)
            return defValue;

        return PREFERENCES.getBoolean(key, defValue);
    }


    public static void setString(String key, String value){
        if(PREFERENCES == null)
            return;

        PREFERENCES.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue){
        if(PREFERENCES == null)
            return defValue;

        return PREFERENCES.getString(key, defValue);
    }

    public static void setInt(String key, int value){
        if(PREFERENCES == null)
            return;

        PREFERENCES.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue){
        if(PREFERENCES == null)
            return defValue;

        return PREFERENCES.getInt(key, defValue);
    }
}
