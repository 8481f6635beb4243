// Stand-in for the push library com.jiang.android.push, which Maven Central does not serve: only the members
// this app calls. A push service: it registers nothing and only logs the alias calls.
package com.jiang.android.push;

import android.content.Context;
import android.util.Log;

public class Push {
    public static void setAlias(Context context, String alias) {
        Log.d("Push", "setAlias " + alias);
    }

    public static void clearAlias(Context context, String alias) {
        Log.d("Push", "clearAlias " + alias);
    }
}
