// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * A numeric axis; keeps the range padding it was given.
 */
public class NumberAxis extends Axis {

    private double rangePaddingHigh;
    private double rangePaddingLow;

    public void setRangePaddingHigh(double rangePaddingHigh) {
        this.rangePaddingHigh = rangePaddingHigh;
    }

    public void setRangePaddingLow(double rangePaddingLow) {
        this.rangePaddingLow = rangePaddingLow;
    }

}
