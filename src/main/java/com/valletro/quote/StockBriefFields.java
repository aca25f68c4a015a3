package com.valletro.quote;

/**
 * Keys of a delayed stock quote (reply to the brief quote request ?Symbol=&DataType=1, request id
 * 300, category "S"). StockSingleView splits the reply on ';' and stores item i under KEYS[i].
 */
public final class StockBriefFields {

	public static final String[] KEYS = {
			"Symbol", // 0
			"Category", // 1 "S"
			"Name", // 2
			"Last", // 3
			"Change", // 4
			"ChangePct", // 5
			"PE", // 6 negative when there is none
			"High", // 7
			"Low", // 8
			"PrevClose", // 9
			"Open", // 10
			"Volume", // 11
			"Turnover", // 12
			"Bid", // 13
			"Ask", // 14
			"LotSize", // 15
			"Yield", // 16
			"YearHigh", // 17
			"YearLow", // 18
			"UpdateTime" // 19
	};

	private StockBriefFields() {
	}
}
