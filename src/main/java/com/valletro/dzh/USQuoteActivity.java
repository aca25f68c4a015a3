/*
 * Shows a quote page for one US stock symbol. onCreate wires the views and requests the stored
 * symbol or "IBM", and pressing Enter in the input field requests a new symbol. getItems parses a
 * type "50" response into one QuoteData, and handleResult fills the views, colors the price by the
 * sign of the change and saves the symbol. The symbol field is shared by the request, chart, key
 * and touch handlers. The chart is drawn in onChartRangeChanged once the web view reports its
 * size, and it is redrawn on each valid quote using the last stored size.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.QuoteData;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.QuoteItemView;
import com.valletro.android.view.OnChartRangeListener;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.util.List;
import java.util.Vector;

public class USQuoteActivity extends BaseActivity implements View.OnKeyListener, View.OnTouchListener, OnChartRangeListener {

	private TextView lastUpdateView;
	private TextView nameView;
	private EditText inputEdit;
	private TextView lastPriceView;
	private TextView riseDropView;
	private TextView lowHighView;
	private TextView bidPriceView;
	private TextView askPriceView;
	private ImageView priceArrowView;
	private ChartWebView chartView;
	private QuoteItemView[] quoteItemViews;
	
	/**
	 * Last size reported through onChartRangeChanged; both stay 0 until the first report, and
	 * until then handleResult skips the chart redraw.
	 */
	private int chartWidth;
	private int chartHeight;
	/**
	 * Symbol currently shown or requested; set at create from settings or the "IBM" default,
	 * replaced on Enter, and saved to settings only after a quote comes back valid.
	 */
	private String symbol;
	
	@Override
	public final List getItems(String type, String str) {
		List liobList = null;
		
		if (type.equals("50")) {	// US Stock Quote
			liobList = new Vector();
			
			if (str.equals("1")) {
				QuoteData quoteData = new QuoteData();
				quoteData.setSymbol("-1");
				liobList.add(quoteData);
			} else {
				// Response: header, '#', then the quote fields separated by ';'
				Tokenizer tznL1 = Splitter.split(str, "#");
				// The segment before the first '#' is read and dropped; only the second segment
				// holds quote fields.
				tznL1.nextToken();
				String stkData = tznL1.nextToken();
				QuoteData quoteData = new QuoteData();
			
				Tokenizer tznL2 = Splitter.split(stkData, ";");
				// Fields are read strictly by position, so the setter order must match the
				// response field order: for example, the 3rd field is the last price, the 6th the
				// change and the 24th the low.
				quoteData.setName(tznL2.nextToken());
				quoteData.setSymbol(tznL2.nextToken());
				quoteData.setLastPrice(tznL2.nextToken());
				quoteData.setOpen(tznL2.nextToken());
				quoteData.setPrevClose(tznL2.nextToken());
				quoteData.setChange(tznL2.nextToken());
				quoteData.setChangePercent(tznL2.nextToken());
				quoteData.setLotSize(tznL2.nextToken());
				quoteData.setEps(tznL2.nextToken());
				quoteData.setDayRange(tznL2.nextToken());
				quoteData.setBidPrice(tznL2.nextToken());
				quoteData.setAskPrice(tznL2.nextToken());
				quoteData.setDividendPerShare(tznL2.nextToken());
				quoteData.setLastUpdate(tznL2.nextToken());
				quoteData.setNetAssetValue(tznL2.nextToken());
				quoteData.setMarketCap(tznL2.nextToken());
				quoteData.setCurrency(tznL2.nextToken());
				quoteData.setExchange(tznL2.nextToken());
				quoteData.setHigh(tznL2.nextToken());
				quoteData.setTurnover(tznL2.nextToken());
				quoteData.setPe(tznL2.nextToken());
				quoteData.setYield(tznL2.nextToken());
				quoteData.setVolume(tznL2.nextToken());
				quoteData.setLow(tznL2.nextToken());
				// Fields 25 to 29 are read and discarded only to keep the later fields aligned, so
				// the 52-week low is field 30 and the 52-week high field 31.
				tznL2.nextToken();
				tznL2.nextToken();
				tznL2.nextToken();
				tznL2.nextToken();
				tznL2.nextToken();
				quoteData.setYearLow(tznL2.nextToken());
				quoteData.setYearHigh(tznL2.nextToken());
				
				liobList.add(quoteData);
			}
			
		}
		
		return liobList;
	}

	@Override
	public final void handleResult(String type, List liobJson) {
		if (type.equals("50")) {	// Quote Page
			// Only the first element is read, matching the single item getItems puts in the list.
			QuoteData quoteData = (QuoteData) liobJson.get(0);
			
			if (quoteData.getSymbol().equals("-1")) {			// Incorrect Code
				Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
				// Go back to the last stored symbol so the chart does not use the rejected code.
				if (settings.getUsSymbol() != null) {
					symbol = settings.getUsSymbol();
				}
			} else {
				// Redraws the chart for the new symbol only when a size is already known;
				// otherwise the first size report from the chart view draws it.
				if (chartWidth > 0 && chartHeight > 0) {
					onChartRangeChanged(chartWidth, chartHeight);
				}
				
				lastUpdateView.setText(quoteData.getLastUpdate());
				nameView.setText(quoteData.getName());
				lastPriceView.setText(quoteData.getLastPrice());
				// Default text without signs; the positive branch below rewrites it with plus
				// signs, so a change of 1.25 and a percent of 0.8 become "+1.25(+0.8)".
				riseDropView.setText(quoteData.getChange() + "(" + quoteData.getChangePercent() + ")");
				lowHighView.setText(quoteData.getLow() + "-" + quoteData.getHigh());
				bidPriceView.setText(quoteData.getBidPrice());
				askPriceView.setText(quoteData.getAskPrice());
				// Indices 0 to 8 must stay within the nine views created in onCreate.
				quoteItemViews[0].setLabel(getString(R.string.open));
				quoteItemViews[0].setValue(quoteData.getOpen());
				quoteItemViews[1].setLabel(getString(R.string.prev_close));
				quoteItemViews[1].setValue(quoteData.getPrevClose());
				quoteItemViews[2].setLabel(getString(R.string.us_quote_52_week_l));
				quoteItemViews[2].setValue(quoteData.getYearLow());
				quoteItemViews[3].setLabel(getString(R.string.us_quote_52_week_h));
				quoteItemViews[3].setValue(quoteData.getYearHigh());
				quoteItemViews[4].setLabel(getString(R.string.volume));
				quoteItemViews[4].setValue(quoteData.getVolume());
				quoteItemViews[5].setLabel(getString(R.string.eps));
				quoteItemViews[5].setValue(quoteData.getEps());
				quoteItemViews[6].setLabel(getString(R.string.pe));
				quoteItemViews[6].setValue(quoteData.getPe());
				quoteItemViews[7].setLabel(getString(R.string.yield));
				quoteItemViews[7].setValue(quoteData.getYield());
				
				quoteItemViews[8].setLabel(getString(R.string.exchange));
				quoteItemViews[8].setValue(quoteData.getExchange());
				
				// The sign of the change picks the arrow and the colors; the color tables are
				// indexed by theme and by the up/down color setting, and a change of exactly 0
				// clears the arrow and uses the unchanged color.
				float riseDrop = Float.parseFloat(quoteData.getChange());
				if (riseDrop > 0) {
					priceArrowView.setImageResource(AppConstants.UP_ARROW_ICONS[settings.getUpDownColor()]);
					riseDropView.setText("+" + quoteData.getChange() + "(+" + quoteData.getChangePercent() + ")");
					lastPriceView.setTextColor(getResources().getColor(
							AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
					riseDropView.setTextColor(getResources().getColor(
							AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
				} else if (riseDrop < 0) {
					priceArrowView.setImageResource(AppConstants.DOWN_ARROW_ICONS[settings.getUpDownColor()]);
					lastPriceView.setTextColor(getResources().getColor(
							AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
					riseDropView.setTextColor(getResources().getColor(
							AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
				} else {
					priceArrowView.setImageDrawable(null);
					lastPriceView.setTextColor(getResources().getColor(
							AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
					riseDropView.setTextColor(getResources().getColor(
							AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
				}
				
				// Saved only in the valid branch, so this method never stores a code the server
				// rejected.
				settings.setUsSymbol(symbol);
				SettingsHelper.saveUsSymbol(this, settings);
			}
		}
	}
	
	// Shows the default chart image when no symbol is set
	@Override
	public final void onChartRangeChanged(int chartWidth, int chartHeight) {
		this.chartWidth = chartWidth;
		this.chartHeight = chartHeight;
		if (symbol.equals("")) {
			chartView.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" "
					+ "bgcolor=\"#ffffff\"><img height=\"" + this.chartHeight + "\" width=\"" 
					+ this.chartWidth + "\" src=\"file:///android_asset/default_chart.png\"/></body></html>", 
					"text/html", "utf-8", null);			
		} else {
			chartView.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" "
					+ "bgcolor=\"#ffffff\"><img src=\"" 
					+ ServiceUrls.chartGifUrl((MWinner) getApplication(), symbol, settings.getLanguage(), settings.getTheme(),
							this.chartWidth, this.chartHeight) + "\"/></body></html>", 
					"text/html", "utf-8", null);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.usquote);
		
		// Check Login
        if (((MWinner) getApplication()).getLoginUrl() == null) {
			// With no login URL, control goes to the main menu and onCreate returns before any
			// view lookup, so none of the view fields are set in that case.
			AppUtils.openMainMenuFlag(this, 101, false);
			return;
		}

		initViews();
		setAdMode(3, true);
		
		lastUpdateView = (TextView) findViewById(R.id.text_view_last_update);
		nameView = (TextView) findViewById(R.id.text_view_name);
		inputEdit = (EditText) findViewById(R.id.edit_text_input);
		inputEdit.setOnKeyListener(this);
		lastPriceView = (TextView) findViewById(R.id.text_view_last_price);
		riseDropView = (TextView) findViewById(R.id.text_view_rise_drop);
		lowHighView = (TextView) findViewById(R.id.text_view_low_high);
		bidPriceView = (TextView) findViewById(R.id.text_view_bid_price);
		askPriceView = (TextView) findViewById(R.id.text_view_ask_price);
		priceArrowView = (ImageView) findViewById(R.id.image_view_price_arrow);
		chartView = (ChartWebView) findViewById(R.id.web_view_chart);
		// Chart background follows the theme, so the area matches the page before the HTML loads.
		chartView.setBackgroundColor(getResources().getColor(AppConstants.chartBackgroundColors[settings.getTheme()]));
		chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		chartView.setOnChartRangeListener(this);
		chartView.setOnTouchListener(this);
		
		// Nine slots, matching the nine ids below and the fixed indices used in handleResult.
		quoteItemViews = new QuoteItemView[9];
		
		int[] quoteItemViewIds = new int[] {R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3,
				R.id.quote_item_4, R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9};
		for (int i = 0; i < quoteItemViewIds.length ;i++) {
			quoteItemViews[i] = (QuoteItemView) findViewById(quoteItemViewIds[i]);
			// Label and value colors both come from the theme's text color.
			quoteItemViews[i].setLabelColor(getResources().getColor(AppConstants.textColors[settings.getTheme()]));
			quoteItemViews[i].setValueColor(getResources().getColor(AppConstants.textColors[settings.getTheme()]));
		}
		
		inputEdit.setOnClickListener(this);
		// The stored symbol wins; "IBM" is used only when nothing is stored, and the input box
		// shows whichever was chosen.
		if (settings.getUsSymbol() != null) {
			symbol = settings.getUsSymbol();
		} else {
			symbol = "IBM";
		}
		inputEdit.setText(symbol);
		
        // An empty stored symbol skips the first request; the loading dialog is shown before the
        // request starts.
        if (!symbol.equals("")) {
			loadingDialog.show();
			currentRequest = new RequestTask(this);
		    currentRequest.execute(new String[] {"50", 
		    		ServiceUrls.getUSQuoteUrl(settings.getLanguage(), symbol)});
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	// OnKeyListener
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			    // The symbol is replaced before the response arrives; if the code is rejected,
			    // handleResult restores the stored one.
			    symbol = inputEdit.getText().toString();
				if (!symbol.equals("")) {
					loadingDialog.show();
					currentRequest = new RequestTask(this);
				    currentRequest.execute(new String[] {"50", 
				    		ServiceUrls.getUSQuoteUrl(settings.getLanguage(), symbol)});
				}
				break;
			}
		}
		// Returning false leaves the key event to the EditText's own handling.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.web_view_chart:
			// Only the finger-up on the chart opens the chart page, passing the current symbol and
			// page id 50; nothing opens while the symbol is empty.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!symbol.equals("")) {
					Bundle bundle = new Bundle();
					bundle.putString("symbol", symbol);
					bundle.putInt("page_id", 50);
					AppUtils.startActivityDirect(this, StockChartActivity.class, false, bundle);
				}
			}
			break;
		}
		// Returning false lets the web view keep handling the touch itself.
		return false;
	}
}
