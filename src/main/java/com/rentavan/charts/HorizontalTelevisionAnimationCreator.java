/*
 * Animates a series' X and Y scale on separate curves: X follows BounceDelayAnimationCurve and Y
 * follows DelayBounceAnimationCurve, each with its own FloatEvaluator and listener. Both children
 * sit in one AnimationSet, which passes the same progress to X and then Y, in the order they were
 * added, before updating itself. The default factory returns this creator for LineSeries types.
 */
package com.rentavan.charts;

public class HorizontalTelevisionAnimationCreator implements SeriesAnimationCreator<Float, Float> {


    @Override
    public Animation<Float> createEntryAnimation(Series<?> series) {
        return createAnimation(series, 0f, 1f, new BounceDelayAnimationCurve(), new DelayBounceAnimationCurve());
    }

    @Override
    public Animation<Float> createExitAnimation(Series<?> series) {
        // Exit swaps the endpoints and reverses both curves, keeping each axis on the same curve
        // type it uses for entry.
        return createAnimation(series, 1f, 0f, new BounceDelayAnimationCurve().reverse(), new DelayBounceAnimationCurve().reverse());
    }

    private Animation<Float> createAnimation(Series<?> series, float from, float to, AnimationCurve xAnimationCurve, AnimationCurve yAnimationCurve) {
        Evaluator<Float> floatEvaluator = new FloatEvaluator(from, to);
        Animation<Float> xScaleAnimation = new Animation<>(xAnimationCurve, floatEvaluator);
        Animation.Listener<Float> scaleXListener = new SeriesScaleXAnimationListener(series);
        xScaleAnimation.addListener(scaleXListener);

        Evaluator<Float> floatEvaluatorY = new FloatEvaluator(from, to);
        Animation<Float> yScaleAnimation = new Animation<>(yAnimationCurve, floatEvaluatorY);
        Animation.Listener<Float> scaleYListener = new SeriesScaleYAnimationListener(series);
        yScaleAnimation.addListener(scaleYListener);

        AnimationSet<Float> animationSet = new AnimationSet<>();
        animationSet.add(xScaleAnimation);
        animationSet.add(yScaleAnimation);
        return animationSet;
    }
}
