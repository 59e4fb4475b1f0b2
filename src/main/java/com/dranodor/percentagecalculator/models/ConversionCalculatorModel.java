/*
 * Computes a percentage conversion from AppData inputs, solving for the field named by
 * getConversionUnknown. It keeps only a finite positive answer, rounded to two decimals, and
 * returns 0 otherwise.
 */
package com.dranodor.percentagecalculator.models;

import java.math.BigDecimal;

public class ConversionCalculatorModel {

    private static float percentage, of, is;
    private static float result = 0;

    public static float calculateConversion() {

        percentage = AppData.getConversionPercentage();
        of = AppData.getConversionOf();
        is = AppData.getConversionIs();

        if (AppData.getConversionUnknown().equals("percentage")) {
                result = is*of/100;
        }
        if (AppData.getConversionUnknown().equals("of")) {
                result = percentage/is*100;
        }
        if (AppData.getConversionUnknown().equals("is")) {
                // The defaults 1 and 4 give 1 / 4 * 100 = 25.
                result = percentage/of*100;
        }
        // Only positive results are kept
        if (!(result > 0)) result = 0;
        // NaN already fails result > 0 above, so only infinity still reaches this check.
        if ((!Float.isInfinite(result)) && (!Float.isNaN(result))) {
            result = new BigDecimal(Float.toString(result)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } else result = 0;
        return result;
    }

 }
