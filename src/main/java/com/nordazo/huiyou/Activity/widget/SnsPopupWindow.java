/*
 * Builds its own horizontal row of two TextViews, one per ActionItem and in the same order, so
 * child i always shows item i. Callers edit the items through getmActionItems and call update to
 * refresh the labels. A tap closes the popup and then reports the item and its index.
 */
package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordazo.huiyou.Activity.Bean.ActionItem;
import com.nordazo.huiyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The like / comment popup of a post: item 0 is "赞" (or "取消" once liked), item 1 "评论".
 * Callers rewrite the item titles and call update() to show them.
 */
public class SnsPopupWindow extends PopupWindow {
    /**
     * The index order matches the layout's children, and update relies on that.
     */
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private final LinearLayout layout;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }

    public SnsPopupWindow(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setBackgroundResource(R.color.sns_popup);
        String[] titles = {"赞", "评论"};
        for (int i = 0; i < titles.length; i++) {
            final ActionItem item = new ActionItem();
            item.mTitle = titles[i];
            mActionItems.add(item);
            TextView tv = new TextView(context);
            tv.setTextColor(context.getResources().getColor(R.color.white));
            // Padding is 12dp horizontally and 6dp vertically; at density 2 that is 24 px and 12
            // px.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad / 2, pad, pad / 2);
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the popup is already closed when the listener runs.
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(item, position);
                    }
                }
            });
            layout.addView(tv);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Sets a transparent background, since PopupWindow needs a background for outside taps to
        // close it.
        setBackgroundDrawable(new ColorDrawable(0));
        // Calls the override below, so the labels are set at construction.
        update();
    }

    public List<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Shows the current titles. */
    @Override
    public void update() {
        for (int i = 0; i < mActionItems.size(); i++) {
            ((TextView) layout.getChildAt(i)).setText(mActionItems.get(i).mTitle);
        }
        super.update();
    }

    /** Opens to the left of the anchor (the post's comment button), or closes if open. */
    public void showPopupWindow(View anchor) {
        if (isShowing()) {
            dismiss();
            return;
        }
        // Measured here because the row has no size until it is first shown, and its width sets
        // the offset.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // x = -width puts the popup's right edge at the anchor's left, and y = -anchor height
        // lifts it from below the anchor to level with its top; a 300 px row opens 300 px to the
        // left.
        showAsDropDown(anchor, -layout.getMeasuredWidth(), -anchor.getHeight());
    }
}
