/*
 * Reads assets/config.json once into a cached JSON object and answers typed lookups from it; a
 * missing key reads as "" or 0. getAscribeto uses the application context, so it works only after
 * CmgameApplication.onCreate has run.
 */
package com.play.sdk;

import android.content.Context;

import com.game.main.CmgameApplication;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's settings: one flat JSON object in assets/config.json, read once. A missing key reads
 * as "" or 0.
 */
public class Configure {

    private static JSONObject settings;

    public static synchronized JSONObject getSettings(Context context) {
        if (settings == null) {
            try (InputStream in = context.getAssets().open("config.json")) {
                settings = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed read or parse throws and leaves settings null, so the next call tries
                // the file again.
                throw new IllegalStateException(e);
            }
        }
        return settings;
    }

    public static String getString(Context context, String key) {
        return getSettings(context).optString(key);
    }

    public static int getInt(Context context, String key) {
        return getSettings(context).optInt(key);
    }

    public static String getChannel(Context context) {
        return getString(context, "channel");
    }

    public static int getAscribeto(String key) {
        return getInt(CmgameApplication.mContext, key);
    }
}
