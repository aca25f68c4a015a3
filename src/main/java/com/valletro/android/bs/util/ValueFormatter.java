package com.valletro.android.bs.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Money amounts with thousands separators and two decimals, e.g. 25000f gives "25,000.00".
 */
public final class ValueFormatter {

	private ValueFormatter() {
	}

	public static String format(final float value) {
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}
}
