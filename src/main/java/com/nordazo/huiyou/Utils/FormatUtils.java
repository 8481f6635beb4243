/*
 * Formats numbers as two-decimal text and parses text into numbers, returning 0 when parsing
 * fails. The static helpers stand alone, while each instance method rounds field f to two places
 * through a different library and prints the result.
 */
package com.nordazo.huiyou.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatUtils {
    double f = 111231.5585;

    public void printWithBigDecimal() {
        BigDecimal bg = new BigDecimal(f);
        // new BigDecimal(double) keeps the exact binary value, and HALF_UP then rounds 111231.5585
        // to 111231.56.
        double rounded = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        System.out.println(rounded);
    }

    public static String double2(double d) {
        // The pattern always gives two decimals with DecimalFormat's default HALF_EVEN rounding,
        // for example 3.14159 gives "3.14" and 7 gives "7.00". The decimal separator comes from
        // the default locale, so it may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        if (df.format(d).equals(".00")) {
            return "0.00";
        } else {
            return df.format(d);
        }
    }

    /** The number the text holds; 0 for text that holds none (empty, or a lone "."). */
    public static double toDouble(String s) {
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The whole number the text holds; 0 for text that holds none (empty, "1.5"). */
    public static int toInt(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void printWithStringFormat() {
        System.out.println(String.format("%.2f", f));
    }

    public void printWithNumberFormat() {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(2);
        System.out.println(formatter.format(f));
    }
}
