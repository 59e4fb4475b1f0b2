/*
 * Solves is = of * percentage / 100 for whichever of the three AppData marks unknown, then returns
 * a finite positive value rounded to two decimals, or 0.
 */
package com.dranodor.percentagecalculator.models;

import java.math.BigDecimal;

public class ValueCalculatorModel {

    private static float percentage, rate, of, is;
    private static float result = 0;

    public static float calculateValue() {

            percentage = AppData.getValuePercentage();
            of = AppData.getValueOf();
            is = AppData.getValueIs();

            rate = percentage/100;

            if (AppData.getValueUnknown().equals("percentage")) {
                result = (is/of)*100;
            }
            if (AppData.getValueUnknown().equals("of")) {
                // A percentage of 0 makes rate 0, and the resulting infinity or NaN is returned as
                // 0.
                result = (is/rate);
            }
            if (AppData.getValueUnknown().equals("is")) {
                // The defaults 300 and 25% give 300 * 0.25 = 75.
                result = of*rate;
            }
            // Only positive results are kept
            if (!(result > 0)) result = 0;
            if ((!Float.isInfinite(result)) && (!Float.isNaN(result))) {
                result = new BigDecimal(Float.toString(result)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            } else result = 0;
            return result;
        }

 }
