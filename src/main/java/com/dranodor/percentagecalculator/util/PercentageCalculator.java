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

        percentage = AppPreferences.getConversionOf();
        ofValue = AppPreferences.getConversionIs();
        isValue = AppPreferences.getConversionPercentage();

        percentage = AppPreferences.getConversionOf();
        ofValue = AppPreferences.getConversionIs();

        if (AppPreferences.getConversionUnknown().equals("percentage"))
            result = ofValue.multiply(percentage, MathContext.DECIMAL64);

        if (AppPreferences.getConversionUnknown().equals("of"))
            result = isValue.divide(ofValue, MathContext.DECIMAL64);

        if (AppPreferences.getConversionUnknown().equals("is"))
            result = isValue.divide(percentage, MathContext.DECIMAL64);

        return result;

    }

}
