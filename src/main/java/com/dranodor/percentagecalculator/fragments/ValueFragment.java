/*
 * Runs a percentage calculator screen with three fields: percentage, "of" and "is". A radio mode
 * picks one field, which ValueCalculatorModel computes from the other two and shows read-only.
 * Each edit stores the parsed number in AppData through a TextWatcher, which then calls
 * updateFieldStates. That method writes the result into the locked field, restyles the fields and
 * their labels, and refreshes a two-slice pie. onCreateView builds and wires the views, onResume
 * then finds and styles the chart once and restores saved values, and setRetainInstance keeps the
 * fields across configuration changes.
 */
package com.dranodor.percentagecalculator.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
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
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.models.AppData;
import com.dranodor.percentagecalculator.models.ValueCalculatorModel;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.rentavan.charts.ChartFragment;
import com.rentavan.charts.ChartStyle;
import com.rentavan.charts.DataPoint;
import com.rentavan.charts.PieDonutSeries;
import com.rentavan.charts.PieSeries;
import com.rentavan.charts.PieSeriesStyle;
import com.rentavan.charts.ShinobiChart;
import com.rentavan.charts.SimpleDataAdapter;

import java.math.BigDecimal;

public class ValueFragment extends Fragment {

    private EditText percentageEditText,
            ofEditText,
            isEditText;

    private TextView percentageValueView,
            ofValueView,
            isValueView;

    /**
     * Cached across resumes; null until the first onResume obtains it from the chart fragment,
     * after which the chart setup block is skipped.
     */
    private ShinobiChart chart;
    private ChartFragment chartFragment;
    /**
     * The host activity, cast in onAttach; onResume reports the active screen name to it.
     */
    private ValueFragment.FragmentListener listener;
    private RadioGroup modeRadioGroup;
    /**
     * Holds the pie's data points and is attached to pieSeries, so clearing and refilling it in
     * updatePieChart changes what the chart draws.
     */
    private SimpleDataAdapter<String, Double> dataAdapter = new SimpleDataAdapter<String, Double>();
    /**
     * One shared style object; updatePieChart changes its flavor colors per case and reassigns it
     * to the series.
     */
    private PieSeriesStyle pieStyle = new PieSeriesStyle();
    private PieSeries pieSeries = new PieSeries();
    private int colorOrange;
    private int colorYellow;
    private int colorGreen;
    private int colorDarkGrey;
    private int colorBlue;
    private int colorWhite;
    private int colorGrey;
    private int colorLightGrey;
    private int colorRed;
    /**
     * When true, the TextWatchers do not write parsed text into AppData; onCreateView sets it and
     * onResume clears it before restoring saved values.
     */
    private boolean updatingText;
    private View rootView;
    /**
     * Posts the delayed focus task in onResume; onPause removes any pending task so it cannot run
     * after the fragment is paused.
     */
    private final Handler handler = new Handler();

    public ValueFragment() {

    }

    /**
     * Records this screen in AppData, sets up the chart on first use, selects the saved mode,
     * optionally restores saved values, refreshes all fields and then schedules focus and
     * keyboard.
     */
    @Override
    public void onResume() {

        super.onResume();

        AppData.setCurrentFragment("ValueFragment");
        AppData.setLastFragment("ValueFragment");

        Crashlytics.setString("current_fragment", "ValueFragment");

        listener.onScreenChanged(AppData.getActiveFragment());

        // The chart fragment is found through the activity's framework FragmentManager, not the
        // support one, by its layout id.
        if(chartFragment == null || chart == null) {

            try{
                chartFragment = (ChartFragment) getActivity().getFragmentManager().findFragmentById(R.id.ValueChartLayout);
                chart = chartFragment.getShinobiChart();
            } catch(NullPointerException e){
                Crashlytics.logException(e);
            }

            // Chart and series styling happen only when the chart was not cached yet, so a
            // retained instance does not add the series twice.
            chart.setLicenseKey("YOUR-SHINOBI-LICENSE-KEY");

            ChartStyle cs = new ChartStyle();
            cs.setPlotAreaBackgroundColor(colorWhite);
            cs.setCanvasBackgroundColor(colorWhite);
            chart.setStyle(cs);

            pieStyle.setRadialEffect(PieDonutSeries.RadialEffect.FLAT);
            pieStyle.setCrustColors(new int[] { colorLightGrey, colorLightGrey });
            pieStyle.setCrustThickness(1f);
            pieStyle.setCrustShown(true);
            pieStyle.setLabelTextColor(colorDarkGrey);
            pieStyle.setLabelTextSize(16f);

            pieStyle.setFlavorColors(new int[] { colorGrey, colorGreen });
            pieStyle.setLabelTextColor(colorDarkGrey);
            pieStyle.setLabelTextSize(16f);

            pieSeries.setStyle(pieStyle);
            pieSeries.setDataAdapter(dataAdapter);

            // Remove a previously added series, if there is one
            try{
                // An empty series list makes get(0) throw, which is ignored, so the first setup
                // simply adds pieSeries.
                chart.removeSeries(chart.getSeries().get(0));
            } catch(Exception e){}

            chart.addSeries(pieSeries);
        }

        // From here on, text set in the fields is written back into AppData by the watchers,
        // including the restored values below.
        updatingText = false;

        try{

            // Checking a radio button fires the listener set in onCreateView, which stores the
            // mode and calls updateFieldStates.
            if(AppData.getMode().equals("percentage"))
                modeRadioGroup.check(R.id.radio0);

            if(AppData.getMode().equals("of"))
                modeRadioGroup.check(R.id.radio1);

            if(AppData.getMode().equals("is"))
                modeRadioGroup.check(R.id.radio2);

            if(AppData.isRememberValues()){

                float percentage = AppData.getPercentage();
                // Values of zero or less show as an empty field; otherwise trailing ".0" is
                // stripped, so 12.0f becomes "12" while 12.5f stays "12.5".
                percentageEditText.setText(percentage > 0 ? Float.toString(percentage).replaceAll("\\.0*$", "") : "");
                float ofValue = AppData.getOfValue();
                ofEditText.setText(ofValue > 0 ? Float.toString(ofValue).replaceAll("\\.0*$", "") : "");
                float isValue = AppData.getIsValue();
                isEditText.setText(isValue > 0 ? Float.toString(isValue).replaceAll("\\.0*$", "") : "");
            }

        } catch(Exception e){
            Crashlytics.logException(e);
        }

        // Called even when no mode matched, so the fields are always restyled and the pie
        // refreshed before focus is requested.
        updateFieldStates();

        /* Postpone focusing and keyboard opening */
        // Focus and the keyboard are requested 200 ms later rather than at once, after the
        // fragment's views have settled. The keyboard is not opened when MoreFragment is the
        // active screen.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // selectAll lets the next keystroke replace the whole percentage entry.
                percentageEditText.requestFocus();
                percentageEditText.selectAll();

                if (!AppData.getActiveFragment().equals("MoreFragment"))
                    showKeyboard();
            }
        }, 200);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Null removes every callback and message on this handler, which here is only the delayed
        // focus task.
        handler.removeCallbacksAndMessages(null);

        Tracker t = ((GlobalState) getActivity().getApplication()).getTracker(GlobalState.TrackerName.APP_TRACKER);
        // "&cd" is the Analytics screen-name parameter, so the view hit is recorded under this
        // screen name.
        t.set("&cd", "ValueFragment");
        t.send(new HitBuilders.AppViewBuilder().build());

        try{

            View view = getActivity().getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null current focus makes getWindowToken throw; the exception is logged and the
            // keyboard stays as it is.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        } catch(Exception e){
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fragment instance survives configuration changes, so rootView, chart and colors
        // persist and onCreateView must handle an existing rootView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The instance is retained, so the view of an earlier creation may still be attached to a
        // parent; it is detached before a fresh layout replaces it.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        try{
            // Inflation uses the activity's inflater rather than the supplied one; on
            // InflateException rootView keeps its previous value.
            rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_value_calculator, container, false);
        } catch(InflateException e) {
            Crashlytics.logException(e);
        }

        // Guards the watchers until onResume, so text changes made while the views are still being
        // set up are not stored.
        updatingText = true;

        colorGreen = getActivity().getResources().getColor(R.color.pieGreen);
        colorGrey = getActivity().getResources().getColor(R.color.pieGrey);
        colorWhite = getActivity().getResources().getColor(R.color.white);
        colorLightGrey = getActivity().getResources().getColor(R.color.lightgrey);
        colorDarkGrey = getActivity().getResources().getColor(R.color.darkgrey);
        colorRed = getActivity().getResources().getColor(R.color.red);
        colorOrange = getActivity().getResources().getColor(R.color.orange);
        colorYellow = getActivity().getResources().getColor(R.color.yellow);
        colorBlue = getActivity().getResources().getColor(R.color.blue);

        modeRadioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_unknown);
        // Cleared before the listener is attached, so this clear does not change AppData's mode;
        // onResume then checks the saved mode.
        modeRadioGroup.clearCheck();

        modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Only the three known ids set a mode; any other id, such as -1 from a clear,
                // leaves the mode unchanged but still refreshes the fields.
                if (checkedId == R.id.radio0)
                    AppData.setMode("percentage");

                if (checkedId == R.id.radio1)
                    AppData.setMode("of");

                if (checkedId == R.id.radio2)
                    AppData.setMode("is");

                updateFieldStates();
            }
        });

        percentageEditText = (EditText) rootView.findViewById(R.id.edittext_age);
        ofEditText = (EditText) rootView.findViewById(R.id.edittext_height_cm);
        isEditText = (EditText) rootView.findViewById(R.id.edittext_weight_kglb);

        percentageValueView = (TextView) rootView.findViewById(R.id.textview_percantage_value);
        ofValueView = (TextView) rootView.findViewById(R.id.textview_of_value);
        isValueView = (TextView) rootView.findViewById(R.id.textview_is_value);

        // TextWatchers
        percentageEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged (Editable s) {

                // Empty or unparseable text is stored as 0, see parseEditable.
                if(!updatingText)
                    AppData.setPercentage(parseEditable(percentageEditText.getText()));

                // The computed field's own watcher skips updateFieldStates, which stops
                // updateFieldStates from calling itself when it writes the result into that field.
                if(!AppData.getMode().equals("percentage"))
                    updateFieldStates();
            }
        });

        ofEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged (Editable s) {

                if(!updatingText)
                    AppData.setOfValue(parseEditable(ofEditText.getText()));

                // Same guard as the percentage watcher: the computed "of" field does not trigger
                // another refresh.
                if(!AppData.getMode().equals("of"))
                    updateFieldStates();
            }
        });

        isEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged (Editable s) {

                if(!updatingText)
                    AppData.setIsValue(parseEditable(isEditText.getText()));

                // Same guard for the "is" field when it is the computed one.
                if(!AppData.getMode().equals("is"))
                    updateFieldStates();
            }
        });

        /* Hide keyboard when touching outside EditText etc. */
        View parentView = rootView.findViewById(R.id.ParentLayout);
        // Walks the whole view tree so a touch on any non-input view hides the keyboard.
        attachTouchListeners(parentView);

        return rootView;
    }

    /**
     * Maps field text to a float and never throws. An empty string, a lone "." or a lone "," gives
     * 0, and a comma counts as the decimal point. Any other text Float.valueOf rejects is logged
     * and also gives 0.
     */
    private static float parseEditable(Editable content) {

        String text = content.toString();

        // These partial inputs appear while typing and would make Float.valueOf throw, so they map
        // to 0 without logging.
        if(text.equals("") || text.equals(".") || text.equals(",")) {
            return 0.0f;
        }

        else {

            // A comma is read as a decimal point, so "3,5" gives 3.5f.
            try { return Float.valueOf(text.replace(',', '.')); }
            catch(NumberFormatException e) {
                Crashlytics.logException(e);
                return 0.0f;
            }
        }
    }

    public final void showKeyboard() {

        // The soft keyboard is never forced open when a hardware keyboard is present or automatic
        // opening is turned off.
        if(AppData.isHardwareKeyboard() || !AppData.isAutoKeyboard())
            return;

        try{
            View view = getActivity().getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the keyboard for the view that currently has focus; a null focus
            // or activity is caught and logged.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void attachTouchListeners(View v) {

        // Input widgets are skipped so tapping them still brings up the keyboard or toggles them
        // normally.
        if(!(v instanceof EditText) && !(v instanceof ToggleButton) && !(v instanceof RadioButton)) {

            v.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    try{

                        View view = getActivity().getCurrentFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } catch(Exception e){
                        Crashlytics.logException(e);
                    }

                    // Returning false leaves the touch unconsumed, so the view's normal handling
                    // still runs.
                    return false;
                }
            });
        }

        //Iterate through ViewGroup children
        if(v instanceof ViewGroup) {
            // Recurses depth-first into every child, so nested layouts get the listener too.
            for(int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View innerView = ((ViewGroup) v).getChildAt(i);
                attachTouchListeners(innerView);
            }
        }
    }

    /**
     * Clears all three values and fields and focuses the percentage field; the keyboard is shown
     * only when the flag is true and showKeyboard's own checks pass.
     */
    public final void reset(boolean keyboard) {

        try{

            AppData.setPercentage(0f);
            AppData.setOfValue(0f);
            AppData.setIsValue(0f);

            // With "of" and "is" both zero, updatePieChart returns at once, so the pie keeps its
            // previous slices.
            updatePieChart();

            // Each setText fires its watcher, which stores 0 and refreshes the fields when that
            // field is not the computed one.
            percentageEditText.setText("");
            ofEditText.setText("");
            isEditText.setText("");

            percentageEditText.requestFocus();

            if(keyboard)
                showKeyboard();

        } catch(Exception e){
            Crashlytics.logException(e);
        }
    }

    private void updateFieldStates() {

        try{

            // The computed value comes from AppData's current numbers; zero or less is shown as an
            // empty string.
            float autoResultValue = ValueCalculatorModel.calculateValue();
            String autoResultString = autoResultValue > 0 ? Float .toString(autoResultValue).replaceAll("\\.0*$", "") : "";

            /* Percentage */
            if(AppData.getMode().equals("percentage")){

                // Writing the result fires this field's watcher, which stores it in AppData
                // (unless updatingText is set) and does not call back here.
                percentageEditText.setText(autoResultString);

                percentageEditText.setTextColor(colorDarkGrey);
                ofEditText.setTextColor(colorDarkGrey);
                isEditText.setTextColor(colorDarkGrey);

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

                // The computed field is skipped by focus, so the last editable field gets DONE and
                // the other editable field gets NEXT.
                percentageEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                ofEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                isEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

                percentageValueView.setTextColor(colorBlue);
                ofValueView.setTextColor(colorDarkGrey);
                isValueView.setTextColor(colorDarkGrey);

                // The labels mirror the fields: the computed one in blue with the result, the
                // inputs in dark grey with their stored values.
                percentageValueView.setText(autoResultString);
                float ofValue = AppData.getOfValue();
                ofValueView.setText(ofValue > 0 ? Float.toString(ofValue).replaceAll("\\.0*$", "") : "");
                float isValue = AppData.getIsValue();
                isValueView.setText(isValue > 0 ? Float.toString(isValue).replaceAll("\\.0*$", "") : "");
            }

            /* Of */
            if(AppData.getMode().equals("of")){

                // Same pattern as percentage mode, with "of" as the locked, computed field.
                ofEditText.setText(autoResultString);

                percentageEditText.setTextColor(colorDarkGrey);
                ofEditText.setTextColor(colorDarkGrey);
                isEditText.setTextColor(colorDarkGrey);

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

                percentageValueView.setTextColor(colorDarkGrey);
                ofValueView.setTextColor(colorBlue);
                isValueView.setTextColor(colorDarkGrey);

                float percentage = AppData.getPercentage();
                percentageValueView.setText(percentage > 0 ? Float.toString(percentage).replaceAll("\\.0*$", "") : "");
                ofValueView.setText(autoResultString);
                float isValue = AppData.getIsValue();
                isValueView.setText(isValue > 0 ? Float.toString(isValue).replaceAll("\\.0*$", "") : "");
            }

            /* Is */
            if(AppData.getMode().equals("is")){

                // "is" becomes the locked field; percentage and "of" stay editable.
                isEditText.setText(autoResultString);

                percentageEditText.setTextColor(colorDarkGrey);
                ofEditText.setTextColor(colorDarkGrey);
                isEditText.setTextColor(colorDarkGrey);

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

                // Here "of" is the last editable field and so gets DONE.
                percentageEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                ofEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                isEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

                percentageValueView.setTextColor(colorDarkGrey);
                ofValueView.setTextColor(colorDarkGrey);
                isValueView.setTextColor(colorBlue);

                float percentage = AppData.getPercentage();
                percentageValueView.setText(percentage > 0 ? Float.toString(percentage).replaceAll("\\.0*$", "") : "");
                float ofValue = AppData.getOfValue();
                ofValueView.setText(ofValue > 0 ? Float.toString(ofValue).replaceAll("\\.0*$", "") : "");
                isValueView.setText(autoResultString);
            }

            // The pie is refreshed after every field update, including when the computed result is
            // empty.
            updatePieChart();

        } catch(Exception e){
            Crashlytics.logException(e);
        }
    }

    private void updatePieChart() {

        // With either "of" or "is" at zero or below, the adapter is not cleared and the pie keeps
        // its old slices.
        if (!(AppData.getOfValue() > 0 && AppData.getIsValue() > 0))
            return;

        dataAdapter.clear();

        // Example: "of" 80 and "is" 20 give a remainder slice of 60 and an "is" slice of 20;
        // percentage 25 gives 75 and 25.
        float ofValueInverted   = AppData.getOfValue() - AppData.getIsValue();
        float isSlice           = AppData.getIsValue();
        float percentageInverted= 100f - AppData.getPercentage();
        float percentage        = AppData.getPercentage();

        // Rounds the remainder to two places half-up via its decimal string, so float noise such
        // as 0.30000001 becomes 0.3.
        float ofValueInvertedScaled = new BigDecimal(Float.toString(ofValueInverted)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        // For percentages above 100 the pie shows one full green slice next to a zero-valued
        // point.
        if (!(AppData.getPercentage() <= 100)) {

            // This zero point keeps two entries in the adapter, matching the two flavor colors.
            dataAdapter.add (new DataPoint("", 0.0));

            if (AppData.getMode().equals("is")) {
                float isValue = AppData.getIsValue();
                dataAdapter.add (new DataPoint(isValue > 0 ? Float.toString(isValue).replaceAll("\\.0*$", "") : "",
                        (double) AppData.getIsValue()) );
            }

            else {
                //Default label
                float percentageValue = AppData.getPercentage();
                // The label gets " %" even when the number part is empty; for 150 it reads "150
                // %".
                dataAdapter.add (new DataPoint((percentageValue > 0 ? Float.toString(percentageValue).replaceAll("\\.0*$", "") : "") + " %",
                        (double) AppData.getPercentage()) );
            }

            // Both slices green, so the only visible slice is green whatever its position.
            pieStyle.setFlavorColors(new int[] { colorGreen, colorGreen });
        }

        else {

            // Percentage mode slices are the remainder to 100 and the percentage itself, labelled
            // with "%", in grey and green.
            if (AppData.getMode().equals("percentage") && percentageInverted >= 0 && percentage >= 0) {
                dataAdapter.add(new DataPoint((percentageInverted > 0 ? Float.toString(percentageInverted).replaceAll("\\.0*$", "") : "") + " %", (double) percentageInverted));
                dataAdapter.add(new DataPoint((percentage > 0 ? Float.toString(percentage).replaceAll("\\.0*$", "") : "") + " %", (double) percentage));
                pieStyle.setFlavorColors(new int[]{colorGrey, colorGreen});
            }

            // If "is" exceeds "of", the remainder is negative and no point is added, leaving the
            // pie empty after the clear.
            if (AppData.getMode().equals("of") && ofValueInvertedScaled >= 0 && isSlice >= 0) {
                dataAdapter.add(new DataPoint(ofValueInvertedScaled > 0 ? Float.toString(ofValueInvertedScaled).replaceAll("\\.0*$", "") : "", (double) ofValueInvertedScaled));
                dataAdapter.add(new DataPoint(isSlice > 0 ? Float.toString(isSlice).replaceAll("\\.0*$", "") : "", (double) isSlice));
                pieStyle.setFlavorColors(new int[]{colorGreen, colorGreen});
            }

            // Same slices as "of" mode, but the remainder is drawn grey instead of green.
            if (AppData.getMode().equals("is") && ofValueInvertedScaled >= 0 && isSlice >= 0) {
                dataAdapter.add(new DataPoint(ofValueInvertedScaled > 0 ? Float.toString(ofValueInvertedScaled).replaceAll("\\.0*$", "") : "", (double) ofValueInvertedScaled));
                dataAdapter.add(new DataPoint(isSlice > 0 ? Float.toString(isSlice).replaceAll("\\.0*$", "") : "", (double) isSlice));
                pieStyle.setFlavorColors(new int[]{colorGrey, colorGreen});
            }
        }

        // Reapplied so the flavor colors changed above take effect on the series.
        pieSeries.setStyle(pieStyle);
    }

    /**
     * Implemented by the host activity; receives the active screen name each time this fragment
     * resumes.
     */
    public interface FragmentListener {

        public void onScreenChanged(String name);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        try {

            // The host activity must implement FragmentListener; otherwise a new
            // ClassCastException carrying the activity's description is thrown and attaching
            // fails.
            listener = (ValueFragment.FragmentListener) activity;

        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }
}
