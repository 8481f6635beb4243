/*
 * Static helpers for screen input and display: a mobile number check, comma grouping of number
 * text, two-decimal text from a double, and hiding the soft keyboard.
 */
package com.nordazo.huiyou.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;

public class Utility {

    // A mainland mobile number: 11 digits starting with 1.
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    // "1234567.50" -> "1,234,567.50"
    public static String addComma(String number) {
        // Only the part before the first dot is grouped; the dot and everything after it are kept
        // as they are.
        int dot = number.indexOf('.');
        String integer = dot < 0 ? number : number.substring(0, dot);
        return group(integer) + (dot < 0 ? "" : number.substring(dot));
    }

    // A count: the fraction is dropped, "1234.0" -> "1,234"
    public static String addComma2(String number) {
        int dot = number.indexOf('.');
        return group(dot < 0 ? number : number.substring(0, dot));
    }

    /**
     * Commas go in every three places counting from the right, but never in front of a leading
     * minus: "1234567" gets them at 4 then 1, and "-123" gets none.
     */
    private static String group(String integer) {
        StringBuilder sb = new StringBuilder(integer);
        int start = integer.startsWith("-") ? 1 : 0;
        for (int i = sb.length() - 3; i > start; i -= 3) {
            sb.insert(i, ',');
        }
        return sb.toString();
    }

    // Plain decimal text with no exponent, two decimals: 1.0E7 -> "10000000.00"
    public static String doubleToString(double d) {
        // Going through Double.toString rounds the shortest decimal form, so 2.675 gives "2.68".
        return new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static void closeKeys(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
