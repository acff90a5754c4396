package com.evtelio.bike.view.pickerview.view;

import android.view.View;

import com.evtelio.bike.R;
import com.evtelio.bike.view.pickerview.TimePickerView;
import com.evtelio.bike.view.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Date picker on the year, month and day wheels found in a picker layout. The day wheel follows
 * the length of the chosen month. setPicker takes no time of day, so the hour and minute wheels
 * stay hidden; YEAR_MONTH hides the day wheel too.
 */
public class WheelTime {
	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private int startYear = 1990;
	private int endYear = 2100;

	/**
	 * @param view the layout holding the wheels R.id.year, month, day, hour and min
	 */
	public WheelTime(View view, TimePickerView.Type type) {
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
		view.findViewById(R.id.hour).setVisibility(View.GONE);
		view.findViewById(R.id.min).setVisibility(View.GONE);
		if (type == TimePickerView.Type.YEAR_MONTH) {
			wvDay.setVisibility(View.GONE);
		}
	}

	/**
	 * The first year of the year wheel; set it before setPicker.
	 */
	public void setStartYear(int startYear) {
		this.startYear = startYear;
	}

	/**
	 * The last year of the year wheel, included; set it before setPicker.
	 */
	public void setEndYear(int endYear) {
		this.endYear = endYear;
	}

	/**
	 * Fills the wheels and selects the given date; a year outside the range selects the nearest
	 * end of it.
	 *
	 * @param month zero-based, as Calendar.MONTH
	 */
	public void setPicker(int year, int month, int day) {
		wvYear.setItems(numbers(startYear, endYear));
		wvYear.setCurrentItem(year - startYear);
		wvMonth.setItems(numbers(1, 12));
		wvMonth.setCurrentItem(month);
		updateDays();
		wvDay.setCurrentItem(day - 1);
		WheelView.OnItemSelectedListener monthChanged = new WheelView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				updateDays();
			}
		};
		wvYear.setOnItemSelectedListener(monthChanged);
		wvMonth.setOnItemSelectedListener(monthChanged);
	}

	public void setCyclic(boolean cyclic) {
		wvYear.setCyclic(cyclic);
		wvMonth.setCyclic(cyclic);
		wvDay.setCyclic(cyclic);
	}

	/**
	 * @return the chosen date as yyyy/MM/dd
	 */
	public String getTime() {
		return String.format(Locale.US, "%d/%02d/%02d", startYear + wvYear.getCurrentItem(),
				wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
	}

	/**
	 * Gives the day wheel the days of the chosen month; a day past its end moves to its last day.
	 */
	private void updateDays() {
		Calendar calendar = new GregorianCalendar(startYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		wvDay.setItems(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	private static List<String> numbers(int from, int to) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(String.valueOf(i));
		}
		return list;
	}
}
