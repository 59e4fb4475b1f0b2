// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

/**
 * Style of a pie series. The colour arrays are copied in and out.
 */
public class PieSeriesStyle {

    private PieDonutSeries.RadialEffect radialEffect;
    private int[] crustColors;
    private float crustThickness;
    private boolean crustShown;
    private int labelTextColor;
    private float labelTextSize;
    private int[] flavorColors;

    public void setRadialEffect(PieDonutSeries.RadialEffect radialEffect) {
        this.radialEffect = radialEffect;
    }

    public void setCrustColors(int[] crustColors) {
        this.crustColors = crustColors == null ? null : crustColors.clone();
    }

    public void setCrustThickness(float crustThickness) {
        this.crustThickness = crustThickness;
    }

    public void setCrustShown(boolean crustShown) {
        this.crustShown = crustShown;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public void setFlavorColors(int[] flavorColors) {
        this.flavorColors = flavorColors == null ? null : flavorColors.clone();
    }

}
