/*
 * Shows short centred toasts through one shared Toast, so each call rewrites and reshows it rather
 * than queueing a new one.
 */
package com.nordazo.huiyou.Utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.nordazo.huiyou.Activity.MyApp;

public class Toaster {
    static Toast toast = null;
    public static void show(Context context,String content){
        // The Toast is built once with the first caller's context; later calls only swap the text,
        // so the context they pass goes unused.
        if(toast==null){
            toast = Toast.makeText(context,content,Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
        }
        toast.setText(content);
        toast.show();
    }

    public static void show(String content){
        if(toast==null){
            toast = Toast.makeText(MyApp.context,content,Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
        }
        toast.setText(content);
        toast.show();
    }


}
