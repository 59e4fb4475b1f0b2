/*
 * Keeps a base rectangle plus a working pair. A caller fills the rect returned by getEmptyRect,
 * apply copies it into current, and reset restores current from base. offsetTop moves only base,
 * so the change shows up at the next reset.
 */
package com.rentavan.charts;

import android.graphics.Rect;

class LayoutRects {

    final Rect current = new Rect();
    final Rect scratch = new Rect();
    private final Rect base = new Rect();

    void reset() {
        current.set(base);
    }

    Rect getEmptyRect() {
        scratch.setEmpty();
        return scratch;
    }

    void apply() {
        current.set(scratch);
    }

    void setBase(int left, int top, int right, int bottom) {
        base.set(left, top, right, bottom);
    }

    void offsetTop(int offset) {
        base.top += offset;
    }

}
