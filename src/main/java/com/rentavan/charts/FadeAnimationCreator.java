/*
 * Builds alpha animations for a series: entry runs alpha from 0 to 1 and exit from 1 to 0, both
 * over a LinearAnimationCurve, with a SeriesAlphaAnimationListener writing each computed value to
 * the series.
 */
package com.rentavan.charts;

public class FadeAnimationCreator implements SeriesAnimationCreator<Float, Float> {

    @Override
    public Animation<Float> createEntryAnimation(Series<?> series) {
        return createAnimation(series, 0f, 1f);
    }

    @Override
    public Animation<Float> createExitAnimation(Series<?> series) {
        return createAnimation(series, 1f, 0f);
    }

    /**
     * Each call builds a fresh evaluator, curve and listener, so returned animations share no
     * state.
     */
    private Animation<Float> createAnimation(Series<?> series, float from, float to) {
        Evaluator<Float> floatEvaluator = new FloatEvaluator(from, to);
        AnimationCurve animationCurve = new LinearAnimationCurve();
        Animation<Float> animation = new Animation<>(animationCurve, floatEvaluator);
        Animation.Listener<Float> alphaListener = new SeriesAlphaAnimationListener(series);
        animation.addListener(alphaListener);
        return animation;
    }

}
