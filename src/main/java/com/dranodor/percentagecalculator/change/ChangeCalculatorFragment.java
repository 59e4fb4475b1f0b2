/*
 * Runs a percentage-change calculator with three inputs (percentage, "of" and "is"). A radio group
 * picks which input is the unknown, and a toggle picks increase or decrease. Every input, toggle
 * and radio change is written into AppPreferences, which is the shared state. updateFieldStates
 * then recomputes PercentageChange.calculate(), writes the answer into the unknown field, locks
 * that field, and posts UpdateChangeChartEvent so the embedded ChartFragment redraws.
 * UndoChangeChartEvent arrives over the same EventBus and triggers clearAll, which only works
 * while the fragment is registered between onAttach and onDetach.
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
import com.dranodor.percentagecalculator.chart.ChartFragment;
import com.dranodor.percentagecalculator.events.UndoChangeChartEvent;
import com.dranodor.percentagecalculator.events.UpdateChangeChartEvent;
import com.dranodor.percentagecalculator.util.DecimalUtils;
import com.dranodor.percentagecalculator.util.PercentageChange;
import com.crashlytics.android.Crashlytics;

import java.math.BigDecimal;
import java.math.MathContext;

import de.greenrobot.event.EventBus;

public class ChangeCalculatorFragment extends Fragment {

    /**
     * Inflated layout; it is kept so the views looked up in onCreateView stay reachable after it
     * returns.
     */
    private View rootView;
    /**
     * Main-thread handler used only for the delayed keyboard focus; onPause drains it so a pending
     * focus cannot run after the fragment has paused.
     */
    private final Handler handler = new Handler();
    /**
     * Child fragment that draws the result; it is refreshed only through UpdateChangeChartEvent,
     * never by direct calls.
     */
    private ChartFragment chartFragment;

    private EditText percentageEdit;
    private EditText ofEdit;
    private EditText isEdit;

    private RadioGroup calcRadioGroup;
    private ToggleButton increaseToggle;

    /**
     * Colours are resolved once in onCreateView; updateFieldStates reads darkGreyColor when it
     * recolours the three fields.
     */
    private int darkGreyTextColor;
    private int lightGreyColor;
    private int whiteColor;
    private int darkGreyColor;
    private int pieGreyColor;
    private int pieGreenColor;
    private int redColor;
    private int orangeColor;
    private int yellowColor;
    private int blueColor;

    @Override
    public void onResume() {

        super.onResume();

        // Auto-focus happens only if the keyboard preference is on and this calculator is the
        // stored current fragment, so a hidden tab does not grab focus.
        if (AppPreferences.getOpenKeyboard()) {

            if (AppPreferences.getFragment().equals("ChangeFragment")) {

               focusFirstField();
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // Passing null removes every pending runnable, including the one-second focus task posted
        // by focusFirstField.
        handler.removeCallbacksAndMessages(null);
        hideKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // scaffold rootView for Change Calculator fragment
        rootView = inflater.inflate(R.layout.fragment_change_calculator, container, false);

        // retrieve colours
        pieGreenColor = getActivity().getResources().getColor(R.color.pieGreen);
        pieGreyColor = getActivity().getResources().getColor(R.color.pieGrey);
        whiteColor = getActivity().getResources().getColor(R.color.white);
        lightGreyColor = getActivity().getResources().getColor(R.color.lightgrey);
        darkGreyColor = getActivity().getResources().getColor(R.color.darkgrey);
        redColor = getActivity().getResources().getColor(R.color.red);
        orangeColor = getActivity().getResources().getColor(R.color.orange);
        yellowColor = getActivity().getResources().getColor(R.color.yellow);
        blueColor = getActivity().getResources().getColor(R.color.blue);
        darkGreyTextColor = getActivity().getResources().getColor(R.color.darkgrey);

        // attach radio group for selection
        calcRadioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_unknown);
        // Clearing first means the check() calls in restoreSelection always register as a change
        // and reach the listener below.
        calcRadioGroup.clearCheck();
        calcRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each radio id maps to the key used throughout ("percentage", "of", "is");
                // updateFieldStates relies on exactly these strings to decide which field is
                // locked.
                if (checkedId == R.id.radio0) {
                    AppPreferences.setChangeUnknown("percentage");
                }
                if (checkedId == R.id.radio1) {
                    AppPreferences.setChangeUnknown("of");
                }
                if (checkedId == R.id.radio2) {
                    AppPreferences.setChangeUnknown("is");
                }

                updateFieldStates();
            }
        });

        // attach views
        percentageEdit = (EditText) rootView.findViewById(R.id.edittext_age);
        ofEdit = (EditText) rootView.findViewById(R.id.edittext_height_cm);
        isEdit = (EditText) rootView.findViewById(R.id.edittext_weight_kglb);
        increaseToggle = (ToggleButton) rootView.findViewById(R.id.togglebutton_gender);
        increaseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored direction follows the toggle, but when percentage is the unknown
                // updateFieldStates overwrites it from the entered values.
                AppPreferences.setChange((increaseToggle.isChecked()) ? "increase" : "decrease");

                updateFieldStates();
            }
        });

        // Restores the saved direction before any field is edited, so the first calculation uses
        // the remembered increase or decrease.
        if (AppPreferences.getChange().equals("increase")) {
            increaseToggle.setChecked(true);
        } else {
            increaseToggle.setChecked(false);
        }

        percentageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // The percentage is stored as a fraction: typing "25" stores 0.25 (DECIMAL64
                    // precision), and restoreSelection and updateFieldStates multiply by 100 when
                    // showing it.
                    AppPreferences.setChangePercentage(new BigDecimal(percentageEdit.getText().toString()).divide(new BigDecimal("100"), MathContext.DECIMAL64));
                } catch(NumberFormatException e) {
                    AppPreferences.setChangePercentage(new BigDecimal("0"));
                }

                // When this field is the unknown, its text was just written by updateFieldStates,
                // so recalculating here would re-enter it endlessly; the check breaks that loop.
                if (!AppPreferences.getChangeUnknown().equals("percentage")) {

                    updateFieldStates();
                }
            }
        });

        ofEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // Stored as typed, with no scaling, for example "80" stays 80.
                    AppPreferences.setChangeOf(new BigDecimal(ofEdit.getText().toString()));
                } catch(NumberFormatException e) {
                    AppPreferences.setChangeOf(new BigDecimal("0"));
                }

                // Same loop guard as the percentage watcher: the computed "of" answer must not
                // trigger another recalculation.
                if (!AppPreferences.getChangeUnknown().equals("of")) {

                    updateFieldStates();
                }
            }
        });

        isEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // Stored as typed; an unparseable entry becomes 0 just like the other fields.
                    AppPreferences.setChangeIs(new BigDecimal(isEdit.getText().toString()));
                } catch(NumberFormatException e) {
                    AppPreferences.setChangeIs(new BigDecimal("0"));
                }

                // Same loop guard: skip recalculating when "is" is the field that shows the
                // answer.
                if (!AppPreferences.getChangeUnknown().equals("is")) {

                    updateFieldStates();
                }
            }
        });

        // set up touch listener for non-text box views to hide keyboard
        setupTouchHiding(rootView.findViewById(R.id.ParentLayout));

        // Only a fresh creation adds the chart and restores values; on recreation the child
        // fragment manager brings the chart back, so adding it again would stack a second chart.
        if (savedInstanceState == null) {

            if (chartFragment == null) {

                chartFragment = new ChartFragment();
            }

            // inject chart fragment into fragment container
            getChildFragmentManager().beginTransaction().add(R.id.fraghost, chartFragment).commit();

            restoreSelection();

            // Runs once explicitly because restoreSelection may change nothing, for example when
            // no unknown is stored yet; this call still locks the right field and draws the chart.
            updateFieldStates();

        }

        return rootView;
    }

    private void restoreSelection() {

        try {

            // restore previous selection
            if (AppPreferences.getChangeUnknown().equals("percentage")) {
                // check() fires the radio listener, which stores the same unknown again and runs
                // updateFieldStates.
                calcRadioGroup.check(R.id.radio0);
            }

            if (AppPreferences.getChangeUnknown().equals("of")) {
                calcRadioGroup.check(R.id.radio1);
            }

            if (AppPreferences.getChangeUnknown().equals("is")) {
                calcRadioGroup.check(R.id.radio2);
            }

            // setText fires each field's watcher, so the restored values are written back to
            // preferences and recalculated as they appear.
            if (AppPreferences.getRemember()) {

                // automatically remember previous entries
                percentageEdit.setText(DecimalUtils.formatDecimal(AppPreferences.getChangePercentage().multiply(new BigDecimal("100"), MathContext.DECIMAL64)));
                ofEdit.setText(DecimalUtils.formatDecimal(AppPreferences.getChangeOf()));
                isEdit.setText(DecimalUtils.formatDecimal(AppPreferences.getChangeIs()));
            }

        } catch (Exception ee) {

            // Any failure is logged and the fragment carries on with whatever selection was
            // already set.
            Crashlytics.logException(ee);
        }
    }

    private void focusFirstField() {

        // The one-second delay lets the layout settle before focus is requested; onPause cancels
        // it if the user leaves first.
        handler.postDelayed(new Runnable() {
            public void run() {

                // focus the first editable field and open the soft keyboard
                switch (AppPreferences.getChangeUnknown()) {
                    // The percentage field is disabled when it is the unknown, so focus goes to
                    // "of" instead; in every other case percentage is the first editable field.
                    case "percentage":
                        ofEdit.requestFocus();
                        ofEdit.selectAll();
                        break;
                    default:
                        percentageEdit.requestFocus();
                        percentageEdit.selectAll();
                        break;
                }

                showKeyboard();
            }
        }, 1000);
    }


    public void showKeyboard() {

        try {

            InputMethodManager inputMethodManager;
            // The target field follows the same rule as focusFirstField, so the keyboard opens on
            // the field that holds focus.
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            switch (AppPreferences.getChangeUnknown()) {
                case "percentage":
                    inputMethodManager.showSoftInput(ofEdit, InputMethodManager.SHOW_FORCED);
                    break;
                default:
                    inputMethodManager.showSoftInput(percentageEdit, InputMethodManager.SHOW_FORCED);
                    break;
            }

        } catch (Exception ee) {

            Crashlytics.logException(ee);
        }
    }

    public void hideKeyboard() {

        try {

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // If nothing holds focus, getCurrentFocus() returns null and the resulting exception
            // is caught and logged below, so no keyboard is hidden.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

        } catch (Exception ee) {

            Crashlytics.logException(ee);
        }
    }

    private void setupTouchHiding(View view) {

        // Inputs, the toggle and radio buttons keep their own touch handling; every other view,
        // ViewGroups included, gets the hiding listener.
        if (!(view instanceof EditText) && !(view instanceof ToggleButton) && !(view instanceof RadioButton)) {

            view.setOnTouchListener(new View.OnTouchListener() {

                // touch any non-edit text field to hide keyboard
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    // Returning false leaves the touch unconsumed, so normal click and scroll
                    // handling still runs after the keyboard is hidden.
                    return false;
                }

            });
        }

        // if a view group then iterate through children
        if (view instanceof ViewGroup) {

            // Recurses into every child, so nested layouts at any depth are covered.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupTouchHiding(innerView);
            }
        }
    }

    // clear the entered values and reset the chart state
    public void clearAll(boolean showKeyboard) {
        try {

            // Preferences are zeroed before the chart is notified, so the chart redraws from zero
            // values.
            resetValues();

            // update the chart
            notifyChartUpdate();

            // Clearing the text fires each watcher; "" fails to parse and stores 0 again, and the
            // two known fields trigger updateFieldStates.
            percentageEdit.setText("");
            ofEdit.setText("");
            isEdit.setText("");

            // Focus follows the same rule as focusFirstField: skip the percentage field when it is
            // the disabled unknown.
            switch (AppPreferences.getChangeUnknown()) {
                case "percentage":
                    ofEdit.requestFocus();
                    break;
                default:
                    percentageEdit.requestFocus();
                    break;
            }

            if (showKeyboard) {
                showKeyboard();
            }

        } catch (Exception ee) {

            Crashlytics.logException(ee);
        }
    }

    /**
     * Writes zero for all three stored values without touching the views; clearAll empties the
     * views separately.
     */
    public void resetValues() {

        AppPreferences.setChangePercentage(new BigDecimal("0"));
        AppPreferences.setChangeOf(new BigDecimal("0"));
        AppPreferences.setChangeIs(new BigDecimal("0"));
    }

    private void updateFieldStates() {

        try {

            // With percentage unknown, the direction comes from the values: of <= is means
            // increase. For example, of 80 and is 100 gives increase, of 100 and is 80 gives
            // decrease, and equal values count as increase.
            if (AppPreferences.getChangeUnknown().equals("percentage")) {

                // BigDecimal.compareTo returns -1, 0 or 1, so these two tests together mean "of is
                // not greater than is".
                if ((AppPreferences.getChangeOf().compareTo(AppPreferences.getChangeIs()) == -1) || (AppPreferences.getChangeOf().compareTo(AppPreferences.getChangeIs()) == 0)) {

                    // increase change
                    AppPreferences.setChange("increase");
                    increaseToggle.setChecked(true);

                } else {

                    // decrease change
                    AppPreferences.setChange("decrease");
                    increaseToggle.setChecked(false);
                }
            }

            String answer = "";

            try {

                // The raw result fits "of" and "is" directly; if calculation throws, answer stays
                // "" and that empty text is written into the unknown field.
                answer = DecimalUtils.formatDecimal(PercentageChange.calculate());

            } catch (Exception ee) {

                Crashlytics.logException(ee);
            }

            // make sure the unknown field is not editable and the colour of the edit text is correct
            if (AppPreferences.getChangeUnknown().equals("percentage")) {

                try {

                    // For percentage the fraction is recomputed and scaled, for example 0.25 is
                    // shown as 25; on failure the field is blanked.
                    answer = DecimalUtils.formatDecimal(PercentageChange.calculate().multiply(new BigDecimal("100"), MathContext.DECIMAL64));

                } catch (Exception ee) {

                    Crashlytics.logException(ee);
                    answer = "";
                }

                // This setText fires the percentage watcher, which stores the value but skips
                // recalculation because percentage is the unknown.
                percentageEdit.setText(answer);

                percentageEdit.setTextColor(darkGreyColor);
                ofEdit.setTextColor(darkGreyColor);
                isEdit.setTextColor(darkGreyColor);

                // The unknown field is made both disabled and unfocusable so it cannot be typed
                // into; the two known fields are re-enabled in case they were locked earlier.
                percentageEdit.setEnabled(false);
                ofEdit.setEnabled(true);
                isEdit.setEnabled(true);

                percentageEdit.setFocusableInTouchMode(false);
                ofEdit.setFocusableInTouchMode(true);
                isEdit.setFocusableInTouchMode(true);

                percentageEdit.setFocusable(false);
                ofEdit.setFocusable(true);
                isEdit.setFocusable(true);

                percentageEdit.setBackgroundResource(R.drawable.edittext_disabled);
                ofEdit.setBackgroundResource(R.drawable.edittext_enabled);
                isEdit.setBackgroundResource(R.drawable.edittext_enabled);

                // The last editable field gets DONE and the others get NEXT, so the keyboard
                // action moves through the inputs and closes on the last one; NO_EXTRACT_UI keeps
                // full-screen landscape editing off.
                percentageEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                ofEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                isEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            }

            if (AppPreferences.getChangeUnknown().equals("of")) {

                // "of" receives the unscaled result; its watcher skips recalculation because "of"
                // is the unknown.
                ofEdit.setText(answer);

                percentageEdit.setTextColor(darkGreyColor);
                ofEdit.setTextColor(darkGreyColor);
                isEdit.setTextColor(darkGreyColor);

                percentageEdit.setEnabled(true);
                ofEdit.setEnabled(false);
                isEdit.setEnabled(true);

                percentageEdit.setFocusableInTouchMode(true);
                ofEdit.setFocusableInTouchMode(false);
                isEdit.setFocusableInTouchMode(true);

                percentageEdit.setFocusable(true);
                ofEdit.setFocusable(false);
                isEdit.setFocusable(true);

                percentageEdit.setBackgroundResource(R.drawable.edittext_enabled);
                ofEdit.setBackgroundResource(R.drawable.edittext_disabled);
                isEdit.setBackgroundResource(R.drawable.edittext_enabled);

                // With "of" locked, "is" is the last editable field and so takes DONE.
                percentageEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                ofEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                isEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            }

            if (AppPreferences.getChangeUnknown().equals("is")) {

                // "is" receives the unscaled result; its watcher skips recalculation for the same
                // reason.
                isEdit.setText(answer);

                percentageEdit.setTextColor(darkGreyColor);
                ofEdit.setTextColor(darkGreyColor);
                isEdit.setTextColor(darkGreyColor);

                percentageEdit.setEnabled(true);
                ofEdit.setEnabled(true);
                isEdit.setEnabled(false);

                percentageEdit.setFocusableInTouchMode(true);
                ofEdit.setFocusableInTouchMode(true);
                isEdit.setFocusableInTouchMode(false);

                percentageEdit.setFocusable(true);
                ofEdit.setFocusable(true);
                isEdit.setFocusable(false);

                percentageEdit.setBackgroundResource(R.drawable.edittext_enabled);
                ofEdit.setBackgroundResource(R.drawable.edittext_enabled);
                isEdit.setBackgroundResource(R.drawable.edittext_disabled);

                // With "is" locked, "of" becomes the last editable field and takes DONE.
                percentageEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                ofEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                isEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            }

            // Posted after the fields are updated, so the chart reads the freshly stored values.
            notifyChartUpdate();

        } catch (Exception ee) {

            Crashlytics.logException(ee);
        }
    }

    public void notifyChartUpdate() {

        // Posted on the default bus; the chart fragment picks it up there rather than through a
        // direct reference.
        EventBus.getDefault().post(new UpdateChangeChartEvent());
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // Registration is tied to attachment so undo events are only delivered while an activity
        // exists to host the views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {

        // Unregistering before super.onDetach stops delivery before the fragment loses its
        // activity.
        EventBus.getDefault().unregister(this);

        super.onDetach();
    }

    /**
     * The MainThread suffix tells EventBus to deliver on the UI thread, which clearAll needs
     * because it changes views.
     */
    public void onEventMainThread(UndoChangeChartEvent event) {

        clearAll(event.showKeyboard);
    }

}
