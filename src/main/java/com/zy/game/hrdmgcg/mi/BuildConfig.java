package com.zy.game.hrdmgcg.mi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.zy.game.hrdmgcg.mi";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.2";
    public static final int VERSION_CODE = 2;

    public static final boolean LOG_DEBUG = false;
}
