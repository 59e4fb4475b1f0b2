/*
 * Colours each candlestick body by its rising or falling state and by whether that point is
 * selected, then draws every candle in one drawCandlesticks call. The vertices array holds five
 * floats per candle and is filled outside this class. applyStyle refreshes widths and colours from
 * the series styles on every draw. The render order is fixed from the series orientation when the
 * renderer is constructed.
 */
package com.rentavan.charts;

import android.graphics.Color;

class CandlestickSeriesRenderer extends CartesianSeriesRenderer<CandlestickSeries> {

    float[] vertices;
    private int outlineColor;
    private int stickColor;
    private int fallingColor;
    private int fallingColorGradient;
    private int risingColor;

    private int risingColorGradient;
    private int selectedFallingColor;
    private int selectedFallingColorGradient;
    private int selectedRisingColor;
    private int selectedRisingColorGradient;
    private float outlineWidth;
    private float stickWidth;
    private float columnWidth;
    private int[] bodyColors;
    private int[] bodyColorGradients;

    private boolean stickShown;
    private boolean outlineShown;

    private final int renderOrder;

    public CandlestickSeriesRenderer(CandlestickSeries series) {
        super(series);
        // Read once here, so a later change to the series orientation does not reach this
        // renderer.
        renderOrder = series.orientation.getValue();
    }

    /**
     * For example, 8 candles need 40 vertex floats and 8 entries in each colour array; unchanged
     * lengths keep the existing arrays.
     */
    void allocateBuffers(int count) {
        if (null == vertices || vertices.length != count * 5) { // Candlesticks have Open, Close, High, Low and X
            vertices = new float[count * 5];
        }
        if (null == bodyColors || bodyColors.length != count) {
            bodyColors = new int[count];
        }
        if (null == bodyColorGradients || bodyColorGradients.length != count) {
            bodyColorGradients = new int[count];
        }
    }

    @Override
    void drawSeries(SChartGLDrawer drawer, float[] matrix, float scaleFactor) {
        if (!series.canDraw()) {
            return;
        }

        applyStyle(series, scaleFactor);

        // bodyColors and bodyColorGradients are indexed by point position, so the sizes from
        // allocateBuffers must match data.points.length.
        for (int i = 0; i < data.points.length; i++) {
            final InternalDataPoint point = data.points[i];
            // Use the selected colours if the point itself is marked as selected
            if (point.isRising()) {
                if (point.selected) {
                    bodyColors[i] = selectedRisingColor;
                    bodyColorGradients[i] = selectedRisingColorGradient;
                } else {
                    bodyColors[i] = risingColor;
                    bodyColorGradients[i] = risingColorGradient;
                }
            } else {
                if (point.selected) {
                    bodyColors[i] = selectedFallingColor;
                    bodyColorGradients[i] = selectedFallingColorGradient;
                } else {
                    bodyColors[i] = fallingColor;
                    bodyColorGradients[i] = fallingColorGradient;
                }
            }
        }
        drawer.drawCandlesticks(vertices, series, data.points.length, bodyColors, bodyColorGradients, outlineColor, stickColor, outlineShown, stickShown, columnWidth, outlineWidth, stickWidth,
                renderOrder, scaleFactor, matrix);
    }

    private void applyStyle(CandlestickSeries candlestickSeries, double scaleFactor) {
        // Widths and the outline and stick colours follow the series' selection state. The rising
        // and falling colours are read from both styles, and each point's own selected flag
        // decides between them in drawSeries.
        CandlestickSeriesStyle style = candlestickSeries.selected ? candlestickSeries.selectedStyle : candlestickSeries.style;
        columnWidth = candlestickSeries.getColumnWidth();
        this.data = candlestickSeries.data;
        // Widths are scaled by the screen density; for example, an outline width of 1 at density 3
        // becomes 3.
        outlineWidth = (float) (style.getOutlineWidth() * scaleFactor);
        stickWidth = (float) (style.getStickWidth() * scaleFactor);

        outlineColor = style.getOutlineColor();
        stickColor = style.getStickColor();

        fallingColor = candlestickSeries.style.getFallingColor();
        fallingColorGradient = candlestickSeries.style.getFallingColorGradient();

        risingColor = candlestickSeries.style.getRisingColor();
        risingColorGradient = candlestickSeries.style.getRisingColorGradient();

        selectedFallingColor = candlestickSeries.selectedStyle.getFallingColor();
        selectedFallingColorGradient = candlestickSeries.selectedStyle.getFallingColorGradient();

        selectedRisingColor = candlestickSeries.selectedStyle.getRisingColor();
        selectedRisingColorGradient = candlestickSeries.selectedStyle.getRisingColorGradient();

        // Hide the outline and stick when transparent or without positive width
        outlineShown = outlineColor != Color.TRANSPARENT && outlineWidth > 0;
        stickShown = stickColor != Color.TRANSPARENT && stickWidth > 0;
    }
}
