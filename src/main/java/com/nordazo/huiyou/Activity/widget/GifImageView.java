/*
 * Image view whose height comes from the screen width rather than from its parent: it takes
 * whatever width the layout allows and is exactly width/2*150/340 pixels tall.
 */
package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    Context contexts;
    public GifImageView(Context context) {
        super(context, null);
        contexts=context;
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        contexts=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WindowManager wm = (WindowManager)contexts.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        // Integer math runs left to right: a 1080 px screen gives 540, then 81000, then 238 px.
        final int height=width/2*150/340;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));


    }
}
