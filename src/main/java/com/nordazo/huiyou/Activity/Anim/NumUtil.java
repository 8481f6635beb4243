package com.nordazo.huiyou.Activity.Anim;

import java.math.BigDecimal;

public class NumUtil {
    // Plain decimal text rounded half up to scale places: NumberFormat(1234.5, 2) -> "1234.50"
    public static String NumberFormat(double num, int scale) {
        return new BigDecimal(Double.toString(num)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
