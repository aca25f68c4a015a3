package com.valletro.android.bs.data;

/**
 * The quote of one stock as the trading screen needs it: code, name, nominal, bid, ask, lot size,
 * change and update time, as text. An invalid response (unknown code) carries nothing else.
 */
public final class TradeResponse {

	private final boolean invalid;

	private final String code;

	private final String name;

	private final String nominal;

	private final String bid;

	private final String ask;

	private final String lotSize;

	private final String change;

	private final String changePercent;

	private final String updateTime;

	TradeResponse() {
		this(true, "", "", "0", "0", "0", "0", "0", "0", "");
	}

	TradeResponse(final boolean invalid, final String code, final String name, final String nominal,
			final String bid, final String ask, final String lotSize, final String change,
			final String changePercent, final String updateTime) {
		this.invalid = invalid;
		this.code = code;
		this.name = name;
		this.nominal = nominal;
		this.bid = bid;
		this.ask = ask;
		this.lotSize = lotSize;
		this.change = change;
		this.changePercent = changePercent;
		this.updateTime = updateTime;
	}

	public boolean isInvalid() {
		return invalid;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getNominal() {
		return nominal;
	}

	/** The price a buy order starts from: the bid. */
	public String getBuyPrice() {
		return bid;
	}

	/** The price a sell order starts from: the ask. */
	public String getSellPrice() {
		return ask;
	}

	public String getLotSize() {
		return lotSize;
	}

	public String getChange() {
		return change;
	}

	public String getChangePercent() {
		return changePercent;
	}

	public String getUpdateTime() {
		return updateTime;
	}
}
