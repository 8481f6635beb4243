/*
 * Builds a dialog from three stacked buttons without a layout file. Callers attach their own
 * handlers to the first two, while the third only closes the dialog.
 */
package com.nordazo.huiyou.Activity.Friend.server.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A menu at the bottom of the screen: take a photo (confirm), pick one from the gallery (middle)
 * or cancel.
 */
public class BottomMenuDialog extends Dialog {
    private final Button confirm, middle;

    public BottomMenuDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        confirm = add(layout, "拍照");
        middle = add(layout, "从相册选择");
        add(layout, "取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Creates a button, appends it below the earlier ones and returns it, so the constructor can
     * keep it or wire it.
     */
    private Button add(LinearLayout layout, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        layout.addView(button);
        return button;
    }

    /**
     * A click here does not close the dialog by itself; the given listener must call dismiss if
     * the dialog should close.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setMiddleListener(View.OnClickListener listener) {
        middle.setOnClickListener(listener);
    }
}
