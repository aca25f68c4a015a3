package com.valletro.dzh;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of TradeActivity's page inside its web view.
 */
final class TradeWebViewClient extends WebViewClient {
    final TradeActivity activity;

    TradeWebViewClient(TradeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
