/*
 * Solves compound growth or decay, presentValue × factor^periods = futureValue, for the quantity
 * AppPreferences marks as unknown. The factor is 1 + rate for an increase and 1 − rate otherwise.
 * Each call reads the inputs from AppPreferences into static fields, and fractional powers and
 * logarithms go through DecimalUtils at DECIMAL64 precision. The result is logged and returned.
 */
package com.dranodor.percentagecalculator.util;

import android.util.Log;

import com.dranodor.percentagecalculator.AppPreferences;

import java.math.BigDecimal;
import java.math.MathContext;

public class CompoundGrowth {

    private static BigDecimal periods;
    private static BigDecimal presentValue;
    private static BigDecimal futureValue;
    private static BigDecimal rate;
    private static BigDecimal result;
    private static BigDecimal ratio;
    private static BigDecimal growthFactor;

    public static BigDecimal calculate() {

        rate = AppPreferences.getGrowthPercentage();
        periods = AppPreferences.getGrowthPeriods();
        presentValue = AppPreferences.getGrowthOf();
        futureValue = AppPreferences.getGrowthIs();

        if (AppPreferences.getGrowth().equals("increase")) {

            // The rate is the periods-th root of the ratio minus one: 100 growing to 121 over 2
            // periods gives 1.21^0.5 = 1.1, so the rate is 0.1.
            if (AppPreferences.getGrowthUnknown().equals("percentage")) {
                result = futureValue.divide(presentValue, MathContext.DECIMAL64);
                result = DecimalUtils.power(result, new BigDecimal("1").divide(periods, MathContext.DECIMAL64));
                result = result.subtract(new BigDecimal("1"), MathContext.DECIMAL64);
            }

            // Periods is log(ratio) / log(1 + rate): 121 / 100 at rate 0.1 gives log 1.21 / log
            // 1.1 = 2. DecimalUtils returns zero when Apfloat fails, and a zero denominator makes
            // divide throw.
            if (AppPreferences.getGrowthUnknown().equals("periods")) {
                ratio = futureValue.divide(presentValue, MathContext.DECIMAL64);
                growthFactor = rate.add(new BigDecimal("1"), MathContext.DECIMAL64);
                result = DecimalUtils.logarithm(ratio).divide(DecimalUtils.logarithm(growthFactor), MathContext.DECIMAL64);
            }

            if (AppPreferences.getGrowthUnknown().equals("of"))
                result = futureValue.divide(DecimalUtils.power(rate.add(new BigDecimal("1"), MathContext.DECIMAL64), periods), MathContext.DECIMAL64);

            if (AppPreferences.getGrowthUnknown().equals("is"))
                result = presentValue.multiply(DecimalUtils.power(rate.add(new BigDecimal("1"), MathContext.DECIMAL64), periods), MathContext.DECIMAL64);

        } else {

            // For a decrease the root is subtracted from one: 100 falling to 81 over 2 periods
            // gives 1 − 0.9 = 0.1.
            if (AppPreferences.getGrowthUnknown().equals("percentage")) {
                result = futureValue.divide(presentValue, MathContext.DECIMAL64);
                result = DecimalUtils.power(result, new BigDecimal("1").divide(periods, MathContext.DECIMAL64));
                result = new BigDecimal("1").subtract(result, MathContext.DECIMAL64);
            }

            if (AppPreferences.getGrowthUnknown().equals("periods")) {
                ratio = futureValue.divide(presentValue, MathContext.DECIMAL64);
                // A rate of 1 or more makes the factor zero or negative, which the logarithm
                // cannot take, so DecimalUtils falls back to zero and the divide then throws
                // ArithmeticException.
                growthFactor = new BigDecimal("1").subtract(rate, MathContext.DECIMAL64);
                result = DecimalUtils.logarithm(ratio).divide(DecimalUtils.logarithm(growthFactor), MathContext.DECIMAL64);
            }

            if (AppPreferences.getGrowthUnknown().equals("of")) {
                BigDecimal decayFactor = new BigDecimal("1").subtract(rate, MathContext.DECIMAL64);
                result = futureValue.divide(DecimalUtils.power(decayFactor, periods), MathContext.DECIMAL64);
            }

            if (AppPreferences.getGrowthUnknown().equals("is")) {
                BigDecimal decayFactor = new BigDecimal("1").subtract(rate, MathContext.DECIMAL64);
                result = presentValue.multiply(DecimalUtils.power(decayFactor, periods), MathContext.DECIMAL64);
            }

        }

        Log.d("result ", "percentage=" + rate + " periods=" + periods.toString() + " of=" + presentValue + " is=" + futureValue + " result=" + DecimalUtils.formatDecimal(result));
        return result;

    }

}
