/*
 * Shows a titled web page whose title and URL come from the "bundle" extra of the starting intent,
 * but only when the application has a login URL. Without a login URL it calls
 * AppUtils.openMainMenuFlag and returns, and without the bundle no layout is set.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;

import java.util.List;

public class EnterpriseInfoActivity extends BaseActivity {
    private WebView webView;
    private WebViewClient webViewClient = new InfoWebViewClient(this);

    @Override
    public final void handleResult(String requestId, List data) {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (((MWinner) super.getApplication()).getLoginUrl() == null) {
            AppUtils.openMainMenuFlag(this, 101, false);
            return;
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            String title = bundle.getString("title");
            String url = bundle.getString("url");

            setContentView(R.layout.enterprise_info);
            super.initViews();
            super.setTitleText(title);
            webView = (WebView) super.findViewById(R.id.web_view);
            // With a null url the layout and title appear but nothing is loaded.
            if (url != null) {
                // JavaScript and InfoWebViewClient are set before loadUrl so they apply to the
                // first page.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(webViewClient);
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // webView stays null on the early-return paths, hence the check; it is stopped and
        // destroyed before super.onDestroy.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
