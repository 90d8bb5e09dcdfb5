package com.game.main;

import android.app.Application;
import android.content.Context;

/**
 * The app's start, named in the manifest. Keeps the application context for the classes that
 * have none of their own.
 */
public class CmgameApplication extends Application {

    /**
     * Null until onCreate runs, so anything that reads it before the application starts gets null.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }
}
