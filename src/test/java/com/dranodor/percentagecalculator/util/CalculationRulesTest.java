/*
 * Checks the four calculators' rules by writing their fields through AppPreferences and reading
 * the result of each calculate method. Every calculator stores an unknown that names the field to
 * solve for, and the other fields feed the result. Results are compared by value, so scale does
 * not matter. Exact rules use assertDecimal, while CompoundGrowth's powers and logarithms get a
 * relative tolerance. The last tests check the DecimalUtils zero results and how formatDecimal
 * writes numbers.
 */
package com.dranodor.percentagecalculator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dranodor.percentagecalculator.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * The rules behind the four calculators, fed through AppPreferences the way the screens store
 * their fields: a typed percentage such as 25 is stored as the fraction 0.25.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculationRulesTest {

    // 300 * 1.05^10 and 300 * 0.95^10, exactly
    private static final String GROWN = "488.668388033232421875";
    /**
     * SHRUNK has 13 decimals; what is left of 300 × 0.95^10 beyond them is below 1E-13, far inside
     * assertNear's tolerance of about 1.8E-6.
     */
    private static final String SHRUNK = "179.6210817715136";

    @Before
    public void setUp() {
        // Every setter below writes preferences, which need the application context first.
        AppPreferences.initialize(RuntimeEnvironment.getApplication());
    }

    /** A percentage field as the screens store it: typed 25, stored 0.25. */
    private static BigDecimal typedPercent(String typed) {
        // Dividing by 100 only shifts the decimal point, so typed values of up to 16 digits stay
        // exact under DECIMAL64: 25 becomes 0.25.
        return new BigDecimal(typed).divide(new BigDecimal("100"), MathContext.DECIMAL64);
    }

    private static void assertDecimal(String expected, BigDecimal actual) {
        // compareTo ignores scale, so 3E+2 passes for "300" and 0.250 passes for "0.25".
        assertEquals("expected " + expected + " but was " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    /** Apfloat works with 10 digits, so powers and logarithms are compared to 1 part in 10^8. */
    private static void assertNear(String expected, BigDecimal actual) {
        BigDecimal wanted = new BigDecimal(expected);
        // The tolerance is relative: for 488.67 it allows about 4.9E-6, and for an expected 0 it
        // is 0, so only an exact zero passes.
        BigDecimal tolerance = wanted.abs().multiply(new BigDecimal("1E-8"));
        assertTrue("expected " + expected + " but was " + actual, wanted.subtract(actual).abs().compareTo(tolerance) <= 0);
    }

    // Value calculator: BasicPercentage

    @Test
    public void valueGivesPercentageOfPart() {
        AppPreferences.setValueUnknown("percentage");
        AppPreferences.setValueOf(new BigDecimal("300"));
        AppPreferences.setValueIs(new BigDecimal("75"));
        // 75 / 300 = 0.25, returned as a fraction rather than as 25.
        assertDecimal("0.25", BasicPercentage.calculate());
    }

    @Test
    public void valueGivesWholeFromPartAndPercentage() {
        AppPreferences.setValueUnknown("of");
        AppPreferences.setValuePercentage(typedPercent("25"));
        AppPreferences.setValueIs(new BigDecimal("75"));
        // 75 / 0.25 = 300.
        assertDecimal("300", BasicPercentage.calculate());
    }

    @Test
    public void valueGivesPartFromPercentageOfWhole() {
        AppPreferences.setValueUnknown("is");
        AppPreferences.setValuePercentage(typedPercent("25"));
        AppPreferences.setValueOf(new BigDecimal("300"));
        // 0.25 × 300 = 75.
        assertDecimal("75", BasicPercentage.calculate());
    }

    @Test
    public void valueThrowsOnZeroWholeOrZeroPercentage() {
        // The part stays 75 for both cases; only the unknown and the zero field change between
        // them.
        AppPreferences.setValueIs(new BigDecimal("75"));
        AppPreferences.setValueUnknown("percentage");
        AppPreferences.setValueOf(new BigDecimal("0"));
        assertThrows(ArithmeticException.class, BasicPercentage::calculate);
        AppPreferences.setValueUnknown("of");
        // Solving for the whole with a percentage of 0 leaves 75 with a zero divisor.
        AppPreferences.setValuePercentage(typedPercent("0"));
        assertThrows(ArithmeticException.class, BasicPercentage::calculate);
    }

    // Change calculator: PercentageChange

    @Test
    public void changeIncreaseGivesRate() {
        AppPreferences.setChange("increase");
        AppPreferences.setChangeUnknown("percentage");
        AppPreferences.setChangeOf(new BigDecimal("300"));
        AppPreferences.setChangeIs(new BigDecimal("420"));
        // (420 − 300) / 300 = 0.4, again as a fraction.
        assertDecimal("0.4", PercentageChange.calculate());
    }

    @Test
    public void changeIncreaseGivesBase() {
        AppPreferences.setChange("increase");
        AppPreferences.setChangeUnknown("of");
        AppPreferences.setChangePercentage(typedPercent("40"));
        AppPreferences.setChangeIs(new BigDecimal("420"));
        // 420 / 1.4 = 300.
        assertDecimal("300", PercentageChange.calculate());
    }

    @Test
    public void changeIncreaseGivesNewValue() {
        AppPreferences.setChange("increase");
        AppPreferences.setChangeUnknown("is");
        AppPreferences.setChangePercentage(typedPercent("40"));
        AppPreferences.setChangeOf(new BigDecimal("300"));
        // 300 × 1.4 = 420.
        assertDecimal("420", PercentageChange.calculate());
    }

    @Test
    public void changeDecreaseGivesRate() {
        AppPreferences.setChange("decrease");
        AppPreferences.setChangeUnknown("percentage");
        AppPreferences.setChangeOf(new BigDecimal("300"));
        AppPreferences.setChangeIs(new BigDecimal("180"));
        // A decrease also gives a positive rate: (300 − 180) / 300 = 0.4.
        assertDecimal("0.4", PercentageChange.calculate());
    }

    @Test
    public void changeDecreaseGivesBase() {
        AppPreferences.setChange("decrease");
        AppPreferences.setChangeUnknown("of");
        AppPreferences.setChangePercentage(typedPercent("40"));
        AppPreferences.setChangeIs(new BigDecimal("180"));
        // 180 / 0.6 = 300.
        assertDecimal("300", PercentageChange.calculate());
    }

    @Test
    public void changeDecreaseGivesNewValue() {
        AppPreferences.setChange("decrease");
        AppPreferences.setChangeUnknown("is");
        AppPreferences.setChangePercentage(typedPercent("40"));
        AppPreferences.setChangeOf(new BigDecimal("300"));
        // 300 × 0.6 = 180.
        assertDecimal("180", PercentageChange.calculate());
    }

    @Test
    public void changeThrowsOnZeroBaseOrFullDecrease() {
        AppPreferences.setChange("increase");
        AppPreferences.setChangeUnknown("percentage");
        AppPreferences.setChangeOf(new BigDecimal("0"));
        // With a base of 0, the rate has nothing to divide by.
        AppPreferences.setChangeIs(new BigDecimal("420"));
        assertThrows(ArithmeticException.class, PercentageChange::calculate);
        // Decreasing by 100 % leaves 1 - rate = 0 as the divisor for the base.
        AppPreferences.setChange("decrease");
        // The new value of 420 carries over from the first case.
        AppPreferences.setChangeUnknown("of");
        AppPreferences.setChangePercentage(typedPercent("100"));
        assertThrows(ArithmeticException.class, PercentageChange::calculate);
    }

    // Conversion calculator: PercentageCalculator (part, whole, percentage: 1 of 4 is 25 %)

    @Test
    public void conversionGivesPart() {
        // Here the field roles shift: the percentage field holds the part, of holds the whole and
        // is holds the typed percentage; 0.25 × 4 = 1.
        AppPreferences.setConversionUnknown("percentage");
        AppPreferences.setConversionOf(new BigDecimal("4"));
        AppPreferences.setConversionIs(typedPercent("25"));
        assertDecimal("1", PercentageCalculator.calculate());
    }

    @Test
    public void conversionGivesWhole() {
        AppPreferences.setConversionUnknown("of");
        AppPreferences.setConversionPercentage(new BigDecimal("1"));
        AppPreferences.setConversionIs(typedPercent("25"));
        // 1 / 0.25 = 4.
        assertDecimal("4", PercentageCalculator.calculate());
    }

    @Test
    public void conversionGivesPercentageAsFraction() {
        AppPreferences.setConversionUnknown("is");
        AppPreferences.setConversionPercentage(new BigDecimal("1"));
        AppPreferences.setConversionOf(new BigDecimal("4"));
        // 1 / 4 = 0.25, a fraction as in the other calculators.
        assertDecimal("0.25", PercentageCalculator.calculate());
    }

    @Test
    public void conversionThrowsOnZeroPercentageOrZeroWhole() {
        // The part, 1, is shared by both cases.
        AppPreferences.setConversionPercentage(new BigDecimal("1"));
        AppPreferences.setConversionUnknown("of");
        AppPreferences.setConversionIs(typedPercent("0"));
        // The whole would be the part divided by a percentage of 0; the second case divides the
        // part by a whole of 0.
        assertThrows(ArithmeticException.class, PercentageCalculator::calculate);
        AppPreferences.setConversionUnknown("is");
        AppPreferences.setConversionOf(new BigDecimal("0"));
        assertThrows(ArithmeticException.class, PercentageCalculator::calculate);
    }

    // Growth calculator: CompoundGrowth (Apfloat powers and logarithms with 10 digits)

    private static void setGrowth(String direction, String unknown, String typedRate, String periods, String of, String is) {
        // Writes all six growth fields on each call, so nothing from an earlier setting survives
        // within a test; the tests pass 0 for the field being solved for.
        AppPreferences.setGrowth(direction);
        AppPreferences.setGrowthUnknown(unknown);
        AppPreferences.setGrowthPercentage(typedPercent(typedRate));
        AppPreferences.setGrowthPeriods(new BigDecimal(periods));
        AppPreferences.setGrowthOf(new BigDecimal(of));
        AppPreferences.setGrowthIs(new BigDecimal(is));
    }

    @Test
    public void growthIncreaseGivesFutureValue() {
        setGrowth("increase", "is", "5", "10", "300", "0");
        // 300 × 1.05^10 matches GROWN to within 1 part in 10^8.
        assertNear(GROWN, CompoundGrowth.calculate());
    }

    @Test
    public void growthIncreaseGivesRate() {
        setGrowth("increase", "percentage", "0", "10", "300", GROWN);
        // The expected 0.05 satisfies (GROWN / 300)^(1/10) = 1.05.
        assertNear("0.05", CompoundGrowth.calculate());
    }

    @Test
    public void growthIncreaseGivesPeriods() {
        setGrowth("increase", "periods", "5", "0", "300", GROWN);
        // 10 = log(GROWN / 300) / log(1.05).
        assertNear("10", CompoundGrowth.calculate());
    }

    @Test
    public void growthIncreaseGivesPresentValue() {
        setGrowth("increase", "of", "5", "10", "0", GROWN);
        // GROWN / 1.05^10 = 300.
        assertNear("300", CompoundGrowth.calculate());
    }

    @Test
    public void growthDecreaseGivesFutureValue() {
        setGrowth("decrease", "is", "5", "10", "300", "0");
        // With a decrease the factor is 0.95: 300 × 0.95^10 ≈ SHRUNK.
        assertNear(SHRUNK, CompoundGrowth.calculate());
    }

    @Test
    public void growthDecreaseGivesRate() {
        setGrowth("decrease", "percentage", "0", "10", "300", SHRUNK);
        // The rate comes back positive, 0.05, as with the change calculator.
        assertNear("0.05", CompoundGrowth.calculate());
    }

    @Test
    public void growthDecreaseGivesPeriods() {
        setGrowth("decrease", "periods", "5", "0", "300", SHRUNK);
        // 10 = log(SHRUNK / 300) / log(0.95), with both logarithms negative.
        assertNear("10", CompoundGrowth.calculate());
    }

    @Test
    public void growthDecreaseGivesPresentValue() {
        setGrowth("decrease", "of", "5", "10", "0", SHRUNK);
        // SHRUNK / 0.95^10 ≈ 300.
        assertNear("300", CompoundGrowth.calculate());
    }

    @Test
    public void growthThrowsOnZeroPeriodsOrZeroPresentValue() {
        // Zero periods when solving for the rate, and a zero present value when solving for the
        // periods, must each throw ArithmeticException.
        setGrowth("increase", "percentage", "0", "0", "300", GROWN);
        assertThrows(ArithmeticException.class, CompoundGrowth::calculate);
        setGrowth("increase", "periods", "5", "0", "0", GROWN);
        assertThrows(ArithmeticException.class, CompoundGrowth::calculate);
    }

    @Test
    public void growthPeriodsForZeroFutureValueIsZeroFromLogarithmCatch() {
        // log(0) fails inside Apfloat; DecimalUtils.logarithm catches it and returns 0, so 0 / log(1.05) is 0.
        setGrowth("increase", "periods", "5", "0", "300", "0");
        assertDecimal("0", CompoundGrowth.calculate());
    }

    // DecimalUtils

    @Test
    public void powerReturnsZeroWhenApfloatFails() {
        // Zero to the power zero; compareTo accepts a zero of any scale.
        assertDecimal("0", DecimalUtils.power(new BigDecimal("0"), new BigDecimal("0")));
    }

    @Test
    public void formatDecimalStripsTrailingZerosOnlyAfterPoint() {
        assertEquals("75", DecimalUtils.formatDecimal(new BigDecimal("75.00")));
        // 0.2500 loses its trailing zeros after the point and prints as 0.25.
        assertEquals("0.25", DecimalUtils.formatDecimal(new BigDecimal("0.2500")));
        // 75 / 0.25 comes back from BasicPercentage as 3E+2; its zeros stay, having no point
        assertEquals("300", DecimalUtils.formatDecimal(new BigDecimal("3E+2")));
    }

    @Test
    public void formatDecimalUsesScientificNotationFromSeventeenDigits() {
        // 3.086419725308642E+16 is 30864197253086420, a 17-digit whole number, so it stays in
        // scientific form.
        assertEquals("3.086419725308642E+16", DecimalUtils.formatDecimal(new BigDecimal("3.086419725308642E+16")));
    }

    @Test
    public void formatDecimalKeepsExponentsEndingInZero() {
        AppPreferences.setValueUnknown("is");
        AppPreferences.setValuePercentage(typedPercent("25"));
        AppPreferences.setValueOf(new BigDecimal("400000000000000000000"));
        // 0.25 × 4E+20 = 1E+20, printed with its 15 zeros after the point kept before the
        // exponent.
        assertEquals("1.000000000000000E+20", DecimalUtils.formatDecimal(BasicPercentage.calculate()));

        AppPreferences.setValueUnknown("of");
        AppPreferences.setValuePercentage(typedPercent("30"));
        AppPreferences.setValueIs(new BigDecimal("0.0000000001"));
        // 0.0000000001 / 0.3 = 3.33…E-10, shown with 16 significant digits in scientific form.
        assertEquals("3.333333333333333E-10", DecimalUtils.formatDecimal(BasicPercentage.calculate()));
    }
}
