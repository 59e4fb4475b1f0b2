package com.rentavan.charts;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * SeriesAnimator animates the entry or exit of series when they are added to or removed
 * from the {@link ShinobiChart}, or when their visibility changes.
 *
 * The {@link Animation Animations} for each series are created by a {@link SeriesAnimationCreator}.
 * If none is given, a default {@code SeriesAnimationCreator} is used.
 */
public class SeriesAnimator {

    /**
     * Used by the default overloads. The value is in milliseconds, i.e. 2.4 seconds.
     */
    public static final long DEFAULT_SERIES_ANIMATION_DURATION = 2400;

    /**
     * The listener allowing observation of start and end of a series of animations.
     */
    public interface Listener {
        /**
         * Notification of a start of an animation.
         */
        void onAnimationStart(SeriesAnimator seriesAnimator);

        /**
         * Notification of an end of an animation.
         */
        void onAnimationEnd(SeriesAnimator seriesAnimator);
    }

    /**
     * All animations run for this chart share one tracker, so isAnimating reflects every call made
     * through this animator.
     */
    private final ShinobiChart chart;
    private final AnimationTracker animationTracker;
    private final List<Listener> listeners;
    private final SeriesAnimationPlanner animationPlanner;

    SeriesAnimator(final ShinobiChart shinobiChart) {
        this.animationTracker = new ActiveAnimationTracker();
        this.listeners = new ArrayList<>();
        this.animationPlanner = new SeriesAnimationPlanner();
        this.chart = shinobiChart;
    }

    /**
     * Simply calls {@link #setVisibility(int, SeriesAnimationCreator, long, Series, Series[])}.
     * The {@code animationCreator} and other animation parameters are set to defaults.
     */
    public void setVisibility(int visibility, final Series<?> series, final Series<?>... other) {
        setVisibility(visibility, CreatorWrapper.DEFAULT_CREATOR, DEFAULT_SERIES_ANIMATION_DURATION, series, other);
    }

    /**
     * Change the visibility of the given series, animating them with animations created by
     * the {@code seriesAnimationCreator}. Series that cannot be animated are skipped.
     *
     * @param visibility The new visibility
     * @param seriesAnimationCreator Animation creator
     * @param animationDurationInMillis Duration of the animation in milliseconds
     * @param series Series whose visibility changes
     * @param otherSeries Other series whose visibility changes
     */
    public void setVisibility(int visibility, final SeriesAnimationCreator<?, ?> seriesAnimationCreator, long animationDurationInMillis, final Series<?> series , final Series<?>... otherSeries) {
        // Only View.VISIBLE, INVISIBLE and GONE are accepted; anything else throws before any
        // animation is built.
        validateAnimationArguments(visibility, seriesAnimationCreator, series, otherSeries);

        AnimationContext animationContext = new AnimationContext(chart, null, null);
        AnimationPlan animationPlan = this.animationPlanner.planVisibility(visibility);
        List<Series<?>> animatables = filterAnimatable(toSeriesList(series, otherSeries), animationPlan);
        startAnimations(animatables, animationContext, animationPlan, seriesAnimationCreator, animationDurationInMillis);
    }

    /**
     * Simply calls {@link #addSeries(SeriesAnimationCreator, long, Series, Axis, Axis)} with the chart's
     * x and y axes.
     * The {@code animationCreator} and other animation parameters are set to defaults.
     */
    public void  addSeries(final Series<?> series) {
        addSeries(CreatorWrapper.DEFAULT_CREATOR, DEFAULT_SERIES_ANIMATION_DURATION, series, chart.getXAxis(), chart.getYAxis());
    }

    /**
     * Add series to the ShinobiChart, animating its entry with animations created by
     * the {@code seriesAnimationCreator}.
     *
     * @param seriesAnimationCreator Entry animation creator
     * @param animationDurationInMillis Duration of the animation in milliseconds
     * @param series Series to be added
     * @param xAxis Attaching axis.
     * @param yAxis Attaching axis.
     */
    public void addSeries(SeriesAnimationCreator<?, ?> seriesAnimationCreator, long animationDurationInMillis, Series<?> series, Axis<? extends Comparable<?>, ?> xAxis, Axis<? extends Comparable<?>, ?> yAxis) {
        // An empty varargs array lets add and remove reuse the same validation and list building
        // as setVisibility.
        Series<?>[] otherSeries = {};
        validateSeriesAnimation(seriesAnimationCreator, series, otherSeries);

        AnimationContext animationContext = new AnimationContext(chart, xAxis, yAxis);
        // Axes given here take part in the plan, while setVisibility and removeSeries pass null
        // axes.
        AnimationPlan animationPlan = this.animationPlanner.planAddition(chart, xAxis, yAxis);
        List<Series<?>> animatables = filterAnimatable(toSeriesList(series, otherSeries), animationPlan);
        startAnimations(animatables, animationContext, animationPlan, seriesAnimationCreator, animationDurationInMillis);
    }

    /**
     * Simply calls {@link #removeSeries(SeriesAnimationCreator, long, Series)}.
     * The {@code animationCreator} and other animation parameters are set to defaults.
     */
    public void removeSeries(final Series<?> series) {
        removeSeries(CreatorWrapper.DEFAULT_CREATOR, DEFAULT_SERIES_ANIMATION_DURATION, series);
    }

    /**
     * Remove series from the ShinobiChart, animating its exit with animations created by
     * the {@code seriesAnimationCreator}.
     *
     * @param seriesAnimationCreator Exit animation creator
     * @param animationDurationInMillis Duration of the animation in milliseconds
     * @param series Series to be removed
     */
    public void removeSeries(SeriesAnimationCreator<?, ?> seriesAnimationCreator, long animationDurationInMillis, Series<?> series) {
        Series<?>[] otherSeries = {};
        // Passes View.VISIBLE only so the shared validation passes; removal does not use the
        // value.
        validateSeriesAnimation(seriesAnimationCreator, series, otherSeries);

        AnimationContext animationContext = new AnimationContext(chart, null, null);
        AnimationPlan animationPlan = this.animationPlanner.planRemoval(chart);
        List<Series<?>> animatables = filterAnimatable(toSeriesList(series, otherSeries), animationPlan);
        startAnimations(animatables, animationContext, animationPlan, seriesAnimationCreator, animationDurationInMillis);
    }

    /**
     * Add a {@link SeriesAnimator.Listener listener} to observe start and end of animations.
     *
     * @param listener A {@link SeriesAnimator.Listener listener} to be notified of executing
     *                 animation lifecycle milestones.
     */
    public void addListener(final Listener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Cannot add null SeriesAnimator.Listener.");
        }
        listeners.add(listener);
    }

    /**
     * Remove a {@link SeriesAnimator.Listener listener} to observe start and end of animations.
     */
    public void removeListener(final Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns whether or not the passed {@link Series} is currently being animated.
     *
     * @return True if this Series object is currently being animated.
     */
    public boolean isAnimating(final Series<?> series) {
        return animationTracker.isAnimating(series);
    }

    /**
     * Validates add and remove calls, for which visibility does not apply.
     */
    private void validateSeriesAnimation( SeriesAnimationCreator<?, ?> seriesAnimationCreator, Series<?> series, Series<?>[] otherSeries) {
        validateAnimationArguments(View.VISIBLE, seriesAnimationCreator, series, otherSeries);
    }

    private void validateAnimationArguments(int visibility, SeriesAnimationCreator<?, ?> seriesAnimationCreator, Series<?> series, Series<?>[] otherSeries) {
        // Only the visibility values VISIBLE, INVISIBLE and GONE are accepted.
        if ((visibility != View.VISIBLE &&
                visibility != View.INVISIBLE &&
                visibility != View.GONE)) {
            throw new IllegalArgumentException("Invalid visibility value: must be one of VISIBLE, INVISIBLE or GONE.");
        }

        if (seriesAnimationCreator == null) {
            throw new IllegalArgumentException("SeriesAnimationCreator must not be null.");
        }

        if (series == null) {
            throw new IllegalArgumentException("Series must not be null.");
        }

        if (otherSeries == null) {
            throw new IllegalArgumentException("Series must not be null.");
        }

        // Every element of the varargs is checked, so one null anywhere rejects the whole call
        // before any animation starts.
        for (Series s : otherSeries) {
            if (s == null) {
                throw new IllegalArgumentException("Series must not be null.");
            }
        }
    }

    /**
     * Listeners are snapshotted into a notifier per call. All animations are registered before any
     * is started, so a quick-finishing animation cannot report completion before its siblings are
     * counted.
     */
    private void startAnimations(List<Series<?>> animatables, AnimationContext animationContext, AnimationPlan animationPlan, SeriesAnimationCreator<?, ?> seriesAnimationCreator, long animationDurationInMillis) {
        ListenerNotifier listenerNotifier = new ListenerNotifier(this, listeners);
        SeriesAnimationCreator<?, ?> wrappedCreator = new CreatorWrapper(seriesAnimationCreator);
        // Clamped once here, so a negative duration is handled the same way AnimationRunner
        // handles it.
        animationDurationInMillis = clampDuration(animationDurationInMillis);
        List<SeriesAnimation> animations = AnimationFactory.createAnimations(animatables, animationContext, animationPlan, wrappedCreator, animationDurationInMillis, listenerNotifier, animationTracker);

        for (SeriesAnimation animation : animations) {
            listenerNotifier.register(animation);
        }
        for (SeriesAnimation animation : animations) {
            animation.start();
        }
    }

    private long clampDuration(long animationDurationInMillis) {
        return TimingPolicy.DEFAULT_TIMING.clamp(animationDurationInMillis, 0, Long.MAX_VALUE);
    }

    /**
     * The first series comes before the rest, in argument order. Duplicates are kept.
     */
    private static List<Series<?>> toSeriesList(Series<?> firstSeries, Series<?>[] rest) {
        List<Series<?>> seriesList = new ArrayList<Series<?>>();
        seriesList.add(firstSeries);
        Collections.addAll(seriesList, rest);
        return seriesList;
    }

    /**
     * Filters the list in place and returns that same list. It may become empty, in which case
     * nothing is started.
     */
    private static List<Series<?>> filterAnimatable(List<Series<?>> seriesList, AnimationPlan animationPlan) {
        ListIterator<Series<?>> it = seriesList.listIterator();
        while (it.hasNext()) {
            if (!animationPlan.isAnimatable(it.next())) {
                it.remove();
            }
        }
        return seriesList;
    }

    interface AnimationPlan {
        List<Series<?>> planEntries(List<Series<?>> allSeries, List<Series<?>> constraints);
        List<Series<?>> planExits(List<Series<?>> allSeries, List<Series<?>> constraints);
        void prepareSeries(List<Series<?>> series);
        boolean isAnimatable(Series<?> series);
    }
}
