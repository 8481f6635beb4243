/*
 * Frame layout whose height always follows a 540:856 ratio of the full screen width, whatever its
 * own width or the height its parent offers.
 */
package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class IdCardView extends FrameLayout {
    Context contexts;
    public IdCardView(Context context) {
        super(context, null);
        contexts=context;
    }

    public IdCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        contexts=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager wm = (WindowManager)contexts.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        // A 1080 px screen gives 583200/856 = 681 px; multiplying before dividing keeps the
        // fraction until the last step.
        int heightSpec = MeasureSpec.makeMeasureSpec(width/1*540/856, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);


    }
}
