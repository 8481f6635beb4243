package com.nordazo.huiyou.Utils;

import android.graphics.Bitmap;
import android.view.View;

import com.squareup.picasso.Transformation;

/**
 * Scales a picture to the width of a view, keeping its proportions. The mode is part of the
 * cache key only.
 */
public class PicassoTransformation implements Transformation {
    private final View view;
    private final int mode;

    public PicassoTransformation(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = view.getWidth();
        if (width <= 0 || source.getWidth() == width) {
            return source;
        }
        int height = Math.max(1, source.getHeight() * width / source.getWidth());
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "width" + view.getWidth() + "-" + mode;
    }
}
