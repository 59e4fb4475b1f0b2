/*
 * Drives MainActivity under Robolectric with its real layouts. start creates and resumes an
 * activity, then drains the main looper so queued work such as the fragment commit has run before
 * any assertion. Helpers click drawer rows, set and read field text, and pull data points out of
 * the chart's series, so each test types inputs and checks the computed field and the chart
 * points. Every started activity is kept and torn down after the test, and preferences written by
 * one start are read by the next within the same test, which the restart check relies on.
 */
package com.dranodor.percentagecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodor.percentagecalculator.change.ConversionFragment;
import com.dranodor.percentagecalculator.change.GrowthCalculatorFragment;
import com.dranodor.percentagecalculator.change.ValueCalculatorFragment;
import com.rentavan.charts.ChartView;
import com.rentavan.charts.SimpleDataAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as the launcher starts it: the drawer, the four calculators with their charts, reset.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every controller start made, so that closeActivities can end each one.
     */
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    @After
    public void closeActivities() {
        for (ActivityController<MainActivity> controller : controllers) {
            // Runs the remaining lifecycle so that no activity from one test stays alive into the
            // next.
            controller.pause().stop().destroy();
        }
    }

    private MainActivity start() {
        // setup runs create, start, postCreate, resume and visible, so onCreate has already read
        // the calculator name and queued its fragment transaction.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(controller);
        // Queued main-thread work, the fragment commit included, runs only once the looper is
        // idled.
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(MainActivity activity, int row) {
        ListView list = (ListView) activity.findViewById(R.id.calculator_list);
        // performItemClick needs a row view, and a freshly built one from the adapter is enough to
        // fire MainActivity's listener with that position; idling then runs the replace commit.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /**
     * setText fires the field's text watchers at once, which is why results can be read without
     * idling.
     */
    private static void type(MainActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static String text(MainActivity activity, int field) {
        return ((TextView) activity.findViewById(field)).getText().toString();
    }

    private static SimpleDataAdapter<?, ?> chartData(MainActivity activity, int series) {
        ChartView chartView = (ChartView) activity.findViewById(R.id.chart);
        // Series are read through the chart view found at R.id.chart; the index picks one and its
        // data adapter holds the points.
        return chartView.getShinobiChart().getSeries().get(series).getDataAdapter();
    }

    private static double y(SimpleDataAdapter<?, ?> data, int index) {
        // The Y values may be of any Number type, so they are compared as doubles within a
        // tolerance.
        return ((Number) data.get(index).getY()).doubleValue();
    }

    @Test
    public void launcherStartShowsValueCalculatorTitleAndBothMenus() {
        MainActivity activity = start();

        // With no calculator stored, row 0, the value calculator, is shown.
        assertEquals("Value", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ValueCalculatorFragment);
        ListView calculators = (ListView) activity.findViewById(R.id.calculator_list);
        ListView menu = (ListView) activity.findViewById(R.id.menu_list);
        assertEquals(4, calculators.getAdapter().getCount());
        assertEquals("Growth", calculators.getAdapter().getItem(3));
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals("Remove ads", menu.getAdapter().getItem(0));
        assertEquals("Settings", menu.getAdapter().getItem(1));
        assertEquals("Help", menu.getAdapter().getItem(2));
        assertEquals(ChartView.NOTICE, activity.findViewById(R.id.chart).getContentDescription());
    }

    @Test
    public void valueCalculatorShowsResultAndPieSlices() {
        MainActivity activity = start();

        type(activity, R.id.edittext_age, "25");
        type(activity, R.id.edittext_height_cm, "300");

        // 25 in edittext_age and 300 in edittext_height_cm give 75 in edittext_weight_kglb: 0.25 ×
        // 300.
        assertEquals("75", text(activity, R.id.edittext_weight_kglb));
        SimpleDataAdapter<?, ?> slices = chartData(activity, 0);
        assertEquals(2, slices.size());
        // Two slices: the remainder, 300 − 75 = 225, comes first, then the 75 part.
        assertEquals(225, y(slices, 0), 1e-9);
        assertEquals(75, y(slices, 1), 1e-9);

        // 75 of 300 is 25 %; an empty "of" leaves the percentage empty
        activity.findViewById(R.id.radio0).performClick();
        type(activity, R.id.edittext_weight_kglb, "75");
        assertEquals("25", text(activity, R.id.edittext_age));
        type(activity, R.id.edittext_height_cm, "");
        assertEquals("", text(activity, R.id.edittext_age));
        // The adapter read earlier is now empty, so the chart's data is cleared when an input is
        // missing.
        assertEquals(0, slices.size());

        // 300 of 200 is 150 %: a full circle
        type(activity, R.id.edittext_height_cm, "200");
        type(activity, R.id.edittext_weight_kglb, "300");
        assertEquals("150", text(activity, R.id.edittext_age));
        // Slice 1 holds the full 150 even though it is past 100 %.
        assertEquals(150, y(slices, 1), 1e-9);
    }

    @Test
    public void changeCalculatorShowsIncreaseAndFindsItsDirection() {
        MainActivity activity = start();
        choose(activity, 1);
        // Checked goes with increase: unchecking it turns 420 into 180 for the same inputs.
        ToggleButton increase = (ToggleButton) activity.findViewById(R.id.togglebutton_gender);

        type(activity, R.id.edittext_age, "40");
        type(activity, R.id.edittext_height_cm, "300");
        // 300 raised by 40 % is 420; series 0 holds the start value and series 1 the result.
        assertEquals("420", text(activity, R.id.edittext_weight_kglb));
        assertEquals(300, y(chartData(activity, 0), 0), 1e-9);
        assertEquals(420, y(chartData(activity, 1), 0), 1e-9);

        increase.performClick();
        assertFalse(increase.isChecked());
        // 300 lowered by 40 % is 180.
        assertEquals("180", text(activity, R.id.edittext_weight_kglb));

        // 300 to 420 is +40 %, and the toggle follows
        activity.findViewById(R.id.radio0).performClick();
        type(activity, R.id.edittext_weight_kglb, "420");
        assertEquals("40", text(activity, R.id.edittext_age));
        // Solving for the percentage also sets the toggle from the direction of the change, here
        // upward.
        assertTrue(increase.isChecked());
        type(activity, R.id.edittext_height_cm, "");
        // Emptying edittext_height_cm leaves the solved field empty rather than showing a stale
        // result.
        assertEquals("", text(activity, R.id.edittext_age));
    }

    @Test
    public void conversionCalculatorShowsPercentageAndPie() {
        MainActivity activity = start();
        choose(activity, 2);

        type(activity, R.id.edittext_age, "1");
        type(activity, R.id.edittext_height_cm, "4");

        // 1 and 4 give 25, since 1 / 4 is 25 %.
        assertEquals("25", text(activity, R.id.edittext_weight_kglb));
        SimpleDataAdapter<?, ?> slices = chartData(activity, 0);
        assertEquals(2, slices.size());
        // As in the value calculator, the remainder of 75 comes first and then the 25 share.
        assertEquals(75, y(slices, 0), 1e-9);
        assertEquals(25, y(slices, 1), 1e-9);

        type(activity, R.id.edittext_height_cm, "");
        assertEquals("", text(activity, R.id.edittext_weight_kglb));
        assertEquals(0, slices.size());
    }

    @Test
    public void growthCalculatorShowsCompoundValueAndOnePointAPeriod() throws InterruptedException {
        MainActivity activity = start();
        choose(activity, 3);

        type(activity, R.id.edittext_age, "5");
        type(activity, R.id.edittext_periods, "10");
        type(activity, R.id.edittext_height_cm, "300");

        // 300 × 1.05^10 ≈ 488.67, compared within 0.005.
        assertEquals(488.67, Double.parseDouble(text(activity, R.id.edittext_weight_kglb)), 0.005);
        SimpleDataAdapter<?, ?> points = chartData(activity, 0);
        // the points are computed off the main thread
        for (int wait = 0; wait < 500 && points.size() < 11; wait++) {
            Thread.sleep(10);
            idle();
        }
        // 11 points: the start at period 0 plus one for each of the 10 periods.
        assertEquals(11, points.size());
        assertEquals(300, y(points, 0), 1e-9);
        // The last point matches the computed field, so chart and result agree.
        assertEquals(488.67, y(points, 10), 0.005);

        // the periods field takes 0 to 100000 only
        type(activity, R.id.edittext_periods, "100001");
        assertEquals("", text(activity, R.id.edittext_periods));
        type(activity, R.id.edittext_periods, "100000");
        ((EditText) activity.findViewById(R.id.edittext_periods)).getText().replace(0, 6, "7");
        assertEquals("7", text(activity, R.id.edittext_periods));
        type(activity, R.id.edittext_periods, "");
        // radio0 makes edittext_age the computed field, as in the value test; with no periods it
        // stays empty.
        activity.findViewById(R.id.radio0).performClick();
        assertEquals("", text(activity, R.id.edittext_age));
    }

    @Test
    public void keyboardOpensASecondAfterTheCalculatorResumesButNotOnceItPaused() {
        MainActivity activity = start();
        ActivityController<MainActivity> controller = controllers.get(0);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        controller.pause();
        // idleFor advances the looper's clock so that delayed posts come due; a plain idle would
        // run only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void resetClearsTheShownCalculator() {
        MainActivity activity = start();
        choose(activity, 2);

        // Calls the handler directly with a fake item, bypassing the toolbar; the stored
        // calculator is row 2, so the conversion undo event is posted.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset));

        assertEquals("", text(activity, R.id.edittext_age));
        assertEquals("", text(activity, R.id.edittext_height_cm));
        // compareTo rather than equals, because BigDecimal.equals also compares scale, so 0 and
        // 0.00 are not equal.
        assertEquals(0, BigDecimal.ZERO.compareTo(AppPreferences.getConversionPercentage()));
        assertEquals(0, BigDecimal.ZERO.compareTo(AppPreferences.getConversionOf()));
        assertEquals(0, BigDecimal.ZERO.compareTo(AppPreferences.getConversionIs()));
        // the other calculators keep their numbers
        assertEquals(0, new BigDecimal("300").compareTo(AppPreferences.getValueOf()));
    }

    @Test
    public void chosenRowIsHighlightedAndComesBackAfterRestart() {
        MainActivity activity = start();
        choose(activity, 3);

        assertEquals("Growth", activity.getSupportActionBar().getTitle());
        ListView list = (ListView) activity.findViewById(R.id.calculator_list);
        View growthRow = list.getAdapter().getView(3, null, list);
        View valueRow = list.getAdapter().getView(0, null, list);
        // 0xffc2c2c2 is opaque grey; the chosen row gets this background and the other rows get
        // none.
        assertEquals(0xffc2c2c2, ((ColorDrawable) growthRow.getBackground()).getColor());
        assertEquals(null, valueRow.getBackground());

        // A second activity in the same test reads the name stored by choose, so it opens growth
        // without any row click.
        MainActivity restarted = start();
        assertTrue(restarted.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GrowthCalculatorFragment);
        assertEquals("Growth", restarted.getSupportActionBar().getTitle());
    }
}
