package com.nordazo.huiyou.Activity.Anim;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.nordazo.huiyou.Utils.Utility;

/**
 * Counts a whole number up from 0 in the TextView, with thousands commas; the last frame shows
 * the number itself.
 */
public class NumAnimInt {
    public static void startAnim(final TextView textView, final float num, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, num);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(Utility.addComma2(String.valueOf(Math.round((Float) animation.getAnimatedValue()))));
            }
        });
        animator.start();
    }
}
