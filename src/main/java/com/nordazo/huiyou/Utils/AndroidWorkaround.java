/*
 * Holds two static helpers. One reads the platform's config_showNavigationBar resource to tell
 * whether a soft navigation bar is shown. The other sets a view's height to the bottom edge of the
 * window's visible frame after each layout pass.
 */
package com.nordazo.huiyou.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps an activity's content clear of a soft navigation bar.
 */
public class AndroidWorkaround {

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // An id of zero means the resource does not exist, and false is returned without reading
        // it.
        return id > 0 && rs.getBoolean(id);
    }

    // Fits the content's height to the visible frame whenever the layout changes.
    public static void assistActivity(final View content) {
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int previousHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int height = r.bottom;
                // previousHeight starts at 0, so the first valid frame always applies. After that
                // the view is resized only when the bottom edge moves, which keeps the
                // requestLayout below from looping.
                if (height != previousHeight && height > 0) {
                    ViewGroup.LayoutParams params = content.getLayoutParams();
                    params.height = height;
                    content.requestLayout();
                    previousHeight = height;
                }
            }
        });
    }
}
