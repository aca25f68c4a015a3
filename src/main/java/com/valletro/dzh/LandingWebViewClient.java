package com.valletro.dzh;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps LandingActivity's pages in its own WebView and its back and forward buttons in step with
 * the page history.
 */
final class LandingWebViewClient extends WebViewClient {
	final LandingActivity activity;

	LandingWebViewClient(LandingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.finishedLoading = true;
		activity.backButton.setEnabled(view.canGoBack());
		activity.forwardButton.setEnabled(view.canGoForward());
	}
}
