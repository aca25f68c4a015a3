package com.valletro.android;

import com.valletro.android.model.CalendarDay;

import java.util.Calendar;

/**
 * The month shown by the IPO calendar, starting at the current month, and its grid of six weeks
 * from Sunday to Saturday. getMonth is 0-based (a java.util.Calendar month).
 */
public final class CalendarHelper {

	private final Calendar calendar = Calendar.getInstance();

	public CalendarHelper() {
		goToToday();
	}

	public void goToToday() {
		Calendar today = Calendar.getInstance();
		calendar.clear();
		calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1);
	}

	public void previousMonth() {
		calendar.add(Calendar.MONTH, -1);
	}

	public void nextMonth() {
		calendar.add(Calendar.MONTH, 1);
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	/**
	 * The 6x7 cells of the shown month: the first row starts on the Sunday on or before the 1st,
	 * so it begins with the last days of the previous month, and the cells after the last day are
	 * the first days of the next month (currentMonth false for both).
	 */
	public CalendarDay[][] getCells() {
		CalendarDay[][] cells = new CalendarDay[6][7];
		Calendar day = (Calendar) calendar.clone();
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				cells[i][j] = new CalendarDay(day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH),
						day.get(Calendar.MONTH) == getMonth());
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return cells;
	}
}
