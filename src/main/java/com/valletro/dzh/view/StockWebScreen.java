/*
 * Shows a web page inside this activity. setupContent reads a URL and an optional back label from
 * the launching intent, builds a WebView with JavaScript and zoom on, shows a loading dialog, then
 * loads the URL using a chrome client given this activity. releaseResources destroys the WebView
 * and dismisses the dialog. The back key and the setting button both close the screen.
 */
package com.valletro.dzh.view;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valletro.android.ActivityBase;
import com.valletro.android.controller.ActivityController;
import com.valletro.android.bs.R;
import com.valletro.android.bs.TradeController;
import com.valletro.quote.AppConfig;

public class StockWebScreen extends ActivityBase {

	private WebView webView;
	private String url = null;
	private String backString = null;

	private View contentView2;

	ProgressDialog progressDialog2;

	@Override
	public final void initPageState() {
		super.initPageState();
		// Assigned after super.initPageState(), so this id wins over any value the base class sets
		// there.
		pageId = 1100;
	}

	@Override
	public final void onSettingButton() {
		finish();
	}

	@Override
	public void setupContent() {
		super.setupContent();
		// The launching intent must carry extras. The URL comes from key "url" and the label from
		// "back_string".
		Bundle bundle = super.getIntent().getExtras();
		url = bundle.getString("url");
		backString = bundle.getString("back_string");

		// titleBar.stop() runs only when the label equals one of three localized strings. A null
		// or any other label leaves the title bar as it is.
		if (backString != null) {
			if (backString.equals(getString(R.string.ggbj))) {
				getString(R.string.ggbj);
				titleBar.stop();
			} else if (backString.equals(getString(R.string.data_refresh))) {
				getString(R.string.data_refresh);
				titleBar.stop();
			} else if (backString.equals(getString(R.string.yhdr))) {
				getString(R.string.yhdr);
				titleBar.stop();
			}
		}

		contentView2 = super.inflateLayout(R.layout.simple_web_layout);

		webView = (WebView) contentView2.findViewById(R.id.WebView);

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Replaces the WRAP_CONTENT height given above with the app's main bounds height.
		layoutParams.height = AppConfig.mainBounds.height;
		contentView2.setLayoutParams(layoutParams);

		String strLoading = getString(R.string.loading);

		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setCancelable(true);
		progressDialog2.setIndeterminate(true);
		progressDialog2.setTitle(null);
		progressDialog2.setMessage(strLoading);
		// Shown before loadUrl so it is already visible while the page loads. Being cancelable
		// lets the user dismiss it.
		progressDialog2.show();

		webView.setWebChromeClient(new StockWebChromeClient(this));
		webView.loadUrl(url);

		getContentContainer().setBackgroundColor(Color.WHITE);
		super.showContent(contentView2);

	}

	@Override
	protected ActivityController createViewBuilder() {
		return new TradeController();
	}

	@Override
	public final void releaseResources() {
		super.releaseResources();

		// Each field is nulled after release, so a later call skips work already done.
		if (webView != null) {
			webView.destroy();
		}
		webView = null;
		contentView2 = null;

		if (progressDialog2 != null) {
			progressDialog2.dismiss();
			progressDialog2 = null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back closes the whole screen instead of going back through the WebView history.
		// Returning true marks the key as handled.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
