/*
 * A single instance, registered with the application, records each activity when it is created and
 * drops it when it is destroyed, so popAllActivity can finish everything still open. It also hands
 * out new chat connect callbacks, whose success stores the returned string in the shared "user"
 * preferences.
 */
package com.nordazo.huiyou.Activity.Friend.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nordazo.huiyou.Activity.MyApp;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

/**
 * Tracks the open activities (MyApp registers it) and holds the chat connection callback.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {
    private static final AppContext instance = new AppContext();
    private final List<Activity> activities = new ArrayList<>();

    public static AppContext getInstance() {
        return instance;
    }

    public RongIMClient.ConnectCallback getConnectCallback() {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {
                // MyApp.onCreate must have set MyApp.user first; the string from the chat client
                // is saved under "loginid".
                MyApp.user.edit().putString("loginid", s).apply();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        };
    }

    public void popAllActivity() {
        // Iterates over a copy, so the list can change while activities are being finished. Each
        // activity stays listed until its onActivityDestroyed runs.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
