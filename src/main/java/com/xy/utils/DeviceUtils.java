package com.xy.utils;

import android.content.Context;

public class DeviceUtils {

    /**
     * The app's version code from its manifest, or 0 when the package can't be read.
     */
    public static int getAppVersionCode(Context context) {
        try {
            // The cast keeps the low 32 bits, i.e. the versionCode without versionCodeMajor.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            // Any failure gives 0, not only a missing package.
            return 0;
        }
    }
}
