/*
 * Formats numbers for display, computes fractional powers and natural logarithms of BigDecimals
 * through Apfloat with results converted back to DECIMAL64, and converts dp to pixels.
 */
package com.dranodor.percentagecalculator.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.crashlytics.android.Crashlytics;

import java.math.BigDecimal;
import java.math.MathContext;

import org.apfloat.Apfloat;
import org.apfloat.ApfloatMath;

public class DecimalUtils {

    public static String formatDouble(double value) {

        // Whole values print without a fraction, so 3.0 becomes "3" while 2.5 stays "2.5".
        if (value == (long) value) {
            return String.format("%d", (long) value);
        } else {
            return String.format("%s", value);
        }

    }

    public static String formatDecimal(BigDecimal value) {

        // Plain notation for shorter numbers, whose trailing zeros and dangling point are stripped;
        // an exponent keeps its digits
        String result = significantDigits(value) < 17 ? value.toPlainString() : value.toString();
        return result.indexOf(".") < 0 || result.indexOf("E") >= 0 ? result : result.replaceAll("0*$", "").replaceAll("\\.$", "");

    }

    /**
     * Counts the characters of the stripped plain form minus the point, so 1.2300 counts 3 and 100
     * counts 3; a minus sign adds one.
     */
    private static int significantDigits(BigDecimal value) {

        String s = value.stripTrailingZeros().toPlainString();
        int digitCount = s.length();
        return s.indexOf(".") >= 0 ? digitCount - 1 : digitCount;

    }

    public static BigDecimal logarithm(BigDecimal value) {

        try {
            // The Apfloat is built with 10 digits of precision, so the logarithm carries about
            // that many significant digits before DECIMAL64 rounding.
            Apfloat apfloatValue = new Apfloat(value, 10);
            Apfloat apfloatResult = ApfloatMath.log(apfloatValue);
            // Commas become dots so the BigDecimal constructor can parse the text; on any failure
            // the error is logged and zero is returned.
            String result = String.format("%s", apfloatResult).replaceAll(",", ".");
            return new BigDecimal(result, MathContext.DECIMAL64);
        } catch (Exception e) {
            Crashlytics.logException(e);
            return new BigDecimal("0", MathContext.DECIMAL64);
        }

    }

    public static BigDecimal power(BigDecimal base, BigDecimal exponent) {

        try {
            Apfloat apfloatBase = new Apfloat(base, 10);
            Apfloat apfloatExponent = new Apfloat(exponent, 10);
            Apfloat apfloatResult = ApfloatMath.pow(apfloatBase, apfloatExponent);
            String result = String.format("%s", apfloatResult).replaceAll(",", ".");
            return new BigDecimal(result, MathContext.DECIMAL64);
        } catch (Exception e) {
            Crashlytics.logException(e);
            return new BigDecimal("0", MathContext.DECIMAL64);
        }

    }

    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        // Scales by the display density and truncates, so 3 dp at density 1.5 gives 4.5 and
        // returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

}
