package com.valletro.dzh.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the banner of StockMainMenuSearchScreen still: its touches are consumed, so the page
 * neither scrolls nor follows links (loadData holds it at a fixed offset until it is removed).
 */
final class BannerTouchListener implements View.OnTouchListener {

	BannerTouchListener(StockMainMenuSearchScreen screen) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
