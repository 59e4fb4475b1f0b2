package com.rentavan.charts;

/**
 * FloatEvaluator is the default implementation Evaluator for Floats and can be used by Animations
 * built to animate Objects of Type Float.
 *
 * FloatEvaluator is constructed with start and end Floats for the Animation.
 * Calling evaluate with a fraction value between 0 and 1 will return a value that is a linear
 * interpolation between the start and end values, given by:
 *
 *      startValue + fraction * (endValue – startValue)
 */
public class FloatEvaluator implements Evaluator<Float> {
    private final float start, end;

    /**
     * Create a FloatEvaluator to interpolate between the start and end values.
     * @param start Start value to interpolate from.
     * @param end End value to interpolate to.
     */
    public FloatEvaluator(float start, float end) {
        this.start = start;
        this.end = end;
    }
    
    @Override
    public Float evaluate(float normalizedTime) {
        // Worked example: start 0, end 1 at time 0.3 gives 0.3. No clamping is applied, so a
        // bounce curve above 1 overshoots the end value.
        return start + (normalizedTime * (end - start));
    }
}
