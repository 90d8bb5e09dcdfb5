package com.play.manager;

import com.game.main.CmgameApplication;
import com.umeng.analytics.game.UMGameAgent;

/**
 * Hands events to the analytics SDK, their parts joined by '_'.
 */
public class RecordAd {

    /**
     * The event id is "type_action": ("pay", "fail") gives "pay_fail".
     */
    public static void setUmEvent(String type, String action) {
        UMGameAgent.onEvent(CmgameApplication.mContext, type + "_" + action);
    }

    /**
     * ("ad", "show", "home") gives "ad_show_home", the location joined to the action first.
     */
    public static void setUmEvent(String type, String action, String location) {
        setUmEvent(type, action + "_" + location);
    }
}
