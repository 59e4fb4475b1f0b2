/*
 * Relates the percentage, is and of values stored in AppPreferences as percentage = is × of,
 * solving for the one marked unknown at DECIMAL64 precision.
 */
package com.dranodor.percentagecalculator.util;

import com.dranodor.percentagecalculator.AppPreferences;

import java.math.BigDecimal;
import java.math.MathContext;

public class PercentageCalculator {

    private static BigDecimal percentage;
    private static BigDecimal ofValue;
    private static BigDecimal isValue;
    private static BigDecimal result;

    public static BigDecimal calculate() {

        ofValue = AppPreferences.getConversionOf();
        isValue = AppPreferences.getConversionIs();
        percentage = AppPreferences.getConversionPercentage();

        // For example, is 4 and of 5 give 20, and percentage 20 with is 4 gives of 5; a zero
        // divisor makes divide throw ArithmeticException.
        if (AppPreferences.getConversionUnknown().equals("percentage"))
            result = isValue.multiply(ofValue, MathContext.DECIMAL64);

        if (AppPreferences.getConversionUnknown().equals("of"))
            result = percentage.divide(isValue, MathContext.DECIMAL64);

        if (AppPreferences.getConversionUnknown().equals("is"))
            result = percentage.divide(ofValue, MathContext.DECIMAL64);

        return result;

    }

}
