/*
 * Decides, once per series, what invalidation does. create returns an invalidator that redraws the
 * parent chart's plotView for a PieDonutSeries and one that does nothing for any other series. The
 * choice is fixed by the series' runtime type at creation.
 */
package com.rentavan.charts;

abstract class SeriesInvalidator {

    final Series<?> series;

    public static SeriesInvalidator create(Series<?> series) {
        if (series instanceof PieDonutSeries) {
            return new PieDonutInvalidator(series);
        } else {
            return new NoOpInvalidator(series);
        }
    }

    public SeriesInvalidator(Series<?> series) {
        this.series = series;
    }

    public abstract void invalidate();

    private static class PieDonutInvalidator extends SeriesInvalidator {

        public PieDonutInvalidator(Series<?> series) {
            super(series);
        }

        @Override
        public void invalidate() {
            // series.parentChart and its plotView must be set by the time invalidate runs, since
            // both are dereferenced here.
            series.parentChart.plotView.invalidate();
        }
    }

    private static class NoOpInvalidator extends SeriesInvalidator {

        public NoOpInvalidator(Series<?> series) {
            super(series);
        }

        @Override
        public void invalidate() {
            // do nothing
        }
    }
}
