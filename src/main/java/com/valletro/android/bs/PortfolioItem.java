package com.valletro.android.bs;

/**
 * One position of the stock list (trade request 509), with the quote MyAccount merges in.
 */
public final class PortfolioItem {

	private final String code;

	private final String name;

	private final int quantity;

	private String price = "--";

	private String change = "--";

	private String changePercent = "--";

	private String marketValue = "--";

	PortfolioItem(final String code, final String name, final int quantity) {
		this.code = code;
		this.name = name;
		this.quantity = quantity;
	}

	/** True when the code is a numeric stock code, the kind the quote service knows. */
	public boolean isStock() {
		return code != null && code.trim().matches("[0-9]+");
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(final String price) {
		this.price = price;
	}

	public String getChange() {
		return change;
	}

	public void setChange(final String change) {
		this.change = change;
	}

	public String getChangePercent() {
		return changePercent;
	}

	public void setChangePercent(final String changePercent) {
		this.changePercent = changePercent;
	}

	public String getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(final String marketValue) {
		this.marketValue = marketValue;
	}
}
