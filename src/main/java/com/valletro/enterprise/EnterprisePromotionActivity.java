/*
 * Shows a promotion page in a WebView before the home screen and decides when to leave it.
 * onCreate sets up the WebView with a JavaScript bridge and a client, creates the handler and
 * closeRunnable, and starts PromotionLoadTask on the popup-info address. restartCloseTimer keeps a
 * single close pending 5 seconds out. A tap on the frame opens promotionUrl for result 300, and
 * the return from it, the close button and skipPromotion all lead to returnToHome. Any click, and
 * onDestroy, cancel the loader's request.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.valletro.android.bs.R;

public class EnterprisePromotionActivity extends EnterpriseBaseActivity implements View.OnClickListener {

	WebView webView;
	private FrameLayout frameLayout;
	private Button closeButton;

	Handler handler;
	Runnable closeRunnable;
	private PromotionLoadTask popupInfoLoader;
	String popupTitle = "";
	String promotionUrl = "";
	boolean promotionLoaded = false;
	String popupMessage = "";

	// restarts the delayed close of the promotion screen
	static void restartCloseTimer(EnterprisePromotionActivity activity) {
		// Removing first keeps at most one close pending, so calls at 0 s and 3 s give a single
		// close at 8 s rather than two.
		activity.handler.removeCallbacks(activity.closeRunnable);
		activity.handler.postDelayed(activity.closeRunnable, 5000L);
	}

	// leaves the promotion for the home screen; the loader may call this from its worker thread
	static void skipPromotion(final EnterprisePromotionActivity activity) {
		// Posting to the UI thread keeps startActivity and finish on the main thread, whatever
		// thread calls this.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A failed fetch calls this twice (fetch and empty result); home opens once.
				if (!activity.isFinishing()) {
					activity.returnToHome();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 300, used by the frame tap, leads home; the result code is ignored, so
		// backing out of the viewer also leaves the promotion.
		if (requestCode == 300) {
			returnToHome();
		}
	}

	@Override
	public void onClick(View view) {
		// cancel the pending close, if any
		handler.removeCallbacks(closeRunnable);
		// cancelRequest runs on every click, whichever view was clicked.
		if (popupInfoLoader != null) {
			popupInfoLoader.cancelRequest();
		}
		switch (view.getId()) {
			case R.id.frame_layout_promotion :
				// With a null or empty promotionUrl a tap on the frame only stops the timer and
				// the loader, and the screen stays open.
				if (promotionUrl != null && !promotionUrl.isEmpty()) {
					Uri uri = Uri.parse(promotionUrl);
					// Started for result so that onActivityResult can go home once the viewer
					// returns.
					startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 300);
				}
				break;
			case R.id.button_close_promotion : {
				returnToHome();
			}
			default :
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.promotion_layout);
		webView = (WebView) this.findViewById(R.id.web_view_promotion);
		// Initial scale 1, overview mode and a wide viewport together zoom the page out to fit the
		// view width.
		webView.setInitialScale(1);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach PromotionHelper under the name HtmlViewer, and that bridge depends on
		// the JavaScript setting above.
		webView.addJavascriptInterface(new PromotionHelper(this), "HtmlViewer");
		webView.setWebViewClient(new PromotionWebViewClient(this));

		frameLayout = (FrameLayout) this.findViewById(R.id.frame_layout_promotion);
		closeButton = (Button) this.findViewById(R.id.button_close_promotion);

		handler = new Handler();
		// restartCloseTimer and onClick use closeRunnable and handler, so both are created before
		// the listeners and the loader.
		closeRunnable = new PromotionTimeoutTask(this);
		frameLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		popupInfoLoader = new PromotionLoadTask(this);
		popupInfoLoader.execute(new String[]{"https://mobile.broker.example/trade.web/GetMobilePopupInfo.aspx"});

	}

	/**
	 * Finishing after startActivity takes the promotion off the back stack, so Back on the home
	 * screen does not return to it.
	 */
	final void returnToHome() {
		Intent intent = new Intent(EnterprisePromotionActivity.this, EnterpriseHomeActivity.class);
		startActivity(intent);
		EnterprisePromotionActivity.this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both references are null-checked because onDestroy can run without onCreate having
		// reached these assignments.
		if (popupInfoLoader != null) {
			popupInfoLoader.cancelRequest();
		}
		if (webView != null) {
			webView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
