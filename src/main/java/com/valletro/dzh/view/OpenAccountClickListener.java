package com.valletro.dzh.view;

import android.view.View;

/**
 * The "free user" button of StockMainMenuSearchScreen's account type dialog: closes the dialog,
 * and the user goes on with delayed quotes.
 */
final class OpenAccountClickListener implements View.OnClickListener {

	private final StockMainMenuSearchScreen screen;

	OpenAccountClickListener(StockMainMenuSearchScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.dialog.dismiss();
	}
}
