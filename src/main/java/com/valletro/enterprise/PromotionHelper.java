package com.valletro.enterprise;

import android.webkit.JavascriptInterface;

/**
 * The page's JavaScript interface "HtmlViewer": PromotionWebViewClient hands it the loaded body.
 */
final class PromotionHelper {

	PromotionHelper(EnterprisePromotionActivity activity) {
		this.activity = activity;
	}

	// A non-empty body keeps the promotion up when the close timer fires.
	@JavascriptInterface
	public void showHTML(String html) {
		activity.popupMessage = html == null ? "" : html;
	}

	private final EnterprisePromotionActivity activity;
}
