/*
 * Strategies for choosing which DataPoint results from a point, the highlighted point and another
 * point. DefaultSelector gives the highlighted point forward and the point backward.
 * HorizontalSelector and VerticalSelector give the highlighted point forward and a mixed point
 * backward. BooleanSelector ignores point and returns other when direction is true and highlighted
 * otherwise, in both methods. inverted is true only for BooleanSelector, and reversed starts
 * false.
 */
package com.rentavan.charts;

abstract class PointSelector {

    final boolean inverted;
    boolean reversed = false;

    /**
     * Private, so only the nested classes can extend PointSelector.
     */
    private PointSelector(boolean inverted) {
        this.inverted = inverted;
    }

    abstract DataPoint<?, ?> selectForward(DataPoint<?, ?> point, DataPoint<?, ?> highlighted, DataPoint<?, ?> other, boolean direction);

    abstract DataPoint<?, ?> selectBackward(DataPoint<?, ?> point, DataPoint<?, ?> highlighted, DataPoint<?, ?> other, boolean direction);

    static class DefaultSelector extends PointSelector {

        DefaultSelector() {
            super(false);
        }

        @Override
        DataPoint<?, ?> selectForward(DataPoint<?, ?> point, DataPoint<?, ?> highlighted, DataPoint<?, ?> other, boolean direction) {
            return highlighted;
        }

        @Override
        DataPoint<?, ?> selectBackward(DataPoint<?, ?> point, DataPoint<?, ?> highlighted, DataPoint<?, ?> other, boolean direction) {
            return point;
        }
    }

    static class HorizontalSelector extends PointSelector {

        HorizontalSelector() {
            super(false);
        }

        @Override
        DataPoint<?, ?> selectBackward(DataPoint<?, ?> point, DataPoint<?, ?> highlighted, DataPoint<?, ?> other, boolean direction) {
            // x comes from point and y from highlighted: point (3, 7) with highlighted (5, 9)
            // gives (3, 9).
            return new DataPoint<>(point.getX(), highlighted.getY());
        }

        @Override
        DataPoint<?, ?> selectForward(DataPoint<?, ?> point, DataPoint<?, ?> highlighted, DataPoint<?, ?> other, boolean direction) {
            return highlighted;
        }
    }

    static class VerticalSelector extends PointSelector {

        VerticalSelector() {
            super(false);
        }

        @Override
        DataPoint<?, ?> selectBackward(DataPoint<?, ?> point, DataPoint<?, ?> highlighted, DataPoint<?, ?> other, boolean direction) {
            // x comes from highlighted and y from point: point (3, 7) with highlighted (5, 9)
            // gives (5, 7).
            return new DataPoint<>(highlighted.getX(), point.getY());
        }

        @Override
        DataPoint<?, ?> selectForward(DataPoint<?, ?> point, DataPoint<?, ?> highlighted, DataPoint<?, ?> other, boolean direction) {
            return highlighted;
        }
    }

    static class BooleanSelector extends PointSelector {

        BooleanSelector() {
            super(true);
        }

        @Override
        DataPoint<?, ?> selectForward(DataPoint<?, ?> point, DataPoint<?, ?> highlighted, DataPoint<?, ?> other, boolean direction) {
            return direction ? other : highlighted;
        }

        @Override
        DataPoint<?, ?> selectBackward(DataPoint<?, ?> point, DataPoint<?, ?> highlighted, DataPoint<?, ?> other, boolean direction) {
            return direction ? other : highlighted;
        }
    }
}
