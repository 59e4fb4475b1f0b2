package com.rentavan.charts;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives one Animation on the main looper, re-posting itself each frame until elapsed time passes
 * the duration. Listeners are notified in the order they were added.
 */
public class AnimationRunner<T> {
    private final Animation<T> animation;
    private final long durationMillis;
    @Deprecated
    private final boolean reversed;
    private final List<Listener<T>> listeners = new ArrayList<>();
    private final Handler handler;
    private final Runnable updateTask;

    private long startTime;
    private long lastFrameTime;
    private boolean running = false;

    AnimationRunner(Animation<T> anim, long duration, TimingPolicy timingPolicy, boolean reversed) {
        if (anim == null) {
            throw new IllegalArgumentException("Animation cannot be null.");
        }

        this.animation = anim;
        // The duration is clamped to be non-negative before use; update() relies on this when
        // dividing by it.
        this.durationMillis = timingPolicy.clamp(duration, 0, Long.MAX_VALUE);
        this.reversed = reversed;
        // Frames are always posted to the main looper, so update() and the listener callbacks run
        // on the UI thread whichever thread calls start().
        this.handler = new Handler(Looper.getMainLooper());
        this.updateTask = new Runnable() {
            @Override
            public void run() {
                AnimationRunner.this.update();
            }
        };
    }

    /**
     * Create an AnimationRunner to execute the specified Animation.
     * @param anim The Animation to be executed.
     * @param duration The duration in milliseconds of the animation. Must be non-negative.
     *                 If 0, the Animation will execute instantly.
     */
    public AnimationRunner(Animation<T> anim, long duration) {
        this(anim, duration, TimingPolicy.DEFAULT_TIMING, false);
    }

    @Deprecated
    AnimationRunner(Animation<T> anim, float duration, boolean reversed) {
        // Seconds are converted to milliseconds, e.g. 2.4f becomes 2400; the fraction below a
        // millisecond is truncated by the cast.
        this(anim, (long) (1000 * duration), TimingPolicy.DEFAULT_TIMING, reversed);
    }

    /**
     * Get the Animation object being executed by this AnimationRunner.
     * @return The executing Animation.
     */
    public Animation<T> getAnimation() {
        return animation;
    }

    /**
     * Add an Listener to be notified of changes to the animation state.
     * @param listener Listener to notify of changes to the animation state.
     */
    public void addListener(Listener<T> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener must not be null.");
        }
        listeners.add(listener);
    }

    /**
     * Remove an Listener. The Listener will no longer be notified of
     * changes to the animation state.
     * @param listener Listener to remove.
     */
    public void removeListener(Listener<T> listener) {
        listeners.remove(listener);
    }

    /**
     * Start the animation.
     */
    public void start() {
        // Backdating the start by one frame makes the first update() report a non-zero progress,
        // e.g. 17 / 2400 ≈ 0.007 instead of 0.
        startTime = SystemClock.uptimeMillis() - 17L; // Allow for one, full frame (at 60fps).
        for (Listener<T> listener : listeners) {
            listener.onAnimationStart(animation);
        }
        // running is set after onAnimationStart, so a listener that calls cancel() from
        // onAnimationStart receives no onAnimationCancel and does not stop the first update().
        running = true;

        //  Initiate the animation immediately.
        update();
    }

    /**
     * Cancel the animation immediately. No onAnimationEnd call will be made.
     */
    public void cancel() {
        // Removing the pending frame first stops a queued update() from advancing progress after
        // the cancel.
        handler.removeCallbacks(updateTask);
        if (running) {
            running = false;
            for (Listener<T> listener : listeners) {
                listener.onAnimationCancel(animation);
            }
        }
    }

    /**
     * Called once by start() and then once per posted frame. It stops as soon as running is false,
     * which cancel() and the end branch both set.
     */
    void update() {
        if (!running) {
            return;
        }

        lastFrameTime = SystemClock.uptimeMillis();

        // Progress is not clamped, so the last frame can pass 1, e.g. 2420 ms elapsed over 2400
        // gives about 1.008. A zero duration jumps straight to 1.
        float normalizedTime = durationMillis == 0 ? 1.0f : (float) (lastFrameTime - startTime) / durationMillis;

        if (reversed) {
            normalizedTime = 1 - normalizedTime;
        }

        animation.setProgress(normalizedTime);

        // Finishing is decided after setProgress, so the frame that passes the duration is still
        // applied before onAnimationEnd.
        if (isFinished()) {
            running = false;
            for (Listener<T> listener : listeners) {
                listener.onAnimationEnd(animation);
            }
        } else {
            handler.post(updateTask);
        }
    }

    /**
     * A strict comparison: at exactly durationMillis the runner posts one more frame before
     * ending.
     */
    boolean isFinished() {
        return (lastFrameTime - startTime) > durationMillis;
    }

    /**
     * A Listener for AnimationRunner events.
     * @param <T> The type of value being animated.
     */
    public interface Listener<T> {
        /**
         * Called when the animation starts.
         * @param animation The executing Animation object.
         */
        void onAnimationStart(Animation<T> animation);

        /**
         * Called when the animation ends normally.
         * @param animation The executing Animation object.
         */
        void onAnimationEnd(Animation<T> animation);

        /**
         * Called if the animation is cancelled using AnimationRunner.cancel().
         * @param animation The executing Animation object.
         */
        void onAnimationCancel(Animation<T> animation);
    }
}
