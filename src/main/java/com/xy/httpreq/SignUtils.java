package com.xy.httpreq;

import java.util.UUID;

public class SignUtils {

    /**
     * A random string of 32 hex digits, new for each request.
     */
    public static String getNonceStr() {
        // The 36 characters of a UUID minus its 4 hyphens leave 32.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The current time in seconds.
     */
    public static long getTime() {
        // The result is truncated: 12345678 ms gives 12345 s.
        return System.currentTimeMillis() / 1000;
    }
}
