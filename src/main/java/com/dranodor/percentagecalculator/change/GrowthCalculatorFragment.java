/*
 * Runs a compound-growth calculator over four inputs: the rate, the number of periods, the start
 * value ("of") and the end value ("is"). A radio group picks which of the four is the unknown.
 * AppPreferences holds the shared state: each text watcher parses its field into it.
 * refreshFieldStates then reads the values back, calls CompoundGrowth.calculate, writes the result
 * into the unknown field, locks that field and posts UpdateGrowthChartEvent. An
 * UndoGrowthChartEvent on the EventBus clears every value. The keyboard opens after a delay on
 * resume and closes on pause or when a non-input view is touched.
 */
package com.dranodor.percentagecalculator.change;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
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
import com.dranodor.percentagecalculator.events.UndoGrowthChartEvent;
import com.dranodor.percentagecalculator.events.UpdateGrowthChartEvent;
import com.dranodor.percentagecalculator.chart.GrowthChartFragment;
import com.dranodor.percentagecalculator.util.CompoundGrowth;
import com.dranodor.percentagecalculator.util.DecimalUtils;
import com.dranodor.percentagecalculator.InputFilterMinMax;
import com.crashlytics.android.Crashlytics;

import java.math.BigDecimal;
import java.math.MathContext;

import de.greenrobot.event.EventBus;

public class GrowthCalculatorFragment extends Fragment {

	private View rootView;
	/**
	 * Main-thread handler used only for the delayed focus in requestInitialFocus, so onPause can
	 * cancel that runnable.
	 */
	private final Handler handler = new Handler();

	private RadioGroup modeRadioGroup;
	private EditText percentageEdit;
	private EditText periodsEdit;
	private EditText ofEdit;
	private EditText isEdit;

	private ToggleButton increaseToggle;

	private int whiteColor;
	private int lightGreyColor;
	private int darkGreyColor;
	private int orangeColor;
	private int redColor;
	private int yellowColor;
	private int blueColor;

	private GrowthChartFragment growthChartFragment;
	int darkGreyAccentColor;

	@Override
	public void onResume() {
		super.onResume();
		// Auto-focus happens only when the open-keyboard preference is on and the stored fragment
		// name is "GrowthFragment".
		if (AppPreferences.getOpenKeyboard() && AppPreferences.getFragment().equals("GrowthFragment")) {
			requestInitialFocus();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passing null removes every pending callback, so a queued one-second focus runnable
		// cannot fire after the fragment has paused.
		handler.removeCallbacksAndMessages(null);
		hideKeyboard();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_growth_calculator, container, false);

		whiteColor = getActivity().getResources().getColor(R.color.white);
		lightGreyColor = getActivity().getResources().getColor(R.color.lightgrey);
		darkGreyColor = getActivity().getResources().getColor(R.color.darkgrey);
		redColor = getActivity().getResources().getColor(R.color.red);
		orangeColor = getActivity().getResources().getColor(R.color.orange);
		yellowColor = getActivity().getResources().getColor(R.color.yellow);
		blueColor = getActivity().getResources().getColor(R.color.blue);
		darkGreyAccentColor = getActivity().getResources().getColor(R.color.darkgrey);

		modeRadioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_unknown);
		// Clearing before the listener is attached writes nothing to preferences; restoreFromState
		// later checks the stored button, which does fire the listener.
		modeRadioGroup.clearCheck();
		modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d("changeData", "checkedId " + checkedId);

				// Maps each radio id to its unknown key. Any other id leaves the stored key
				// unchanged but still triggers a refresh.
				if (checkedId == R.id.radio0) {
					AppPreferences.setGrowthUnknown("percentage");
				}
				if (checkedId == R.id.radio1) {
					AppPreferences.setGrowthUnknown("periods");
				}
				if (checkedId == R.id.radio2) {
					AppPreferences.setGrowthUnknown("of");
				}
				if (checkedId == R.id.radio3) {
					AppPreferences.setGrowthUnknown("is");
				}

				refreshFieldStates();
			}
		});

		percentageEdit = (EditText) rootView.findViewById(R.id.edittext_age);
		periodsEdit = (EditText) rootView.findViewById(R.id.edittext_periods);
		ofEdit = (EditText) rootView.findViewById(R.id.edittext_height_cm);
		isEdit = (EditText) rootView.findViewById(R.id.edittext_weight_kglb);

		// Periods input passes through InputFilterMinMax with bounds 0 and 100000.
		periodsEdit.setFilters(new InputFilter[]{new InputFilterMinMax(0, 100000)});

		increaseToggle = (ToggleButton) rootView.findViewById(R.id.togglebutton_gender);
		increaseToggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Stores the chosen direction and recomputes. When the unknown is percentage or
				// periods, refreshFieldStates overrides this from the of/is comparison.
				AppPreferences.setGrowth(increaseToggle.isChecked() ? "increase" : "decrease");
				refreshFieldStates();
			}
		});

		if (AppPreferences.getGrowth().equals("increase")) {
			increaseToggle.setChecked(true);
		} else {
			increaseToggle.setChecked(false);
		}

		percentageEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				try {
					// The rate is stored as a fraction with 16-digit precision: typing 5 stores
					// 0.05. Empty or non-numeric text such as "" or "." throws
					// NumberFormatException, and 0 is stored instead.
					AppPreferences.setGrowthPercentage(new BigDecimal(percentageEdit.getText().toString()).divide(new BigDecimal("100"), MathContext.DECIMAL64));
				} catch (NumberFormatException e) {
					AppPreferences.setGrowthPercentage(new BigDecimal("0"));
				}

				// Skipped when this field is the unknown: refreshFieldStates writes its result
				// here, that setText fires this watcher again, and refreshing again would recurse.
				// The computed text is still parsed back into the preference.
				if (!AppPreferences.getGrowthUnknown().equals("percentage")) {
					refreshFieldStates();
				}
			}
		});

		periodsEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				try {
					// Periods are stored as typed, with no scaling; invalid text stores 0.
					AppPreferences.setGrowthPeriods(new BigDecimal(periodsEdit.getText().toString()));
				} catch (NumberFormatException e) {
					AppPreferences.setGrowthPeriods(new BigDecimal("0"));
				}

				if (!AppPreferences.getGrowthUnknown().equals("periods")) {
					refreshFieldStates();
				}
			}
		});

		ofEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				try {
					AppPreferences.setGrowthOf(new BigDecimal(ofEdit.getText().toString()));
				} catch (NumberFormatException e) {
					AppPreferences.setGrowthOf(new BigDecimal("0"));
				}

				if (!AppPreferences.getGrowthUnknown().equals("of")) {
					refreshFieldStates();
				}
			}
		});

		isEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				try {
					AppPreferences.setGrowthIs(new BigDecimal(isEdit.getText().toString()));
				} catch (NumberFormatException e) {
					AppPreferences.setGrowthIs(new BigDecimal("0"));
				}

				if (!AppPreferences.getGrowthUnknown().equals("is")) {
					refreshFieldStates();
				}
			}
		});

		// Walks the whole view tree from ParentLayout so touching any non-input area hides the
		// keyboard.
		attachKeyboardDismissListeners(rootView.findViewById(R.id.ParentLayout));

		// On recreation the child fragment manager restores the chart fragment itself, so adding
		// it again here would create a second copy.
		if (savedInstanceState == null) {

			if (growthChartFragment == null) {
				growthChartFragment = new GrowthChartFragment();
			}

			getChildFragmentManager().beginTransaction().add(R.id.fraghost, growthChartFragment).commit();

			// restoreFromState comes first, because its radio check and setText calls each fire
			// listeners that refresh with only part of the values set. The refresh after it
			// recomputes with everything in place.
			restoreFromState();
			refreshFieldStates();
		}

		return rootView;
	}

	/**
	 * Checks the radio button for the stored unknown, which fires the listener and a refresh. If
	 * remembering is on, it refills all four fields; the rate is multiplied back by 100 (0.05
	 * shows as 5). Each setText fires its watcher, which stores the parsed value again. Any
	 * exception is logged and leaves the fields as they are.
	 */
	private void restoreFromState() {
		try {

			if (AppPreferences.getGrowthUnknown().equals("percentage")) {
				modeRadioGroup.check(R.id.radio0);
			}

			if (AppPreferences.getGrowthUnknown().equals("periods")) {
				modeRadioGroup.check(R.id.radio1);
			}

			if (AppPreferences.getGrowthUnknown().equals("of")) {
				modeRadioGroup.check(R.id.radio2);
			}

			if (AppPreferences.getGrowthUnknown().equals("is")) {
				modeRadioGroup.check(R.id.radio3);
			}

			if (AppPreferences.getRemember()) {
				percentageEdit.setText(DecimalUtils.formatDecimal(AppPreferences.getGrowthPercentage().multiply(new BigDecimal("100"), MathContext.DECIMAL64)));
				periodsEdit.setText(DecimalUtils.formatDecimal(AppPreferences.getGrowthPeriods()));
				ofEdit.setText(DecimalUtils.formatDecimal(AppPreferences.getGrowthOf()));
				isEdit.setText(DecimalUtils.formatDecimal(AppPreferences.getGrowthIs()));
			}
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	/**
	 * After one second, focuses the first field that can be edited: periods when percentage is the
	 * locked unknown, otherwise percentage. Its text is selected so typing replaces it, and then
	 * the keyboard is shown.
	 */
	private void requestInitialFocus() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (AppPreferences.getGrowthUnknown().equals("percentage")) {
					periodsEdit.requestFocus();
					periodsEdit.selectAll();
				} else {
					percentageEdit.requestFocus();
					percentageEdit.selectAll();
				}

				showKeyboard();
			}
		}, 1000);
	}

	public void showKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Same field choice as requestInitialFocus, so the keyboard targets the field that
			// received focus.
			EditText focusField = AppPreferences.getGrowthUnknown().equals("percentage") ? periodsEdit : percentageEdit;
			imm.showSoftInput(focusField, InputMethodManager.SHOW_FORCED);
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view holds focus. The resulting
			// NullPointerException is caught and logged, and no keyboard is hidden.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Input widgets are skipped so that tapping them does not close the keyboard. The listener
	 * returns false, so the touch is not consumed and normal handling continues. This replaces any
	 * touch listener the view already had.
	 */
	private void attachKeyboardDismissListeners(final View view) {
		// Except input widgets;
		if (!(view instanceof EditText) && !(view instanceof ToggleButton) && !(view instanceof RadioButton)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// ViewGroups get the listener themselves and are also recursed into, so nested layouts
			// at any depth are covered.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				attachKeyboardDismissListeners(innerView);
			}
		}
	}

	/**
	 * Zeroes the stored values first, then empties each field. Each setText("") fires that field's
	 * watcher, which fails to parse "", stores 0 and refreshes, except on the unknown field. Focus
	 * then goes to the first editable field, and the keyboard opens only when the caller asks.
	 */
	public void clearAll(boolean openKeyboard) {
		try {
			resetValues();
			notifyChartUpdate();
			percentageEdit.setText("");
			periodsEdit.setText("");
			ofEdit.setText("");
			isEdit.setText("");

			if (AppPreferences.getGrowthUnknown().equals("percentage")) {
				periodsEdit.requestFocus();
			} else {
				percentageEdit.requestFocus();
			}
			
			if (openKeyboard) {
				showKeyboard();
			} 			
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	public void resetValues() {
		AppPreferences.setGrowthPercentage(new BigDecimal("0"));
		AppPreferences.setGrowthPeriods(new BigDecimal("0"));
		AppPreferences.setGrowthOf(new BigDecimal("0"));
		AppPreferences.setGrowthIs(new BigDecimal("0"));
	}

	private void refreshFieldStates() {

		try {
			String value = "";

			if (AppPreferences.getGrowthUnknown().equals("percentage") || AppPreferences.getGrowthUnknown().equals("periods")) {
				// compareTo returns -1 or 0 when of ≤ is, so of=100, is=150 gives "increase" and
				// of=150, is=100 gives "decrease". Equal values count as an increase.
				if (AppPreferences.getGrowthOf().compareTo(AppPreferences.getGrowthIs()) == -1 || AppPreferences.getGrowthOf().compareTo(
								AppPreferences.getGrowthIs()) == 0) {
					AppPreferences.setGrowth("increase");
					increaseToggle.setChecked(true);
				} else {
					AppPreferences.setGrowth("decrease");
					increaseToggle.setChecked(false);
				}
			}

			try {
				// Computed once for the periods, of and is modes. If the inputs make the
				// calculation throw, the exception is logged and the unknown field is shown empty.
				value = DecimalUtils.formatDecimal(CompoundGrowth.calculate());
			} catch (Exception e) {
				Crashlytics.logException(e);
				value = "";
			}

			// The result is a fraction, so it is recomputed and scaled for display: 0.05 becomes
			// "5". The percentage watcher divides it back by 100 when the text is set.
			if (AppPreferences.getGrowthUnknown().equals("percentage")) {
				try {
					value = DecimalUtils.formatDecimal(CompoundGrowth.calculate().multiply(new BigDecimal("100"), MathContext.DECIMAL64));
				} catch (Exception e) {
					Crashlytics.logException(e);
					value = "";
				}

				percentageEdit.setText(value);

				// Each mode block gives all fields the same colour and locks only the unknown
				// field: disabled, not focusable and with the disabled background. The other three
				// fields are unlocked.
				percentageEdit.setTextColor(darkGreyColor);
				ofEdit.setTextColor(darkGreyColor);
				isEdit.setTextColor(darkGreyColor);
				periodsEdit.setTextColor(darkGreyColor);

				periodsEdit.setEnabled(true);
				periodsEdit.setFocusableInTouchMode(true);
				periodsEdit.setFocusable(true);
				periodsEdit.setBackgroundResource(R.drawable.edittext_enabled);
				// IME_FLAG_NO_EXTRACT_UI keeps the full-screen landscape editor off. NEXT moves
				// between fields, and the last editable field gets DONE.
				periodsEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);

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
				percentageEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
				ofEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
				isEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			}

			if (AppPreferences.getGrowthUnknown().equals("periods")) {

				// Periods unknown: the raw calculated value is shown without scaling, and the
				// periods field is the one locked.
				periodsEdit.setText(value);

				percentageEdit.setTextColor(darkGreyColor);
				ofEdit.setTextColor(darkGreyColor);
				isEdit.setTextColor(darkGreyColor);
				periodsEdit.setTextColor(darkGreyColor);

				periodsEdit.setEnabled(false);
				periodsEdit.setFocusableInTouchMode(false);
				periodsEdit.setFocusable(false);
				periodsEdit.setBackgroundResource(R.drawable.edittext_disabled);
				periodsEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);

				percentageEdit.setEnabled(true);
				ofEdit.setEnabled(true);
				isEdit.setEnabled(true);
				percentageEdit.setFocusableInTouchMode(true);
				ofEdit.setFocusableInTouchMode(true);
				isEdit.setFocusableInTouchMode(true);
				percentageEdit.setFocusable(true);
				ofEdit.setFocusable(true);
				isEdit.setFocusable(true);
				percentageEdit.setBackgroundResource(R.drawable.edittext_enabled);
				ofEdit.setBackgroundResource(R.drawable.edittext_enabled);
				isEdit.setBackgroundResource(R.drawable.edittext_enabled);
				percentageEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
				ofEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
				isEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			}

			if (AppPreferences.getGrowthUnknown().equals("of")) {

				// Start value unknown: the calculated value goes into "of", and only that field is
				// locked.
				ofEdit.setText(value);
				percentageEdit.setTextColor(darkGreyColor);
				ofEdit.setTextColor(darkGreyColor);
				isEdit.setTextColor(darkGreyColor);
				periodsEdit.setTextColor(darkGreyColor);

				periodsEdit.setEnabled(true);
				periodsEdit.setFocusableInTouchMode(true);
				periodsEdit.setFocusable(true);
				periodsEdit.setBackgroundResource(R.drawable.edittext_enabled);
				periodsEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);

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
				percentageEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
				ofEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
				isEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			}

			if (AppPreferences.getGrowthUnknown().equals("is")) {

				// End value unknown: the result goes into "is" and that field is locked.
				isEdit.setText(value);

				percentageEdit.setTextColor(darkGreyColor);
				ofEdit.setTextColor(darkGreyColor);
				isEdit.setTextColor(darkGreyColor);
				periodsEdit.setTextColor(darkGreyColor);

				periodsEdit.setEnabled(true);
				periodsEdit.setFocusableInTouchMode(true);
				periodsEdit.setFocusable(true);
				periodsEdit.setBackgroundResource(R.drawable.edittext_enabled);
				periodsEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);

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
				percentageEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
				// Because "is" is locked here, "of" becomes the last editable field and gets DONE,
				// while "is" gets NEXT, unlike in the other three modes.
				ofEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
				isEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
			}

			// Posted after the fields are updated, so every successful refresh notifies the chart.
			notifyChartUpdate();
		} catch (Exception ex) {
			Crashlytics.logException(ex);
		}
	}

	public void notifyChartUpdate() {
		// Posts to the default EventBus; subscribers to UpdateGrowthChartEvent receive it.
		EventBus.getDefault().post(new UpdateGrowthChartEvent());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration in onAttach pairs with unregistration in onDetach, so only an attached
		// fragment receives UndoGrowthChartEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	/**
	 * By greenrobot EventBus naming, onEventMainThread is delivered on the main thread, which
	 * clearAll needs because it changes views.
	 */
	public void onEventMainThread(UndoGrowthChartEvent event) {
		clearAll(event.openKeyboard);
	}

}
