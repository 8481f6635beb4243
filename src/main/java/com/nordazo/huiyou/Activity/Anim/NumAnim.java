package com.nordazo.huiyou.Activity.Anim;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.nordazo.huiyou.Utils.Utility;

/**
 * Counts a money amount up from 0 in the TextView, with two decimals and thousands commas; the
 * last frame shows the amount itself.
 */
public class NumAnim {
    public static void startAnim(final TextView textView, final double num, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(Utility.addComma(NumUtil.NumberFormat(num * animation.getAnimatedFraction(), 2)));
            }
        });
        animator.start();
    }
}
