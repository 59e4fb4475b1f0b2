package com.dranodor.percentagecalculator;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps or rejects each edit according to whether the resulting number lies between 0 and
 * maxValue.
 */
public class InputFilterMinMax implements InputFilter {

	private int minValue = 0;
	private int maxValue = 100;

	public InputFilterMinMax() {
	}

	public InputFilterMinMax(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			// The new characters replace the edited range of the current text. Text that fails to
			// parse, such as a lone ".", drops the edit.
			float input = Float.parseFloat(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
			boolean isInRange;

			if (maxValue > 0) {
				isInRange = (input >= 0) && (input <= maxValue);
			} else {
				isInRange = (input >= maxValue) && (input <= 0);
			}

			if (isInRange) {
				// Null keeps the typed characters, while the empty string below discards them.
				return null;
			}
		} catch (NumberFormatException ignored) {
		}

		return "";
	}
}
