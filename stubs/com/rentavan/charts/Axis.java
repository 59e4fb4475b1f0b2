// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * Base of the axes: keeps the axis style.
 */
public abstract class Axis {

    private AxisStyle style;

    public void setStyle(AxisStyle style) {
        this.style = style;
    }

    public AxisStyle getStyle() {
        return style;
    }
}
