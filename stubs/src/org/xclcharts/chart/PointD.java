// Stand-in for the XCL-Charts library, which Maven Central does not serve: only the members this app calls.
package org.xclcharts.chart;

public class PointD {
    public double x, y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
