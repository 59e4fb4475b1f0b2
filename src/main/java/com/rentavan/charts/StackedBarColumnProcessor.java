package com.rentavan.charts;

import java.util.List;

/**
 * Processor for stacked bar and column series.
 */
class StackedBarColumnProcessor extends CartesianDataProcessor {

    StackedBarColumnProcessor(final BarColumnSeries<?> series) {
        super(true, series);
    }

    /**
     * Buffers for every series in the stack must be sized before stacking writes into them.
     */
    @Override
    void updateStackedData(final List<CartesianSeries<?>> list) {
        initStackBuffers(list);
        stackPoints(list);
    }

    @Override
    void buildVertices() {
        // Unstacked path: vertices are the plotted positions as x,y pairs.
        final BarColumnBuffer buffer = (BarColumnBuffer) series.buffer;
        buffer.baseline = (float) series.rangeCalculator.getBaseline(series);
        buffer.vertexCount = 0;
        buffer.allocateBuffers(series.data.size() * 2);
        // Offsets are only calculated when stacked.
        buffer.offsets = null;
        for ( int i = 0; i < series.data.points.length; i++ ) {
            final InternalDataPoint point = series.data.points[i];
            buffer.vertices[ buffer.vertexCount++ ] = (float) point.plotX;
            buffer.vertices[ buffer.vertexCount++ ] = (float) point.plotY;
        }
    }

    /**
     * Loops through each series in the list and prepares the appropriate buffers (if they haven't previously been allocated)
     * @param list of series to prepare.
     */
    private static void initStackBuffers(final List<CartesianSeries<?>> list) {
        for ( final CartesianSeries<?> series : list ) {
            final BarColumnBuffer buffer = (BarColumnBuffer) series.buffer;
            buffer.baseline = (float) series.rangeCalculator.getBaseline(series);
            buffer.allocateBuffers(series.data.size() * 2);
            buffer.allocateOffsets(series.data.size());
            buffer.vertexCount = 0;
        }
    }
    /**
     * Stacks points for each series in list.
     * @param list of series to stack.
     */
    private static void stackPoints(final List<CartesianSeries<?>> list) {
        // Each level groups the entries of all series at one shared category value.
        final StackIterator iterator = new StackIterator(list, false);
        while ( iterator.hasNext() ) {
            final StackIterator.StackLevel level = iterator.nextLevel();
            // Walks from the last series in the list down through getNextSeries, which leads
            // toward the bottom of the stack.
            CartesianSeries series = list.get(list.size() - 1);
            do {
                final StackIterator.StackEntry entry = level.getEntry(series);
                if ( entry.hasPoint() ) {
                    final BarColumnBuffer buffer = (BarColumnBuffer) series.buffer;
                    final InternalDataPoint point = series.data.points[ entry.index ];

                    // Only if the values match add to the buffer.
                    final double value = series.orientation == Series.Orientation.HORIZONTAL ? point.x : point.y;
                    // Entries whose category value differs from the level are skipped, so they add
                    // no vertex.
                    if ( value == level.value ) {

                        final double stackedValue = getStackedValue(series, level);
                        // Horizontal series stack along y, vertical series along x;
                        // offsets are relative to the unstacked value.
                        if ( series.orientation == Series.Orientation.HORIZONTAL ) {
                            buffer.vertices[buffer.vertexCount++] = (float) point.plotX;
                            buffer.vertices[buffer.vertexCount++] = (float) stackedValue;
                            // The offset records how far stacking moved the point, e.g. a value of
                            // 3 stacked on 5 gives 8 with offset 5.
                            buffer.offsets[entry.index] = (float) (stackedValue - point.y);
                            point.plotY = stackedValue;
                        } else {
                            buffer.vertices[buffer.vertexCount++] = (float) stackedValue;
                            buffer.vertices[buffer.vertexCount++] = (float) point.plotY;
                            buffer.offsets[entry.index] = (float) (stackedValue - point.x);
                            point.plotX = stackedValue;
                        }
                    }
                }
                series = series.getNextSeries();
            } while ( series != null );
        }
    }


    @Override
    void extendPaddedRange(final List<CartesianSeries<?>> list, final StackIterator.StackLevel level, final NumberRange range) {
        CartesianSeries series = list.get(list.size() - 1);
        do {
            if ( !series.hidden
              && level.getEntry(series).hasPoint() ) {
                // Padding extends the range 1% beyond each visible stacked total; hidden series
                // are left out here but not in extendRange.
                range.extend(getStackedValue(series, level) * 1.01);
            }
            series = series.getNextSeries();
        } while ( series != null );
        final CartesianSeries first = list.get(0);
        // The bottom series' baseline is always included so bars keep their origin in view.
        range.extend(first.rangeCalculator.getBaseline(first));
    }

    @Override
    void extendRange(final List<CartesianSeries<?>> list, final StackIterator.StackLevel level, final NumberRange range) {
        CartesianSeries<?> series = list.get(list.size() - 1);
        do {
            if ( level.getEntry(series).hasPoint() ) {
                range.extend(getStackedValue(series, level));
            }
            series = series.getNextSeries();
        } while ( series != null );
        range.extend(list.get(0).rangeCalculator.getBaseline(list.get(0)));
    }

    /**
     * Recursive method to calculate the value at level in the stack being held by the series and all lower series.
     *
     * @param series the series at the top of the stack
     * @param level the current level of the stack
     * @return the value for the stacked series up to and including the specified series
     */
    private static double getStackedValue(final CartesianSeries<?> series, final StackIterator.StackLevel level) {
        // Recursion ends at the series whose getNextSeries is null, which starts from its buffer
        // baseline; e.g. baseline 0 with values 2 and 3 below gives 5.
        final CartesianSeries<?> next = series.getNextSeries();
        final BarColumnBuffer buffer = (BarColumnBuffer) series.buffer;
        // We need to resolve all previous values first (depth first). The
        // bottom most series should use a baseline from it's buffer.
        final double base = null == next ? buffer.baseline : getStackedValue(next, level);
        // Find the equivalent data point for this series at the current levels of data and work out the stacked value.
        final StackIterator.StackEntry entry = level.getEntry(series);
        if ( entry.hasPoint() ) {
            final InternalDataPoint point = series.data.points[ entry.index ];
            // Filter out non matching values.
            // This needs to get the value being filtered on depending on chart type.
            final double filter = series.orientation == Series.Orientation.HORIZONTAL ? point.x : point.y;
            final double value = series.orientation == Series.Orientation.HORIZONTAL ? point.y : point.x;
            // A series with no point at this level, or a mismatched category, passes the lower
            // total through unchanged.
            if ( filter == level.value ) {
                return base + value;
            }
        }
        return base;
    }

}
