/*
 * Solves a percentage increase or decrease for whichever of percentage, original value ("of") or
 * new value ("is") AppData marks unknown, reading fresh inputs from AppData on each call.
 * "increase" uses the factor 1 + rate and any other direction 1 - rate. Inputs and result sit in
 * static fields, so an unknown that matches no branch returns the previous result.
 */
package com.dranodor.percentagecalculator.models;

import java.math.BigDecimal;

public class ChangeCalculatorModel {

    private static float percentage, rate, of, is, base, amount;
    private static float result = 0;

    public static float calculateChange() {

        percentage = AppData.getChangePercentage();
        of = AppData.getChangeOf();
        is = AppData.getChangeIs();

        rate = percentage/100;

        base = of;
        amount = is;

        if (AppData.getChange().equals("increase")) {
            if (AppData.getChangeUnknown().equals("percentage")) {
                result = (((amount/base)-1)*100);
            }
            if (AppData.getChangeUnknown().equals("of")) {
                result = amount/(rate+1);
            }
            if (AppData.getChangeUnknown().equals("is")) {
                // The defaults 300 and 40% give 300 * 1.4 = 420; the decrease branch gives 300 *
                // 0.6 = 180.
                result = base*(rate+1);
            }
        } else {
            if (AppData.getChangeUnknown().equals("percentage")) {
                // This is (1 - is/of) * 100, so 180 out of 300 gives 40.
                result = (((amount/base)*(-1))+1)*100;
            }
            if (AppData.getChangeUnknown().equals("of")) {
                result = amount/(-rate+1);
            }
            if (AppData.getChangeUnknown().equals("is")) {
                result = base*(-rate+1);
            }
        }
        // Round to two decimals; negative values are rounded by their magnitude
        if ((!Float.isInfinite(result)) && (!Float.isNaN(result)) ) {
            if (result > 0) {
                // Going through Float.toString makes rounding see the float's shortest decimal
                // form, so 2.675f becomes 2.68 rather than 2.67 from its exact binary value.
                result = new BigDecimal(Float.toString(result)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            } else if (result < 0) {
                result = new BigDecimal(Float.toString(Math.abs(result))).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue()*(-1);
            } else result = 0;
        } else result = 0;

        return result;
    }



}
