/*
 * Forwards each WebView load-progress report to the base client and, once progress reaches 100,
 * dismisses the screen's second progress dialog.
 */
package com.valletro.dzh.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Closes StockWebScreen's loading dialog once the page has loaded.
 */
final class StockWebChromeClient extends WebChromeClient {

	private final StockWebScreen screen;

	StockWebChromeClient(StockWebScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// The null check covers a screen that has not created the dialog; each later load that
		// reaches 100 dismisses it again.
		if (newProgress == 100 && screen.progressDialog2 != null) {
			screen.progressDialog2.dismiss();
		}
	}
}
