package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * An AnimationSet is a group of Animations that are executed together, each over the same (0-1) time range.
 *
 * The AnimationSet can contain one or more child animations, which are each notified of any
 * animation progress, and can be animated via their set Evaluator's. After the child animations
 * have been updated, the listeners of the AnimationSet itself are notified.
 *
 * @param <T> AnimationSet extends the behaviour of Animation, but does not need an Evaluator for
 * itself. It sets a DefaultEvaluator internally.
 */
public class AnimationSet<T> extends Animation<T> {

    /**
     * Children are kept in insertion order and all receive the same progress value.
     */
    private final List<Animation<? extends T>> animations = new ArrayList<Animation<? extends T>>();

    /**
     * A reused buffer for toArray, resized only when the child count changes, so a fixed-size set
     * allocates no new array each frame.
     */
    private Animation<? extends T>[] animationArray;

    /**
     * Create an empty AnimationSet. To create a working AnimationSet, you must add child Animations.
     */
    public AnimationSet() {
        // The set has no curve or value of its own; its own listeners are notified through
        // super.setProgress after the children.
        super(new FlatAnimationCurve(), new DefaultEvaluator());
    }

    /**
     * Add an Animation to the AnimationSet.
     * @param animation Animation to add to the AnimationSet. Must not be null.
     */
    public void add(Animation<? extends T> animation) {
        if (animation == null) {
            throw new IllegalArgumentException("Cannot add a null Animation.");
        }

        // Duplicates are not rejected, so an Animation added twice is updated twice per frame.
        animations.add(animation);
    }

    /**
     * Remove an Animation from the AnimationSet.
     * @param animation Animation to remove from the AnimationSet.
     */
    public void remove(Animation<? extends T> animation) {
        animations.remove(animation);
    }
    
    @Override
    public void setProgress(float progress) {
        int animationCount = animations.size();
        ensureArrayCapacity(animationCount);
        // When the buffer length equals the list size, toArray fills it in place. Otherwise it
        // returns a new array, so the returned value is used, not the field.
        Animation[] anims = animations.toArray(animationArray);

        //  Compute the current values by asking each Animation to compute its corresponding values
        for (int i=0; i < animationCount; i++) {
            anims[i].setProgress(progress);
        }

        // Children are updated first so that the set's own listeners see their new values.
        super.setProgress(progress);
    }

    private void ensureArrayCapacity(int animationCount) {
        if (animationArray == null || animationArray.length != animationCount) {
            animationArray = new Animation[animationCount];
        }
    }

    public int size() {
        return animations.size();
    }

    /**
     * Get the longest duration of the contained Animations.
     * @return The duration as a float value in seconds.
     */
    @Override
    @Deprecated
    public float getDuration() {
        int animationCount = animations.size();
        ensureArrayCapacity(animationCount);

        Animation[] anims = animations.toArray(animationArray);
        // An empty set reports a duration of 0.
        float maxDuration = 0;
        for (int i=0; i < animationCount; i++) {
            Animation curr = anims[i];
            maxDuration = Math.max(maxDuration, curr.getDuration());
        }

        return maxDuration;
    }

    /**
     * Internal only: changing the duration of an AnimationSet is not possible.
     *
     * @param duration Ignored.
     */
    @Override
    @Deprecated
    public void setDuration(float duration) {
    }
}
