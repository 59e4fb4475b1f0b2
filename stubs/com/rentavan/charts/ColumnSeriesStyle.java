// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * Style of a column series.
 */
public class ColumnSeriesStyle {

    private int areaColor;
    private int areaColorGradient;
    private int lineColor;
    private float lineWidth;

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public void setAreaColorGradient(int areaColorGradient) {
        this.areaColorGradient = areaColorGradient;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
