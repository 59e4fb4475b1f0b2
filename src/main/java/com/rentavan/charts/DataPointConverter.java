/*
 * Converts an InternalDataPoint, held in internal doubles, into a user-facing DataPoint by passing
 * each coordinate through the series' axes with transformInternalValueToUser. createDataPoint
 * looks up the series' data adapter entry at the point's index. A MultiValueData entry yields a
 * MultiValueDataPoint built from the "Low" and "High" values and, when both are present, "Open"
 * and "Close". Any other entry yields a plain x/y point. The other-point and snapshot variants
 * always build plain points but keep the selected flag of the internal point.
 */
package com.rentavan.charts;

class DataPointConverter {

    static DataPoint<?, ?> createDataPoint(InternalDataPoint internal, CartesianSeries<?> series) {
        if (isMultiValue(internal, series)) {
            return createMultiValuePoint(internal.x, internal, series);
        } else {
            return createPoint(internal.x, internal.y, internal.selected, series);
        }
    }

    static DataPoint<?, ?> createOtherPoint(InternalDataPoint internal, CartesianSeries<?> series) {
        return createPoint(internal.otherX, internal.otherY, internal.selected, series);
    }

    static DataPoint<?, ?> createFromSnapshot(SnapshotPoint snapshot, InternalDataPoint internal, CartesianSeries<?> series) {
        return createPoint(snapshot.x, snapshot.y, internal.selected, series);
    }

    /**
     * The decision rests on the adapter's item, not on the internal point itself, so point.index
     * must be a valid position in the series' data adapter.
     */
    private static boolean isMultiValue(InternalDataPoint point, CartesianSeries<?> series) {
        Object obj = series.getDataAdapter().get(point.index);
        return obj instanceof MultiValueData;
    }

    private static DataPoint<?, ?> createPoint(double x, double y, boolean selected, CartesianSeries<?> series) {
        Comparable xVal = series.getXAxis().transformInternalValueToUser(x);
        Comparable yVal = series.getYAxis().transformInternalValueToUser(y);
        return new DataPoint<>(xVal, yVal, selected);
    }

    private static DataPoint<?, ?> createMultiValuePoint(double x, InternalDataPoint point, CartesianSeries<?> series) {
        // For a VERTICAL series, x is mapped through the Y axis and the low/high/open/close values
        // through the X axis; for any other orientation the roles are the other way round.
        Axis<?, ?> primary = getPrimaryAxis(series);
        Axis<?, ?> secondary = getSecondaryAxis(series);
        Comparable primaryVal = primary.transformInternalValueToUser(x);
        // "Low" and "High" are unboxed with no null check, so both keys must be present in
        // point.values or a NullPointerException follows.
        Comparable lowVal = secondary.transformInternalValueToUser(point.values.get("Low").doubleValue());
        Comparable highVal = secondary.transformInternalValueToUser(point.values.get("High").doubleValue());
        Double open = point.values.get("Open");
        Double close = point.values.get("Close");
        // Open and close are used only as a pair: if either key is missing, the four-argument
        // constructor is used and both are left out.
        if (open != null && close != null) {
            Comparable openVal = secondary.transformInternalValueToUser(open);
            Comparable closeVal = secondary.transformInternalValueToUser(close);
            return new MultiValueDataPoint<>(primaryVal, lowVal, highVal, openVal, closeVal, point.selected);
        } else {
            return new MultiValueDataPoint<>(primaryVal, lowVal, highVal, point.selected);
        }
    }

    private static Axis<?, ?> getPrimaryAxis(CartesianSeries<?> series) {
        if (isVertical(series)) {
            return series.getYAxis();
        } else {
            return series.getXAxis();
        }
    }

    private static Axis<?, ?> getSecondaryAxis(CartesianSeries<?> series) {
        if (isVertical(series)) {
            return series.getXAxis();
        } else {
            return series.getYAxis();
        }
    }

    private static boolean isVertical(CartesianSeries<?> series) {
        return series.orientation == Series.Orientation.VERTICAL;
    }
}
