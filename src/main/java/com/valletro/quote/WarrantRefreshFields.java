package com.valletro.quote;

/**
 * Keys of a warrant quote refresh (real-time reply to type=22, request id 303, category
 * "W"). The reply has the layout of the full quote without the computed items, so these are
 * WarrantQuoteFields.KEYS[0] to [21]; StockSingleView merges them into the shown quote.
 */
public final class WarrantRefreshFields {

	public static final String[] KEYS = {
			"Warrant_ReturnCode",
			"Stock_Symbol",
			"Warrant_Category",
			"Warrant_Name",
			"Warrant_Strike",
			"Warrant_Maturity",
			"Warrant_Bid",
			"Warrant_Ask",
			"Warrant_LotSize",
			"Warrant_UpdateTime",
			"Warrant_Open",
			"Warrant_PrevClose",
			"Warrant_Last",
			"Warrant_Volume",
			"Warrant_Turnover",
			"Warrant_Gearing",
			"Warrant_Underlying",
			"Warrant_Premium",
			"Warrant_ImpliedVolatility",
			"Warrant_Moneyness",
			"Warrant_High",
			"Warrant_Low"
	};

	private WarrantRefreshFields() {
	}
}
