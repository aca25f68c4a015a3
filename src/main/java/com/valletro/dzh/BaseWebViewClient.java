package com.valletro.dzh;

import android.webkit.WebViewClient;

/**
 * The web view client of the screens' web views: pages load in the web view itself.
 */
final class BaseWebViewClient extends WebViewClient {
    final BaseActivity activity;

    BaseWebViewClient(BaseActivity activity) {
        super();
        this.activity = activity;
    }
}
