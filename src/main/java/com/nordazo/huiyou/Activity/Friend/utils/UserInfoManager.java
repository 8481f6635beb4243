package com.nordazo.huiyou.Activity.Friend.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.nordazo.huiyou.Activity.Friend.bean.Friend;
import com.nordazo.huiyou.Activity.MyApp;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * The local friend database, which feeds the chat's user-info cache.
 */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();
    private SQLiteDatabase db;

    public static UserInfoManager getInstance() {
        return instance;
    }

    public synchronized void openDB() {
        if (db == null) {
            db = MyApp.context.openOrCreateDatabase("friends.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS friend (user_id TEXT PRIMARY KEY, name TEXT, portrait TEXT)");
        }
    }

    public synchronized void closeDB() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    // Every stored friend goes into the chat's user-info cache.
    public synchronized void getAllUserInfo() {
        if (db == null) return;
        try (Cursor c = db.rawQuery("SELECT user_id, name, portrait FROM friend", null)) {
            while (c.moveToNext()) {
                String portrait = c.getString(2);
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(c.getString(0), c.getString(1),
                        portrait == null ? null : Uri.parse(portrait)));
            }
        }
    }

    // Stores a new friend and puts them into the chat's user-info cache.
    public synchronized void addFriend(Friend friend) {
        openDB();
        String portrait = friend.getPortraitUri() == null ? null : friend.getPortraitUri().toString();
        db.execSQL("INSERT OR REPLACE INTO friend (user_id, name, portrait) VALUES (?, ?, ?)",
                new Object[]{friend.getUserId(), friend.getName(), portrait});
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(friend.getUserId(), friend.getName(), friend.getPortraitUri()));
    }

    // The portrait to show for a user: theirs, else the one stored for them as a friend, else null.
    public synchronized String getPortraitUri(UserInfo info) {
        if (info.getPortraitUri() != null && !info.getPortraitUri().toString().isEmpty()) {
            return info.getPortraitUri().toString();
        }
        openDB();
        try (Cursor c = db.rawQuery("SELECT portrait FROM friend WHERE user_id = ?", new String[]{info.getUserId()})) {
            return c.moveToNext() ? c.getString(0) : null;
        }
    }
}
