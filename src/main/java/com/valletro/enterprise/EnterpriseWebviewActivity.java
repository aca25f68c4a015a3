/*
 * Shows one web page, named by the url and title extras of its starting intent, in a WebView with
 * JavaScript and zoom enabled. onCreate shows a cancelable loading dialog, and the chrome client
 * dismisses it once progress reaches 100. onDestroy stops and destroys the WebView, drops the
 * reference and dismisses the dialog.
 */
package com.valletro.enterprise;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valletro.android.bs.R;
import com.valletro.android.view.HomeMenuBar;
import com.valletro.dzh.BaseActivity;

import java.util.List;

public class EnterpriseWebviewActivity extends BaseActivity {

    private WebView webView;
    private String pageUrl;
    private String pageTitle;
    ProgressDialog loadingDialog;

    /**
     * Both start null, so without an intent the title bar text and loadUrl both receive null.
     */
    public EnterpriseWebviewActivity() {
        pageUrl = null;
        pageTitle = null;
    }

    @Override
    public final void handleResult(String block, List result) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_web_layout);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // getExtras is used without a null check, so a starting intent must carry a Bundle;
            // EnterpriseTradeActivity builds one with title and url for its web-page rows.
            pageUrl = extras.getString("url");
            pageTitle = extras.getString("title");
        }
        super.setTitleBarText(pageTitle);
        webView = (WebView) findViewById(R.id.web_view_home);
        homeMenuBar = (HomeMenuBar) findViewById(R.id.layout_home_main_menu_bar);
        String loadingMessage = getString(R.string.loading);
        loadingDialog = new ProgressDialog(this);
        // Cancelable, so Back can close the spinner early; nothing here stops the page load when
        // it is cancelled.
        loadingDialog.setCancelable(true);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setTitle(null);
        loadingDialog.setMessage(loadingMessage);
        loadingDialog.show();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is reported many times during a load; only the value 100 closes the
                // dialog, and later loads reaching 100 call dismiss again.
                if (newProgress == 100) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
        webView.loadUrl(pageUrl);
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped before destroy, and afterwards the reference is set to null so
        // nothing reaches the destroyed view.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
        webView = null;
        // Dismissed here too, because a page that never reaches 100 leaves the dialog showing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back finishes this page and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
