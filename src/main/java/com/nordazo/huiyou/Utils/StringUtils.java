/*
 * Reports whether a string has content: false for null or "", true otherwise, including text that
 * is only whitespace.
 */
package com.nordazo.huiyou.Utils;

public class StringUtils {
    public static boolean notNull(String data) {
        return (data != null && !data.equals(""));
    }
}
