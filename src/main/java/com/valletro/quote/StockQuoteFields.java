package com.valletro.quote;

/**
 * Keys of a full stock quote (real-time reply to type=21, request id 302, category "S").
 * StockSingleView splits the reply on '#' and ';' and stores item i under KEYS[i]; items 0 to 19
 * come from the server in this order, items 20 to 25 are computed by the screen.
 */
public final class StockQuoteFields {

	public static final String[] KEYS = {
			"Stock_ReturnCode", // 0 reply header
			"Stock_Symbol", // 1
			"Stock_Category", // 2 "S"
			"Stock_Name", // 3
			"Stock_LotSize", // 4
			"Stock_EPS", // 5
			"Stock_IssuedShares", // 6 in millions
			"Stock_Dividend", // 7 per share
			"Stock_Bid", // 8
			"Stock_Ask", // 9
			"Stock_YearHigh", // 10
			"Stock_YearLow", // 11
			"Stock_UpdateTime", // 12
			"Stock_Open", // 13 0 before the opening
			"Stock_PrevClose", // 14
			"Stock_Last", // 15
			"Stock_Volume", // 16
			"Stock_Turnover", // 17
			"Stock_High", // 18
			"Stock_Low", // 19
			"Stock_Change", // 20 computed: last - previous close
			"Stock_ChangePct", // 21 computed
			"Stock_Yield", // 22 computed: dividend / last
			"Stock_PE", // 23 computed: last / EPS
			"Stock_MarketCap", // 24 computed: issued shares * last
			"Stock_Payout" // 25 computed: dividend / EPS
	};

	private StockQuoteFields() {
	}
}
