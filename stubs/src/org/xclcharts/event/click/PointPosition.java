// Stand-in for the XCL-Charts library, which Maven Central does not serve: only the members this app calls.
package org.xclcharts.event.click;

import android.graphics.PointF;

public class PointPosition extends PositionRecord {
    private final int dataID, dataChildID;
    private final PointF position;
    private final float radius;

    PointPosition(int dataID, int dataChildID, float x, float y, float radius) {
        this.dataID = dataID;
        this.dataChildID = dataChildID;
        position = new PointF(x, y);
        this.radius = radius;
    }

    public int getDataID() {
        return dataID;
    }

    public int getDataChildID() {
        return dataChildID;
    }

    public PointF getPosition() {
        return position;
    }

    public float getRadius() {
        return radius;
    }
}
