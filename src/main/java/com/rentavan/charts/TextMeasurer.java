/*
 * Measures text in pixels for a font size in points and a typeface, scaling by the view's
 * scaledDensity, and writes the width to result.x and the height to result.y. A one-entry cache
 * returns the stored size when text, size and typeface repeat. measureWithLines multiplies the
 * single-line height by the line count.
 */
package com.rentavan.charts;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

class TextMeasurer {

    private final Paint paint = new Paint();
    private String cachedText;
    private float cachedSize;
    private Typeface cachedTypeface;
    private float cachedWidth;
    private float cachedHeight;

    void measure(PointF result, String text, float fontSizePts, Typeface typeface, ChartView2 view) {
        // text and typeface must be non-null, because equals is called on them.
        if (text.equals(cachedText) && fontSizePts == cachedSize && typeface.equals(cachedTypeface)) {
            result.x = cachedWidth;
            result.y = cachedHeight;
            return;
        }

        float fontSize = fontSizePts * view.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(fontSize);
        paint.setTypeface(typeface);

        Paint.FontMetrics fm = paint.getFontMetrics();

        result.x = measureWidth(text, paint);
        // The height is the font's top-to-bottom extent, rounded up, and does not depend on the
        // text.
        result.y = (float) Math.ceil(fm.bottom - fm.top);

        cachedText = text;
        cachedSize = fontSizePts;
        cachedTypeface = typeface;
        cachedWidth = result.x;
        cachedHeight = result.y;
    }

    void measureWithLines(PointF result, String text, float fontSizePts, Typeface typeface, ChartView2 view) {
        measure(result, text, fontSizePts, typeface, view);
        // For example, "a\nb" with a line height of 20 gives 2 × 20 = 40.
        result.y = countLines(text) * result.y;
    }

    private float measureWidth(String text, Paint paint) {
        float width;
        if (text.contains("\n")) {
            width = 0;
            String[] lines = text.split("\n");
            for (String line : lines) {
                if (paint.measureText(line) > width) {
                    width = paint.measureText(line);
                }
            }
        } else {
            width = paint.measureText(text);
        }
        // Two pixels are added before rounding up: a widest line of 41.3 gives ceil(43.3) = 44.
        return (float) Math.ceil(width + 2); // slight fudge factor
    }

    /**
     * Counts the number of lines in the given string, accounting for final empty lines.
     */
    private int countLines(String text) {
        // The -1 limit keeps trailing empty strings, so "a\n" counts 2 lines and "\n\n" counts 3,
        // while null or "" counts 0.
        return text != null && text.length() > 0 ? text.split("\n", -1).length : 0;
    }
}
