package com.valletro.android.view;

/**
 * HomeTabListener is told which tab of the HomeTabMenuBar is selected.
 */
public interface HomeTabListener {

	/**
	 * Called when a tab is selected, also when it was selected already.
	 * 
	 * @param tabCode The code of the tab: 0 quote, 1 market, 2 trade, 3 setting.
	 */
	void onTabSelected(int tabCode);
}
