/*
 * Animates a series' X and Y scale with separate curves and separate FloatEvaluators over the same
 * endpoints, 0 to 1 on entry and 1 to 0 on exit. It returns both as one AnimationSet, which
 * forwards a single progress value to each child.
 */
package com.rentavan.charts;

/**
 * Mirror of the horizontal variant: Y gets the bounce-then-delay curve and X the delay-then-bounce
 * curve. Y is added to the set first, so it updates before X on each frame.
 */
public class VerticalTelevisionAnimationCreator implements SeriesAnimationCreator<Float, Float> {

    @Override
    public Animation<Float> createEntryAnimation(Series<?> series) {
        // The curves are passed in X-then-Y order, so swapping these arguments would swap which
        // axis gets which curve.
        return createAnimation(series, 0f, 1f, new DelayBounceAnimationCurve(), new BounceDelayAnimationCurve());
    }

    @Override
    public Animation<Float> createExitAnimation(Series<?> series) {
        return createAnimation(series, 1f, 0f, new DelayBounceAnimationCurve().reverse(), new BounceDelayAnimationCurve().reverse());
    }

    /**
     * Each axis needs its own Animation to follow its own curve, while the set keeps both on one
     * shared progress value.
     */
    private Animation<Float> createAnimation(Series<?> series, float from, float to, AnimationCurve xAnimationCurve, AnimationCurve yAnimationCurve) {
        Evaluator<Float> floatEvaluatorY = new FloatEvaluator(from, to);
        Animation<Float> yScaleAnimation = new Animation<>(yAnimationCurve, floatEvaluatorY);
        Animation.Listener<Float> scaleYListener = new SeriesScaleYAnimationListener(series);
        yScaleAnimation.addListener(scaleYListener);

        // With the linear FloatEvaluator, a normalized time of 0.25 gives 0.25 on entry and 0.75
        // on exit, since 1 + 0.25 × (0 − 1) = 0.75.
        Evaluator<Float> floatEvaluator = new FloatEvaluator(from, to);
        Animation<Float> xScaleAnimation = new Animation<>(xAnimationCurve, floatEvaluator);
        Animation.Listener<Float> scaleXListener = new SeriesScaleXAnimationListener(series);
        xScaleAnimation.addListener(scaleXListener);

        AnimationSet<Float> animationSet = new AnimationSet<>();
        animationSet.add(yScaleAnimation);
        animationSet.add(xScaleAnimation);
        return animationSet;
    }
}
