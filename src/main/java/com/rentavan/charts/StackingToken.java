package com.rentavan.charts;

import java.util.List;

/**
 * This is a hidden, internal class and should not be extended by external classes.
 *
 * Token used to indicate the stacking method being used by a {@link CartesianSeries}.
 * <p>
 *     The stacking method is represented via inheritors which override some of the
 *     method calls defined within their parent in order to alter the stacking behaviour.
 *     The available methods are defined as static factory methods in this class.
 * </p>
 */
public abstract class StackingToken {

    /**
     * @return a {@link StackingToken} for overlapping stacking
     */
    public static StackingToken newOverlappingStackingToken() {
        return new OverlappingStackingToken();
    }

    /**
     * @return a {@link StackingToken} for cumulative stacking
     */
    public static StackingToken newCumulativeStackingToken() {
        return new CumulativeStackingToken();
    }

    private StackingToken() { }

    /** SPI method to get the yValue of this series, accounting for a given stacking method. */
    abstract double getStackedValue(CartesianSeries<?> series, List<CartesianSeries<?>> seriesInStack);

    /** SPI method to get the extended minimum range given a stacking method. */
    abstract NumberRange extendMinimum(NumberRange range, List<CartesianSeries<?>> seriesInStack, Axis<?, ?> onAxis);

    /** SPI method to get the extended maximum range given a stacking method. */
    abstract NumberRange extendMaximum(NumberRange range, List<CartesianSeries<?>> seriesInStack, Axis<?, ?> onAxis);

    /** SPI method to test if a series uses a specific stacking method. */
    abstract boolean shouldStack(CartesianSeries<?> series, List<CartesianSeries<?>> seriesInStack);

    /** SPI method to prepare the series in a stack for a stacking method. */
    abstract void prepareStack(List<CartesianSeries<?>> seriesInStack);

    /** SPI method to generate an expressive error for the type of stacking that cannot be used. */
    abstract String formatStackingError(String nameOfClass);

    /** SPI method used to check if a series is of a type that can be stacked. */
    abstract boolean canBeStacked(CartesianSeries<?> series);

    /**
     * Stacks a group as a single cumulative total. The first series in the stack is the one that
     * computes and holds the stack's result.
     */
    static class CumulativeStackingToken extends StackingToken {
        private CumulativeStackingToken() { }

        @Override
        boolean canBeStacked(CartesianSeries<?> series) {
            return series.canStackCumulatively();
        }

        @Override
        void prepareStack(List<CartesianSeries<?>> seriesInStack) {
            // An empty stack is a no-op here and in the range methods, since there is no first
            // series to delegate to.
            if (seriesInStack.isEmpty()) {
                return;
            }
            seriesInStack.get(0).stackHelper.prepareCumulativeStack(seriesInStack);
        }

        @Override
        NumberRange extendMinimum(NumberRange range, List<CartesianSeries<?>> seriesInStack, Axis<?, ?> onAxis) {
            if (seriesInStack.isEmpty()) {
                return range;
            }
            // NumberRange.extend mutates the passed range, which is then also returned to the
            // caller.
            range.extend(seriesInStack.get(0).stackHelper.cumulativeMinimumRange(onAxis, seriesInStack));
            return range;
        }

        @Override
        NumberRange extendMaximum(NumberRange range, List<CartesianSeries<?>> seriesInStack, Axis<?, ?> onAxis) {
            if (seriesInStack.isEmpty()) {
                return range;
            }
            range.extend(seriesInStack.get(0).stackHelper.cumulativeMaximumRange(onAxis, seriesInStack));
            return range;
        }

        @Override
        boolean shouldStack(CartesianSeries<?> series, List<CartesianSeries<?>> seriesInStack) {
            // Only the first series draws the stack, so it must be the same list order used by
            // prepareStack. This throws on an empty list.
            return series == seriesInStack.get(0);
        }

        @Override
        double getStackedValue(CartesianSeries<?> series, List<CartesianSeries<?>> seriesInStack) {
            // The passed series is ignored; the value always comes from the first series in the
            // stack.
            return cumulativeValueOf(seriesInStack.get(0));
        }

        private double cumulativeValueOf(CartesianSeries<?> series) {
            if (series.baseline != null) {
                // With a baseline, the value comes from the baseline calculation; otherwise from
                // the bar and column calculation.
                return StackingCalculators.withBaseline.calculate(series);
            }
            return StackingCalculators.barColumn.calculate(series);
        }

        @Override
        String formatStackingError(String nameOfClass) {
            return String.format("%s cannot be stacked cumulatively.", nameOfClass);
        }
    }

    /**
     * Every series draws on its own. Ranges are the union of each series' own minimum and maximum.
     */
    static class OverlappingStackingToken extends StackingToken {
        private OverlappingStackingToken() { }

        @Override
        boolean canBeStacked(CartesianSeries<?> series) {
            return true;
        }

        @Override
        void prepareStack(List<CartesianSeries<?>> seriesInStack) {
            if (seriesInStack.isEmpty()) {
                return;
            }

            for (int i = 0, len = seriesInStack.size(); i < len; i++) {
                seriesInStack.get(i).stackHelper.prepareOverlappingStack();
            }
        }

        @Override
        NumberRange extendMinimum(NumberRange range, List<CartesianSeries<?>> seriesInStack, Axis<?, ?> onAxis) {
            if (seriesInStack.isEmpty()) {
                return range;
            }
            for (int i = 0, len = seriesInStack.size(); i < len; i++) {
                range.extend(seriesInStack.get(i).getMinimumRange(onAxis));
            }
            return range;
        }

        @Override
        NumberRange extendMaximum(NumberRange range, List<CartesianSeries<?>> seriesInStack, Axis<?, ?> onAxis) {
            if (seriesInStack.isEmpty()) {
                return range;
            }
            for (int i = 0, len = seriesInStack.size(); i < len; i++) {
                range.extend(seriesInStack.get(i).getMaximumRange(onAxis));
            }
            return range;
        }

        @Override
        boolean shouldStack(CartesianSeries<?> series, List<CartesianSeries<?>> seriesInStack) {
            return true;
        }

        /**
         * Order of checks matters: a baseline takes precedence over the bar and column type.
         */
        @Override
        double getStackedValue(CartesianSeries<?> series, List<CartesianSeries<?>> seriesInStack) {
            if (series.baseline != null) {
                return StackingCalculators.withBaseline.calculate(series);
            } else if (series instanceof BarColumnSeries) {
                return StackingCalculators.barColumn.calculate(series);
            } else {
                return StackingCalculators.standard.calculate(series);
            }
        }

        @Override
        String formatStackingError(String nameOfClass) {
            return String.format("%s cannot be stacked overlapping.", nameOfClass);
        }
    }
}
