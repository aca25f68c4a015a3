/*
 * Loads the "url" from the intent bundle into a WebView with JavaScript on. Page handling is given
 * to a TradeWebViewClient bound to this activity. Without a bundle or url, the WebView stays empty
 * and no client is set.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;

import java.util.List;

public class TradeActivity extends BaseActivity {

    private WebView webView;
    private WebViewClient webViewClient;

    /**
     * The client is created when the activity is constructed, so it exists before onCreate
     * attaches it.
     */
    public TradeActivity() {
        webViewClient = new TradeWebViewClient(this);
    }

    @Override
    public final void handleResult(String requestUrl, List result) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((MWinner) getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(TradeActivity.this, 101, false);
        } else {
            setContentView(R.layout.trade);
            super.initViews();

            webView = (WebView) this.findViewById(R.id.web_view);

            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                String url = bundle.getString("url");
                String sourceId = bundle.getString("source_id");
                if (url != null) {
                    WebSettings webSettings = webView.getSettings();
                    // JavaScript and the client are set only when a url is present, before
                    // loadUrl, so they apply to the first page.
                    webSettings.setJavaScriptEnabled(true);

                    webView.setWebViewClient(webViewClient);

                    webView.loadUrl(url);

                    // The screen id is the layout key followed by "trade_" and the source id; a
                    // missing source id is appended as "null".
                    String screenId = new StringBuilder(String.valueOf(AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true))).append("trade_").append(sourceId).toString();
                    AppUtils.noOp();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
