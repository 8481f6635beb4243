/*
 * Holds one SplineChart whose data and category lists are fixed at construction and refilled in
 * place by setData. The view forwards its size to the chart and draws it in render. A list that is
 * not exactly a month of 31 values is ignored, so the chart keeps its previous data.
 */
package com.nordazo.huiyou.Activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Spline chart of 31 daily amounts (元) ending the day before the time passed to setData, the amount
 * counterpart of ChartView2.
 */
public class ChartView extends DemoView {
    private SplineChart chart = new SplineChart();
    private LinkedList<SplineData> chartData = new LinkedList<SplineData>();
    private LinkedList<String> labels = new LinkedList<String>();

    public ChartView(Context context) {
        super(context);
        initView();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        int[] ltrb = getBarLnDefaultSpadding();
        // Uses the base class's left, right and bottom padding but a fixed 60 px top.
        chart.setPadding(ltrb[0], 60, ltrb[2], ltrb[3]);
        chart.setDataSource(chartData);
        chart.setCategories(labels);
        // The category axis spans x 0 to 30, matching the 31 points placed at indexes 0 through
        // 30.
        chart.setCategoryAxisMin(0);
        chart.setCategoryAxisMax(30);
        chart.setApplyBackgroundColor(true);
        chart.setBackgroundColor(Color.WHITE);
        chart.getPlotGrid().showHorizontalLines();
        chart.getPlotGrid().getHorizontalLinePaint().setColor(Color.rgb(232, 232, 232));
        chart.getDataAxis().setTickLabelMargin(20);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chart.setChartRange(w, h);
    }

    /**
     * Takes exactly 31 values, oldest first; the axis runs to the largest amount rounded up, in 4 steps.
     */
    public void setData(long time, ArrayList<Float> list) {
        // Any other length returns at once, leaving the previous series and labels drawn.
        if (list.size() != 31) return;
        List<PointD> points = new ArrayList<PointD>();
        for (int i = 0; i < list.size(); i++) points.add(new PointD(i, list.get(i)));
        SplineData data = new SplineData("金额", points, Color.rgb(124, 181, 236));
        data.setDotRadius(6);
        data.getLinePaint().setStrokeWidth(2);
        chartData.clear();
        chartData.add(data);
        labels.clear();
        // Produces six labels, for 31, 25, 19, 13, 7 and 1 days before time, in "M.d" format,
        // spread over the axis.
        for (int i = 31; i > 0; i -= 6) {
            labels.add(new SimpleDateFormat("M.d").format(new Date(time - i * 86400000L)));
        }
        // For example, a largest value of 1234.5 gives ceil(308.625) = 309, so the axis runs from
        // 0 to 1236 in steps of 309; all zeros still give step 1 and an axis of 0 to 4.
        double step = Math.max(1, Math.ceil(Collections.max(list) / 4));
        chart.getDataAxis().setAxisMax(step * 4);
        chart.getDataAxis().setAxisSteps(step);
        // Redraws so that render picks up the new data.
        invalidate();
    }

    @Override
    public void render(Canvas canvas) {
        chart.render(canvas);
    }
}
