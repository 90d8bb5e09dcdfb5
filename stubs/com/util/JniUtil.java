/*
 * Stand-in for the game's native library, which is not in this project. It holds no values here,
 * so every lookup answers null.
 */
package com.util;

public class JniUtil {

    public static String getBundleId(String key) {
        return null;
    }
}
