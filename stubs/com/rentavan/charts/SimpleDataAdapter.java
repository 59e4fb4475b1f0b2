// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the data points of a series in the order they were added.
 */
public class SimpleDataAdapter<X, Y> {

    private final List<DataPoint<X, Y>> points = new ArrayList<>();

    public void add(DataPoint<X, Y> point) {
        points.add(point);
    }

    public void clear() {
        points.clear();
    }

    public int size() {
        return points.size();
    }

    public DataPoint<X, Y> get(int index) {
        return points.get(index);
    }
}
