// Stand-in for the XCL-Charts library, which Maven Central does not serve: only the members this app calls.
package org.xclcharts.renderer;

public class XEnum {
    public enum CrurveLineStyle { BEZIERCURVE }

    public enum VerticalAlign { MIDDLE }

    public enum DyInfoStyle { CAPRECT }
}
