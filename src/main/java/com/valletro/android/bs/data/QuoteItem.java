package com.valletro.android.bs.data;

/**
 * The quote of one portfolio stock: price, change and change in percent, as text.
 */
public final class QuoteItem {

	private final String price;

	private final String change;

	private final String changePercent;

	QuoteItem(final String price, final String change, final String changePercent) {
		this.price = price;
		this.change = change;
		this.changePercent = changePercent;
	}

	public String getPrice() {
		return price;
	}

	public String getChange() {
		return change;
	}

	public String getChangePercent() {
		return changePercent;
	}
}
