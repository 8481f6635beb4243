/*
 * Converts between Chinese-formatted date text and epoch values held as strings, using the default
 * time zone, and reads the current time in seconds.
 */
package com.nordazo.huiyou.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static String getTime(String time){
        String timeStamp = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 hh:mm");
        Date d;
        try {
            d = sdf.parse(time);
            timeStamp = String.valueOf(d.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when the text does not match the pattern, otherwise milliseconds since the epoch.
        return  timeStamp;
    }

    public static String getStrTime(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // Expects epoch milliseconds; text that is not a whole number throws
        // NumberFormatException.
        long l = Long.valueOf(time);
        return sdf.format(new Date(l));
    }

    //获取当前时间戳
    public static String getcurrentTime() {
        long time = System.currentTimeMillis()/1000;//获取系统时间的10位的时间戳
        return String.valueOf(time);
    }
}
