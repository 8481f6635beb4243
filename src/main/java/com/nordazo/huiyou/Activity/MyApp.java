/*
 * Runs once at process start. It sets the static context and "user" preferences, starts the
 * xUtils, sharing, chat and database libraries, and registers custom chat message types, their
 * bubbles and the pay plugins. Other code reads these statics, so they are ready before any
 * activity is created.
 */
package com.nordazo.huiyou.Activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nordazo.huiyou.Activity.Friend.message.GroupRedPackageMessage;
import com.nordazo.huiyou.Activity.Friend.message.PayPlugin;
import com.nordazo.huiyou.Activity.Friend.message.TransferMessage;
import com.nordazo.huiyou.Activity.Friend.message.provider.GroupRedPackageMessageProvider;
import com.nordazo.huiyou.Activity.Friend.message.provider.TransferMessageProvider;
import com.nordazo.huiyou.Activity.Friend.utils.AppContext;
import com.nordazo.huiyou.DB.GreenDaoManager;
import com.umeng.socialize.UMShareAPI;

import org.xutils.x;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class MyApp extends Application {
    // the "user" preferences file: session, ids and settings
    public static SharedPreferences user;
    public static Context context;
    public static UMShareAPI mShareAPI;
    private static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        // context and user come first, because code started from here, such as the tracker's
        // connect callback, reads them.
        context = this;
        user = getSharedPreferences("user", MODE_PRIVATE);
        x.Ext.init(this);
        mShareAPI = UMShareAPI.get(this);
        // Registering the tracker here lets it see every activity that is created.
        registerActivityLifecycleCallbacks(AppContext.getInstance());
        RongIM.init(this);
        GreenDaoManager.init(this);
        // chat: the red packet and transfer messages, their bubbles and the buttons that send them
        RongIM.registerMessageType(GroupRedPackageMessage.class);
        RongIM.registerMessageType(TransferMessage.class);
        RongIM.registerMessageTemplate(new GroupRedPackageMessageProvider());
        RongIM.registerMessageTemplate(new TransferMessageProvider());
        // Red packets get a button in both group and private chats; transfers get one only in
        // private chats.
        RongIM.registerPlugin(Conversation.ConversationType.GROUP, new PayPlugin("红包", GroupRedPackageActivity.class));
        RongIM.registerPlugin(Conversation.ConversationType.PRIVATE, new PayPlugin("红包", PrivateRedPackageActivity.class));
        RongIM.registerPlugin(Conversation.ConversationType.PRIVATE, new PayPlugin("转账", TransferActivity.class));
    }

    public static DisplayImageOptions getOptions() {
        // Built lazily on the first request with default settings and reused afterwards.
        if (options == null) {
            options = new DisplayImageOptions.Builder().build();
        }
        return options;
    }
}
