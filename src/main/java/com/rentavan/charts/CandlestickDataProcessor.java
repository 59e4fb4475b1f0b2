package com.rentavan.charts;

class CandlestickDataProcessor extends CartesianDataProcessor {

    CandlestickDataProcessor(final CandlestickSeries series) {
        super(false, series);
    }
    
    @Override
    void buildVertices() {
        // The series buffer is expected to be the candlestick renderer itself.
        final CandlestickSeriesRenderer renderer = (CandlestickSeriesRenderer) series.buffer;

        // Allocate vertex buffer as a single buffer where each set of five sequential points describe the x and 4 y values of each candlestick
        renderer.allocateBuffers(series.data.size());
        int vertexPointer = 0;

        for (int ii = 0; ii < series.data.points.length; ii++) {
            final InternalDataPoint point = series.data.points[ii];
            // Each point fills five floats in the order x, High, Open, Close, Low; reordering
            // breaks drawCandlesticks.
            renderer.vertices[vertexPointer++] = (float) point.plotX;
            renderer.vertices[vertexPointer++] = point.values.get("High").floatValue();
            renderer.vertices[vertexPointer++] = point.values.get("Open").floatValue();
            renderer.vertices[vertexPointer++] = point.values.get("Close").floatValue();
            renderer.vertices[vertexPointer++] = point.values.get("Low").floatValue();

            // y value of the internal data point is the midpoint of high and low
            point.plotY = (point.values.get("High").doubleValue() + point.values.get("Low").doubleValue()) / 2.0;

        }
    }
}
