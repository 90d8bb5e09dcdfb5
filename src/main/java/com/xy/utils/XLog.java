package com.xy.utils;

import android.util.Log;

import com.zy.game.hrdmgcg.mi.BuildConfig;

/**
 * Logs only in builds with LOG_DEBUG set.
 */
public class XLog {

    public static void e(String tag, String msg) {
        // When it is off, the caller still builds the message string.
        if (BuildConfig.LOG_DEBUG) {
            Log.e(tag, msg);
        }
    }
}
