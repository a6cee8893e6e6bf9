package com.tellevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellevel.server.http.SharedPreferencesFactory;

/**
 * Static access to the app's preferences file "MeiTian". It goes through
 * SharedPreferencesFactory, so a value written here (for example "token") is the one that
 * SharedPreferencesFactory readers see, and the other way round.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences getSp(Context context) {
        return SharedPreferencesFactory.getSharedPreferences(context);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).commit();
    }
}
