package com.nordazo.huiyou.Activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nordazo.huiyou.Activity.Friend.utils.AppContext;
import com.nordazo.huiyou.DB.GreenDaoManager;
import com.umeng.socialize.UMShareAPI;

import org.xutils.x;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.RongIM;

public class MyApp extends Application {
    // the "user" preferences file: session, ids and settings
    public static SharedPreferences user;
    public static Context context;
    public static UMShareAPI mShareAPI;
    private static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        user = getSharedPreferences("user", MODE_PRIVATE);
        x.Ext.init(this);
        mShareAPI = UMShareAPI.get(this);
        registerActivityLifecycleCallbacks(AppContext.getInstance());
        RongIM.init(this);
        GreenDaoManager.init(this);
    }

    public static DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder().build();
        }
        return options;
    }
}
