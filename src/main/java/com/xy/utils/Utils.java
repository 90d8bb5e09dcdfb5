/*
 * True only for null or a zero-length string; blanks count as content.
 */
package com.xy.utils;

public class Utils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
