// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * Base of the pie series; holds the radial effect values a pie style can take.
 */
public abstract class PieDonutSeries extends Series {

    public enum RadialEffect {
        FLAT
    }
}
