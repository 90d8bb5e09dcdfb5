/*
 * Stand-in for the analytics SDK's UMGameAgent, which no registry serves: it only logs the event.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {

    public static void onEvent(Context context, String eventId) {
        // Here the event only goes to logcat, while the analytics SDK's own onEvent records it for
        // its service.
        Log.i("UMGameAgent", "onEvent " + eventId);
    }
}
