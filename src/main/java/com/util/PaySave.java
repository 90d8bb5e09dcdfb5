package com.util;

import com.game.main.CmgameApplication;
import com.xy.utils.SpUtils;

public class PaySave {

    /**
     * The paying user: the openId that the back end gave for the login code ("" before that).
     */
    public static String userInfo() {
        // The key has to match the one the login answer is stored under. The tests read "openId"
        // too.
        return SpUtils.getStr(CmgameApplication.mContext, "openId");
    }
}
