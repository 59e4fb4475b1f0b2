// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * Style of the ticks and tick labels of an axis.
 */
public class TickStyle {

    private boolean majorTicksShown;
    private boolean minorTicksShown;
    private boolean labelsShown;
    private int labelColor;

    public void setMajorTicksShown(boolean majorTicksShown) {
        this.majorTicksShown = majorTicksShown;
    }

    public void setMinorTicksShown(boolean minorTicksShown) {
        this.minorTicksShown = minorTicksShown;
    }

    public void setLabelsShown(boolean labelsShown) {
        this.labelsShown = labelsShown;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

}
