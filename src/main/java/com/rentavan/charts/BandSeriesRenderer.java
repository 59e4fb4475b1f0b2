/*
 * Renders a band series as a filled area between a high line and a low line, draws both lines, and
 * then draws optional point markers split into unselected and selected sets. applyStyle copies
 * colours and widths from the series' active style, scaling widths by the screen density.
 * allocateBuffers sizes every vertex, radius and index array to the point count, and it must run
 * before drawSeries writes into them. The vertex arrays, point counts and fillOrigin are
 * package-visible and are filled outside this class. drawSeries reads them and fills only the
 * per-point index and radius arrays.
 */
package com.rentavan.charts;

import android.graphics.Color;

class BandSeriesRenderer extends CartesianSeriesRenderer<BandSeries> {

    /**
     * Shared zero-length arrays are passed to the one drawDataPoints call that has a count of 0,
     * so that call creates no arrays on each frame.
     */
    private static int[] EMPTY_INTS = {}; // avoid making new instances in no operation
    private static float[] EMPTY_FLOATS = {}; // avoid making new instances in no operation

    private int lineColorHigh;
    private int lineColorLow;

    private int areaColorNormal;
    private int areaColorInverted;

    /**
     * Hold x,y pairs, so each array has twice as many floats as there are points.
     */
    float[] highVertices;
    float[] lowVertices;
    
    // Points
    private float pointRadius;
    private float pointOutlineWidth;
    private float selectedPointRadius;
    private float selectedPointOutlineWidth;
    private float lineWidth;

    float[] pointVertices;
    float[] belowBaselinePointVertices;
    /**
     * Number of points in the unselected set, and the number of slots filled in
     * pointIndicesWithSelection and pointRadiiWithSelection.
     */
    int pointCount;
    private float[] pointRadii;
    private int[] pointIndices;

    float[] selectedPointVertices;
    /**
     * Number of selected points; a value above zero sends drawSeries down its selection-aware
     * branch.
     */
    int selectedPointCount;
    private float[] pointRadiiWithSelection;
    private int[] pointIndicesWithSelection;
    private float[] selectedPointRadii;
    private int[] selectedPointIndices;

    float[] selectedVertices;
    int fillOrigin;

    // Colour for points above and at baseline
    private int pointColor;
    // Colour to switch to when below the baseline
    private int pointColorBelowBaseline;

    private int selectedPointColor;
    private int selectedPointColorBelowBaseline;

    private boolean selectedPointsShown;
    private boolean pointsShown;

    public BandSeriesRenderer(BandSeries series) {
        super(series);
    }

    /**
     * Each array is replaced only when it is missing or its length no longer matches, so the same
     * count keeps the old arrays and their old contents. For example, count 10 gives 20-float
     * vertex arrays and 10-slot radius and index arrays.
     */
    void allocateBuffers(int count) {
        if (null == highVertices || highVertices.length != count * 2) {
            highVertices = new float[count * 2];
        }
        if (null == lowVertices || lowVertices.length != count * 2) {
            lowVertices = new float[count * 2];
        }
        if (null == pointRadii || pointRadii.length != count) {
            pointRadii = new float[count];
        }
        if (null == pointIndices || pointIndices.length != count) {
            pointIndices = new int[count];
        }
        if (null == pointVertices || pointVertices.length != count * 2) {
            pointVertices = new float[count * 2];
        }
        if (null == belowBaselinePointVertices || belowBaselinePointVertices.length != count * 2) {
            belowBaselinePointVertices = new float[count * 2];
        }
        if (null == pointRadiiWithSelection || pointRadiiWithSelection.length != count) {
            pointRadiiWithSelection = new float[count];
        }
        if (null == pointIndicesWithSelection || pointIndicesWithSelection.length != count) {
            pointIndicesWithSelection = new int[count];
        }

        if (null == selectedVertices || selectedVertices.length != count * 2) {
            selectedVertices = new float[count * 2];
        }
        if (null == selectedPointVertices || selectedPointVertices.length != count * 2) {
            selectedPointVertices = new float[count * 2];
        }
        if (null == selectedPointRadii || selectedPointRadii.length != count) {
            selectedPointRadii = new float[count];
        }
        if (null == selectedPointIndices || selectedPointIndices.length != count) {
            selectedPointIndices = new int[count];
        }
    }
    
    @Override
    void drawSeries(SChartGLDrawer drawer, float[] matrix, float scaleFactor) {
        if (!series.canDraw()) {
            return;
        }

        // Must come first, because it also assigns data, and data.points.length sets every count
        // passed below.
        applyStyle(series, scaleFactor);
        // The fill is drawn before the lines and points so they sit on top of it; counts are
        // floats, so they are the number of points times 2.
        drawer.drawBandSeriesFill(highVertices, series, lowVertices, data.points.length * 2, areaColorNormal, areaColorInverted, series.orientation.getValue(), fillOrigin,
                matrix);
        drawer.drawLineStrip(lowVertices, series, data.points.length * 2, lineColorLow, lineColorLow, lineWidth, baseline, series.orientation.getValue(), matrix);
        drawer.drawLineStrip(highVertices, series, data.points.length * 2, lineColorHigh, lineColorHigh, lineWidth, baseline, series.orientation.getValue(), matrix);

        if (selectedPointCount > 0) {
            // When the drawer is not performing calculations, at most one empty draw call is
            // issued and the per-point arrays are left untouched.
            if (!drawer.getPerformCalculations()) {
                if (hasNormalPoints() || hasSelectedPoints()) {
                    drawer.drawDataPoints(EMPTY_FLOATS, null, EMPTY_INTS, 0, pointColorBelowBaseline, pointColorBelowBaseline, 0, EMPTY_FLOATS, pointOutlineWidth, 0, series.orientation.getValue(),
                            matrix, false);
                } else {
                    return;
                }
            } else {
                if (hasNormalPoints()) {
                    // Unselected points are packed into consecutive slots; with points 0 to 3 and
                    // point 1 selected, slots 0, 1 and 2 receive points 0, 2 and 3.
                    int nonSelectedPointIndex = 0;
                    for (int p = 0; p < data.points.length; p++) {
                        InternalDataPoint point = data.points[p];

                        if (!point.selected) {

                            storePointIndex(nonSelectedPointIndex, point, pointIndicesWithSelection);
                            storePointRadius(nonSelectedPointIndex, point, pointRadiiWithSelection);

                            nonSelectedPointIndex++;
                        }
                    }

                    // Draw all points below baseline first
                    drawer.drawDataPoints(belowBaselinePointVertices, series, pointIndicesWithSelection, pointCount * 2, pointColorBelowBaseline,
                            pointColorBelowBaseline, pointRadius, pointRadiiWithSelection, pointOutlineWidth, baseline, series.orientation.getValue(), matrix, false);
                    // Then draw all points above baseline
                    drawer.drawDataPoints(pointVertices, series, pointIndicesWithSelection, pointCount * 2, pointColor, pointColor,
                            pointRadius, pointRadiiWithSelection, pointOutlineWidth, baseline, series.orientation.getValue(), matrix, !hasSelectedPoints());
                }

                // The second unselected draw passes true as its last argument only when no
                // selected-point draws follow, so that flag is true on the last drawDataPoints
                // call of the frame.
                if (!hasSelectedPoints()) {
                    return;
                }

                // Selected points are packed into their own slots in the same way, starting again
                // from slot 0.
                int selectedPointIndex = 0;

                for (int p = 0; p < data.points.length; p++) {
                    final InternalDataPoint point = data.points[p];

                    if (point.selected) {
                        storePointIndex(selectedPointIndex, point, selectedPointIndices);
                        storePointRadius(selectedPointIndex, point, selectedPointRadii);

                        selectedPointIndex++;
                    }
                }

                // Below-baseline selected points are drawn first, and the above-baseline pass
                // follows with the final flag set to true.
                drawer.drawDataPoints(selectedPointVertices, series, selectedPointIndices, selectedPointCount * 2,
                        selectedPointColorBelowBaseline, selectedPointColorBelowBaseline, selectedPointRadius, selectedPointRadii, selectedPointOutlineWidth, baseline, series.orientation.getValue(),
                        matrix, false);

                drawer.drawDataPoints(selectedVertices, series, selectedPointIndices, selectedPointCount * 2, selectedPointColor, selectedPointColor,
                        selectedPointRadius, selectedPointRadii, selectedPointOutlineWidth, baseline, series.orientation.getValue(), matrix, true);
            }
        } else {
            // No selected points: every point belongs to the normal set.
            if (!hasNormalPoints()) {
                return;
            }

            // Without calculations, the index and radius arrays keep whatever an earlier frame
            // stored in them.
            if (drawer.getPerformCalculations()) {
                int normalPointIndex = 0;

                // Because nothing is selected, point p always lands in slot p.
                for (int p = 0; p < data.points.length; p++) {
                    final InternalDataPoint point = data.points[p];

                    storePointIndex(normalPointIndex, point, pointIndices);
                    storePointRadius(normalPointIndex, point, pointRadii);

                    normalPointIndex++;

                }
            }

            // The low vertices use the below-baseline colour and the high vertices use the normal
            // point colour.
            drawer.drawDataPoints(lowVertices, series, pointIndices, data.points.length * 2, pointColorBelowBaseline, pointColorBelowBaseline, pointRadius,
                    pointRadii, pointOutlineWidth, baseline, series.orientation.getValue(), matrix, false);
            drawer.drawDataPoints(highVertices, series, pointIndices, data.points.length * 2, pointColor, pointColor, pointRadius, pointRadii,
                    pointOutlineWidth, baseline, series.orientation.getValue(), matrix, true);
        }
    }

    /**
     * A point's own positive radius wins; otherwise the style radius for its selection state is
     * used. For example, radius 0 on an unselected point with a style radius of 4 and scale 2
     * gives 8. A null array is skipped.
     */
    private void storePointRadius(int index, InternalDataPoint point, float[] pointRadii) {
        if (pointRadii != null) {
            if (point.radius > 0.0) {
                pointRadii[index] = (float) point.radius;
            } else {
                pointRadii[index] = point.selected ? selectedPointRadius : pointRadius;
            }
        }
    }

    /**
     * A point whose index is -1 leaves its slot unchanged, so the slot keeps its earlier value.
     */
    private void storePointIndex(int index, InternalDataPoint point, int[] pointIndices) {
        if (point.index != -1) {
            pointIndices[index] = point.index;
        }
    }

    private boolean hasNormalPoints() {
        return pointsShown && pointCount > 0;
    }

    private boolean hasSelectedPoints() {
        return selectedPointsShown && selectedPointCount > 0;
    }

    /**
     * The whole series' selection state picks between the selected style and the normal style for
     * every value read below.
     */
    private void applyStyle(BandSeries band, final double scale) {
        BandSeriesStyle style = band.selected ? band.selectedStyle : band.style;
        this.data = band.data;

        this.pointsShown = style.getPointStyle().arePointsShown();
        this.selectedPointsShown = style.getSelectedPointStyle().arePointsShown();

        this.lineColorHigh = style.getLineColorHigh();
        this.lineColorLow = style.getLineColorLow();

        // A hidden fill becomes a transparent colour rather than skipping the fill draw call.
        this.areaColorNormal = style.isFillShown() ? style.getAreaColorNormal() : Color.TRANSPARENT;
        this.areaColorInverted = style.isFillShown() ? style.getAreaColorInverted() : Color.TRANSPARENT;

        // Line width and point radii are multiplied by the scale factor, while outline widths are
        // taken unscaled.
        this.lineWidth = style.getLineWidth() * (float) scale;
        // Hidden points get transparent colours, and their radii are still computed.
        this.pointColor = style.getPointStyle().arePointsShown() ? style.getPointStyle().getColor() : Color.TRANSPARENT;
        this.pointColorBelowBaseline = style.getPointStyle().arePointsShown() ? style.getPointStyle().getColorBelowBaseline() : Color.TRANSPARENT;
        this.pointRadius = style.getPointStyle().getRadius() * (float) scale;
        this.pointOutlineWidth = style.getPointStyle().getOutlineWidth();

        this.selectedPointColor = style.getSelectedPointStyle().arePointsShown() ? style.getSelectedPointStyle().getColor() : Color.TRANSPARENT;
        this.selectedPointColorBelowBaseline = style.getSelectedPointStyle().arePointsShown() ? style.getSelectedPointStyle().getColorBelowBaseline() : Color.TRANSPARENT;
        this.selectedPointRadius = style.getSelectedPointStyle().getRadius() * (float) scale;
        this.selectedPointOutlineWidth = style.getSelectedPointStyle().getOutlineWidth();

    }

}
