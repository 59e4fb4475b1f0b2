/*
 * Draws the plot-area background colour and the behind-data elements, clipped to plotRect. It also
 * measures and lays out the behind-data annotations inside that rectangle. A pending bitmap, once
 * set, is painted over everything in the next draw and then dropped.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

/**
 * Container view for plot area elements
 * that should be drawn behind the data.
 */
@SuppressLint("ViewConstructor")
class ChartBackgroundView extends ViewGroup {

    private final Paint backgroundPaint = new Paint();

    private Bitmap pendingBitmap;

    final ChartPlotArea plotArea;

    ChartBackgroundView(Context context, ChartPlotArea plotArea) {
        super(context);
        // A ViewGroup skips onDraw by default, and this line turns that drawing back on.
        setWillNotDraw(false);
        this.plotArea = plotArea;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST lets annotations measure smaller than the view instead of being forced to its
        // full size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        plotArea.chart.annotationsManager.measureAnnotations(widthMeasureSpec, heightMeasureSpec, Annotation.Position.BEHIND_DATA);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // Annotations are placed against plotRect, not against this view's own bounds.
        plotArea.chart.annotationsManager.layoutAnnotations(
                plotArea.plotRect.left,
                plotArea.plotRect.top,
                plotArea.plotRect.right,
                plotArea.plotRect.bottom, 
                Annotation.Position.BEHIND_DATA);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Clip to the plot area
        canvas.clipRect(plotArea.plotRect);

        backgroundPaint.setColor(plotArea.chart.getStyle().getPlotAreaBackgroundColor());
        canvas.drawRect(plotArea.plotRect, backgroundPaint);
        plotArea.drawBehindData(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs onDraw and child drawing first, so the bitmap lands on top of the
        // background and annotations.
        super.draw(canvas);
        if (pendingBitmap != null) {
            canvas.drawBitmap(pendingBitmap, null, plotArea.plotRect, backgroundPaint);
            // Cleared after one use, so the bitmap appears in a single draw pass only.
            pendingBitmap = null;
        }
    }

    void setPendingBitmap(Bitmap pendingBitmap) {
        this.pendingBitmap = pendingBitmap;
    }
}
