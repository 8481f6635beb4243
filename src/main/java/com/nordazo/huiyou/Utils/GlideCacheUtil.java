/*
 * Singleton that clears Glide's disk image cache on a ThreadPoolManager worker.
 */
package com.nordazo.huiyou.Utils;

import android.content.Context;

import com.bumptech.glide.Glide;

public class GlideCacheUtil {
    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    // Glide clears its disk cache only off the main thread.
    public void clearImageDiskCache(final Context context) {
        // Captures the application context so the background task does not keep an activity alive.
        final Context app = context.getApplicationContext();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(app).clearDiskCache();
            }
        });
    }
}
