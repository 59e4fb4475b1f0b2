/*
 * Shared drawing entry for Cartesian series renderers. draw checks that both axes exist, skips
 * drawing while either displayed range is undefined, and packs half spans and minimums into
 * bounds. It then hands bounds and the screen density to the subclass's drawSeries. For example,
 * an x range from 0 to 10 gives bounds[0] = 5 and bounds[2] = 0.
 */
package com.rentavan.charts;

abstract class CartesianSeriesRenderer<T extends CartesianSeries<?>> extends SeriesRenderer<T> {

    float baseline;

    CartesianSeriesRenderer( T series ) {
        super(series);
    }

    @Override
    public void draw(final PlotRenderContext prc, final SChartGLDrawer glDrawer) {
        final Axis xAxis = series.getXAxis();
        final Axis yAxis = series.getYAxis();
        if ( null == xAxis || null == yAxis ) {
            throw new IllegalStateException("Chart must have an X Axis and a Y Axis to draw a Series.");
        } 

        final NumberRange xRange = xAxis.displayRange;
        final NumberRange yRange = yAxis.displayRange;
        // Check that there is valid data to render.
        if ( Range.isUndefined(xRange)
          || Range.isUndefined(yRange) ) {
            return;
        }
        // Half spans and minimums of the displayed ranges
        this.bounds[ 0 ] = (float) xRange.getSpan() / 2f;
        this.bounds[ 1 ] = (float) yRange.getSpan() / 2f;
        this.bounds[ 2 ] = (float) xRange.minimum;
        this.bounds[ 3 ] = (float) yRange.minimum;
        // Calculate the screen scaling factor
        float screenScale = prc.getDisplayMetrics().density;
        drawSeries(glDrawer, bounds, screenScale);
    }

    abstract void drawSeries(final SChartGLDrawer glDrawer, float[] bounds, float scaleFactor);

}
