/*
 * Reads on/off switches from the same cached settings that Configure loads.
 */
package com.xy.httpreq;

import com.game.main.CmgameApplication;
import com.play.sdk.Configure;

/**
 * Switches of the app's settings.
 */
public class HttpjsonUtils {

    private static HttpjsonUtils httpjsonUtils;

    public static HttpjsonUtils getInstance() {
        if (null == httpjsonUtils) {
            httpjsonUtils = new HttpjsonUtils();
        }
        return httpjsonUtils;
    }

    /**
     * A missing key, or a value that is neither a boolean nor the text "true" or "false", reads as
     * false.
     */
    public boolean getBoolean(String key) {
        return Configure.getSettings(CmgameApplication.mContext).optBoolean(key);
    }
}
