/*
 * Solves compound growth or decay, of * (1 ± rate)^periods = is, for whichever of percentage,
 * periods, start ("of") or end ("is") AppData marks unknown. "increase" in AppData.getGrowth uses
 * the factor 1 + rate and any other value 1 - rate. The percentage case takes the periods-th root
 * of is/of, and the periods case divides logarithms. Results are rounded to two decimals, and NaN
 * or infinite values come back as 0.
 */
package com.dranodor.percentagecalculator.models;

import java.math.BigDecimal;

public class GrowthCalculatorModel {

    private static float percentage, rate, periods, of, is;
    private static float ratio, logBase;
    private static float result = 0;

    public static float calculateGrowth() {

        percentage = AppData.getGrowthPercentage();
        periods = AppData.getGrowthPeriods();
        of = AppData.getGrowthOf();
        is = AppData.getGrowthIs();

        rate = percentage/100;

        if (AppData.getGrowth().equals("increase")) {

            if (AppData.getGrowthUnknown().equals("percentage")) {
                // A negative is/of with a fractional root makes Math.pow return NaN, so the result
                // falls to 0.
                result = (float) Math.pow((is/of), (1/periods))-1;
                result = result*100;
            }
            if (AppData.getGrowthUnknown().equals("periods")) {
                // Solves of * logBase^n = is for n
                ratio = is/of;
                logBase = rate+1;
                // For is 488.67 and of 300 at 5%, ln 1.629 / ln 1.05 ≈ 10. A rate of 0 divides by
                // ln 1 = 0 and gives NaN or infinity, which is returned as 0.
                result = (float) (Math.log(ratio) / Math.log(logBase));
            }
            if (AppData.getGrowthUnknown().equals("of")) {
                result = is/(float)(Math.pow(rate+1, periods));
            }
            if (AppData.getGrowthUnknown().equals("is")) {
                result = rate*of;
                // The defaults 300, 5% and 10 periods give 300 * 1.05^10 ≈ 488.67.
                result = of*(float)(Math.pow(rate+1, periods));
            }

        } else {
            if (AppData.getGrowthUnknown().equals("percentage")) {
                result = 1-(float) Math.pow((is/of), (1/periods));
                result = result*100;
            }
            if (AppData.getGrowthUnknown().equals("periods")) {
                ratio = is/of;
                logBase = 1-rate;
                result = (float) (Math.log(ratio) / Math.log(logBase));
            }
            if (AppData.getGrowthUnknown().equals("of")) {
                result = is/(float)(Math.pow(1-rate, periods));
            }
            if (AppData.getGrowthUnknown().equals("is")) {
                result = rate*of;
                // The decrease branch with the same defaults gives 300 * 0.95^10 ≈ 179.62.
                result = of*(float)(Math.pow(1-rate, periods));
            }

        }
        // Round to two decimals; negative values are rounded by their magnitude
        if ((!Float.isInfinite(result)) && (!Float.isNaN(result)) ) {
            if (result > 0) {
                result = new BigDecimal(Float.toString(result)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            } else if (result < 0) {
                result = new BigDecimal(Float.toString(Math.abs(result))).setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue()*(-1);
            } else result = 0;
        } else result = 0;
        return result;
    }

 }
