package com.rentavan.charts;

import java.util.Comparator;
import java.util.Locale;

/**
 * Equality and ordering use only value; axis is ignored. Two values from different axes with the
 * same number are equal.
 */
class AxisValue {
    final double value;
    final AxisRef axis;

    AxisValue(double value, AxisRef axis) {
        this.value = value;
        this.axis = axis;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj == this) || (obj instanceof AxisValue) && (((AxisValue) obj).value == value);
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(value == 0 ? 0.0 : value);
        // The constant is added to the usual folding of a double's bits into an int, and -0.0
        // hashes as 0.0, so hashCode stays consistent with equals on value.
        return ((int) (bits ^ (bits >>> 32))) + 0x20f;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s, from %f", axis.toString(), value);
    }

    static final Comparator<AxisValue> comparator = new Comparator<AxisValue>() {
        @Override
        public int compare(AxisValue p1, AxisValue p2) {
            if (p1.value < p2.value) {
                return -1;
            } else if (p1.value > p2.value) {
                return 1;
            }
            return 0;
        }
    };
}
