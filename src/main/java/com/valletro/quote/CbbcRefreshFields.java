package com.valletro.quote;

/**
 * Keys of a CBBC quote refresh (real-time reply to type=22, request id 303, category
 * "C"). The reply has the layout of the full quote without the computed items, so these are
 * CbbcQuoteFields.KEYS[0] to [21]; StockSingleView merges them into the shown quote.
 */
public final class CbbcRefreshFields {

	public static final String[] KEYS = {
			"Cbbc_ReturnCode",
			"Stock_Symbol",
			"Cbbc_Category",
			"Cbbc_Name",
			"Cbbc_Strike",
			"Cbbc_Maturity",
			"Cbbc_Bid",
			"Cbbc_Ask",
			"Cbbc_LotSize",
			"Cbbc_CallPrice",
			"Cbbc_UpdateTime",
			"Cbbc_Open",
			"Cbbc_PrevClose",
			"Cbbc_Last",
			"Cbbc_Volume",
			"Cbbc_Turnover",
			"Cbbc_Gearing",
			"Cbbc_Underlying",
			"Cbbc_Premium",
			"Cbbc_SpotVsCall",
			"Cbbc_High",
			"Cbbc_Low"
	};

	private CbbcRefreshFields() {
	}
}
