package com.valletro.android.bs.util;

import java.math.BigDecimal;

/**
 * Prices and spread steps as plain decimal text (never exponent notation), so that the text can be
 * read back with new BigDecimal(text). For example 0.05f gives "0.05" and 62.5f gives "62.5".
 */
public final class PriceFormatter {

	private PriceFormatter() {
	}

	public static String format(final float price) {
		// Float.toString gives the shortest text that reads back as the same float, so 0.05f is
		// "0.05" rather than the binary value 0.0500000007...
		return new BigDecimal(Float.toString(price)).stripTrailingZeros().toPlainString();
	}
}
