package com.valletro.quote;

/**
 * Keys of a stock quote refresh (real-time reply to type=22, request id 303, category
 * "S"). The reply has the layout of the full quote without the computed items, so these are
 * StockQuoteFields.KEYS[0] to [19]; StockSingleView merges them into the shown quote.
 */
public final class StockRefreshFields {

	public static final String[] KEYS = {
			"Stock_ReturnCode",
			"Stock_Symbol",
			"Stock_Category",
			"Stock_Name",
			"Stock_LotSize",
			"Stock_EPS",
			"Stock_IssuedShares",
			"Stock_Dividend",
			"Stock_Bid",
			"Stock_Ask",
			"Stock_YearHigh",
			"Stock_YearLow",
			"Stock_UpdateTime",
			"Stock_Open",
			"Stock_PrevClose",
			"Stock_Last",
			"Stock_Volume",
			"Stock_Turnover",
			"Stock_High",
			"Stock_Low"
	};

	private StockRefreshFields() {
	}
}
