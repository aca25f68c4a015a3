package com.valletro.quote;

/**
 * Keys of a full warrant quote (real-time reply to type=21, request id 302, category "W").
 * Items 0 to 21 come from the server in this order, items 22 to 24 are computed by
 * StockSingleView. Dates are "yyyy-MM-dd".
 */
public final class WarrantQuoteFields {

	public static final String[] KEYS = {
			"Warrant_ReturnCode", // 0 reply header
			"Stock_Symbol", // 1
			"Warrant_Category", // 2 "W"
			"Warrant_Name", // 3
			"Warrant_Strike", // 4
			"Warrant_Maturity", // 5 date, may be blank
			"Warrant_Bid", // 6
			"Warrant_Ask", // 7
			"Warrant_LotSize", // 8
			"Warrant_UpdateTime", // 9
			"Warrant_Open", // 10 0 before the opening
			"Warrant_PrevClose", // 11
			"Warrant_Last", // 12
			"Warrant_Volume", // 13
			"Warrant_Turnover", // 14
			"Warrant_Gearing", // 15
			"Warrant_Underlying", // 16 code of the underlying stock
			"Warrant_Premium", // 17 percent
			"Warrant_ImpliedVolatility", // 18 percent
			"Warrant_Moneyness", // 19 text, e.g. "ITM" / "OTM"
			"Warrant_High", // 20
			"Warrant_Low", // 21
			"Warrant_Change", // 22 computed
			"Warrant_ChangePct", // 23 computed
			"Warrant_DaysToMaturity" // 24 computed from item 5
	};

	private WarrantQuoteFields() {
	}
}
