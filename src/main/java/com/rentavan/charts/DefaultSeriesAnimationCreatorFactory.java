package com.rentavan.charts;

/**
 * Picks a creator by series type. Checks use isAssignableFrom, so subclasses match, and the first
 * matching branch wins.
 */
public class DefaultSeriesAnimationCreatorFactory {

    private DefaultSeriesAnimationCreatorFactory() {}

    /**
     * Create the default {@link SeriesAnimationCreator} for the specified {@code clazz}.
     *
     * @param clazz the class of the newly created series
     * @return the default {@link SeriesAnimationCreator} for the specified {@code clazz}
     */
    public static SeriesAnimationCreator<Float, Float> newDefaultSeriesAnimationCreator(Class<? extends Series> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("Clazz parameter cannot be null");
        }

        // Pie and donut series are checked first, so they always get the uniform grow even if they
        // also match a later type.
        if (PieDonutSeries.class.isAssignableFrom(clazz)) {
            return new GrowAnimationCreator();

        } else if (BarSeries.class.isAssignableFrom(clazz)) {
            return new GrowHorizontalAnimationCreator();

        } else if (isColumnType(clazz)) {
            return new GrowVerticalAnimationCreator();

        } else if (LineSeries.class.isAssignableFrom(clazz)) {
            return new HorizontalTelevisionAnimationCreator();

        } else if (BandSeries.class.isAssignableFrom(clazz)) {
            return new BandSeriesAnimationCreator();

        } else {
            // Any type not matched above falls back to growing on both axes.
            return new GrowAnimationCreator();
        }
    }

    private static boolean isColumnType(Class<? extends Series> clazz) {
        return ColumnSeries.class.isAssignableFrom(clazz) ||
                CandlestickSeries.class.isAssignableFrom(clazz) ||
                OHLCSeries.class.isAssignableFrom(clazz);
    }
}
