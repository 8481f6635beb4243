/*
 * Clips an image view to a rounded rectangle outline that covers the whole view, and crops the
 * image to fill it.
 */
package com.nordazo.huiyou.Activity.Friend.server.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners (list portraits).
 */
public class SelectableRoundedImageView extends ImageView {
    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // Converts six density-independent pixels to screen pixels: at a density of 3 the corner
        // radius is 18 pixels.
        final float radius = 6 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
