// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * Style of an axis; keeps its tick style.
 */
public class AxisStyle {

    private TickStyle tickStyle;

    public void setTickStyle(TickStyle tickStyle) {
        this.tickStyle = tickStyle;
    }

}
