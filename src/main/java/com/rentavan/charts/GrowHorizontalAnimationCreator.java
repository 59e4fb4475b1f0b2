/*
 * Scales a series along X only, 0 to 1 on entry and 1 to 0 on exit, over a BounceAnimationCurve;
 * the default factory returns it for BarSeries types.
 */
package com.rentavan.charts;

public class GrowHorizontalAnimationCreator implements SeriesAnimationCreator<Float, Float> {
    @Override
    public Animation<Float> createEntryAnimation(Series<?> series) {
        // The int literals widen to float, giving the same 0 and 1 endpoints the other creators
        // pass as 0f and 1f.
        return createAnimation(series, 0, 1, new BounceAnimationCurve());
    }

    @Override
    public Animation<Float> createExitAnimation(Series<?> series) {
        return createAnimation(series, 1, 0, new BounceAnimationCurve().reverse());
    }

    private Animation<Float> createAnimation(Series<?> series, float from, float to, AnimationCurve animationCurve) {
        Evaluator<Float> floatEvaluator = new FloatEvaluator(from, to);
        Animation<Float> scaleAnimation = new Animation<>(animationCurve, floatEvaluator);
        Animation.Listener<Float> scaleXListener = new SeriesScaleXAnimationListener(series);
        scaleAnimation.addListener(scaleXListener);
        return scaleAnimation;
    }
}
