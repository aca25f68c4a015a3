package com.valletro.dzh.view;

import android.view.View;

/**
 * The OK button of StockMainMenuSearchScreen's "login successful" dialog.
 */
final class OkClickListener implements View.OnClickListener {

	private final StockMainMenuSearchScreen screen;

	OkClickListener(StockMainMenuSearchScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.dialog.dismiss();
	}
}
