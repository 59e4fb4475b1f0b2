/*
 * Shows three linked number fields for a percentage relation (a percentage, an "of" value and an
 * "is" value), where a radio group picks which one is the unknown that PercentageCalculator
 * computes from the values stored in AppPreferences. Each field's TextWatcher parses its text into
 * AppPreferences and, unless that field is the current unknown, calls refreshFields, which writes
 * the computed result into the unknown field, locks that field and unlocks the other two. Each
 * refresh ends by posting an UpdateConversionChartEvent on the default EventBus, and a
 * ConversionChartFragment is added as a child in the "fraghost" container. The fragment is
 * registered on the EventBus from onAttach to onDetach, and an UndoConversionChartEvent clears all
 * fields.
 */
package com.dranodor.percentagecalculator.change;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.dranodor.percentagecalculator.AppPreferences;
import com.dranodor.percentagecalculator.R;
import com.dranodor.percentagecalculator.chart.ConversionChartFragment;
import com.dranodor.percentagecalculator.events.UndoConversionChartEvent;
import com.dranodor.percentagecalculator.events.UpdateConversionChartEvent;
import com.dranodor.percentagecalculator.util.DecimalUtils;
import com.dranodor.percentagecalculator.util.PercentageCalculator;
import com.crashlytics.android.Crashlytics;

import java.math.BigDecimal;
import java.math.MathContext;

import de.greenrobot.event.EventBus;

public class ConversionFragment extends Fragment {

    private View rootView;
    /**
     * Runs the delayed focus-and-keyboard Runnable; onPause clears every pending message so it
     * cannot fire while the fragment is paused.
     */
    private final Handler handler = new Handler();
    private EditText firstField, secondField, thirdField;
    private RadioGroup modeGroup;

    /**
     * Created only on first creation (null savedInstanceState); on recreation the child fragment
     * manager keeps the chart it already holds.
     */
    private ConversionChartFragment chartFragment;

    // Store a few colors
    private int greenColor;
    private int greyColor;
    private int whiteColor;
    private int lightGreyColor;
    private int darkGreyColor;
    private int redColor;
    private int orangeColor;
    private int yellowColor;
    private int blueColor;

    @Override
    public void onResume() {
        super.onResume();

        // Focuses only when the open-keyboard preference is on and the stored current fragment
        // name is exactly "ConversionFragment".
        if (AppPreferences.getOpenKeyboard()) {
            if (AppPreferences.getFragment().equals("ConversionFragment")) {
                focusAfterDelay();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending focus Runnable from focusAfterDelay before hiding the keyboard.
        handler.removeCallbacksAndMessages(null);

        hideKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_conversion_calculator, container, false);

        // Retrieve colors
        greenColor = getActivity().getResources().getColor(R.color.pieGreen);
        greyColor = getActivity().getResources().getColor(R.color.pieGrey);
        whiteColor = getActivity().getResources().getColor(R.color.white);
        lightGreyColor = getActivity().getResources().getColor(R.color.lightgrey);
        darkGreyColor = getActivity().getResources().getColor(R.color.darkgrey);
        redColor = getActivity().getResources().getColor(R.color.red);
        orangeColor = getActivity().getResources().getColor(R.color.orange);
        yellowColor = getActivity().getResources().getColor(R.color.yellow);
        blueColor = getActivity().getResources().getColor(R.color.blue);

        // Check unknown
        modeGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_unknown);
        // Cleared before the listener is attached, so this does not write a mode to
        // AppPreferences; populateFields later checks the stored mode, which does fire the
        // listener.
        modeGroup.clearCheck();
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The strings "percentage", "of" and "is" are the mode keys that every other
                // method compares against; an id matching none of the three leaves the stored mode
                // unchanged but still refreshes.
                if (checkedId == R.id.radio0) {
                    AppPreferences.setConversionUnknown("percentage");
                }
                if (checkedId == R.id.radio1) {
                    AppPreferences.setConversionUnknown("of");
                }
                if (checkedId == R.id.radio2) {
                    AppPreferences.setConversionUnknown("is");
                }
                refreshFields();
            }
        });

        // EditText fields
        firstField = (EditText) rootView.findViewById(R.id.edittext_age);
        secondField = (EditText) rootView.findViewById(R.id.edittext_height_cm);
        thirdField = (EditText) rootView.findViewById(R.id.edittext_weight_kglb);

        firstField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String numberValue = firstField.getText().toString();
                    // Empty text or a lone "." makes the BigDecimal constructor throw
                    // NumberFormatException, so a cleared field stores 0 rather than keeping its
                    // old value.
                    BigDecimal percentage = new BigDecimal(numberValue);
                    AppPreferences.setConversionPercentage(percentage);
                } catch (NumberFormatException e) {
                    AppPreferences.setConversionPercentage(new BigDecimal("0"));
                }

                // Skipped when this field is the unknown, because refreshFields sets the unknown
                // field's text, which would fire this watcher again and refresh endlessly.
                if (!AppPreferences.getConversionUnknown().equals("percentage")) {
                    refreshFields();
                }
            }
        });

        secondField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String numberValue = secondField.getText().toString();
                    BigDecimal of = new BigDecimal(numberValue);
                    AppPreferences.setConversionOf(of);
                } catch (NumberFormatException e) {
                    AppPreferences.setConversionOf(new BigDecimal("0"));
                }

                // Same guard as the first field: the "of" field only triggers a refresh while it
                // is an input.
                if (!AppPreferences.getConversionUnknown().equals("of")) {
                    refreshFields();
                }
            }
        });

        thirdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String numberValue = thirdField.getText().toString();
                    BigDecimal is = new BigDecimal(numberValue);
                    // The "is" value is stored divided by 100 with 16-digit DECIMAL64 precision,
                    // e.g. typing 25 stores 0.25; populateFields and refreshFields multiply by 100
                    // when displaying it.
                    BigDecimal percentageIs = is.divide(new BigDecimal("100"), MathContext.DECIMAL64);
                    AppPreferences.setConversionIs(percentageIs);
                } catch (NumberFormatException e) {
                    AppPreferences.setConversionIs(new BigDecimal("0"));
                }

                // Same guard as the first field: the "is" field only triggers a refresh while it
                // is an input.
                if (!AppPreferences.getConversionUnknown().equals("is")) {
                    refreshFields();
                }
            }
        });

        // Walks the whole layout tree so that touching empty space dismisses the keyboard.
        attachTouchListeners(rootView.findViewById(R.id.ParentLayout));

        // Create pie chart
        if (savedInstanceState == null) {
            if (chartFragment == null) {
                chartFragment = new ConversionChartFragment();
            }
            // The transaction commits asynchronously, so the chart may not be attached yet when
            // the refresh below posts its first update event.
            getChildFragmentManager().beginTransaction().add(R.id.fraghost, chartFragment).commit();

            // Populates before refreshing; checking the radio button inside populateFields already
            // calls refreshFields through the listener, and this explicit call refreshes again
            // with all restored values in place.
            populateFields();
            refreshFields();
        }

        return rootView;
    }

    private void populateFields() {
        try {
            // Each check call fires the radio listener, which stores the same mode again and
            // refreshes the fields.
            if (AppPreferences.getConversionUnknown().equals("percentage")) {
                modeGroup.check(R.id.radio0);
            }
            if (AppPreferences.getConversionUnknown().equals("of")) {
                modeGroup.check(R.id.radio1);
            }
            if (AppPreferences.getConversionUnknown().equals("is")) {
                modeGroup.check(R.id.radio2);
            }

            // Every setText here fires that field's watcher, which parses the text back into
            // AppPreferences; the "is" value round-trips as stored × 100 → text → ÷ 100.
            if (AppPreferences.getRemember()) {
                firstField.setText(DecimalUtils.formatDecimal(AppPreferences.getConversionPercentage()));
                secondField.setText(DecimalUtils.formatDecimal(AppPreferences.getConversionOf()));
                thirdField.setText(DecimalUtils.formatDecimal(AppPreferences.getConversionIs().multiply(new BigDecimal("100"))));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void focusAfterDelay() {
        // Waits 1000 ms after resume before focusing, and the Runnable is cancelled if onPause
        // comes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                EditText editText;

                // Picks the first editable field: the first field unless the percentage is the
                // unknown, in which case the second.
                if (!AppPreferences.getConversionUnknown().equals("percentage")) {
                    firstField.requestFocus();
                    editText = firstField;
                } else {
                    secondField.requestFocus();
                    editText = secondField;
                }

                // Selecting all the text lets the first keystroke replace the restored value.
                editText.selectAll();
                showKeyboard();

            }
        }, 1000);
    }

    public void showKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            EditText editText;

            // Uses the same field choice as focusAfterDelay, so the keyboard attaches to the field
            // that received focus.
            if (!AppPreferences.getConversionUnknown().equals("percentage")) {
                editText = firstField;
            } else {
                editText = secondField;
            }

            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus() returns null; the exception that follows
            // is caught and logged, and no keyboard is hidden.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    private void attachTouchListeners(View view) {
        // Set up touch listener for views other than text boxes and buttons to hide keyboard.
        if (!(view instanceof EditText) && !(view instanceof ToggleButton) && !(view instanceof RadioButton)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    // Returning false leaves the touch unconsumed, so the view's normal handling
                    // still runs.
                    return false;
                }
            });
        }

        // If a layout container, iterate over children
        if (view instanceof ViewGroup) {
            // Depth-first recursion over every child, so nested layouts are covered too.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                attachTouchListeners(innerView);
            }
        }
    }

    /**
     * Order matters: values are zeroed and the chart is told first; each setText("") then fires a
     * watcher that stores 0 again and refreshes every field that is not the unknown.
     */
    public void clearFields(boolean shouldShowKeyboard) {

        try {

            resetValues();

            // Update chart
            notifyChartUpdate();

            // Clear fields
            firstField.setText("");
            secondField.setText("");
            thirdField.setText("");

            EditText editText;

            // Focuses the first editable field, using the same rule as focusAfterDelay.
            if (!AppPreferences.getConversionUnknown().equals("percentage")) {
                editText = firstField;
            } else {
                editText = secondField;
            }

            editText.requestFocus();

            if (shouldShowKeyboard) {
                showKeyboard();
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Zeroes only the stored values; the field text is left as it is.
     */
    public void resetValues() {
        AppPreferences.setConversionPercentage(new BigDecimal("0"));
        AppPreferences.setConversionOf(new BigDecimal("0"));
        AppPreferences.setConversionIs(new BigDecimal("0"));
    }

    private void refreshFields() {
        try {

            String formattedNumber;

            try {
                // calculate reads the three stored values and the stored mode; any exception
                // leaves the unknown field blank instead of showing a stale number.
                BigDecimal result = PercentageCalculator.calculate();
                formattedNumber = DecimalUtils.formatDecimal(result);
            } catch (Exception e) {
                Crashlytics.logException(e);
                formattedNumber = "";
            }

            // In each mode the unknown field is disabled, made non-focusable and given the
            // disabled background, while the other two are enabled; the three mode blocks differ
            // only in which field that is and in the IME actions.
            if (AppPreferences.getConversionUnknown().equals("percentage")) {

                firstField.setText(formattedNumber);

                firstField.setTextColor(darkGreyColor);
                secondField.setTextColor(darkGreyColor);
                thirdField.setTextColor(darkGreyColor);

                firstField.setEnabled(false);
                secondField.setEnabled(true);
                thirdField.setEnabled(true);

                firstField.setFocusableInTouchMode(false);
                secondField.setFocusableInTouchMode(true);
                thirdField.setFocusableInTouchMode(true);

                firstField.setFocusable(false);
                secondField.setFocusable(true);
                thirdField.setFocusable(true);

                firstField.setBackgroundResource(R.drawable.edittext_disabled);
                secondField.setBackgroundResource(R.drawable.edittext_enabled);
                thirdField.setBackgroundResource(R.drawable.edittext_enabled);

                firstField.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                secondField.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                // The last editable field gets DONE and the others get NEXT, so the keyboard
                // action steps through the inputs; NO_EXTRACT_UI keeps the full-screen landscape
                // editor from appearing.
                thirdField.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            }

            if (AppPreferences.getConversionUnknown().equals("of")) {

                secondField.setText(formattedNumber);

                firstField.setTextColor(darkGreyColor);
                secondField.setTextColor(darkGreyColor);
                thirdField.setTextColor(darkGreyColor);

                firstField.setEnabled(true);
                secondField.setEnabled(false);
                thirdField.setEnabled(true);

                firstField.setFocusableInTouchMode(true);
                secondField.setFocusableInTouchMode(false);
                thirdField.setFocusableInTouchMode(true);

                firstField.setFocusable(true);
                secondField.setFocusable(false);
                thirdField.setFocusable(true);

                firstField.setBackgroundResource(R.drawable.edittext_enabled);
                secondField.setBackgroundResource(R.drawable.edittext_disabled);
                thirdField.setBackgroundResource(R.drawable.edittext_enabled);

                firstField.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                secondField.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                thirdField.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            }

            // In this mode the result is the stored "is" value (a fraction), so it is multiplied
            // by 100 for display, e.g. 0.25 → 25, which matches what the third field's watcher
            // divides back.
            if (AppPreferences.getConversionUnknown().equals("is")) {

                String percentageIs;

                try {
                    BigDecimal isPercentage = PercentageCalculator.calculate();
                    BigDecimal isNumber = isPercentage.multiply(new BigDecimal("100"), MathContext.DECIMAL64);
                    percentageIs = DecimalUtils.formatDecimal(isNumber);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    percentageIs = "";
                }

                thirdField.setText(percentageIs);

                firstField.setTextColor(darkGreyColor);
                secondField.setTextColor(darkGreyColor);
                thirdField.setTextColor(darkGreyColor);

                firstField.setEnabled(true);
                secondField.setEnabled(true);
                thirdField.setEnabled(false);

                firstField.setFocusableInTouchMode(true);
                secondField.setFocusableInTouchMode(true);
                thirdField.setFocusableInTouchMode(false);

                firstField.setFocusable(true);
                secondField.setFocusable(true);
                thirdField.setFocusable(false);

                firstField.setBackgroundResource(R.drawable.edittext_enabled);
                secondField.setBackgroundResource(R.drawable.edittext_enabled);
                thirdField.setBackgroundResource(R.drawable.edittext_disabled);

                firstField.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                secondField.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                // Here the third field is the unknown, so the second field is the last input and
                // gets DONE.
                thirdField.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            }

            // Update chart
            notifyChartUpdate();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void notifyChartUpdate() {
        // Posts to the default EventBus, so any registered subscriber to
        // UpdateConversionChartEvent receives it.
        EventBus.getDefault().post(new UpdateConversionChartEvent());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registering in onAttach means undo events arrive even before the view exists;
        // clearFields catches the errors that follow if the fields are still null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {

        // Unregistered before super.onDetach so no event is delivered to a detached fragment.
        EventBus.getDefault().unregister(this);

        super.onDetach();

    }

    /**
     * By the greenrobot EventBus naming convention, this method runs on the main thread, which the
     * view updates in clearFields need.
     */
    public void onEventMainThread(UndoConversionChartEvent event) {
        clearFields(event.shouldShowKeyboard);
    }

}
