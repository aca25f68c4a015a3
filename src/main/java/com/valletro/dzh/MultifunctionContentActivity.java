/*
 * Loads a web page into a WebView by POSTing the user's token query to the URL passed in the
 * launching bundle, and hands the page's file inputs to Android pickers. Newer WebViews call
 * onShowFileChooser, whose callback is answered in onActivityResult under request code 555. Older
 * ones call an openFileChooser variant, answered under 444. Each callback field holds at most one
 * pending request and is nulled once answered.
 */
package com.valletro.dzh;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;

import java.util.List;

public class MultifunctionContentActivity extends BaseActivity {
	private WebView webView9;
	/**
	 * Pending single-URI callback from an openFileChooser variant, answered under request code
	 * 444.
	 */
	ValueCallback legacyUploadCallback = null;
	/**
	 * Pending callback from onShowFileChooser, answered under request code 555 with a Uri array.
	 */
	ValueCallback uploadCallback = null;

	@Override
	public final void handleResult(String resultId, List result) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent dataIntent) {
		if (requestCode == 555) {
			if (uploadCallback == null)
				return;
			// parseResult turns the chooser result into a Uri array, or into null when the pick
			// was cancelled.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
				uploadCallback.onReceiveValue(android.webkit.WebChromeClient.FileChooserParams
						.parseResult(resultCode, dataIntent));
			uploadCallback = null;
		} else if (requestCode == 444) {
			if (legacyUploadCallback == null)
				return;
			android.net.Uri uri = null;
			// A cancelled or empty result passes null, meaning no file
			// was picked.
			if (dataIntent != null && resultCode == RESULT_OK)
				uri = dataIntent.getData();
			legacyUploadCallback.onReceiveValue(uri);
			legacyUploadCallback = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multifunction_content);

		super.initViews();

		webView9 = (WebView) findViewById(R.id.web_view);

		webView9.getSettings().setAppCacheEnabled(true);
		webView9.getSettings().setJavaScriptEnabled(true);
		webView9.getSettings().setDatabaseEnabled(true);
		webView9.getSettings().setDomStorageEnabled(true);
		webView9.getSettings().setLoadWithOverviewMode(true);
		webView9.getSettings().setUseWideViewPort(true);
		webView9.getSettings().setSupportZoom(true);
		webView9.getSettings().setBuiltInZoomControls(true);
		webView9.getSettings().setAllowFileAccess(true);
		webView9.getSettings().setAllowFileAccessFromFileURLs(true);

		webView9.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// An earlier request that is still pending is answered with null first, so it is
				// not left waiting when a new one replaces it.
				if (uploadCallback != null) {
					uploadCallback.onReceiveValue(null);
					uploadCallback = null;
				}
				uploadCallback = filePathCallback;
				Intent intent = null;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
					intent = fileChooserParams.createIntent();
				try {
					startActivityForResult(intent, 555);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(),
							"Cannot Open File Chooser", Toast.LENGTH_LONG)
							.show();
					uploadCallback = null;
					return false;
				}
				return true;
			}

			// These three overloads carry no @Override because older WebViews find them on the
			// chrome client by signature. The acceptType and capture arguments are not used: the
			// first two offer any type, the last offers only images.
			public void openFileChooser(ValueCallback uploadMsg) {
				legacyUploadCallback = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(
						Intent.createChooser(i, "File Chooser"), 444);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				legacyUploadCallback = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(
						Intent.createChooser(i, "File Browser"), 444);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType, String capture) {
				legacyUploadCallback = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(
						Intent.createChooser(i, "File Browser"), 444);
			}
		});

		webView9.setWebViewClient(new WebViewClient());

		// The caller's extras are expected to hold the values nested under the key bundle.
		Bundle bundle = getIntent().getExtras().getBundle("bundle");
		if (bundle != null) {
			titleBar.setTitle(bundle.getString("title",
					getString(R.string.setting_multifunction_title)));
			String cloud_web_content = bundle.getString("web_content", "");
			String q = AppUtils.buildTokenQuery(this);
			Log.d("Test", "Get url: " + cloud_web_content);
			// The page is posted only when both the URL and the token query are non-empty;
			// otherwise the view stays blank. The query string's bytes form the POST body.
			if (!"".equals(cloud_web_content) && !"".equals(q))
				webView9.postUrl(cloud_web_content, q.getBytes());
		}

	}

}
