/*
 * Builds a uniform scale animation for a series: one Animation drives both the scale X and scale Y
 * listeners, so both axes get the same value on every update. The default factory returns it for
 * PieDonutSeries types and for any class it matches nothing else to.
 */
package com.rentavan.charts;

public class GrowAnimationCreator implements SeriesAnimationCreator<Float, Float> {

    @Override
    public Animation<Float> createEntryAnimation(Series<?> series) {
        return createAnimation(series, 0f, 1f, new BounceAnimationCurve());
    }

    @Override
    public Animation<Float> createExitAnimation(Series<?> series) {
        // Exit swaps the endpoints and uses the reversed BounceAnimationCurve.
        return createAnimation(series, 1f, 0f, new BounceAnimationCurve().reverse());
    }

    private Animation<Float> createAnimation(Series<?> series, float from, float to, AnimationCurve animationCurve) {
        Evaluator<Float> floatEvaluator = new FloatEvaluator(from, to);
        Animation<Float> scaleAnimation = new Animation<>(animationCurve, floatEvaluator);
        Animation.Listener<Float> scaleXListener = new SeriesScaleXAnimationListener(series);
        Animation.Listener<Float> scaleYListener = new SeriesScaleYAnimationListener(series);
        scaleAnimation.addListener(scaleXListener);
        scaleAnimation.addListener(scaleYListener);
        return scaleAnimation;
    }
}
