// Stand-in for the Umeng share SDK (com.umeng.socialize), which Maven Central does not serve: only the members this app calls.
// A sign-in service: getPlatformInfo answers on the main thread with the profile in `identity` (tests may replace it;
// null means the user cancelled).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static Map<String, String> identity = new HashMap<>();
    static {
        identity.put("uid", "wx-unionid-0001");
        identity.put("unionid", "wx-unionid-0001");
        identity.put("openid", "wx-openid-0001");
        identity.put("screen_name", "WeChat User");
    }
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> data = identity == null ? null : new HashMap<>(identity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data == null) listener.onCancel(platform, 0);
                else listener.onComplete(platform, 0, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
