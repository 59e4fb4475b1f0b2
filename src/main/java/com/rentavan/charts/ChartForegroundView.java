/*
 * Hosts what sits in front of the data: it draws the in-front and on-top plot elements clipped to
 * plotRect, and it measures and lays out the optional plot overlay and the in-front annotations.
 * Touch events are shifted by a configurable offset and passed to a ChartGestureDetector. That
 * detector shares a GestureListenerRegistry with the add and remove methods, so listeners
 * registered later still receive gestures.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Container view for plot area elements
 * that should be drawn in front of the data.
 * Also handles touch events.
 */
@SuppressLint("ViewConstructor")
class ChartForegroundView extends ViewGroup {

    /**
     * The offsets are added to every incoming event's location and stay at 0 until a setter
     * changes them.
     */
    private float touchOffsetX = 0;
    private float touchOffsetY = 0;

    final ChartPlotArea plotArea;

    private final ChartGestureDetector gestureDetector;
    private final GestureListenerRegistry gestureListeners;

    ChartForegroundView(Context context, ChartPlotArea plotArea) {

        super(context);
        setWillNotDraw(false);

        this.plotArea = plotArea;
        gestureListeners = new GestureListenerRegistry(plotArea.chart);
        // The detector gets the same registry that the add and remove methods change.
        gestureDetector = new ChartGestureDetector(plotArea.chart, gestureListeners);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // May be running in a different coordinate system
        // to the view parent, so account for any offset
        event.offsetLocation(touchOffsetX, touchOffsetY);
        // The view's default handling runs only when the gesture detector does not consume the
        // event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

        // The overlay is optional, and it is measured with the same AT_MOST specs as the
        // annotations.
        if (plotArea.chart.plotOverlay != null) {
            plotArea.chart.plotOverlay.measureOverlay(widthMeasureSpec, heightMeasureSpec);
        }

        plotArea.chart.annotationsManager.measureAnnotations(widthMeasureSpec, heightMeasureSpec, Annotation.Position.IN_FRONT_OF_DATA);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        if (plotArea.chart.plotOverlay != null) {
            plotArea.chart.plotOverlay.layoutOverlay(
                    plotArea.plotRect.left,
                    plotArea.plotRect.top,
                    plotArea.plotRect.right,
                    plotArea.plotRect.bottom
            );
        }

        plotArea.chart.annotationsManager.layoutAnnotations(
                plotArea.plotRect.left, 
                plotArea.plotRect.top, 
                plotArea.plotRect.right, 
                plotArea.plotRect.bottom,
                Annotation.Position.IN_FRONT_OF_DATA);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clip to the plot area
        canvas.clipRect(plotArea.plotRect);
        // In-front elements are painted before on-top elements, so the on-top elements cover them.
        plotArea.drawInFrontOfData(canvas);
        plotArea.drawOnTop(canvas);
    }
    
    void addGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureListeners.addGestureListener(listener);
    }

    void removeGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureListeners.removeGestureListener(listener);
    }

    /**
     * Top listeners are kept in the registry apart from the ordinary listeners and are added and
     * removed through their own methods.
     */
    void addTopGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureListeners.addTopGestureListener(listener);
    }

    void removeTopGestureListener(ShinobiChart.OnGestureListener listener) {
        gestureListeners.removeTopGestureListener(listener);
    }
    
    void setTouchOffsetX(float touchOffsetX) {
        this.touchOffsetX = touchOffsetX;
    }

    void setTouchOffsetY(float touchOffsetY) {
        this.touchOffsetY = touchOffsetY;
    }

    /**
     * Delegates to the detector's reset.
     */
    void resetGestureDetector() {
        gestureDetector.reset();
    }
}
