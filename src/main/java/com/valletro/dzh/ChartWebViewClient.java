package com.valletro.dzh;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the live pick chart page in the chart's web view.
 */
final class ChartWebViewClient extends WebViewClient {

	final InvestmentAdviseChartActivity activity;

	ChartWebViewClient(InvestmentAdviseChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
