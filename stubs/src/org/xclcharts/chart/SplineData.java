// Stand-in for the XCL-Charts library, which Maven Central does not serve: only the members this app calls.
package org.xclcharts.chart;

import android.graphics.Paint;

import java.util.List;

public class SplineData {
    private final List<PointD> points;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotRadius;

    public SplineData(String key, List<PointD> points, int color) {
        this.points = points;
        linePaint.setColor(color);
        dotPaint.setColor(color);
    }

    public List<PointD> getLineDataSet() {
        return points;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public Paint getDotPaint() {
        return dotPaint;
    }

    public void setDotRadius(int radius) {
        dotRadius = radius;
    }

    int getDotRadius() {
        return dotRadius;
    }
}
