// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * A line series; keeps its style.
 */
public class LineSeries extends Series {

    private LineSeriesStyle style;

    public void setStyle(LineSeriesStyle style) {
        this.style = style;
    }

    public LineSeriesStyle getStyle() {
        return style;
    }
}
