/*
 * Builds the rows of a drawer menu list from two parallel arrays, titles and icons, indexed by the
 * same position. Each getView call inflates a row, sets its text and image, then reads the
 * fragment name stored in AppData and highlights the row whose position matches that name. Two
 * flags pick the mapping: calculatorMenu chooses the calculator list (positions 0 to 3) or the
 * other list (positions 0 to 2), and useAltSource reads getCalculatorFragment instead of
 * getCurrentFragment.
 */
package com.dranodor.percentagecalculator;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodor.percentagecalculator.models.AppData;

public class MenuListAdapter extends BaseAdapter {

	private MainActivity activity;
	private String[] titles;
	/**
	 * Must hold at least titles.length entries, since getCount comes from titles and getView
	 * indexes icons by the same position.
	 */
	private int[] icons;
	/**
	 * True maps positions 0 to 3 to Value, Change, Conversion and Growth; false maps 0 to 2 to
	 * Premium, Settings and Help.
	 */
	private boolean calculatorMenu;
	/**
	 * When true, only calculator rows can be highlighted, because the Premium, Settings and Help
	 * checks sit in the other branch.
	 */
	private boolean useAltSource;

	private LayoutInflater inflater;

	public MenuListAdapter(MainActivity activity, String[] titles, int[] icons,
			boolean calculatorMenu, boolean useAltSource) {
		this.activity = activity;
		this.titles = titles;
		this.icons = icons;
		this.calculatorMenu = calculatorMenu;
		this.useAltSource = useAltSource;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// A fresh row is inflated on every call; attachToRoot is false so the ListView adds it
		// itself.
		View view = inflater.inflate(R.layout.drawer_list_item, parent, false);

		TextView menuTitle = (TextView) view.findViewById(R.id.title);
		ImageView menuIcon = (ImageView) view.findViewById(R.id.icon);

		menuTitle.setText(titles[position]);

		menuIcon.setImageResource(icons[position]);

		// Highlight the entry that belongs to the active fragment
		if (useAltSource) {
			// For example, with the stored name "ChangeFragment" the check at position 1 of the
			// calculator list matches, giving that row a grey background and blue title while
			// other rows keep the layout defaults.
			if (AppData
					.getCalculatorFragment().equals("ValueFragment")
					&& (position == 0) && calculatorMenu) {
				view.setBackgroundColor(Color.parseColor("#c2c2c2"));
				menuTitle.setTextColor(Color.parseColor("#ff0294eb"));
			}

			if (AppData.getCalculatorFragment()
					.equals("ChangeFragment")
					&& (position == 1) && calculatorMenu) {
				view.setBackgroundColor(Color.parseColor("#c2c2c2"));
				menuTitle.setTextColor(Color.parseColor("#ff0294eb"));
			}
			if (AppData
					.getCalculatorFragment().equals("ConversionFragment")
					&& (position == 2) && calculatorMenu) {
				view.setBackgroundColor(Color.parseColor("#c2c2c2"));
				menuTitle.setTextColor(Color.parseColor("#ff0294eb"));
			}
			if (AppData
					.getCalculatorFragment().equals("GrowthFragment")
					&& (position == 3) && calculatorMenu) {
				view.setBackgroundColor(Color.parseColor("#c2c2c2"));
				menuTitle.setTextColor(Color.parseColor("#ff0294eb"));
			}
		} else {
			if (AppData.getCurrentFragment()
					.equals("ValueFragment")
					&& (position == 0) && calculatorMenu) {
				view.setBackgroundColor(Color.parseColor("#c2c2c2"));
				menuTitle.setTextColor(Color.parseColor("#ff0294eb"));
			}

			if (AppData.getCurrentFragment()
					.equals("ChangeFragment")
					&& (position == 1) && calculatorMenu) {
				view.setBackgroundColor(Color.parseColor("#c2c2c2"));
				menuTitle.setTextColor(Color.parseColor("#ff0294eb"));
			}
			if (AppData
					.getCurrentFragment().equals("ConversionFragment")
					&& (position == 2) && calculatorMenu) {
				view.setBackgroundColor(Color.parseColor("#c2c2c2"));
				menuTitle.setTextColor(Color.parseColor("#ff0294eb"));
			}
			if (AppData
					.getCurrentFragment().equals("GrowthFragment")
					&& (position == 3) && calculatorMenu) {
				view.setBackgroundColor(Color.parseColor("#c2c2c2"));
				menuTitle.setTextColor(Color.parseColor("#ff0294eb"));
			}

			// With calculatorMenu false, a stored "SettingsFragment" highlights row 1.
			if (AppData.getCurrentFragment()
					.equals("PremiumFragment")
					&& (position == 0) && !calculatorMenu) {
				view.setBackgroundColor(Color.parseColor("#c2c2c2"));
				menuTitle.setTextColor(Color.parseColor("#ff0294eb"));
			}
			if (AppData
					.getCurrentFragment().equals("SettingsFragment")
					&& (position == 1) && !calculatorMenu) {
				view.setBackgroundColor(Color.parseColor("#c2c2c2"));
				menuTitle.setTextColor(Color.parseColor("#ff0294eb"));
			}
			if (AppData.getCurrentFragment()
					.equals("HelpFragment")
					&& (position == 2) && !calculatorMenu) {
				view.setBackgroundColor(Color.parseColor("#c2c2c2"));
				menuTitle.setTextColor(Color.parseColor("#ff0294eb"));
			}

		}

		return view;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the arrays are unchanged.
		return position;
	}

}
