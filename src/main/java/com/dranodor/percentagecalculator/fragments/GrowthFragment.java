/*
 * Runs a growth calculator screen with four numeric fields (percentage, periods, "of" and "is"), a
 * radio group that marks one of them as the unknown, an increase/decrease toggle and a line chart
 * of the value over the periods. Each edit passes through a text watcher into static AppData
 * fields. refreshViews then asks GrowthCalculatorModel for the unknown value, writes it into the
 * disabled unknown field and the summary views, and refills the chart adapter from AppData.
 * Because the instance is retained, onCreateView rebuilds the view tree while the chart objects
 * survive. onResume sets up the chart once, restores the radio choice and remembered values, and
 * lets the watchers write by clearing ignoreTextChanges; onPause cancels the delayed focus task,
 * reports a screen view and hides the keyboard.
 */
package com.dranodor.percentagecalculator.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranodor.percentagecalculator.GlobalState;
import com.dranodor.percentagecalculator.InputFilterMinMax;
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.models.AppData;
import com.dranodor.percentagecalculator.models.GrowthCalculatorModel;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rentavan.charts.AxisStyle;
import com.rentavan.charts.ChartFragment;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.LineSeries;
import com.rentavan.charts.LineSeriesStyle;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.TickStyle;

/**
 * Must be attached to an activity that implements FragmentListener, because onAttach throws
 * otherwise.
 */
public class GrowthFragment extends Fragment {

    /**
     * Whichever of these four fields AppData.getGrowthUnknown names is disabled by refreshViews
     * and receives the computed value instead of user input.
     */
    private EditText percentageEditText, isEditText, ofEditText, periodsEditText;
    /**
     * The instance is retained, so the inflated view outlives an activity. onCreateView first
     * detaches it from any old parent before inflating again.
     */
    private View rootView;
    /**
     * Posted tasks run on the thread that created the fragment; onPause clears the queue so the
     * delayed focus task cannot fire after a pause.
     */
    private final Handler handler = new Handler();
    private ToggleButton increaseToggle;
    private RadioGroup modeRadioGroup;
    /**
     * True from onCreateView until onResume. While it is true, the watchers leave AppData
     * untouched but still call refreshViews, so text that lands in the fields before resume cannot
     * overwrite stored values.
     */
    private boolean ignoreTextChanges;
    /**
     * The summary views mirror the values, and the one for the unknown quantity is tinted blue;
     * plusMinusView shows "+" or "-" for the growth direction.
     */
    private TextView percentageValueView, ofValueView, isValueView, plusMinusView;
    /**
     * The host activity, cast in onAttach and given the stored fragment name on each resume.
     */
    private FragmentListener listener;

    /**
     * These colors are read again from resources on each onCreateView.
     */
    private int pieGreenColor;
    private int whiteColor;
    private int lightGreyColor;
    private int darkGreyColor;
    private int redColor;
    private int orangeColor;
    private int yellowColor;
    private int blueColor;
    private int tickLabelColor;
    /**
     * Both stay null until onResume finds them; while either is null, onResume repeats the whole
     * chart setup.
     */
    private ChartFragment chartFragment;
    private ShinobiChart chart;
    /**
     * The axes, styles, adapter and series are created once per instance and kept across view
     * recreation, because the instance is retained.
     */
    private NumberAxis xAxis = new NumberAxis();
    private NumberAxis yAxis = new NumberAxis();
    private AxisStyle yAxisStyle = new AxisStyle();
    private AxisStyle xAxisStyle = new AxisStyle();
    /**
     * Holds the plotted points; lineSeries reads from it, and updateChartData clears and refills
     * it.
     */
    private SimpleDataAdapter<Double, Double> dataAdapter = new SimpleDataAdapter<Double, Double>();
    private LineSeries lineSeries = new LineSeries();

    @Override
    public void onResume() {
        super.onResume();
        // The name is stored before the listener is called, so the listener receives the value
        // just set.
        AppData.setMainFragment("GrowthFragment");
        AppData.setFragment("GrowthFragment");
        Crashlytics.setString("current_fragment", "GrowthFragment");
        listener.onFragmentChanged(AppData.getFragment());

        // Setup runs until both references are found; after that, later resumes skip it.
        if (chartFragment == null || chart == null){
            try {
                // The chart fragment comes from the activity's platform FragmentManager, not the
                // support manager this class is built on.
                chartFragment = (ChartFragment) getActivity().getFragmentManager().findFragmentById(R.id.GrowthChartLayout);
                chart = chartFragment.getShinobiChart();
            } catch (NullPointerException ex) {
                Crashlytics.logException(ex);
            }
            chart.setLicenseKey("YOUR_SHINOBI_LICENSE_KEY");

            TickStyle xAxisTickStyle = new TickStyle();
            xAxisTickStyle.setMajorTicksShown(false);
            xAxisTickStyle.setLabelsShown(false);
            xAxisTickStyle.setMinorTicksShown(false);
            xAxisTickStyle.setLabelColor(tickLabelColor);

            TickStyle yAxisTickStyle = new TickStyle();
            yAxisTickStyle.setMajorTicksShown(true);
            yAxisTickStyle.setLabelsShown(true);
            yAxisTickStyle.setMinorTicksShown(false);
            yAxisTickStyle.setLabelColor(tickLabelColor);

            ChartStyle style = new ChartStyle();
            style.setPlotAreaBackgroundColor(whiteColor);
            style.setCanvasBackgroundColor(whiteColor);
            chart.setStyle(style);

            LineSeriesStyle lineSeriesStyle = new LineSeriesStyle();
            lineSeriesStyle.setLineWidth(1.5f);
            lineSeriesStyle.setLineColor(lightGreyColor);

            yAxisStyle.setTickStyle(yAxisTickStyle);
            xAxisStyle.setTickStyle(yAxisTickStyle);

            yAxis.setRangePaddingHigh(0.5d);
            xAxis.setRangePaddingHigh(0.5d);

            yAxis.setStyle(yAxisStyle);
            xAxis.setStyle(xAxisStyle);

            chart.setXAxis(xAxis);
            chart.setYAxis(yAxis);
            lineSeries.setStyle(lineSeriesStyle);
            lineSeries.setDataAdapter(dataAdapter);
            // Drops the first series the chart already holds. When it has none, get(0) throws and
            // the empty catch lets setup go on to add lineSeries.
            try {
                chart.removeSeries(chart.getSeries().get(0));
            } catch (Exception ex) {

            }
            chart.addSeries(lineSeries);
        }
        // From here on the watchers write into AppData, so the radio check and the setText calls
        // below both store values and can trigger refreshViews.
        ignoreTextChanges = false;
        try {
            // At most one branch matches the stored name. A name matching none leaves the group
            // unchecked, since onCreateView cleared it. A check that changes the selection fires
            // the listener, which writes the same name back and refreshes.
            if (AppData.getGrowthUnknown().equals("percentage")) {
                modeRadioGroup.check(R.id.radio0);
            }
            if (AppData.getGrowthUnknown().equals("periods")) {
                modeRadioGroup.check(R.id.radio1);
            }
            if (AppData.getGrowthUnknown().equals("of")) {
                modeRadioGroup.check(R.id.radio2);
            }
            if (AppData.getGrowthUnknown().equals("is")) {
                modeRadioGroup.check(R.id.radio3);
            }
            // Each setText passes through its watcher, which stores the parsed text; fields other
            // than the unknown one also refresh. formatValue drops the sign, so a stored -5 shows
            // as "5" and is stored back as 5.
            if (AppData.isRemember()) {
                percentageEditText.setText(formatValue(AppData.getGrowthPercentage()));
                periodsEditText.setText(formatValue(AppData.getGrowthPeriods()));
                ofEditText.setText(formatValue(AppData.getGrowthOf()));
                isEditText.setText(formatValue(AppData.getGrowthIs()));
            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        // Runs once more so the summary views and chart match AppData even when no radio change or
        // setText above caused a refresh.
        refreshViews();
        // Focus the first input and show the keyboard after a short delay
        // Focus and the keyboard request are delayed by 200 ms, giving the layout time to attach.
        // The keyboard is skipped when the current fragment is "MoreFragment".
        handler.postDelayed(new Runnable() {
            public void run() {
                percentageEditText.requestFocus();
                // Selecting all lets the next keystroke replace the shown value.
                percentageEditText.selectAll();
                if (!AppData.getFragment().equals("MoreFragment")) {
                    showKeyboardIfNeeded();
                }
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending task on this handler, including the delayed focus runnable from
        // onResume.
        handler.removeCallbacksAndMessages(null);
        Tracker tracker = ((GlobalState) getActivity().getApplication()).getTracker(GlobalState.TrackerName.APP_TRACKER);
        // Sets the screen name parameter to this fragment before sending the screen view hit.
        tracker.set("&cd", "GrowthFragment");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        try {
            // When no view has focus this call throws, and the exception is only logged.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across activity recreation. That is why onCreateView
        // detaches the old rootView and onResume can skip chart setup once it is done.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        try {
            // Inflated with the activity's inflater and not attached to container; the returned
            // view is what the framework places.
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_growth_calculator, container, false);
        } catch (InflateException ie) {
            Crashlytics.logException(ie);
        }

        // Blocks the watchers from writing into AppData until onResume clears the flag.
        ignoreTextChanges = true;
        pieGreenColor = getActivity().getResources().getColor(R.color.pieGreen);
        whiteColor = getActivity().getResources().getColor(R.color.white);
        lightGreyColor = getActivity().getResources().getColor(R.color.lightgrey);
        darkGreyColor = getActivity().getResources().getColor(R.color.darkgrey);
        redColor = getActivity().getResources().getColor(R.color.red);
        orangeColor = getActivity().getResources().getColor(R.color.orange);
        yellowColor = getActivity().getResources().getColor(R.color.yellow);
        blueColor = getActivity().getResources().getColor(R.color.blue);
        tickLabelColor = getActivity().getResources().getColor(R.color.darkgrey);

        modeRadioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_unknown);
        // Cleared before the listener is set, so clearing does not touch AppData.getGrowthUnknown;
        // onResume then checks the stored choice.
        modeRadioGroup.clearCheck();

        // Maps each radio id to the unknown's name in AppData. An id matching none of the four
        // keeps the old name but still refreshes.
        modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d("changeData", "checkedId " + checkedId);
                if (checkedId == R.id.radio0) {
                    AppData.setGrowthUnknown("percentage");
                }
                if (checkedId == R.id.radio1) {
                    AppData.setGrowthUnknown("periods");
                }
                if (checkedId == R.id.radio2) {
                    AppData.setGrowthUnknown("of");
                }
                if (checkedId == R.id.radio3) {
                    AppData.setGrowthUnknown("is");
                }
                refreshViews();
            }
        });
        percentageEditText = (EditText) rootView.findViewById(R.id.edittext_age);
        periodsEditText = (EditText) rootView.findViewById(R.id.edittext_periods);
        ofEditText = (EditText) rootView.findViewById(R.id.edittext_height_cm);
        isEditText = (EditText) rootView.findViewById(R.id.edittext_weight_kglb);
        percentageValueView = (TextView) rootView.findViewById(R.id.textview_percantage_value);
        ofValueView = (TextView) rootView.findViewById(R.id.textview_of_value);
        isValueView = (TextView) rootView.findViewById(R.id.textview_is_value);
        plusMinusView = (TextView) rootView.findViewById(R.id.textview_plus_minus);
        // The periods field always carries an InputFilterMinMax.
        periodsEditText.setFilters(new InputFilter[]{new InputFilterMinMax()});
        increaseToggle = (ToggleButton) rootView.findViewById(R.id.togglebutton_gender);

        // Only user clicks reach this listener, not setChecked. It records the direction, updates
        // the sign, and swaps the percentage filter: none while increasing, an InputFilterMinMax
        // while decreasing.
        increaseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (increaseToggle.isChecked()) {
                    AppData.setGrowth("increase");
                    plusMinusView.setText("+");
                    percentageEditText.setFilters(new InputFilter[]{});
                } else {
                    AppData.setGrowth("decrease");
                    plusMinusView.setText("-");
                    percentageEditText.setFilters(new InputFilter[]{new InputFilterMinMax()});
                }
                refreshViews();
            }
        });

        // Restores the toggle from AppData. setChecked does not call the click listener, so the
        // same view updates are repeated here by hand.
        if (AppData.getGrowth().equals("increase")) {
            increaseToggle.setChecked(true);
            plusMinusView.setText("+");
            percentageEditText.setFilters(new InputFilter[]{});
        } else {
            increaseToggle.setChecked(false);
            plusMinusView.setText("-");
            percentageEditText.setFilters(new InputFilter[]{new InputFilterMinMax()});
        }

        percentageEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            // Refreshes only when this field is an input. When it holds the unknown, its text was
            // just written by refreshViews, and refreshing again would call setText here and loop
            // without end.
            public void afterTextChanged(Editable s) {
                if (!ignoreTextChanges) {
                    // For the unknown field this stores the formatted result, so AppData keeps the
                    // result's magnitude.
                    AppData.setGrowthPercentage(parseInput(percentageEditText.getText()));
                }
                if (!AppData.getGrowthUnknown().equals("percentage")) {
                    refreshViews();
                }
            }
        });
        periodsEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            // Follows the same pattern as the percentage watcher, keyed to "periods".
            public void afterTextChanged(Editable s) {
                if (!ignoreTextChanges) {
                    AppData.setGrowthPeriods(parseInput(periodsEditText.getText()));
                }
                if (!AppData.getGrowthUnknown().equals("periods")) {
                    refreshViews();
                }
            }
        });
        ofEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            // Follows the same pattern, keyed to "of".
            public void afterTextChanged(Editable s) {
                if (!ignoreTextChanges) {
                    AppData.setGrowthOf(parseInput(ofEditText.getText()));
                }
                if (!AppData.getGrowthUnknown().equals("of")) {
                    refreshViews();
                }
            }
        });
        isEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            // Follows the same pattern, keyed to "is".
            public void afterTextChanged(Editable s) {
                if (!ignoreTextChanges) {
                    AppData.setGrowthIs(parseInput(isEditText.getText()));
                }
                if (!AppData.getGrowthUnknown().equals("is")) {
                    refreshViews();
                }
            }
        });
        // Binding starts at the top container, so taps anywhere outside the inputs and buttons
        // close the keyboard.
        bindTouchToHideKeyboard(rootView.findViewById(R.id.ParentLayout));
        return rootView;
    }

    /**
     * Converts field text to a float, a comma counting as the decimal point. Empty text, a lone "."
     * or a lone "," gives 0, and any other unparsable text is logged and also gives 0, so callers
     * never see an exception.
     */
    private static float parseInput(Editable input) {
        String cleanInput = input.toString();
        if (cleanInput.equals("") || cleanInput.equals(".") || cleanInput.equals(",")) {
            return 0;
        }
        try {
            return Float.valueOf(cleanInput.replace(',', '.'));
        } catch (NumberFormatException nfe) {
            Crashlytics.logException(nfe);
            return 0;
        }
    }

    /**
     * Returns the magnitude as text without a trailing ".0": 3.0 gives "3" and -2.5 gives "2.5".
     * For 0, -0 and NaN neither comparison holds, so they give "0". Float.toString uses exponent
     * form for very large or small magnitudes, such as "1.0E7"; that text is kept, because the
     * pattern only strips a point followed by zeros at the end.
     */
    private static String formatValue(float input) {
        if (input > 0) {
            return Float.toString(input).replaceAll("\\.0*$", "");
        } else if (input < 0) {
            input = -input;
            return Float.toString(input).replaceAll("\\.0*$", "");
        } else {
            return "0";
        }
    }

    /**
     * Opens the keyboard for the focused view only when the navigation drawer is closed and the
     * keyboard setting is on; any exception is logged.
     */
    public final void showKeyboardIfNeeded() {
        if (!AppData.isNavigationDrawerOpen() && AppData.isOpenKeyboard()) {
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }
        }
    }


    /**
     * Walks the view tree depth first. Every view except EditText, ToggleButton and RadioButton
     * gets a touch listener that hides the keyboard, so touching those controls leaves it open.
     * setOnTouchListener replaces any listener the view already had.
     */
    private void bindTouchToHideKeyboard(View view) {
        if (!(view instanceof EditText) && !(view instanceof ToggleButton) && !(view instanceof RadioButton)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    }
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs.
                    return false;
                }
            });
        }
        // ViewGroups receive the listener themselves, and then each child is visited.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                bindTouchToHideKeyboard(innerView);
            }
        }
    }

    /**
     * Zeroes the four stored values and redraws the chart before the fields are cleared; with
     * periods at 0 the chart holds the single point (0, 0). Each setText("") then fires its
     * watcher, which parses the empty text as 0 and runs refreshViews for every field but the
     * unknown one.
     */
    public final void clearInputs(boolean showKeyboard) {
        try {
            AppData.setGrowthPercentage(0);
            AppData.setGrowthPeriods(0);
            AppData.setGrowthOf(0);
            AppData.setGrowthIs(0);
            updateChartData();
            percentageEditText.setText("");
            periodsEditText.setText("");
            ofEditText.setText("");
            isEditText.setText("");
            percentageEditText.requestFocus();
            if (showKeyboard) {
                showKeyboardIfNeeded();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Recomputes the unknown from AppData, repaints every view for the current mode, then rebuilds
     * the chart. Any exception is logged, and the rest of the refresh is skipped.
     */
    private void refreshViews() {
        try {
            // When solving for the percentage, the direction follows the values: "of" 100 with
            // "is" 120 gives increase, "of" 100 with "is" 80 gives decrease, and equal values
            // count as increase. setChecked does not reach the click listener, so the percentage
            // filter is left as it was.
            if (AppData.getGrowthUnknown().equals("percentage")) {
                if (AppData.getGrowthOf() <= AppData.getGrowthIs()) {
                    AppData.setGrowth("increase");
                    increaseToggle.setChecked(true);
                    plusMinusView.setText("+");
                } else {
                    AppData.setGrowth("decrease");
                    increaseToggle.setChecked(false);
                    plusMinusView.setText("-");
                }
            }
            // formatValue drops the sign, so the field shows the magnitude and the direction
            // appears only through plusMinusView and the toggle.
            String value = formatValue(GrowthCalculatorModel.calculateGrowth());
            // Each mode block greys out and disables the unknown's field, enables the other three,
            // and tints the unknown's summary view blue. Writing value into the unknown field
            // fires its watcher, which stores the value but does not refresh again.
            if (AppData.getGrowthUnknown().equals("percentage")) {
                percentageEditText.setText(value);
                percentageEditText.setTextColor(darkGreyColor);
                ofEditText.setTextColor(darkGreyColor);
                isEditText.setTextColor(darkGreyColor);
                periodsEditText.setTextColor(darkGreyColor);

                periodsEditText.setEnabled(true);
                periodsEditText.setFocusableInTouchMode(true);
                periodsEditText.setFocusable(true);
                periodsEditText.setBackgroundResource(R.drawable.edittext_enabled);
                periodsEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                percentageEditText.setEnabled(false);
                ofEditText.setEnabled(true);
                isEditText.setEnabled(true);
                percentageEditText.setFocusableInTouchMode(false);
                ofEditText.setFocusableInTouchMode(true);
                isEditText.setFocusableInTouchMode(true);
                percentageEditText.setFocusable(false);
                ofEditText.setFocusable(true);
                isEditText.setFocusable(true);
                percentageEditText.setBackgroundResource(R.drawable.edittext_disabled);
                ofEditText.setBackgroundResource(R.drawable.edittext_enabled);
                isEditText.setBackgroundResource(R.drawable.edittext_enabled);
                percentageEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                ofEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                // Here the "is" field takes the Done action and the other fields move on to the
                // next one.
                isEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

                percentageValueView.setTextColor(blueColor);
                ofValueView.setTextColor(darkGreyColor);
                isValueView.setTextColor(darkGreyColor);
                percentageValueView.setText(value);
                ofValueView.setText(formatValue(AppData.getGrowthOf()));
                isValueView.setText(formatValue(AppData.getGrowthIs()));
            }
            // No summary view exists for periods, so in this mode all three summary views stay
            // dark grey and show the stored values.
            if (AppData.getGrowthUnknown().equals("periods")) {
                periodsEditText.setText(value);
                percentageEditText.setTextColor(darkGreyColor);
                ofEditText.setTextColor(darkGreyColor);
                isEditText.setTextColor(darkGreyColor);
                periodsEditText.setTextColor(darkGreyColor);

                periodsEditText.setEnabled(false);
                periodsEditText.setFocusableInTouchMode(false);
                periodsEditText.setFocusable(false);
                periodsEditText.setBackgroundResource(R.drawable.edittext_disabled);
                periodsEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                percentageEditText.setEnabled(true);
                ofEditText.setEnabled(true);
                isEditText.setEnabled(true);
                percentageEditText.setFocusableInTouchMode(true);
                ofEditText.setFocusableInTouchMode(true);
                isEditText.setFocusableInTouchMode(true);
                percentageEditText.setFocusable(true);
                ofEditText.setFocusable(true);
                isEditText.setFocusable(true);
                percentageEditText.setBackgroundResource(R.drawable.edittext_enabled);
                ofEditText.setBackgroundResource(R.drawable.edittext_enabled);
                isEditText.setBackgroundResource(R.drawable.edittext_enabled);
                percentageEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                ofEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                isEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

                percentageValueView.setTextColor(darkGreyColor);
                ofValueView.setTextColor(darkGreyColor);
                isValueView.setTextColor(darkGreyColor);
                percentageValueView.setText(formatValue(AppData.getGrowthPercentage()));
                ofValueView.setText(formatValue(AppData.getGrowthOf()));
                isValueView.setText(formatValue(AppData.getGrowthIs()));
            }
            // The "of" summary view shows the computed value in blue.
            if (AppData.getGrowthUnknown().equals("of")) {
                ofEditText.setText(value);
                percentageEditText.setTextColor(darkGreyColor);
                ofEditText.setTextColor(darkGreyColor);
                isEditText.setTextColor(darkGreyColor);
                periodsEditText.setTextColor(darkGreyColor);

                periodsEditText.setEnabled(true);
                periodsEditText.setFocusableInTouchMode(true);
                periodsEditText.setFocusable(true);
                periodsEditText.setBackgroundResource(R.drawable.edittext_enabled);
                periodsEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                percentageEditText.setEnabled(true);
                ofEditText.setEnabled(false);
                isEditText.setEnabled(true);
                percentageEditText.setFocusableInTouchMode(true);
                ofEditText.setFocusableInTouchMode(false);
                isEditText.setFocusableInTouchMode(true);
                percentageEditText.setFocusable(true);
                ofEditText.setFocusable(false);
                isEditText.setFocusable(true);
                percentageEditText.setBackgroundResource(R.drawable.edittext_enabled);
                ofEditText.setBackgroundResource(R.drawable.edittext_disabled);
                isEditText.setBackgroundResource(R.drawable.edittext_enabled);
                percentageEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                ofEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                isEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

                percentageValueView.setTextColor(darkGreyColor);
                ofValueView.setTextColor(blueColor);
                isValueView.setTextColor(darkGreyColor);
                percentageValueView.setText(formatValue(AppData.getGrowthPercentage()));
                ofValueView.setText(value);
                isValueView.setText(formatValue(AppData.getGrowthIs()));
            }
            // The "is" summary view shows the computed value in blue.
            if (AppData.getGrowthUnknown().equals("is")) {
                isEditText.setText(value);
                percentageEditText.setTextColor(darkGreyColor);
                ofEditText.setTextColor(darkGreyColor);
                isEditText.setTextColor(darkGreyColor);
                periodsEditText.setTextColor(darkGreyColor);

                periodsEditText.setEnabled(true);
                periodsEditText.setFocusableInTouchMode(true);
                periodsEditText.setFocusable(true);
                periodsEditText.setBackgroundResource(R.drawable.edittext_enabled);
                periodsEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                percentageEditText.setEnabled(true);
                ofEditText.setEnabled(true);
                isEditText.setEnabled(false);
                percentageEditText.setFocusableInTouchMode(true);
                ofEditText.setFocusableInTouchMode(true);
                isEditText.setFocusableInTouchMode(false);
                percentageEditText.setFocusable(true);
                ofEditText.setFocusable(true);
                isEditText.setFocusable(false);
                percentageEditText.setBackgroundResource(R.drawable.edittext_enabled);
                ofEditText.setBackgroundResource(R.drawable.edittext_enabled);
                isEditText.setBackgroundResource(R.drawable.edittext_disabled);
                percentageEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                // With "is" unknown, the "of" field takes Done in place of the disabled "is"
                // field.
                ofEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                isEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

                percentageValueView.setTextColor(darkGreyColor);
                ofValueView.setTextColor(darkGreyColor);
                isValueView.setTextColor(blueColor);
                percentageValueView.setText(formatValue(AppData.getGrowthPercentage()));
                ofValueView.setText(formatValue(AppData.getGrowthOf()));
                isValueView.setText(value);
            }
            // Runs after the unknown field has been written, so the chart reads the values its
            // watcher just stored.
            updateChartData();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Replaces all points with one per whole period, from 0 through the stored count. The int
     * counter is compared with the float count, so 2.5 periods plot points 0, 1 and 2, and a
     * negative count plots nothing.
     */
    private void updateChartData() {
        dataAdapter.clear();
        float pointValue = 0;
        for (int i = 0; i <= AppData.getGrowthPeriods(); i++) {
            if (i == 0) {
                // Point 0 is the "of" value itself.
                dataAdapter.add(new DataPoint<>(0d, (double) AppData.getGrowthOf()));
            } else {
                // With "of" 100 and 10 percent, increase gives 110 and 121 at periods 1 and 2;
                // decrease uses a factor of 0.9 and gives 90 and 81.
                if (AppData.getGrowth().equals("increase")) {
                    // Each point is computed directly from the "of" value instead of from the
                    // prior point, so rounding does not accumulate. The pointValue variable is
                    // only a temporary.
                    pointValue = AppData.getGrowthOf() * (float) Math.pow((1 + (AppData.getGrowthPercentage() / 100)), i);
                    dataAdapter.add(new DataPoint<>((double) i, (double) pointValue));
                } else {
                    // A percentage above 100 makes the factor negative, so the points alternate in
                    // sign.
                    pointValue = AppData.getGrowthOf() * (float) Math.pow((1 - (AppData.getGrowthPercentage() / 100)), i);
                    dataAdapter.add(new DataPoint<>((double) i, (double) pointValue));
                }
            }
        }
    }

    /**
     * Implemented by the host activity; onResume calls it with the stored name of the fragment now
     * shown.
     */
    public interface FragmentListener {
        void onFragmentChanged(String curFragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (FragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
