package com.valletro.dzh.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valletro.quote.AppConfig;

/**
 * Watches the banner of StockMainMenuSearchScreen load. Once it is loaded the banner counts as
 * shown, and loadData removes it ten seconds later.
 */
final class MultiChoiceListener extends WebChromeClient {

	private final StockMainMenuSearchScreen screen;

	MultiChoiceListener(StockMainMenuSearchScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress == 100 && !screen.isFinishing()) {
			AppConfig.tipVisible = true;
		}
	}
}
