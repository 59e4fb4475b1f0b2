/*
 * Keeps three linked inputs (a percentage, an "of" value and an "is" value) in sync, where a radio
 * choice marks one of them as the unknown that is filled in from the other two. Each edit is
 * parsed and written to AppPreferences, then refreshFields asks BasicPercentage.calculate for the
 * result, writes it into the unknown field, locks that field and posts a chart update on the
 * EventBus. The same AppPreferences values are read back to restore inputs when the view is first
 * built. An UndoValueChartEvent from the bus clears all three values and fields.
 */
package com.dranodor.percentagecalculator.change;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import com.dranodor.percentagecalculator.chart.PieChartFragment;
import com.dranodor.percentagecalculator.events.UndoValueChartEvent;
import com.dranodor.percentagecalculator.events.UpdateValueChartEvent;
import com.dranodor.percentagecalculator.util.BasicPercentage;
import com.dranodor.percentagecalculator.util.DecimalUtils;
import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Fragment whose inputs and pie chart child share state only through AppPreferences and EventBus
 * events; it must be attached, so that it is registered on the bus, before undo events can reach
 * it.
 */
public class ValueCalculatorFragment extends Fragment {

	// Declare variables
	private PieChartFragment chartFragment;
	private View rootView;
	/**
	 * Holds the delayed focus task from focusInputDelayed; onPause drops every pending callback so
	 * the task cannot run after the fragment is paused.
	 */
	private final Handler handler = new Handler();
	private RadioGroup radioGroup;
	private EditText percentageEditText, ofEditText, isEditText;

	private int pieGreenColor, pieGreyColor, whiteColor, lightGreyColor, darkGreyColor, redColor, orangeColor, yellowColor, blueColor;

	@Override
	public void onResume() {
		super.onResume();
		// The keyboard opens only when that preference is set and the stored current fragment is
		// this one.
		if (AppPreferences.getOpenKeyboard() && AppPreferences.getFragment().equals("ValueFragment"))
			focusInputDelayed();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels a focus request still waiting out its one second delay before the keyboard is
		// hidden.
		handler.removeCallbacksAndMessages(null);
		hideKeyboard();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_value_calculator, container, false);

		// Set colour constants
		pieGreenColor = getActivity().getResources().getColor(R.color.pieGreen);
		pieGreyColor = getActivity().getResources().getColor(R.color.pieGrey);
		whiteColor = getActivity().getResources().getColor(R.color.white);
		lightGreyColor = getActivity().getResources().getColor(R.color.lightgrey);
		darkGreyColor = getActivity().getResources().getColor(R.color.darkgrey);
		redColor = getActivity().getResources().getColor(R.color.red);
		orangeColor = getActivity().getResources().getColor(R.color.orange);
		yellowColor = getActivity().getResources().getColor(R.color.yellow);
		blueColor = getActivity().getResources().getColor(R.color.blue);

		// Initialise radio group
		radioGroup = (RadioGroup)rootView.findViewById(R.id.radiogroup_unknown);

		// Clear radiogroup selection and register listener
		radioGroup.clearCheck();
		// Stores which quantity is unknown, then refreshFields re-locks the fields and
		// recalculates; checking the group from restoreInputs also runs this.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio0)
					AppPreferences.setValueUnknown("percentage");
				if (checkedId == R.id.radio1)
					AppPreferences.setValueUnknown("of");
				if (checkedId == R.id.radio2)
					AppPreferences.setValueUnknown("is");
				refreshFields();
			}
		});

        // Initialise different edittext handles
		percentageEditText = (EditText) rootView.findViewById(R.id.edittext_age);
		ofEditText = (EditText) rootView.findViewById(R.id.edittext_height_cm);
		isEditText = (EditText) rootView.findViewById(R.id.edittext_weight_kglb);

		// Hide keyboard when touching outside the input fields
		attachTouchListeners(rootView.findViewById(R.id.ParentLayout));

		// Set key press listener to update percentage value
		percentageEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(android.text.Editable s) {
				try {
					// The field shows a whole percentage but stores a fraction, so typing 25
					// stores 25 / 100 = 0.25 at DECIMAL64 precision.
					AppPreferences.setValuePercentage(new BigDecimal(percentageEditText.getText().toString()).divide(new BigDecimal("100"), MathContext.DECIMAL64));
				} catch (NumberFormatException e) {
					// Empty or partial text such as "" or "-" makes the BigDecimal constructor
					// throw, so the stored value falls back to zero.
					AppPreferences.setValuePercentage(new BigDecimal("0"));
				}
				// When this is the unknown field, its text was just written by refreshFields;
				// skipping the refresh here keeps that setText from starting another refresh.
				if (!AppPreferences.getValueUnknown().equals("percentage")) refreshFields();
			}
		});

		// Set key press listener to update of value
		ofEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(android.text.Editable s) {
				try {
					AppPreferences.setValueOf(new BigDecimal(ofEditText.getText().toString()));
				} catch (NumberFormatException e) {
					AppPreferences.setValueOf(new BigDecimal("0"));
				}
				// Same guard as the percentage watcher: an edit of the computed field does not
				// recalculate.
				if (!AppPreferences.getValueUnknown().equals("of")) refreshFields();
			}
		});

		// Set key press listener to update is value
		isEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(android.text.Editable s) {
				try {
					AppPreferences.setValueIs(new BigDecimal(isEditText.getText().toString()));
				} catch (NumberFormatException e) {
					AppPreferences.setValueIs(new BigDecimal("0"));
				}
				// Same guard for the "is" field.
				if (!AppPreferences.getValueUnknown().equals("is")) refreshFields();
			}
		});

		// On recreation the child fragment manager restores the chart fragment by itself, so
		// adding it again would put a second chart in the host; inputs are only restored on a
		// first creation.
		if (savedInstanceState == null) {

			// Show chart in fraghost
			if (chartFragment == null) {
				chartFragment = new PieChartFragment();
			}
			getChildFragmentManager().beginTransaction().add(R.id.fraghost, chartFragment).commit();

			// Refresh values and update views and chart
			restoreInputs();
			refreshFields();
		}

		return rootView;
	}

	/**
	 * Sets the radio choice before any text, so that the text watchers fired by setText already
	 * know which field is unknown and skip refreshing it.
	 */
	private void restoreInputs() {
		try {
			if (AppPreferences.getValueUnknown().equals("percentage")) radioGroup.check(R.id.radio0);
			if (AppPreferences.getValueUnknown().equals("of")) radioGroup.check(R.id.radio1);
			if (AppPreferences.getValueUnknown().equals("is")) radioGroup.check(R.id.radio2);
			if (AppPreferences.getRemember()) {
				// Turns the stored fraction back into a whole percentage, e.g. 0.25 * 100 shows as
				// 25.
				percentageEditText.setText(DecimalUtils.formatDecimal(AppPreferences.getValuePercentage().multiply(new BigDecimal("100"), MathContext.DECIMAL64)));
				ofEditText.setText(DecimalUtils.formatDecimal(AppPreferences.getValueOf()));
				isEditText.setText(DecimalUtils.formatDecimal(AppPreferences.getValueIs()));
			}
		} catch (Exception e) {
			// Any failure while restoring is logged, and the fields keep whatever they had at that
			// point.
			Crashlytics.logException(e);
		}
	}

	/**
	 * Waits 1000 ms before focusing, then selects the whole text so the first keystroke replaces
	 * it.
	 */
	private void focusInputDelayed() {
		handler.postDelayed(new Runnable() {
			public void run() {

				// Don't focus on unknown field
				if (!AppPreferences.getValueUnknown().equals("percentage")) {
					percentageEditText.requestFocus();
					percentageEditText.selectAll();
				} else {
					ofEditText.requestFocus();
					ofEditText.selectAll();
				}
				showKeyboard();
			}
		}, 1000);
	}

	/**
	 * Uses the same rule as focusInputDelayed to pick which field gets the forced soft keyboard.
	 */
	public void showKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			// Don't focus on unknown field
			if (!AppPreferences.getValueUnknown().equals("percentage")) {imm.showSoftInput(percentageEditText, InputMethodManager.SHOW_FORCED);
			} else {imm.showSoftInput(ofEditText, InputMethodManager.SHOW_FORCED);}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	public void hideKeyboard() {
		try {
			// Any failure, for example when the activity has no focused view, is logged rather
			// than thrown.
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Walks the whole view tree from the given root so that a touch on any plain view or layout
	 * hides the keyboard.
	 */
	private void attachTouchListeners(View view) {

		// Listen to all views but don't listen to exceptions
		if (!(view instanceof EditText) && !(view instanceof ToggleButton) && !(view instanceof RadioButton)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					// Returning false leaves the touch unconsumed, so the view still handles it
					// normally.
					return false;
				}
			});
		}

		// Run recursively on all views
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				attachTouchListeners(((ViewGroup) view).getChildAt(i));
	}

	/**
	 * Clears values first and then the text; each setText("") also fires its watcher, which stores
	 * zero again and may refresh.
	 */
	public void reset(boolean keyboard) {
		try {
			resetValues();
			postChartUpdate();

			// Reset fields
			percentageEditText.setText("");
			ofEditText.setText("");
			isEditText.setText("");

            // Focus on a known field and show keyboard
			if (!AppPreferences.getValueUnknown().equals("percentage")) {
                percentageEditText.requestFocus();
            } else {
                ofEditText.requestFocus();
            }

            if (keyboard) {
				showKeyboard();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	/**
	 * Only the stored values are zeroed; the fields and the chart are updated by reset.
	 */
	public void resetValues() {

		// Reset value
		AppPreferences.setValuePercentage(new BigDecimal("0"));
		AppPreferences.setValueOf(new BigDecimal("0"));
		AppPreferences.setValueIs(new BigDecimal("0"));
	}

	/**
	 * Computes the result once up front; if the calculation throws, value stays empty, so the
	 * unknown field is cleared.
	 */
	private void refreshFields() {

		// Update fields
		String value = "";
		try {
			value = DecimalUtils.formatDecimal(BasicPercentage.calculate());
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		try {

			// Update percentage
			if (AppPreferences.getValueUnknown().equals("percentage")) {
				try {
					// The raw result is recalculated here and scaled by 100 to match the whole
					// percentage shown in this field, e.g. 0.25 becomes 25.
					value = DecimalUtils.formatDecimal(BasicPercentage.calculate().multiply(new BigDecimal("100"), MathContext.DECIMAL64));
				} catch (Exception e) {
					Crashlytics.logException(e);
					value = "";
				}
				// This setText fires the percentage watcher, which stores the shown result back as
				// a fraction but does not refresh again.
				percentageEditText.setText(value);
				percentageEditText.setTextColor(darkGreyColor);
                ofEditText.setTextColor(darkGreyColor);
                isEditText.setTextColor(darkGreyColor);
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
				// The last editable field gets DONE and the others NEXT; the no-extract flag keeps
				// the keyboard from taking over the whole screen.
				isEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			}

			// Update of value
			if (AppPreferences.getValueUnknown().equals("of")) {
				ofEditText.setText(value);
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
                percentageEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                ofEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				isEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			}

			// Update is value
			if (AppPreferences.getValueUnknown().equals("is")) {
				isEditText.setText(value);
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
				percentageEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				// With "is" unknown, "of" is the last editable field, so it gets DONE instead of
				// "is".
				ofEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				isEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			}

			// Update chart data
			postChartUpdate();
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

	public void postChartUpdate() {
		EventBus.getDefault().post(new UpdateValueChartEvent());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registering here lets undo events reach onEventMainThread while the fragment is
		// attached; onDetach unregisters it again.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	/**
	 * EventBus calls this on the main thread, as the UI calls in reset require; the event's
	 * keyboard flag decides whether the keyboard is shown afterwards.
	 */
	public void onEventMainThread(UndoValueChartEvent event) {
		reset(event.keyboard);
    }
}
