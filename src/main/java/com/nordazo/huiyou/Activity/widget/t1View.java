/*
 * Shows a two-tab switch inflated from a layout, where one tab is selected at a time and the other
 * is drawn greyed out. Both tab containers send their clicks to the view itself. A tap updates the
 * selected state and text colours, then reports the tab's index to an optional listener. The first
 * tab is selected when the view is constructed, and callers can read or change the selection
 * through isT1, setT0 and setT1.
 */
package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordazo.huiyou.R;

public class t1View extends FrameLayout implements View.OnClickListener {

    View firstTab;
    TextView firstTabTitle;
    TextView firstTabSubtitle;

    View secondTab;
    TextView secondTabTitle;
    TextView secondTabSubtitle;

    OnClickListener mlistener;
    Context context;

    /**
     * True only while the second tab is selected; setT0 and setT1 keep it in step with the drawn
     * state.
     */
    boolean secondSelected = false;


    public t1View(Context context) {
        this(context, null);
    }

    public t1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        this.context = context;
        // Must run after init, because setT0 touches the tab views that init looks up; it starts
        // with the first tab selected and does not call the listener.
        setT0();
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(
                R.layout.t1_layout, this);
        firstTab = findViewById(R.id.t0);
        firstTabTitle = findViewById(R.id.t01);
        firstTabSubtitle = findViewById(R.id.t02);
        // Both containers share this view as click handler, so onClick tells them apart by view
        // id.
        firstTab.setOnClickListener(this);
        secondTab = findViewById(R.id.t1);
        secondTabTitle = findViewById(R.id.t11);
        secondTabSubtitle = findViewById(R.id.t12);
        secondTab.setOnClickListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UpLoadImageView);
        typedArray.recycle();
    }

    public boolean isT1() {
        return secondSelected;
    }

    public void setListener(OnClickListener listener) {
        mlistener = listener;
    }


    @Override
    public void onClick(View view) {
        // A tap updates the selection first and then reports 1 for the second tab or 0 for the
        // first; tapping the already selected tab still reports its index again.
        switch (view.getId()) {
            case R.id.t1:
                setT1();
                if (mlistener != null)
                    mlistener.OnClick(1);
                break;
            case R.id.t0:
                setT0();
                if (mlistener != null)
                    mlistener.OnClick(0);
                break;
        }
    }

    /**
     * Marks the second container selected, turns its title and subtitle white and greys the first
     * tab's texts; calling it directly does not notify the listener.
     */
    public void setT1() {
        secondSelected = true;
        secondTab.setSelected(true);
        firstTab.setSelected(false);
        secondTabTitle.setTextColor(Color.parseColor("#ffffff"));
        secondTabSubtitle.setTextColor(Color.parseColor("#ffffff"));
        firstTabTitle.setTextColor(Color.parseColor("#BFC0C0"));
        firstTabSubtitle.setTextColor(Color.parseColor("#BFC0C0"));
    }


    /**
     * Same as setT1 with the two tabs swapped.
     */
    public void setT0() {
        secondSelected = false;
        firstTab.setSelected(true);
        secondTab.setSelected(false);
        firstTabTitle.setTextColor(Color.parseColor("#ffffff"));
        firstTabSubtitle.setTextColor(Color.parseColor("#ffffff"));
        secondTabTitle.setTextColor(Color.parseColor("#BFC0C0"));
        secondTabSubtitle.setTextColor(Color.parseColor("#BFC0C0"));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Receives the index of the tapped tab, either 0 or 1.
     */
    public interface OnClickListener {

        void OnClick(int t);
    }
}
