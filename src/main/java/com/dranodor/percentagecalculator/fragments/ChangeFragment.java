/*
 * Runs a three-field percentage-change calculator screen in which one of the percentage, "of" and
 * "is" values is the unknown. The unknown value is computed by ChangeCalculatorModel and written
 * back into its disabled field, while the other two stay editable. Edits pass through text
 * watchers into AppData, and each updateView call refreshes the increase/decrease toggle, the
 * field states, the value labels and, through updateSeries, a two-column chart. Because the
 * instance is retained, onCreateView rebinds views and listeners on every call, while onResume
 * configures the chart only while chart or chartFragment is null. onAttach must find a
 * FragmentListener host before onResume reports the active screen to it.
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
import com.dranodor.percentagecalculator.models.ChangeCalculatorModel;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rentavan.charts.AxisStyle;
import com.rentavan.charts.CategoryAxis;
import com.rentavan.charts.ChartFragment;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.ColumnSeries;
import com.rentavan.charts.ColumnSeriesStyle;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.NumberAxis;
import com.rentavan.charts.Series;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;
import com.rentavan.charts.TickStyle;

/**
 * Retained fragment: its fields, views included, persist across activity recreation, which is why
 * views and styles are checked or rebuilt in the lifecycle methods below.
 */
public class ChangeFragment extends Fragment {

    /**
     * The instance is retained, so it outlives an activity. It must be detached from its previous
     * parent before a new view replaces it.
     */
    private View inflatedView;
    /**
     * Carries the delayed focus-and-keyboard task posted in onResume; onPause clears it so the
     * task never runs against a paused screen.
     */
    private final Handler handler = new Handler();
    private EditText percentageEditText;
    private EditText ofEditText;
    private EditText isEditText;
    private TextView percentageValueView;
    private TextView ofValueView;
    private TextView isValueView;
    private TextView plusMinusView;
    private RadioGroup modeRadioGroup;
    private ToggleButton increaseToggle;
    /**
     * Set in onAttach from the host activity; onResume calls it unconditionally, so the host must
     * implement FragmentListener.
     */
    private FragmentListener listener;
    /**
     * While true, the text watchers skip writing parsed input into AppData but still refresh the
     * view. onCreateView sets it and onResume clears it before restoring remembered values, so
     * those restored texts are stored.
     */
    private boolean isUpdatingText;
    /**
     * Stays null until onResume finds the chart host fragment, which is what triggers the one-time
     * chart setup.
     */
    private ShinobiChart chart;
    private ChartFragment chartFragment;
    private CategoryAxis xAxis = new CategoryAxis();
    private NumberAxis yAxis = new NumberAxis();
    /**
     * Each adapter holds exactly one data point, rebuilt by updateSeries: the first holds the "of"
     * value and the second holds the "is" value.
     */
    private SimpleDataAdapter<String, Double> firstDataAdapter = new SimpleDataAdapter<>();
    private SimpleDataAdapter<String, Double> secondDataAdapter = new SimpleDataAdapter<>();
    private ColumnSeries firstSeries = new ColumnSeries();
    private ColumnSeries secondSeries = new ColumnSeries();
    private int darkGreyColor;
    private int whiteColor;
    private int lightGreyColor;
    private int orangeColor;
    private int yellowColor;
    private int redColor;
    private int pieGreenColor;
    private int pieGreyColor;
    private int blueColor;
    private int axisLabelColor;
    private AxisStyle yAxisStyle = new AxisStyle();
    private AxisStyle xAxisStyle = new AxisStyle();
    /**
     * Built in onResume or lazily in updateSeries; the secondary (green) style marks whichever of
     * the two columns is the unknown.
     */
    private ColumnSeriesStyle primarySeriesStyle;
    private ColumnSeriesStyle secondarySeriesStyle;


    /**
     * Lets the host activity learn which calculator screen is showing; the argument is the name
     * stored through AppData.setFragment.
     */
    public interface FragmentListener {
        public void onCurrentFragmentChanged(String position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is recorded both as main and current fragment before the listener is told, so
        // the listener reads "ChangeFragment" from AppData.getFragment().
        AppData.setMainFragment("ChangeFragment");
        AppData.setFragment("ChangeFragment");
        Crashlytics.setString("current_fragment", "ChangeFragment");

        listener.onCurrentFragmentChanged(AppData.getFragment());

        // Get the ChartFragment by referencing its ID
        if (chartFragment == null || chart == null) {
            // Lookup goes through the activity's platform fragment manager, not the support one,
            // because the chart lives in a ChartFragment placed in the layout under
            // ChangeChartLayout.
            try {
                chartFragment = (ChartFragment) getActivity().getFragmentManager().findFragmentById(R.id.ChangeChartLayout);
                chart = chartFragment.getShinobiChart();
            } catch (NullPointerException e) {
                Crashlytics.logException(e);
            }
            // Add a license

            chart.setLicenseKey("YOUR_SHINOBI_LICENSE_KEY");

            // Plot area and canvas share the white background, so only the column outlines and
            // fills stand out.
            ChartStyle chartStyle = new ChartStyle();
            chartStyle.setPlotAreaBackgroundColor(whiteColor);
            chartStyle.setCanvasBackgroundColor(whiteColor);


            // The x axis has a single category, so its ticks and labels are all hidden; the y axis
            // keeps major ticks and labels to show the magnitudes.
            TickStyle xAxisTickStyle = new TickStyle();
            xAxisTickStyle.setMajorTicksShown(false);
            xAxisTickStyle.setLabelsShown(false);
            xAxisTickStyle.setMinorTicksShown(false);
            xAxisTickStyle.setLabelColor(axisLabelColor);

            TickStyle yAxisTickStyle = new TickStyle();
            yAxisTickStyle.setMajorTicksShown(true);
            yAxisTickStyle.setLabelsShown(true);
            yAxisTickStyle.setMinorTicksShown(false);
            yAxisTickStyle.setLabelColor(axisLabelColor);

            xAxisStyle.setTickStyle(xAxisTickStyle);
            yAxisStyle.setTickStyle(yAxisTickStyle);

            // White columns with a light grey outline; used for the known value and for both
            // columns when the percentage is the unknown.
            primarySeriesStyle = new ColumnSeriesStyle();
            primarySeriesStyle.setAreaColor(whiteColor);
            primarySeriesStyle.setAreaColorGradient(whiteColor);
            primarySeriesStyle.setLineColor(lightGreyColor);
            primarySeriesStyle.setLineWidth(0.4f);

            secondarySeriesStyle = new ColumnSeriesStyle();
            secondarySeriesStyle.setAreaColor(pieGreenColor);
            secondarySeriesStyle.setAreaColorGradient(pieGreenColor);
            secondarySeriesStyle.setLineColor(lightGreyColor);
            secondarySeriesStyle.setLineWidth(0.4f);

            // Padding values are in y-axis data units, adding room below and above the plotted
            // column heights.
            yAxis.setRangePaddingHigh(0.5);
            yAxis.setRangePaddingLow(3);

            // set axis styles
            xAxis.setStyle(xAxisStyle);
            yAxis.setStyle(yAxisStyle);


            // set series styles
            if (AppData.getChangeUnknown().equals("of")) {
                // The unknown column gets the green style: "of" unknown makes the first column
                // green, "is" unknown makes the second green, and "percentage" leaves both white.
                firstSeries.setStyle(secondarySeriesStyle);
            } else if (AppData.getChangeUnknown().equals("is")) {
                firstSeries.setStyle(primarySeriesStyle);
            } else {
                firstSeries.setStyle(primarySeriesStyle);
            }

            if (AppData.getChangeUnknown().equals("of")) {
                secondSeries.setStyle(primarySeriesStyle);
            } else if (AppData.getChangeUnknown().equals("is")) {
                secondSeries.setStyle(secondarySeriesStyle);
            } else {
                secondSeries.setStyle(primarySeriesStyle);
            }

            // Attach the data adapters
            firstSeries.setDataAdapter(firstDataAdapter);
            // Distinct stack ids keep the two columns in separate stacks instead of piling one on
            // top of the other.
            firstSeries.setStackId(0);

            secondSeries.setDataAdapter(secondDataAdapter);
            secondSeries.setStackId(1);

            chart.setStyle(chartStyle);

            // Set the x-Axis
            chart.setXAxis(xAxis);

            // Set the y-Axis
            chart.setYAxis(yAxis);

            // Remove any existing series
            try {
                // Each removal is attempted on its own and failures are ignored, so an empty chart
                // or a series that is not attached does not stop the setup; the two series are
                // then added fresh.
                chart.removeSeries(chart.getSeries().get(0));
            } catch (Exception e) {
                // ignore
            }
            try {
                chart.removeSeries(chart.getSeries().get(1));
            } catch (Exception e) {
                // ignore
            }

            try {
                chart.removeSeries(firstSeries);
            } catch (Exception e) {
                // ignore
            }
            try {
                chart.removeSeries(secondSeries);
            } catch (Exception e) {
                // ignore
            }

            // Add the series to the ShinobiChart
            chart.addSeries(firstSeries);
            // The second series is added after the first, so the "is" column follows the "of"
            // column.
            chart.addSeries(secondSeries);
        }

        // From here on, text changes count as user input and are written into AppData by the
        // watchers.
        isUpdatingText = false;

        try {
            if (AppData.getChangeUnknown().equals("percentage")) {
                // onCreateView cleared the group's check, so checking a button here fires
                // onCheckedChanged, which stores the mode and runs updateView.
                modeRadioGroup.check(R.id.radio0);
            }
            if (AppData.getChangeUnknown().equals("of")) {
                modeRadioGroup.check(R.id.radio1);
            }
            if (AppData.getChangeUnknown().equals("is")) {
                modeRadioGroup.check(R.id.radio2);
            }

            if (AppData.isRemember()) {


                // Restored values go through the watchers with isUpdatingText false, so they are
                // written back into AppData; formatValue prints negatives without a sign.
                percentageEditText.setText(formatValue(AppData.getValuePercentage()));
                ofEditText.setText(formatValue(AppData.getValueOf()));
                isEditText.setText(formatValue(AppData.getValueIs()));


            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        updateView();

        // Delayed 200 ms so focus and selection are applied after the view is laid out; the whole
        // percentage text is selected, so typing replaces it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                percentageEditText.requestFocus();
                percentageEditText.selectAll();
                // only show keyboard if we are NOT looking at the more fragment
                if (!AppData.getFragment().equals("MoreFragment")) {
                    // Skipped while the more screen is the current fragment, so the keyboard does
                    // not pop up over it.
                    showKeyboard();
                }
            }

        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending callback and message, including the delayed focus
        // task from onResume.
        handler.removeCallbacksAndMessages(null);

        // Sends one screen-view hit per pause, with the screen name set through the "&cd"
        // parameter.
        Tracker mTracker = ((GlobalState) getActivity().getApplication()).getTracker(GlobalState.TrackerName.APP_TRACKER);
        mTracker.set("&cd", "ChangeFragment");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        InputMethodManager imm;
        // With no focused view, getCurrentFocus returns null; the resulting exception is caught
        // and logged, and the keyboard is left as it is.
        try {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the chart objects, styles and
        // adapters survive while onCreateView inflates or reuses views.
        setRetainInstance(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // detach the previously inflated view from its old parent
        if (inflatedView != null) {
            // A retained view may still belong to the container of a destroyed activity; it must
            // be removed from that parent before it can be returned again.
            ViewGroup parent = (ViewGroup) inflatedView.getParent();
            if (parent != null)
                parent.removeView(inflatedView);
        }
        try {
            // Inflated without attaching to the container, because the fragment framework adds the
            // returned view itself. If inflation fails, the error is logged and the previously
            // inflated view, if any, is kept.
            inflatedView = getActivity().getLayoutInflater().inflate(R.layout.fragment_change_calculator, container, false);
        } catch (InflateException e) {
            Crashlytics.logException(e);
        }

        // Blocks the watchers from writing into AppData while the toggle and fields are set up,
        // until onResume clears the flag.
        isUpdatingText = true;
        // get colors
        pieGreenColor = getActivity().getResources().getColor(R.color.pieGreen);
        pieGreyColor = getActivity().getResources().getColor(R.color.pieGrey);
        whiteColor = getActivity().getResources().getColor(R.color.white);
        lightGreyColor = getActivity().getResources().getColor(R.color.lightgrey);
        darkGreyColor = getActivity().getResources().getColor(R.color.darkgrey);
        redColor = getActivity().getResources().getColor(R.color.red);
        orangeColor = getActivity().getResources().getColor(R.color.orange);
        yellowColor = getActivity().getResources().getColor(R.color.yellow);
        blueColor = getActivity().getResources().getColor(R.color.blue);
        axisLabelColor = getActivity().getResources().getColor(R.color.darkgrey);

        modeRadioGroup = (RadioGroup) inflatedView.findViewById(R.id.radiogroup_unknown);
        // Cleared before the listener is attached, so clearing fires nothing and the later check
        // in onResume always counts as a change.
        modeRadioGroup.clearCheck();
        // Maps the three buttons to the unknown names "percentage", "of" and "is" and
        // recalculates; other ids, such as the -1 sent on clearing, leave the mode unchanged.
        modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio0) {
                    AppData.setChangeUnknown("percentage");
                }
                if (checkedId == R.id.radio1) {
                    AppData.setChangeUnknown("of");
                }
                if (checkedId == R.id.radio2) {
                    AppData.setChangeUnknown("is");
                }
                updateView();
            }
        });

        percentageEditText = (EditText) inflatedView.findViewById(R.id.edittext_age);
        ofEditText = (EditText) inflatedView.findViewById(R.id.edittext_height_cm);
        isEditText = (EditText) inflatedView.findViewById(R.id.edittext_weight_kglb);

        percentageValueView = (TextView) inflatedView.findViewById(R.id.textview_percantage_value);
        ofValueView = (TextView) inflatedView.findViewById(R.id.textview_of_value);
        isValueView = (TextView) inflatedView.findViewById(R.id.textview_is_value);
        plusMinusView = (TextView) inflatedView.findViewById(R.id.textview_plus_minus);

        increaseToggle = (ToggleButton) inflatedView.findViewById(R.id.togglebutton_gender);

        // The toggle decides the direction: checked means increase with no input filter; unchecked
        // means decrease, with InputFilterMinMax limiting what the percentage field accepts.
        increaseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (increaseToggle.isChecked()) {
                    AppData.setChange("increase");
                    plusMinusView.setText("+");
                    percentageEditText.setFilters(new InputFilter[]{});
                } else {
                    AppData.setChange("decrease");
                    plusMinusView.setText("-");
                    percentageEditText.setFilters(new InputFilter[]{new InputFilterMinMax()});
                }
                updateView();
            }
        });

        // Restores the toggle, the sign and the percentage filter from the stored direction; any
        // value other than "increase" is treated as decrease.
        if(AppData.getChange().equals("increase")){
            increaseToggle.setChecked(true);
            plusMinusView.setText("+");
            percentageEditText.setFilters(new InputFilter[]{});
        } else {
            increaseToggle.setChecked(false);
            plusMinusView.setText("-");
            percentageEditText.setFilters(new InputFilter[]{new InputFilterMinMax()});
        }

        // Each of the three watchers stores its parsed field unless isUpdatingText is set. It
        // calls updateView only when its own field is not the unknown, so writing the computed
        // result into the unknown field does not trigger another update.
        percentageEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!isUpdatingText) {
                    AppData.setChangePercentage(parseInput(percentageEditText.getText()));
                }
                if (!AppData.getChangeUnknown().equals("percentage")) {
                    updateView();
                }
            }
        });

        ofEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!isUpdatingText) {
                    AppData.setChangeOf(parseInput(ofEditText.getText()));
                }
                if (!AppData.getChangeUnknown().equals("of")) {
                    updateView();
                }
            }
        });

        isEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!isUpdatingText) {
                    AppData.setChangeIs(parseInput(isEditText.getText()));
                }
                if (!AppData.getChangeUnknown().equals("is")) {
                    updateView();
                }
            }
        });


        // Walks the whole layout under ParentLayout, so touches on labels, the chart area and
        // containers hide the keyboard.
        attachTouchListeners(inflatedView.findViewById(R.id.ParentLayout));

        return inflatedView;
    }

    /**
     * Empty text, a lone "." or a lone "," parses as 0, and a comma counts as the decimal point.
     * Unparseable text is logged and also yields 0, so a caller never gets an exception. For
     * example, "12.5" and "12,5" give 12.5f.
     */
    private static float parseInput(Editable editable) {
        final String text = editable.toString();
        float value = 0;
        if (!text.equals("") && !text.equals(".") && !text.equals(",")) {
            try {
                value = Float.valueOf(text.replace(',', '.'));
            } catch (final NumberFormatException e) {
                Crashlytics.logException(e);
            }
        }
        return value;
    }


    /**
     * Prints the magnitude with a trailing ".0" run removed: 12.0f gives "12", 12.5f stays "12.5",
     * -7.5f gives "7.5". Zero and NaN both fail the two comparisons and give "0".
     */
    private static String formatValue(float value) {
        String formattedStr = "0";
        if (value > 0) {
            formattedStr = Float.toString(value).replaceAll("\\.0*$", "");
        } else if (value < 0) {
            formattedStr = Float.toString(-value).replaceAll("\\.0*$", "");
        }
        return formattedStr;
    }

    public final void showKeyboard() {

        // Shown only while the navigation drawer is closed and AppData allows the keyboard to
        // open; SHOW_FORCED keeps it up until it is hidden explicitly.
        if (!AppData.isNavigationDrawerOpen() && AppData.isOpenKeyboard()) {
            InputMethodManager imm;
            try {
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Targets whatever view has focus; a null focus ends in a caught and logged
                // exception instead of a crash.
                imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Recursive depth-first walk: every non-input view gets a listener that hides the soft
     * keyboard, then the walk continues into each child of a ViewGroup.
     */
    private void attachTouchListeners(View view) {


        // hide keyboard when touching elsewhere than EditText, ToggleButton or RadioButton

        if (!(view instanceof EditText) && !(view instanceof ToggleButton) && !(view instanceof RadioButton)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager inputManager;
                    try {
                        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                    // Returning false leaves the touch unconsumed, so the view still gets its
                    // normal click and scroll handling.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                attachTouchListeners(innerView);
            }
        }
    }


    /**
     * Zeros the three stored inputs, redraws the chart with zero columns and clears the fields;
     * failures are logged instead of thrown.
     */
    public final void reset(boolean showKeyboard) {

        try {
            AppData.setChangePercentage(0);
            AppData.setChangeOf(0);
            AppData.setChangeIs(0);
            updateSeries();
            // Clearing fires the watchers: each field that is not the unknown calls updateView,
            // which writes the computed result back into the unknown field. In percentage mode
            // that field therefore ends up showing a value rather than staying blank.
            percentageEditText.setText("");
            ofEditText.setText("");
            isEditText.setText("");
            percentageEditText.requestFocus();
            if(showKeyboard){
                showKeyboard();
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }



    /**
     * Recomputes the unknown and rebuilds the whole screen state for the current mode, then
     * refreshes the chart. Any exception, such as views not yet bound, is logged and the rest of
     * the update is skipped.
     */
    private void updateView() {
        try {
            if (AppData.getChangeUnknown().equals("percentage")) {
                // When the percentage is unknown, the direction follows the inputs: of 50, is 60
                // gives increase "+"; of 80, is 60 gives decrease "-"; equal values count as
                // increase.
                if(AppData.getValueOf() <= AppData.getValueIs()){
                    AppData.setChange("increase");
                    increaseToggle.setChecked(true);
                    plusMinusView.setText("+");
                } else {
                    AppData.setChange("decrease");
                    increaseToggle.setChecked(false);
                    plusMinusView.setText("-");
                }
            }
            // Formatted once and reused for both the unknown field and its value label, so the two
            // always match.
            String formattedStr = formatValue(ChangeCalculatorModel.calculateChange());
            if (AppData.getChangeUnknown().equals("percentage")) {
                // Writing the result fires this field's watcher, which stores the parsed text but
                // does not call updateView because the field is the unknown.
                percentageEditText.setText(formattedStr);

                percentageEditText.setTextColor(darkGreyColor);
                ofEditText.setTextColor(darkGreyColor);
                isEditText.setTextColor(darkGreyColor);
                // The unknown field is disabled, not focusable and drawn with the disabled
                // background; the other two accept input, with NEXT moving between them and DONE
                // on the last one.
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
                percentageEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                ofEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                isEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

                // The blue value label marks the computed result; the known values are shown in
                // dark grey.
                percentageValueView.setTextColor(blueColor);
                ofValueView.setTextColor(darkGreyColor);
                isValueView.setTextColor(darkGreyColor);

                percentageValueView.setText(formattedStr);
                ofValueView.setText(formatValue(AppData.getValueOf()));
                isValueView.setText(formatValue(AppData.getValueIs()));
            }

            if (AppData.getChangeUnknown().equals("of")) {
                // Same layout as percentage mode, except the "of" field is the locked result and
                // the "of" label is blue.
                ofEditText.setText(formattedStr);

                percentageEditText.setTextColor(darkGreyColor);
                ofEditText.setTextColor(darkGreyColor);
                isEditText.setTextColor(darkGreyColor);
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
                percentageEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                ofEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                isEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

                percentageValueView.setTextColor(darkGreyColor);
                ofValueView.setTextColor(blueColor);
                isValueView.setTextColor(darkGreyColor);

                percentageValueView.setText(formatValue(AppData.getValuePercentage()));
                ofValueView.setText(formattedStr);
                isValueView.setText(formatValue(AppData.getValueIs()));
            }

            if (AppData.getChangeUnknown().equals("is")) {
                // The "is" field is the locked result; the percentage and "of" fields stay
                // editable.
                isEditText.setText(formattedStr);

                percentageEditText.setTextColor(darkGreyColor);
                ofEditText.setTextColor(darkGreyColor);
                isEditText.setTextColor(darkGreyColor);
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
                percentageEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                // In "is" mode the "of" field is the last editable one, so it gets DONE.
                ofEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                isEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);

                percentageValueView.setTextColor(darkGreyColor);
                ofValueView.setTextColor(darkGreyColor);
                isValueView.setTextColor(blueColor);

                percentageValueView.setText(formatValue(AppData.getValuePercentage()));
                ofValueView.setText(formatValue(AppData.getValueOf()));
                isValueView.setText(formattedStr);
            }
            // Runs after the text updates, so the columns reflect the values the watchers just
            // stored.
            updateSeries();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    /**
     * Reapplies the mode-based column styles and replaces each adapter's single point under
     * category "0" with the current "of" and "is" values.
     */
    private void updateSeries() {

        // Styles are normally built during the chart setup in onResume; these branches create the
        // same styles when this method runs before that setup.
        if(primarySeriesStyle == null){
            primarySeriesStyle = new ColumnSeriesStyle();
            primarySeriesStyle.setAreaColor(whiteColor);
            primarySeriesStyle.setAreaColorGradient(whiteColor);
            primarySeriesStyle.setLineColor(lightGreyColor);
            primarySeriesStyle.setLineWidth(0.4f);
        }

        if(secondarySeriesStyle == null){
            secondarySeriesStyle = new ColumnSeriesStyle();
            secondarySeriesStyle.setAreaColor(pieGreenColor);
            secondarySeriesStyle.setAreaColorGradient(pieGreenColor);
            secondarySeriesStyle.setLineColor(lightGreyColor);
            secondarySeriesStyle.setLineWidth(0.4f);
        }

        // set series styles
        if (AppData.getChangeUnknown().equals("of")) {
            firstSeries.setStyle(secondarySeriesStyle);
        } else if (AppData.getChangeUnknown().equals("is")) {
            firstSeries.setStyle(primarySeriesStyle);
        } else {
            firstSeries.setStyle(primarySeriesStyle);
        }

        if (AppData.getChangeUnknown().equals("of")) {
            secondSeries.setStyle(primarySeriesStyle);
        } else if (AppData.getChangeUnknown().equals("is")) {
            secondSeries.setStyle(secondarySeriesStyle);
        } else {
            secondSeries.setStyle(primarySeriesStyle);
        }

        // Clearing before adding keeps exactly one column per series, instead of adding another
        // point on every update.
        firstDataAdapter.clear();
        secondDataAdapter.clear();
        firstDataAdapter.add(new DataPoint("0", Double.valueOf(AppData.getValueOf())));
        secondDataAdapter.add(new DataPoint("0", Double.valueOf(AppData.getValueIs())));
    }

    /**
     * Called before onCreate; the host activity must implement FragmentListener or attaching
     * fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // check if parent implements the listener interface
            listener = (FragmentListener) activity;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with the activity's description, so the error shows
            // which host lacked the interface.
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
}
