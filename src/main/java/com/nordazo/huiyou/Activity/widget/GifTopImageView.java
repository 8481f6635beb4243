/*
 * Image view whose height is half the screen width times 225/345, set as an exact spec, while the
 * width spec passes through unchanged.
 */
package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

public class GifTopImageView extends ImageView {
    Context contexts;
    public GifTopImageView(Context context) {
        super(context, null);
        contexts=context;
    }

    public GifTopImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        contexts=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager wm = (WindowManager)contexts.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        // For a 1080 px screen: 540*225 = 121500, and 121500/345 = 352 px after truncation.
        final int height=width/2*225/345;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));


    }
}
