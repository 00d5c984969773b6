/*
 * True for null or a zero-length string; whitespace-only text counts as not empty.
 */
package com.taltalio.paysdk.net;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
