/*
 * Stores and reads the app's string and int values in the private "SpUtils" preferences file;
 * writes use apply, so they show at once in memory and reach disk later.
 */
package com.xy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own values, kept in one preferences file.
 */
public class SpUtils {

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("SpUtils", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    /**
     * A key never written reads as "" here and as 0 in getInt.
     */
    public static String getStr(Context context, String key) {
        return get(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return get(context).getInt(key, 0);
    }
}
