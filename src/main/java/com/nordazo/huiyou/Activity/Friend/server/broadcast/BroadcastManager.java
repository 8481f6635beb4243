/*
 * Wraps LocalBroadcastManager so callers send an action-only Intent that stays inside the app
 * process. getInstance returns a new wrapper on each call, holding only the application context.
 */
package com.nordazo.huiyou.Activity.Friend.server.broadcast;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends in-app broadcasts by action name (e.g. "update_friend").
 */
public class BroadcastManager {
    private final Context context;

    private BroadcastManager(Context context) {
        // Holding the application context keeps a passed Activity from being retained.
        this.context = context.getApplicationContext();
    }

    public static BroadcastManager getInstance(Context context) {
        return new BroadcastManager(context);
    }

    public void sendBroadcast(String action) {
        // The Intent carries only the action, with no extras.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
