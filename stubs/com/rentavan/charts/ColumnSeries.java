// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * A column series; keeps its style and stack id.
 */
public class ColumnSeries extends Series {

    private ColumnSeriesStyle style;
    private Integer stackId;

    public void setStyle(ColumnSeriesStyle style) {
        this.style = style;
    }

    public ColumnSeriesStyle getStyle() {
        return style;
    }

    public void setStackId(int stackId) {
        this.stackId = stackId;
    }

}
