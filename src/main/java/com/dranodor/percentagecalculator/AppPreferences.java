/*
 * Reads and writes each setting and calculator input through one shared preferences file. Every
 * getter returns the stored value, or a fixed default when the key is absent. Every setter writes
 * one key and commits it before returning, so a getter called right after sees the new value. The
 * decimal inputs pass as text through the two private helpers, which each public number accessor
 * calls with its own key and default. MainActivity reads the calculator name here when it starts
 * and stores it each time the user switches calculator.
 */
package com.dranodor.percentagecalculator;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigDecimal;

/**
 * Static store of the program's settings and inputs, kept in the same private preferences file as
 * AppData; initialize must run before any getter or setter. Settings that AppData keeps too use
 * its keys, so each is one value. Numbers are BigDecimal, stored as text under keys of their own,
 * and a percentage is kept as a fraction: 25 % is stored as 0.25.
 */
public class AppPreferences {

    /**
     * Null until initialize runs; every accessor reads through it.
     */
    private static SharedPreferences preferences;
    /**
     * One editor is made in initialize and shared by every setter, and each setter commits
     * straight after its single put.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Calling it again, as each MainActivity onCreate does, replaces both fields with a fresh
     * handle on the same file, so values already committed stay.
     */
    public static void initialize(Context context) {
        preferences = context.getSharedPreferences("calcappdata", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Parses the stored text, or defaultValue when the key is absent, as a new BigDecimal. Text
     * that is not a decimal number makes the constructor throw NumberFormatException, and a key
     * holding a non-string value makes getString throw ClassCastException.
     */
    private static BigDecimal getDecimal(String key, String defaultValue) {
        return new BigDecimal(preferences.getString(key, defaultValue));
    }

    /**
     * Stores value.toString(), which the BigDecimal(String) constructor in getDecimal reads back
     * with the same value and scale: 0.25 goes out as "0.25" and comes back as 0.25, and 1E+3
     * keeps its exponent form both ways. A null value throws NullPointerException before anything
     * is written.
     */
    private static void setDecimal(String key, BigDecimal value) {
        editor.putString(key, value.toString()).commit();
    }

    /**
     * The default names the value calculator, and MainActivity also sends any stored name it does
     * not know to that calculator's row.
     */
    public static String getFragment() {
        return preferences.getString("fragment", "ValueFragment");
    }

    public static void setFragment(String fragment) {
        editor.putString("fragment", fragment).commit();
    }

    public static boolean getRemember() {
        return preferences.getBoolean("remember", true);
    }

    public static void setRemember(boolean remember) {
        editor.putBoolean("remember", remember).commit();
    }

    public static boolean getOpenKeyboard() {
        return preferences.getBoolean("openKeyboard", true);
    }

    public static void setOpenKeyboard(boolean openKeyboard) {
        editor.putBoolean("openKeyboard", openKeyboard).commit();
    }

    public static boolean getPremium() {
        return preferences.getBoolean("premium", false);
    }

    public static void setPremium(boolean premium) {
        editor.putBoolean("premium", premium).commit();
    }

    public static String getRemoveAdsPrice() {
        return preferences.getString("removeAdsPrice", "");
    }

    public static void setRemoveAdsPrice(String price) {
        editor.putString("removeAdsPrice", price).commit();
    }

    public static String getAppRating() {
        return preferences.getString("appRating", "happy");
    }

    public static void setAppRating(String appRating) {
        editor.putString("appRating", appRating).commit();
    }

    public static void setAppRatingShown(boolean shown) {
        editor.putBoolean("appRatingShown", shown).commit();
    }

    public static String getValueUnknown() {
        return preferences.getString("valueUnknown", "is");
    }

    public static void setValueUnknown(String unknown) {
        editor.putString("valueUnknown", unknown).commit();
    }

    /**
     * The default 0.25 stands for 25 %, and with the 300 from getValueOf that pair describes 75
     * out of 300.
     */
    public static BigDecimal getValuePercentage() {
        return getDecimal("valuePercentageDecimal", "0.25");
    }

    public static void setValuePercentage(BigDecimal percentage) {
        setDecimal("valuePercentageDecimal", percentage);
    }

    public static BigDecimal getValueOf() {
        return getDecimal("valueOfDecimal", "300");
    }

    public static void setValueOf(BigDecimal of) {
        setDecimal("valueOfDecimal", of);
    }

    public static BigDecimal getValueIs() {
        return getDecimal("valueIsDecimal", "0");
    }

    public static void setValueIs(BigDecimal is) {
        setDecimal("valueIsDecimal", is);
    }

    /**
     * The default is "increase"; any string given is stored as it is.
     */
    public static String getChange() {
        return preferences.getString("change", "increase");
    }

    public static void setChange(String change) {
        editor.putString("change", change).commit();
    }

    public static String getChangeUnknown() {
        return preferences.getString("changeUnknown", "is");
    }

    public static void setChangeUnknown(String unknown) {
        editor.putString("changeUnknown", unknown).commit();
    }

    /**
     * 0.4 is 40 %. With the 300 "of" default, an increase reaches 420 and a decrease 180, the
     * figures MainActivityTest checks when it types the same numbers.
     */
    public static BigDecimal getChangePercentage() {
        return getDecimal("changePercentageDecimal", "0.4");
    }

    public static void setChangePercentage(BigDecimal percentage) {
        setDecimal("changePercentageDecimal", percentage);
    }

    public static BigDecimal getChangeOf() {
        return getDecimal("changeOfDecimal", "300");
    }

    public static void setChangeOf(BigDecimal of) {
        setDecimal("changeOfDecimal", of);
    }

    public static BigDecimal getChangeIs() {
        return getDecimal("changeIsDecimal", "0");
    }

    public static void setChangeIs(BigDecimal is) {
        setDecimal("changeIsDecimal", is);
    }

    public static String getConversionUnknown() {
        return preferences.getString("conversionUnknown", "is");
    }

    public static void setConversionUnknown(String unknown) {
        editor.putString("conversionUnknown", unknown).commit();
    }

    /**
     * The defaults 1 and 4 (getConversionOf) are the same pair MainActivityTest types into the
     * conversion calculator, which then shows 25.
     */
    public static BigDecimal getConversionPercentage() {
        return getDecimal("conversionPercentageDecimal", "1");
    }

    public static void setConversionPercentage(BigDecimal percentage) {
        setDecimal("conversionPercentageDecimal", percentage);
    }

    public static BigDecimal getConversionOf() {
        return getDecimal("conversionOfDecimal", "4");
    }

    public static void setConversionOf(BigDecimal of) {
        setDecimal("conversionOfDecimal", of);
    }

    public static BigDecimal getConversionIs() {
        return getDecimal("conversionIsDecimal", "0");
    }

    public static void setConversionIs(BigDecimal is) {
        setDecimal("conversionIsDecimal", is);
    }

    public static String getGrowth() {
        return preferences.getString("growth", "increase");
    }

    public static void setGrowth(String growth) {
        editor.putString("growth", growth).commit();
    }

    public static String getGrowthUnknown() {
        return preferences.getString("growthUnknown", "is");
    }

    public static void setGrowthUnknown(String unknown) {
        editor.putString("growthUnknown", unknown).commit();
    }

    /**
     * 0.05 a period over 10 periods from 300 compounds to 300 × 1.05^10 ≈ 488.67, the value
     * MainActivityTest expects for the inputs 5, 10 and 300.
     */
    public static BigDecimal getGrowthPercentage() {
        return getDecimal("growthPercentageDecimal", "0.05");
    }

    public static void setGrowthPercentage(BigDecimal percentage) {
        setDecimal("growthPercentageDecimal", percentage);
    }

    public static BigDecimal getGrowthPeriods() {
        return getDecimal("growthPeriodsDecimal", "10");
    }

    public static void setGrowthPeriods(BigDecimal periods) {
        setDecimal("growthPeriodsDecimal", periods);
    }

    public static BigDecimal getGrowthOf() {
        return getDecimal("growthOfDecimal", "300");
    }

    public static void setGrowthOf(BigDecimal of) {
        setDecimal("growthOfDecimal", of);
    }

    public static BigDecimal getGrowthIs() {
        return getDecimal("growthIsDecimal", "0");
    }

    public static void setGrowthIs(BigDecimal is) {
        setDecimal("growthIsDecimal", is);
    }
}
