package com.valletro.quote;

/**
 * Keys of a full CBBC quote (real-time reply to type=21, request id 302, category "C"). Items 0
 * to 21 come from the server in this order, items 22 to 24 are computed by StockSingleView.
 * Dates are "yyyy-MM-dd".
 */
public final class CbbcQuoteFields {

	public static final String[] KEYS = {
			"Cbbc_ReturnCode", // 0 reply header
			"Stock_Symbol", // 1
			"Cbbc_Category", // 2 "C"
			"Cbbc_Name", // 3
			"Cbbc_Strike", // 4
			"Cbbc_Maturity", // 5 date, may be blank
			"Cbbc_Bid", // 6
			"Cbbc_Ask", // 7
			"Cbbc_LotSize", // 8
			"Cbbc_CallPrice", // 9
			"Cbbc_UpdateTime", // 10
			"Cbbc_Open", // 11 0 before the opening
			"Cbbc_PrevClose", // 12
			"Cbbc_Last", // 13
			"Cbbc_Volume", // 14
			"Cbbc_Turnover", // 15
			"Cbbc_Gearing", // 16
			"Cbbc_Underlying", // 17 code of the underlying stock
			"Cbbc_Premium", // 18 percent
			"Cbbc_SpotVsCall", // 19 percent
			"Cbbc_High", // 20
			"Cbbc_Low", // 21
			"Cbbc_Change", // 22 computed
			"Cbbc_ChangePct", // 23 computed
			"Cbbc_DaysToMaturity" // 24 computed from item 5
	};

	private CbbcQuoteFields() {
	}
}
