// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the series, style and axes the app gives a chart. No licence key is ever accepted, so
 * the chart is never licensed and nothing is plotted.
 */
public class ShinobiChart {

    private final List<Series> series = new ArrayList<>();
    private String licenseKey;
    private ChartStyle style;
    private Axis xAxis;
    private Axis yAxis;

    /**
     * Records the key given. No key is valid, so the chart stays unlicensed.
     */
    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void setStyle(ChartStyle style) {
        this.style = style;
    }

    public ChartStyle getStyle() {
        return style;
    }

    public void setXAxis(Axis xAxis) {
        this.xAxis = xAxis;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public void setYAxis(Axis yAxis) {
        this.yAxis = yAxis;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    /**
     * Adds the series at the end. A null or already added series is ignored.
     */
    public void addSeries(Series s) {
        if (s != null && !series.contains(s)) {
            series.add(s);
        }
    }

    /**
     * Removes the series if the chart has it; otherwise does nothing.
     */
    public void removeSeries(Series s) {
        series.remove(s);
    }

    /**
     * Returns a read-only view of the series, in the order they were added.
     */
    public List<Series> getSeries() {
        return Collections.unmodifiableList(series);
    }
}
