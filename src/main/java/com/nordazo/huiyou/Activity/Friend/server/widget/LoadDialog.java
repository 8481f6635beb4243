/*
 * Keeps a single static progress dialog for the whole app; each show replaces it and each dismiss
 * clears it.
 */
package com.nordazo.huiyou.Activity.Friend.server.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog at a time: show replaces the one open, dismiss closes it.
 */
public class LoadDialog {
    private static ProgressDialog dialog;

    public static void show(Context context) {
        show(context, "加载中...");
    }

    public static void show(Context context, String message) {
        dismiss(context);
        // Nothing is shown for an activity that is finishing, because its window is going away;
        // the previous dialog has already been closed.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
