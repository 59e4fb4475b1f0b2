/*
 * Solves percentage × base = part for whichever of the three values AppPreferences marks as
 * unknown, at DECIMAL64 precision.
 */
package com.dranodor.percentagecalculator.util;

import com.dranodor.percentagecalculator.AppPreferences;

import java.math.BigDecimal;
import java.math.MathContext;

public class BasicPercentage {

    private static BigDecimal percentage;
    private static BigDecimal base;
    private static BigDecimal part;
    private static BigDecimal result;

    public static BigDecimal calculate() {

        percentage = AppPreferences.getValuePercentage();
        base = AppPreferences.getValueOf();
        part = AppPreferences.getValueIs();

        // For example, part 25 and base 200 give a percentage of 0.125. A zero base or percentage
        // makes divide throw ArithmeticException, and an unmatched unknown returns the previous
        // call's stored result.
        if (AppPreferences.getValueUnknown().equals("percentage"))
            result = part.divide(base, MathContext.DECIMAL64);

        if (AppPreferences.getValueUnknown().equals("of"))
            result = part.divide(percentage, MathContext.DECIMAL64);

        if (AppPreferences.getValueUnknown().equals("is"))
            result = base.multiply(percentage, MathContext.DECIMAL64);

        return result;

    }

}
