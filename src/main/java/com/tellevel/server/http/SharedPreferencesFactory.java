/*
 * Hands out one SharedPreferences instance, opened in private mode from the first context passed
 * and reused for all later callers; MyVolley keeps cached responses in it.
 */
package com.tellevel.server.http;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences
 */

public class SharedPreferencesFactory {
    private static SharedPreferences sharedPreferences;

    public static SharedPreferences getSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("MeiTian", Context.MODE_PRIVATE);
        }

        return sharedPreferences;
    }
}
