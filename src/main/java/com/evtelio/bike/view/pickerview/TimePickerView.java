package com.evtelio.bike.view.pickerview;

/**
 * Date/time picker kinds; {@link com.evtelio.bike.view.pickerview.view.WheelTime} shows the wheels
 * of the chosen kind.
 */
public class TimePickerView {

	public enum Type {
		ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
	}
}
