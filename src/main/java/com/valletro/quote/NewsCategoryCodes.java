package com.valletro.quote;

/**
 * CategoryID= of the real-time news headline request, by news tab (attributes_news_title). Source
 * AAFN (Chinese) has ten tabs, source AAMM (English) the first five.
 */
public final class NewsCategoryCodes {

	public static final String[] AAFN = { "HL", "MKT", "CO", "ECO", "IPO", "CN", "FX", "CMD", "FND",
			"GLB" };

	public static final String[] AAMM = { "HL", "MKT", "CO", "ECO", "IPO" };

	private NewsCategoryCodes() {
	}
}
