// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * A pie series; keeps its style.
 */
public class PieSeries extends PieDonutSeries {

    private PieSeriesStyle style;

    public void setStyle(PieSeriesStyle style) {
        this.style = style;
    }

    public PieSeriesStyle getStyle() {
        return style;
    }
}
