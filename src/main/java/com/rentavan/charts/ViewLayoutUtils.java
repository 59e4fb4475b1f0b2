/*
 * Static helpers for laying out child views: measured sizes that include margins, insetting a rect
 * by a view's margins, laying a view out to a Rect or to rounded FloatBounds, and scaling by
 * density with rounding.
 */
package com.rentavan.charts;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

class ViewLayoutUtils {

    static int getMeasuredHeightWithMargins(View view) {
        // A null or GONE view counts as zero, while an INVISIBLE view keeps its size.
        if (view == null || view.getVisibility() == View.GONE) {
            return 0;
        }
        // The layout params must be MarginLayoutParams, or the cast throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        return view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    static int getMeasuredWidthWithMargins(View view) {
        if (view == null || view.getVisibility() == View.GONE) {
            return 0;
        }
        ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        return view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    static void addMargins(View view, Rect bounds) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Shrinks bounds inward: left 0 and right 100 with margins of 8 become 8 and 92.
        bounds.left += lp.leftMargin;
        bounds.top += lp.topMargin;
        bounds.right -= lp.rightMargin;
        bounds.bottom -= lp.bottomMargin;
    }

    static void layoutViewRect(View view, Rect rect) {
        view.layout(rect.left, rect.top, rect.right, rect.bottom);
    }

    static void layoutViewBounds(View view, FloatBounds bounds) {
        // Math.round on a double rounds half up to a long: 2.5 gives 3 and -2.5 gives -2.
        view.layout(
                (int) Math.round(bounds.left),
                (int) Math.round(bounds.top),
                (int) Math.round(bounds.right),
                (int) Math.round(bounds.bottom));
    }

    /**
     * Adding 0.5 before truncating rounds non-negative values to nearest, with ties going up. For
     * example, 2.5 × 2 = 5.0 gives 5, and 1.25 × 2 = 2.5 gives 3.
     */
    static int roundScaled(float value, float scale) {
        // When the result is negative, truncation goes toward zero: -1.2 + 0.5 = -0.7 gives 0.
        return (int) (value * scale + 0.5f);
    }

    static int roundScaledWithOffset(float value, int offset, float scale) {
        // The offset is added after scaling and before rounding: a value of 3 at scale 1.5 with
        // offset 2 gives 4.5 + 2 + 0.5 = 7.
        return (int) (value * scale + offset + 0.5f);
    }
}
