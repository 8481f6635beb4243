/*
 * Wraps Android's Log.d; the one-argument form always logs under the fixed tag "alu".
 */
package com.nordazo.huiyou.Utils;

import android.util.Log;

public class AluLog {
    public static void d(String msg){
        Log.d("alu",msg);
    }
    public static void d(String tag,String msg){
        Log.d(tag,msg);
    }

}
