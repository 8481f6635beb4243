/*
 * Banner whose height is set to 120/381 of the screen width as an exact spec, while the width spec
 * passes through unchanged.
 */
package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.youth.banner.Banner;

public class Mybanner extends Banner {
    Context contexts;
    public Mybanner(Context context) {
        super(context, null);
        contexts=context;
    }

    public Mybanner(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        contexts=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager wm = (WindowManager)contexts.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        // For a 1080 px screen: 1080*120 = 129600, and 129600/381 = 340 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width*120/381, MeasureSpec.EXACTLY));


    }
}
