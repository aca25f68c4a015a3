package com.valletro.dzh.view;

import android.view.View;

import com.valletro.quote.Navigator;

/**
 * The "paid user" button of StockMainMenuSearchScreen's account type dialog: closes the dialog and
 * opens DataRefreshView, where the user logs in.
 */
final class LaterClickListener implements View.OnClickListener {

	private final StockMainMenuSearchScreen screen;

	LaterClickListener(StockMainMenuSearchScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.dialog.dismiss();
		Navigator.open(screen, DataRefreshView.class, null, true);
	}
}
