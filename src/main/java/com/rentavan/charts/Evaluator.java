package com.rentavan.charts;

/**
 * An Evaluator is provided to an Animation to determine how an animated Object value should
 * be computed, given a point in time between its start (0) and end (1) points.
 *
 * An Evaluator is essentially a mapping from a point in time within an animation to a value
 * that should be use to animate the desired property.
 *
 * The evaluate method accepts as an argument a fraction value between 0.0 and 1.0, which is a value
 * indicating how far through the animation it is. A 0.0 value indicates the start of the animation,
 * and a 1.0 value indicates the end of the animation – if the animation was at 50% completion, the
 * value passed in would be 0.5.
 *
 * @param <T> The type of value this Evaluator can compute.
 */
public interface Evaluator<T> {
    /**
     * Derive the value to animate an Object property based on the point in an animation's timeline.
     * @param normalizedTime The current point in time in an animated timeline.
     * @return The animated value of the Object property.
     */
    public T evaluate(float normalizedTime);
}
