package com.valletro.quote;

/**
 * CategoryID= of the delayed news headline request, by news tab (attributes_news_title). Source
 * AAFN (Chinese) has ten tabs, source AAMM (English) the first five.
 */
public final class NewsCategoryIds {

	public static final String[] AAFN = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };

	public static final String[] AAMM = { "1", "2", "3", "4", "5" };

	private NewsCategoryIds() {
	}
}
