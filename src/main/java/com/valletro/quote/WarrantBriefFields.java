package com.valletro.quote;

/**
 * Keys of a delayed warrant quote (reply to the brief quote request ?Symbol=&DataType=1, request
 * id 300, category "W"). StockSingleView splits the reply on ';' and stores item i under KEYS[i].
 */
public final class WarrantBriefFields {

	public static final String[] KEYS = {
			"Symbol", // 0
			"Category", // 1 "W"
			"Name", // 2
			"Last", // 3
			"Change", // 4
			"ChangePct", // 5
			"High", // 6
			"Low", // 7
			"PrevClose", // 8
			"ImpliedVolatility", // 9 negative when there is none
			"Open", // 10
			"Volume", // 11
			"Turnover", // 12
			"Bid", // 13
			"Ask", // 14
			"LotSize", // 15
			"Strike", // 16
			"Underlying", // 17 code of the underlying stock
			"Gearing", // 18
			"Premium", // 19
			"UpdateTime" // 20
	};

	private WarrantBriefFields() {
	}
}
