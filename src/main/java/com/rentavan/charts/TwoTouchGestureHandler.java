/*
 * Turns two-pointer touch events into chart gestures, each time telling the view first and then
 * the listener. handleTouchEvent routes on the pair of current and previous pointer counts: a
 * second touch landing, a move with two touches down, or one of the two lifting. A pinch starts
 * once either pointer moves past touchSlop and lasts until finishGesture. While pinching, each
 * move compares the old and new pointer pairs to get the midpoints and a per-axis scale. The last
 * scale is reported when the pinch ends.
 */
package com.rentavan.charts;

import android.graphics.PointF;

class TwoTouchGestureHandler {

    private final ChartView2 view;
    private final ShinobiChart.OnGestureListener listener;
    private final ChartConfig config;

    // State
    private boolean pinching = false;
    /**
     * Starts at (1, 1) and keeps the last computed scale until the next pinch step.
     */
    private VectorF pinchScale = new VectorF(1, 1);

    TwoTouchGestureHandler(ChartView2 view, ShinobiChart.OnGestureListener listener, ChartConfig config) {
        this.view = view;
        this.listener = listener;
        this.config = config;
    }

    /**
     * The counts are taken as given; 2 after 1 means the second touch has just landed, and 1 after
     * 2 means it has just lifted. Returns false for any other count pair.
     */
    boolean handleTouchEvent(int currentCount, int previousCount, TouchPointer p1, TouchPointer p2) {
        if (currentCount == 1 && previousCount == 2) {
            finishGesture(p1, p2);
        } else if (currentCount == 2 && previousCount == 2) {
            onPinch(p1, p2);
        } else if (currentCount == 2 && previousCount == 1) {
            onSecondTouchDown(p1, p2);
        } else {
            return false;
        }
        return true;
    }

    private void onSecondTouchDown(TouchPointer p1, TouchPointer p2) {
        view.handleSecondTouchDown(p1.getStart().point, p2.getStart().point);
        listener.onSecondTouchDown(view, p1.getStart().point, p2.getStart().point);
    }

    private void onPinch(TouchPointer p1, TouchPointer p2) {
        boolean wasPinching = pinching;
        // Once pinching is true, exceedsSlop keeps returning true, so the slop test applies only
        // to the start of a pinch.
        pinching = exceedsSlop(p1.getDisplacement().magnitude(), p2.getDisplacement().magnitude());

        if (pinching) {
            // On the first pinch step the old positions are the start points, so movement made
            // while still inside the slop counts toward that step. After that, the previous points
            // are used, and they are read before advance is called.
            PointF oldPt1 = wasPinching ? p1.getPrevious().point : p1.getStart().point;
            PointF oldPt2 = wasPinching ? p2.getPrevious().point : p2.getStart().point;
            PointF oldMid = midpoint(oldPt1, oldPt2);

            p1.advance();
            p2.advance();
            PointF newMid = midpoint(p1.getCurrent().point, p2.getCurrent().point);
            pinchScale = computeScale(VectorF.between(oldPt1, oldPt2).abs(), VectorF.between(p1.getCurrent().point, p2.getCurrent().point).abs());

            view.handlePinch(oldMid, newMid, pinchScale);
            listener.onPinch(view, oldMid, newMid, pinchScale);
        }
    }

    private boolean exceedsSlop(float displacement1, float displacement2) {
        return pinching || displacement1 > config.touchSlop || displacement2 > config.touchSlop;
    }

    private PointF midpoint(PointF p1, PointF p2) {
        return new PointF((p1.x + p2.x) / 2f, (p1.y + p2.y) / 2f);
    }

    private VectorF computeScale(VectorF size1, VectorF size2) {
        // Each axis scales only when both spans exceed minPinchSpan. For example, with a minimum
        // of 20, a span going from 100 to 150 gives 1.5, while a span of 10 on either side gives
        // 1.
        float scaleX = size1.x > config.minPinchSpan && size2.x > config.minPinchSpan ? size2.x / size1.x : 1;
        float scaleY = size1.y > config.minPinchSpan && size2.y > config.minPinchSpan ? size2.y / size1.y : 1;
        return new VectorF(scaleX, scaleY);
    }

    private void finishGesture(TouchPointer p1, TouchPointer p2) {
        pinching = false;

        float touchSlop = config.touchSlop;
        // If neither pointer moved past touchSlop, the lift is reported as a second touch up.
        // Otherwise it is a pinch end, flagged as a fling when either pointer's velocity exceeds
        // flingVelocityThreshold.
        boolean withinSlop = !p1.hasMovedBeyond(touchSlop) && !p2.hasMovedBeyond(touchSlop);

        if (withinSlop) {
            view.handleSecondTouchUp(p1.getCurrent().point, p2.getCurrent().point);
            listener.onSecondTouchUp(view, p1.getCurrent().point, p2.getCurrent().point);
        } else {
            VectorF velocity1 = p1.getVelocity(), velocity2 = p2.getVelocity();
            boolean fling = velocity1.magnitude() > config.flingVelocityThreshold || velocity2.magnitude() > config.flingVelocityThreshold;
            PointF midpoint = midpoint(p1.getCurrent().point, p2.getCurrent().point);
            view.handlePinchEnd(midpoint, fling, pinchScale);
            listener.onPinchEnd(view, midpoint, fling, pinchScale);
        }

        // Both pointers are reset after either outcome.
        p1.reset();
        p2.reset();
    }
}
