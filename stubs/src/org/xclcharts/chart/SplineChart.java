// Stand-in for the XCL-Charts library, which Maven Central does not serve: only the members this app calls.
// A plain renderer: background, horizontal grid with data-axis labels, category axis and labels, each series as
// straight segments with dots (whose positions are kept for clicks), the focus point and the tool tip.
// Custom lines, dot labels, curve styles and the legend are not drawn.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PlotPointPosition;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.event.click.PositionRecord;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters only store values, and render reads them on every draw, so a change shows on the next
 * render. Render also rebuilds the dot positions that getPositionRecord searches, so a hit test
 * matches the last frame drawn. Setters must therefore run before render, and clicks are only
 * matched after at least one render.
 */
public class SplineChart {
    public static class DataAxis {
        private double max, steps;
        private int labelMargin;
        private IFormatterTextCallBack formatter;

        public void setAxisMax(double max) {
            this.max = max;
        }

        public void setAxisSteps(double steps) {
            this.steps = steps;
        }

        public void setTickLabelMargin(int margin) {
            labelMargin = margin;
        }

        // The data axis line and tick marks are never drawn.
        public void hideAxisLine() {
        }

        public void hideTickMarks() {
        }

        public void setLabelFormatter(IFormatterTextCallBack formatter) {
            this.formatter = formatter;
        }
    }

    public static class CategoryAxis {
        private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Paint getTickMarksPaint() {
            return tickMarksPaint;
        }

        public Paint getAxisPaint() {
            return axisPaint;
        }
    }

    public static class PlotGrid {
        private boolean horizontal;
        private final Paint horizontalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public void showHorizontalLines() {
            horizontal = true;
        }

        public Paint getHorizontalLinePaint() {
            return horizontalLinePaint;
        }
    }

    public static class PlotLegend {
        // No legend is drawn.
        public void hide() {
        }
    }

    public static class ToolTip {
        private float x, y;
        private final List<String> lines = new ArrayList<>();
        private final List<Paint> paints = new ArrayList<>();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public void setCurrentXY(float x, float y) {
            this.x = x;
            this.y = y;
        }

        // Always drawn as a rectangle centred above the point.
        public void setStyle(XEnum.DyInfoStyle style) {
        }

        /**
         * The library applies this alignment to the tool tip text, but this stub ignores it and
         * draws each line from the box's left edge.
         */
        public void setAlign(Paint.Align align) {
        }

        public Paint getBorderPaint() {
            return borderPaint;
        }

        public Paint getBackgroundPaint() {
            return backgroundPaint;
        }

        public void addToolTip(String text, Paint paint) {
            lines.add(text);
            paints.add(paint);
        }

        void draw(Canvas canvas) {
            if (lines.isEmpty()) return;
            float w = 0, lh = 0;
            for (int i = 0; i < lines.size(); i++) {
                w = Math.max(w, paints.get(i).measureText(lines.get(i)));
                lh = Math.max(lh, paints.get(i).getTextSize() * 1.3f);
            }
            float top = y - lh * lines.size() - 8, left = x - w / 2 - 6;
            borderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(left, top, x + w / 2 + 6, y, backgroundPaint);
            canvas.drawRect(left, top, x + w / 2 + 6, y, borderPaint);
            for (int i = 0; i < lines.size(); i++) {
                canvas.drawText(lines.get(i), left + 6, top + 4 + lh * (i + 1) - lh * 0.3f, paints.get(i));
            }
            lines.clear();
            paints.clear();
        }
    }

    private float width, height, padLeft, padTop, padRight, padBottom;
    private List<SplineData> data = new ArrayList<>();
    private List<String> categories = new ArrayList<>();
    private double categoryMax, categoryMin;
    private boolean applyBackground, listenClick, showFocus;
    private int backgroundColor, clickRange;
    private PointF focusPoint;
    private float focusRadius;
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DataAxis dataAxis = new DataAxis();
    private final CategoryAxis categoryAxis = new CategoryAxis();
    private final PlotGrid plotGrid = new PlotGrid();
    private final PlotLegend plotLegend = new PlotLegend();
    private final ToolTip toolTip = new ToolTip();
    private final ArrayList<PositionRecord> records = new ArrayList<>();

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setPadding(float left, float top, float right, float bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
    }

    public void setDataSource(List<SplineData> data) {
        this.data = data;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setCategoryAxisMax(double max) {
        categoryMax = max;
    }

    public void setCategoryAxisMin(double min) {
        categoryMin = min;
    }

    public void setCustomLines(List<CustomLineData> lines) {
    }

    public void setCategoryAxisCustomLines(List<CustomLineData> lines) {
    }

    public void setDotLabelFormatter(IFormatterTextCallBack formatter) {
    }

    public void setCrurveLineStyle(XEnum.CrurveLineStyle style) {
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackground = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void ActiveListenItemClick() {
        listenClick = true;
    }

    public boolean getListenItemClickStatus() {
        return listenClick;
    }

    public void extPointClickRange(int range) {
        clickRange = range;
    }

    public void showClikedFocus() {
        showFocus = true;
    }

    public DataAxis getDataAxis() {
        return dataAxis;
    }

    public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }

    public PlotGrid getPlotGrid() {
        return plotGrid;
    }

    public PlotLegend getPlotLegend() {
        return plotLegend;
    }

    public ToolTip getToolTip() {
        return toolTip;
    }

    public Paint getFocusPaint() {
        return focusPaint;
    }

    public void showFocusPointF(PointF point, float radius) {
        focusPoint = point;
        focusRadius = radius;
    }

    public ArrayList<PositionRecord> getPositionRecordset() {
        return records;
    }

    public PointPosition getPositionRecord(float x, float y) {
        for (PositionRecord r : records) {
            PointPosition p = (PointPosition) r;
            if (Math.hypot(p.getPosition().x - x, p.getPosition().y - y) <= p.getRadius() + clickRange) return p;
        }
        return null;
    }

    public void render(Canvas canvas) {
        if (applyBackground) canvas.drawColor(backgroundColor);
        float left = padLeft, top = padTop, right = width - padRight, bottom = height - padBottom;
        if (right <= left || bottom <= top || dataAxis.max <= 0) return;
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (double v = 0; dataAxis.steps > 0 && v <= dataAxis.max; v += dataAxis.steps) {
            float y = (float) (bottom - v / dataAxis.max * (bottom - top));
            if (plotGrid.horizontal) canvas.drawLine(left, y, right, y, plotGrid.horizontalLinePaint);
            String label = String.valueOf(v);
            if (dataAxis.formatter != null) label = dataAxis.formatter.textFormatter(label);
            canvas.drawText(label, left - dataAxis.labelMargin, y, labelPaint);
        }
        canvas.drawLine(left, bottom, right, bottom, categoryAxis.axisPaint);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < categories.size(); i++) {
            float x = categories.size() == 1 ? left : left + (right - left) * i / (categories.size() - 1);
            canvas.drawLine(x, bottom, x, bottom + 6, categoryAxis.tickMarksPaint);
            canvas.drawText(categories.get(i), x, bottom + 6 + labelPaint.getTextSize(), labelPaint);
        }
        records.clear();
        double span = categoryMax - categoryMin;
        for (int i = 0; i < data.size(); i++) {
            SplineData s = data.get(i);
            float px = 0, py = 0;
            for (int j = 0; j < s.getLineDataSet().size(); j++) {
                PointD p = s.getLineDataSet().get(j);
                float x = (float) (left + (span == 0 ? 0 : (p.x - categoryMin) / span) * (right - left));
                float y = (float) (bottom - p.y / dataAxis.max * (bottom - top));
                if (j > 0) canvas.drawLine(px, py, x, y, s.getLinePaint());
                canvas.drawCircle(x, y, s.getDotRadius(), s.getDotPaint());
                records.add(new PlotPointPosition(i, j, x, y, s.getDotRadius()));
                px = x;
                py = y;
            }
        }
        if (showFocus && focusPoint != null) canvas.drawCircle(focusPoint.x, focusPoint.y, focusRadius, focusPaint);
        toolTip.draw(canvas);
    }
}
