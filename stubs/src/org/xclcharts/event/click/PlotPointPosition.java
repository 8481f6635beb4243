// Stand-in for the XCL-Charts library, which Maven Central does not serve: only the members this app calls.
package org.xclcharts.event.click;

public class PlotPointPosition extends PointPosition {
    public PlotPointPosition(int dataID, int dataChildID, float x, float y, float radius) {
        super(dataID, dataChildID, x, y, radius);
    }
}
