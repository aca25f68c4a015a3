package com.valletro.quote;

/**
 * Keys of a delayed CBBC quote (reply to the brief quote request ?Symbol=&DataType=1, request id
 * 300, category "C"). StockSingleView splits the reply on ';' and stores item i under KEYS[i].
 */
public final class CbbcBriefFields {

	public static final String[] KEYS = {
			"Symbol", // 0
			"Category", // 1 "C"
			"Name", // 2
			"Last", // 3
			"Change", // 4
			"ChangePct", // 5
			"High", // 6
			"Low", // 7
			"PrevClose", // 8
			"Gearing", // 9 negative when there is none
			"Open", // 10
			"Volume", // 11
			"Turnover", // 12
			"Bid", // 13
			"Ask", // 14
			"LotSize", // 15
			"Strike", // 16
			"Underlying", // 17 code of the underlying stock
			"CallPrice", // 18
			"Premium", // 19
			"UpdateTime" // 20
	};

	private CbbcBriefFields() {
	}
}
