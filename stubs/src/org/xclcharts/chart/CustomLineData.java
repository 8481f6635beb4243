// Stand-in for the XCL-Charts library, which Maven Central does not serve: only the members this app calls.
// This renderer draws no custom lines.
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class CustomLineData {
    public CustomLineData(String label, Double value, int color, int lineStroke) {
    }

    public void setLabelVerticalAlign(XEnum.VerticalAlign align) {
    }

    public void setLabelHorizontalPostion(Paint.Align align) {
    }
}
