/*
 * Computes a one-step increase or decrease, newValue = base × (1 ± rate), and solves for the rate,
 * base or new value according to the unknown stored in AppPreferences.
 */
package com.dranodor.percentagecalculator.util;

import com.dranodor.percentagecalculator.AppPreferences;

import java.math.BigDecimal;
import java.math.MathContext;

public class PercentageChange {

    private static BigDecimal base;
    private static BigDecimal newValue;
    private static BigDecimal rate;
    private static BigDecimal result;

    public static BigDecimal calculate() {

        base = AppPreferences.getChangeOf();
        newValue = AppPreferences.getChangeIs();
        rate = AppPreferences.getChangePercentage();

        if (AppPreferences.getChange().equals("increase")) {

            if (AppPreferences.getChangeUnknown().equals("percentage")) {
                result = newValue.divide(base, MathContext.DECIMAL64);
                // Subtracting one is exact, with no MathContext: base 80 and new value 100 give
                // 1.25 − 1 = 0.25.
                result = result.subtract(new BigDecimal("1"));
            }

            if (AppPreferences.getChangeUnknown().equals("of"))
                result = newValue.divide(rate.add(new BigDecimal("1")), MathContext.DECIMAL64);

            if (AppPreferences.getChangeUnknown().equals("is"))
                result = base.multiply(rate.add(new BigDecimal("1")), MathContext.DECIMAL64);

        } else {

            if (AppPreferences.getChangeUnknown().equals("percentage")) {
                result = newValue.divide(base, MathContext.DECIMAL64);
                // For a decrease, base 100 and new value 80 give 1 − 0.8 = 0.2.
                result = new BigDecimal("1").subtract(result);
            }

            if (AppPreferences.getChangeUnknown().equals("of"))
                result = newValue.divide(new BigDecimal("1").subtract(rate), MathContext.DECIMAL64);

            if (AppPreferences.getChangeUnknown().equals("is"))
                result = base.multiply(new BigDecimal("1").subtract(rate), MathContext.DECIMAL64);

        }

        return result;

    }

}
