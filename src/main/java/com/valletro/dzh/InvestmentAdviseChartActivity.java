/*
 * Shows a chart for one live pick in a WebView. The pick arrives as a Serializable under "message"
 * in the intent bundle. The title follows the saved trend. Refresh reloads the page. Done opens
 * the teletext or quote screen for the pick's symbol, depending on login state. This screen makes
 * no requests, so handleResult is empty.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.model.LivePick;

import java.util.List;

public class InvestmentAdviseChartActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView8;
	
	/**
	 * symbol is set only from the intent bundle in onCreate, so the Done button sends null when no
	 * bundle was passed.
	 */
	private String symbol;

	// ================ Response Callback Function ================
	@Override
	public final void handleResult(final String tag, final List result) {
	}

	// ================ View Button Callback Function ================
	@Override
	public void onClick(final View v) {		
		switch (v.getId()) {
			case R.id.button_refresh:
				webView8.reload();
				
				String screenName = AppUtils.buildLayoutKey(getApplication(), this.settings.getLanguage(), false, true, true) + "ia_specificanalysis";
				AppUtils.noOp();
				setScreenId(screenName);
				break;
				
			case R.id.button_done:
				Bundle bundle = new Bundle();
				bundle.putString("symbol", symbol);
				
				MWinner mWinner = (MWinner) getApplication();
				if (mWinner.isLoggedIn()) {
					AppUtils.startActivityDirect(this, TeletextActivity.class, false, bundle);
					
				} else {
					AppUtils.startActivityDirect(this, QuoteActivity.class, false, bundle);
				}
				break;
				
			default:
				super.onClick(v);
		}
	}

	// ================ Activity Life-cycle Callback Function ================
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner app = (MWinner) getApplication();
		if (app.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
		
		} else {
			// Set layout
			setContentView(R.layout.investment_advise_chart);

			initViews();
			
			// set title label
			String signal = "";
			
			// Trend 5 gives the bullish title and trend 1 gives the bearish title. Any other value
			// leaves the title empty.
			if (settings.getIaTrend() == 5) {
				signal = getString(R.string.investment_advise_bullish_signal);
			} else if (settings.getIaTrend() == 1) {
				signal = getString(R.string.investment_advise_bearish_signal);
			}
			
			setTitleText(signal);
			
			webView8 = (WebView)findViewById(R.id.web_view);		
	
			Bundle bundle = getIntent().getBundleExtra("bundle");
			
			if (bundle != null) {
				LivePick bean = (LivePick)bundle.getSerializable("message");
				
				symbol = bean.getSymbol();
				
				// The URL mixes the saved color mode and trend with the pick's symbol, signal code
				// and data date. A null URL skips all WebView setup and tracking.
				String baseUrl = ServiceUrls.getLivePickChartUrl(settings.getLanguage(), settings.getUpDownColor(), bean.getSymbol(), settings.getIaTrend(), bean.getSignalCode(), bean.getDataDate());
				
				if (baseUrl != null) {
					webView8.getSettings().setJavaScriptEnabled(true);
					webView8.setBackgroundColor(getResources().getColor(R.color.black_color));		
					webView8.setHorizontalScrollBarEnabled(false);
					webView8.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					
					// webViewClient2 is a field initialized when the activity is constructed, so
					// it already exists when onCreate runs.
					webView8.setWebViewClient(webViewClient2);
				    
					webView8.loadUrl(baseUrl);
					
					// screen tracking
					String screenName = AppUtils.buildLayoutKey(getApplication(), settings.getLanguage(), false, true, true) + "ia_specificanalysis";
					AppUtils.noOp();
					setScreenId(screenName);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// ================ Local Callback Function ================
	private WebViewClient webViewClient2 = new ChartWebViewClient(this);
}
