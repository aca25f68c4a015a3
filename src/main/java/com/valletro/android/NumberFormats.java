package com.valletro.android;

import java.text.DecimalFormat;

/**
 * Number formats of the order screens: quantities with thousands separators ("2,000") and order
 * prices with three decimals ("12.500"). Amounts use AppConstants.AMOUNT_FORMAT.
 */
public final class NumberFormats {

	private NumberFormats() {
	}

	public static final DecimalFormat quantityFormat = new DecimalFormat("#,##0");

	public static final DecimalFormat priceFormat = new DecimalFormat("0.000");
}
