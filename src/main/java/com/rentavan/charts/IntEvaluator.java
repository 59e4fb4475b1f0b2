package com.rentavan.charts;

/**
 * IntEvaluator is the default implementation Evaluator for Integers and can be used by Animations
 * built to animate Objects of Type Integer.
 *
 * IntEvaluator is constructed with start and end Integers for the Animation.
 * Calling evaluate with a fraction value between 0 and 1 will return a value that is a linear
 * interpolation between the start and end values, given by:
 *
 *      startValue + fraction * (endValue – startValue)
 */
public class IntEvaluator implements Evaluator<Integer> {
    private final int start, end;

    /**
     * Create an IntEvaluator to interpolate between the start and end values.
     * @param start Start value to interpolate from.
     * @param end End value to interpolate to.
     */
    public IntEvaluator(int start, int end) {
        this.start = start;
        this.end = end;
    }
    
    @Override
    public Integer evaluate(float normalizedTime) {
        // The result is truncated toward zero, not rounded, e.g. 0 to 10 at 0.99 gives 9.
        return (int) (start + (normalizedTime * (end - start)));
    }
}
