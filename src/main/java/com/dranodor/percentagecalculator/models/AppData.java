/*
 * Keeps the calculators' inputs and the app's settings in one private SharedPreferences file,
 * "calcappdata", behind static getters and setters, so any class can read or store them without
 * holding a Context. initialize must run first. It fills the two static fields, and every other
 * method uses them, so a call made before it throws NullPointerException. Each getter supplies its
 * own default for a key that was never written. Each setter writes one key and commits it at once
 * through the one shared editor. The calculator models read their inputs here, and the methods at
 * the end are aliases that reach the same keys under other names.
 */
package com.dranodor.percentagecalculator.models;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dranodor.percentagecalculator.MainActivity;

/**
 * Extending Activity lets MODE_PRIVATE be used unqualified; every member of the class is static.
 */
public class AppData extends Activity {

    /**
     * Shared by all the static methods and null until initialize runs.
     */
    private static SharedPreferences preferences;
    /**
     * One editor is reused for every write; since each setter commits right after its put, no edit
     * is left pending between calls.
     */
    private static SharedPreferences.Editor editor;

    public static void initialize(MainActivity mainActivity) {

        // MODE_PRIVATE keeps the file readable only by this app's process user.
        preferences = mainActivity.getSharedPreferences("calcappdata", MODE_PRIVATE);
        editor = preferences.edit();
        // This commits an edit with no changes, so nothing is stored at startup; every default
        // comes from the getters instead.
        editor.commit();
    }

    public static boolean isFirstStart() {
        // Stays true until markFirstStartDone writes false, so a fresh install or cleared data
        // reports a first start again.
        return preferences.getBoolean("firstStart", true);
    }

    public static void markFirstStartDone() {
        editor.putBoolean("firstStart", false);
        editor.commit();
    }

    public static String getMainFragment() {
        // "mainFragment" and "fragment" are separate keys that both default to "ValueFragment";
        // setLastFragment writes the first and setCurrentFragment the second.
        return preferences.getString("mainFragment", "ValueFragment");
    }

    public static void setMainFragment(String mainFragment) {
        // commit() writes to storage synchronously before returning, and its boolean success
        // result is discarded here.
        editor.putString("mainFragment", mainFragment).commit();
    }

    public static String getFragment() {
        return preferences.getString("fragment", "ValueFragment");
    }

    public static void setFragment(String fragment) {
        editor.putString("fragment", fragment).commit();
    }

    /**
     * The calculator shown, as MainActivity stores it through AppPreferences.setFragment.
     */
    public static String getCalculatorFragment() {
        return getFragment();
    }

    /**
     * getCalculatorFragment, getCurrentFragment, getActiveFragment and getScreenTitle all return
     * the same "fragment" value.
     */
    public static String getCurrentFragment() {
        return getFragment();
    }

    public static boolean isRemember() {
        // Defaults to true when the key has never been written.
        return preferences.getBoolean("remember", true);
    }

    public static void setRemember(boolean remember) {
        editor.putBoolean("remember", remember).commit();
    }

    public static boolean isOpenKeyboard() {
        return preferences.getBoolean("openKeyboard", true);
    }

    public static void setOpenKeyboard(boolean openKeyboard) {
        editor.putBoolean("openKeyboard", openKeyboard).commit();
    }

    public static boolean isPremium() {
        return preferences.getBoolean("premium", false);
    }

    public static void markAppRatingShown() {
        // Only ever sets this flag to true; it is a different key from "appRating", which holds a
        // string.
        editor.putBoolean("appRatingShown", true).commit();
    }

    public static String getAppRating() {
        // Returns "happy" until setAppRating stores another value.
        return preferences.getString("appRating", "happy");
    }

    public static void setAppRating(String appRating) {
        editor.putString("appRating", appRating).commit();
    }

    public static boolean isNavigationDrawerOpen() {
        return preferences.getBoolean("navigationDrawerOpen", false);
    }

    public static void setNavigationDrawerOpen(boolean navigationDrawerOpen) {
        editor.putBoolean("navigationDrawerOpen", navigationDrawerOpen).commit();
    }

    public static void setChange(String change) {
        editor.putString("change", change).commit();
    }

    public static String getChange() {
        // The models compare this value only with "increase", so any other string selects the
        // decrease formulas.
        return preferences.getString("change", "increase");
    }

    public static void setGrowth(String growth) {
        editor.putString("growth", growth).commit();
    }

    public static String getGrowth() {
        // Read by GrowthCalculatorModel the same way: only "increase" chooses growth, and every
        // other value chooses decay.
        return preferences.getString("growth", "increase");
    }

    public static String getValueUnknown() {
        // Names the field that ValueCalculatorModel solves for: "percentage", "of" or "is". With
        // the default "is" and the defaults 25 and 300, it returns 75.
        return preferences.getString("valueUnknown", "is");
    }

    public static void setValueUnknown(String unknown) {
        editor.putString("valueUnknown", unknown).commit();
    }

    public static float getValuePercentage() {
        return preferences.getFloat("valuePercentage", 25);
    }

    public static void setValuePercentage(float percentage) {
        editor.putFloat("valuePercentage", percentage).commit();
    }

    public static float getValueOf() {
        return preferences.getFloat("valueOf", 300);
    }

    public static void setValueOf(float of) {
        editor.putFloat("valueOf", of).commit();
    }

    public static float getValueIs() {
        // The default of 0 is never read as an input while the unknown is "is", because that case
        // only uses percentage and of.
        return preferences.getFloat("valueIs", 0);
    }

    public static void setValueIs(float is) {
        editor.putFloat("valueIs", is).commit();
    }

    public static String getChangeUnknown() {
        return preferences.getString("changeUnknown", "is");
    }

    public static void setChangeUnknown(String unknown) {
        editor.putString("changeUnknown", unknown).commit();
    }

    public static float getChangePercentage() {
        // With the defaults 40 and 300 and direction "increase", ChangeCalculatorModel returns
        // 420.
        return preferences.getFloat("changePercentage", 40);
    }

    public static void setChangePercentage(float percentage) {
        editor.putFloat("changePercentage", percentage).commit();
    }

    public static float getChangeOf() {
        return preferences.getFloat("changeOf", 300);
    }

    public static void setChangeOf(float of) {
        editor.putFloat("changeOf", of).commit();
    }

    public static float getChangeIs() {
        return preferences.getFloat("changeIs", 0);
    }

    public static void setChangeIs(float is) {
        editor.putFloat("changeIs", is).commit();
    }

    public static String getConversionUnknown() {
        return preferences.getString("conversionUnknown", "is");
    }

    public static void setConversionUnknown(String unknown) {
        editor.putString("conversionUnknown", unknown).commit();
    }

    public static float getConversionPercentage() {
        // With the defaults 1 and 4 and unknown "is", ConversionCalculatorModel returns 1 / 4 *
        // 100 = 25.
        return preferences.getFloat("conversionPercentage", 1);
    }

    public static void setConversionPercentage(float percentage) {
        editor.putFloat("conversionPercentage", percentage).commit();
    }

    public static float getConversionOf() {
        return preferences.getFloat("conversionOf", 4);
    }

    public static void setConversionOf(float of) {
        editor.putFloat("conversionOf", of).commit();
    }

    public static float getConversionIs() {
        return preferences.getFloat("conversionIs", 0);
    }

    public static void setConversionIs(float is) {
        editor.putFloat("conversionIs", is).commit();
    }

    public static String getGrowthUnknown() {
        // Besides "percentage", "of" and "is", GrowthCalculatorModel also accepts "periods" here.
        return preferences.getString("growthUnknown", "is");
    }

    public static void setGrowthUnknown(String unknown) {
        editor.putString("growthUnknown", unknown).commit();
    }

    public static float getGrowthPercentage() {
        return preferences.getFloat("growthPercentage", 5);
    }

    public static void setGrowthPercentage(float percentage) {
        editor.putFloat("growthPercentage", percentage).commit();
    }

    public static float getGrowthOf() {
        return preferences.getFloat("growthOf", 300);
    }

    public static void setGrowthOf(float of) {
        editor.putFloat("growthOf", of).commit();
    }

    public static float getGrowthIs() {
        return preferences.getFloat("growthIs", 0);
    }

    public static void setGrowthIs(float is) {
        editor.putFloat("growthIs", is).commit();
    }

    public static float getGrowthPeriods() {
        // Periods are stored as a float, so fractional counts pass straight through to Math.pow
        // and Math.log.
        return preferences.getFloat("growthPeriods", 10);
    }

    public static void setGrowthPeriods(float periods) {
        editor.putFloat("growthPeriods", periods).commit();
    }

    // The names below are the earlier screens' names for values kept above.

    public static void setCurrentFragment(String fragment) {
        // Writes the same "fragment" key as setFragment.
        setFragment(fragment);
    }

    public static String getActiveFragment() {
        return getFragment();
    }

    public static String getScreenTitle() {
        return getFragment();
    }

    public static void setLastFragment(String fragment) {
        // Writes "mainFragment", not "fragment", so getActiveFragment and getCurrentFragment do
        // not see this value.
        setMainFragment(fragment);
    }

    public static String getMode() {
        // These mode, percentage, of and is aliases reach only the value calculator's keys, never
        // the change, conversion or growth keys.
        return getValueUnknown();
    }

    public static void setMode(String mode) {
        setValueUnknown(mode);
    }

    public static float getPercentage() {
        return getValuePercentage();
    }

    public static void setPercentage(float percentage) {
        setValuePercentage(percentage);
    }

    public static float getOfValue() {
        return getValueOf();
    }

    public static void setOfValue(float of) {
        setValueOf(of);
    }

    public static float getIsValue() {
        return getValueIs();
    }

    public static void setIsValue(float is) {
        setValueIs(is);
    }

    public static boolean isRememberValues() {
        return isRemember();
    }

    public static boolean isAutoKeyboard() {
        return isOpenKeyboard();
    }

    public static boolean isHardwareKeyboard() {
        // Reads "hardwareKeyboard" and returns false when the key is absent.
        return preferences.getBoolean("hardwareKeyboard", false);
    }

}
