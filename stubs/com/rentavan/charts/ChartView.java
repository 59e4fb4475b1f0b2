// Stand-in for the chart library, which is not served by any registry: it keeps what the app
// hands it and draws only the licence notice.
package com.rentavan.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Holds one chart and, since no licence key is valid, draws a notice centred on its canvas in
 * place of the plot.
 */
public class ChartView extends View {

    public static final String NOTICE = "Chart unavailable: the evaluation licence key is not valid";

    private static final float TEXT_SIZE_SP = 14f;

    private final ShinobiChart chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ChartView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chart = new ShinobiChart();
        init();
    }

    ChartView(Context context, ShinobiChart chart) {
        super(context);
        this.chart = chart;
        init();
    }

    private void init() {
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        setContentDescription(NOTICE);
    }

    public ShinobiChart getShinobiChart() {
        return chart;
    }

    /**
     * Nothing to restart: only the notice is drawn.
     */
    public void onResume() {
        invalidate();
    }

    /**
     * Nothing to stop: only the notice is drawn.
     */
    public void onPause() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Shrink the text if the notice is wider than the view.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(NOTICE);
        if (textWidth > width) {
            paint.setTextSize(textSize * width / textWidth);
        }
        float x = getPaddingLeft() + width / 2f;
        float y = getPaddingTop() + height / 2f - (paint.ascent() + paint.descent()) / 2f;
        canvas.drawText(NOTICE, x, y, paint);
    }
}
