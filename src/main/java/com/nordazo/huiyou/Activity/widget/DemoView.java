package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.view.GraphicalView;

/**
 * Base of the report charts: a chart view with the default plot-area padding.
 */
public abstract class DemoView extends GraphicalView {
    public DemoView(Context context) {
        super(context);
    }

    public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Left, top, right and bottom padding in px, room for the axis labels.
     */
    protected int[] getBarLnDefaultSpadding() {
        return new int[]{DensityUtil.dip2px(getContext(), 40), DensityUtil.dip2px(getContext(), 60),
                DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 40)};
    }
}
