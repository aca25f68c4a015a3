package com.valletro.dzh.view;

import android.view.View;
import android.widget.AdapterView;

import com.valletro.quote.Navigator;

/**
 * A tap on the menu of StockMainMenuSearchScreen, in the order of its rows: stock quote, recently
 * viewed, my quotes, stock search.
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener {

	private static final Class<?>[] TARGETS = { StockSingleView.class, StockLatestScreen.class,
			StockMineTableView.class, StockSearchListView.class };

	private final StockMainMenuSearchScreen screen;

	MenuItemClickListener(StockMainMenuSearchScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (position >= 0 && position < TARGETS.length) {
			Navigator.open(screen, TARGETS[position], null, true);
		}
	}
}
