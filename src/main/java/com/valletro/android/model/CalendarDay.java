package com.valletro.android.model;

/**
 * One cell of the IPO calendar grid. month is a java.util.Calendar month (0-based), as
 * IPOCalendarActivity.formatDate expects; currentMonth is false for the leading and trailing
 * days of the neighbouring months.
 */
public final class CalendarDay
{
	private int month;
	private int day;
	private boolean currentMonth;
	private boolean highlighted;

	public CalendarDay(final int month, final int day, final boolean currentMonth)
	{
		this.month = month;
		this.day = day;
		this.currentMonth = currentMonth;
	}

	/** The day has at least one IPO event; it is drawn highlighted. */
	public void markHasIpo()
	{
		highlighted = true;
	}

	public int getMonth()
	{
		return month;
	}

	public int getDay()
	{
		return day;
	}

	public boolean isCurrentMonth()
	{
		return currentMonth;
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}
}
