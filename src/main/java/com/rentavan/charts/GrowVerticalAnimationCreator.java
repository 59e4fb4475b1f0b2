/*
 * Scales a series along Y only, 0 to 1 on entry and 1 to 0 on exit, over a BounceAnimationCurve;
 * the default factory returns it for column, candlestick and OHLC series types.
 */
package com.rentavan.charts;

public class GrowVerticalAnimationCreator implements SeriesAnimationCreator<Float, Float> {

    @Override
    public Animation<Float> createEntryAnimation(Series<?> series) {
        return createAnimation(series, 0f, 1f, new BounceAnimationCurve());
    }

    @Override
    public Animation<Float> createExitAnimation(Series<?> series) {
        return createAnimation(series, 1f, 0f, new BounceAnimationCurve().reverse());
    }

    private Animation<Float> createAnimation(Series<?> series, float from, float to, AnimationCurve animationCurve) {
        Evaluator<Float> floatEvaluator = new FloatEvaluator(from, to);
        Animation<Float> scaleAnimation = new Animation<>(animationCurve, floatEvaluator);
        // Only the Y listener is attached, so this animation never writes the series' scale X.
        Animation.Listener<Float> scaleYListener = new SeriesScaleYAnimationListener(series);
        scaleAnimation.addListener(scaleYListener);
        return scaleAnimation;
    }
}
