/*
 * Orders Batteries objects by ascending getPrompt() value, returning -1, 1, or 0 when the values
 * are equal; an argument that is not a Batteries fails the cast with a ClassCastException.
 */
package com.evtelio.bike.util.sort;

import com.evtelio.bike.pojo.Batteries;

import java.util.Comparator;

//比较电量大小
public class SortByPower implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		int result = 0;

		Batteries batteries1 = (Batteries) o1;
		Batteries batteries2 = (Batteries) o2;

		if (batteries1.getPrompt() < batteries2.getPrompt())
			result = -1;
		else if (batteries1.getPrompt() > batteries2.getPrompt())
			result = 1;

		return result;
	}

}
