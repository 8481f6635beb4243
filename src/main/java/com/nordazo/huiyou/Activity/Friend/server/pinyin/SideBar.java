/*
 * Draws 27 labels stacked evenly down the view and maps the finger's height to one of them. The
 * chosen label goes to an optional TextView and an optional listener, and the TextView is hidden
 * again when the finger lifts or leaves the bar.
 */
package com.nordazo.huiyou.Activity.Friend.server.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar beside a contact list: touching a letter shows it in the given TextView and tells
 * the listener.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets an equal row. With height 540, row is 20 and the text size is 14. Label
        // i's baseline sits at 20*(i+0.8), so "A" is at 16 and "#" at 536.
        float row = getHeight() / (float) LETTERS.length;
        paint.setTextSize(row * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, row * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the same row split as drawing: y 100 on height 540 gives 100/540*27 = 5, which is
        // "F".
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || i < 0 || i >= LETTERS.length) {
            if (textView != null) textView.setVisibility(View.INVISIBLE);
            return true;
        }
        if (textView != null) {
            textView.setText(LETTERS[i]);
            textView.setVisibility(View.VISIBLE);
        }
        if (listener != null) listener.onTouchingLetterChanged(LETTERS[i]);
        // Returning true keeps the rest of the gesture coming here. The listener hears every move,
        // even when the letter has not changed.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
