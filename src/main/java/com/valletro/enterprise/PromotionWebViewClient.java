/*
 * Tracks the promotion page as it loads: it restarts the close timer, records load errors and
 * hands the loaded body to the page's script interface.
 */
package com.valletro.enterprise;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PromotionWebViewClient extends WebViewClient {
	PromotionWebViewClient(EnterprisePromotionActivity activity) {
		this.activity = activity;
	}

	public final void onPageFinished(WebView webView, String url) {
		// Once a page finishes, this script passes the body's innerHTML to the HtmlViewer
		// interface, which stores it as popupMessage.
		webView.loadUrl("javascript:window.HtmlViewer.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
	}

	public final void onPageStarted(WebView webView, String url, Bitmap icon) {
		// promotionLoaded is true only after a load error; each new page resets it.
		activity.promotionLoaded = false;
		// Removing before posting restarts the 5-second close timer for each new page instead of
		// stacking runs.
		activity.handler.removeCallbacks(activity.closeRunnable);
		activity.handler.postDelayed(activity.closeRunnable, 5000L);
	}

	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Marks the load as failed, so the close timer returns home.
		activity.promotionLoaded = true;
	}

	private final EnterprisePromotionActivity activity;
}
