package com.rentavan.charts;

/**
 * DoubleEvaluator is the default implementation Evaluator for Doubles and can be used by Animations
 * built to animate Objects of Type Doubles.
 *
 * DoubleEvaluator is constructed with start and end Doubles for the Animation.
 * Calling evaluate with a fraction value between 0 and 1 will return a value that is a linear
 * interpolation between the start and end values, given by:
 *
 *      startValue + fraction * (endValue – startValue)
 */
public class DoubleEvaluator implements Evaluator<Double> {

    private final double start, end;

    /**
     * Create a new DoubleEvaluator to interpolate between the start and end Doubles.
     * @param start The start value to interpolate from.
     * @param end The end value to interpolate to.
     */
    public DoubleEvaluator(double start, double end) {
        this.start = start;
        this.end = end;
    }
    
    @Override
    public Double evaluate(float normalizedTime) {
        // Worked example: start 10, end 20 at time 0.25 gives 12.5. Values outside 0 to 1
        // extrapolate past the ends, e.g. 1.1 gives 21.
        return start + (normalizedTime * (end - start));
    }
}
