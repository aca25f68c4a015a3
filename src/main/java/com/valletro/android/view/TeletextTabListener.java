package com.valletro.android.view;

/**
 * TeletextTabListener is told about the tabs of the TeletextTabBar.
 */
public interface TeletextTabListener {

	/**
	 * Called first whenever a tab is selected, also when it was selected already. The page of the
	 * tab is shown here.
	 * 
	 * @param tab The tab: 0 quote, 1 bid/ask, 2 dual quote, 3 teletext, 4 brokers.
	 */
	void onTabSelected(int tab);

	/**
	 * Called after onTabSelected when the selected tab is another one than before.
	 * 
	 * @param tab The newly selected tab.
	 */
	void onTabChanged(int tab);
}
