/*
 * Shows one US stock quote and its chart. onCreate picks the symbol, saves it in settings, binds
 * the views and calls loadQuote. loadQuote starts a RequestTask tagged "50" or "56". getItems
 * turns the raw response for that tag into a list holding at most one QuoteData, and handleResult
 * writes that quote into the text views, the 13-cell grid and the colors, then redraws the chart.
 * The symbol, the chart size and precision are fields shared by these methods. Button, key and
 * touch handlers either reload the quote or open related screens for the current symbol.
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

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.ServiceUrls;
import com.valletro.android.SettingsHelper;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.QuoteData;
import com.valletro.android.bs.R;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.OnChartRangeListener;
import com.valletro.android.view.QuoteItemView;
import com.valletro.android.view.StockCodeDialog;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import com.valletro.enterprise.EnterpriseTradingActivity;

import java.util.List;
import java.util.Vector;

/**
 * Handles focus, key and touch events for the code input and the chart itself, and receives size
 * changes from the chart view.
 */
public class USQuote2Activity extends BaseActivity implements
		View.OnFocusChangeListener, View.OnKeyListener,
		View.OnTouchListener, OnChartRangeListener {
	private TextView methodText;
	private TextView lastUpdateText;

	private TextView nameText;
	private TextView lastPriceText;
	private TextView riseDropText;
	private TextView lowHighText;
	private TextView bidPriceText;
	private TextView askPriceText;
	private QuoteItemView[] quoteItems;
	private View quoteItem5View;
	
	private View bidButton;
	private View askButton;
	
	/**
	 * Takes focus after Enter is pressed, so the input field stops having it.
	 */
	private View focusView;
	private EditText inputText;
	private ImageView priceArrow;
	private ChartWebView chartView;
	
	private StockCodeDialog stockCodeDialog;

	View rootLayout;

	boolean refreshed = false;
	
	/**
	 * After each result this holds the code without its ".US" suffix. The default is replaced by
	 * the launching bundle or the saved setting.
	 */
	private String symbol = "IBM";
	private String relatedSymbol = null;

	/**
	 * ASCII control characters used as nested delimiters in the request 56 response: file, then
	 * group, then record, then unit.
	 */
	char fileSeparator = (char) 0x1C; // 28
	char groupSeparator = (char) 0x1D; // 29
	char recordSeparator = (char) 0x1E; // 30
	char unitSeparator = (char) 0x1F; // 31

	boolean keyboardShown = false;
	
	/**
	 * Zero until the chart view first reports its size. handleResult redraws the chart only when
	 * both dimensions are positive.
	 */
	private int chartWidth;
	private int chartHeight;
	
	/**
	 * Copied from the language setting in onCreate. It is sent with the request 56 URL and used
	 * when formatting the volume.
	 */
	private int precision;
	
	/**
	 * Shows the loading dialog and starts a new RequestTask. The first array element is the
	 * request id, and getItems and handleResult branch on the same ids "50" and "56".
	 */
	private void loadQuote(String symbol) {
		MemberInfo account = ((MWinner) getApplication()).getAccountInfo();
		loadingDialog.show();
		currentRequest = new RequestTask(this);
		// Basic accounts use request 50, others request 56
		if (account.getAccessLevel() == 0) {
			// Access level 0 needs only the language and the symbol to build its URL. Other levels
			// pass the account and precision instead.
			currentRequest.execute(new String[] {
					"50",
					ServiceUrls.getUSQuoteUrl(
							settings.getLanguage(), symbol) });
		} else {
			currentRequest.execute(new String[] {
					"56",
					ServiceUrls.getSingleQuoteUrl(
							account, precision, symbol) });
		}
		// The screen id is the shared layout key with "quote" appended.
		String screenId = AppUtils.buildLayoutKey(
				getApplication(), settings.getLanguage(), false, false, true) + "quote";
		AppUtils.noOp();
		setScreenId(screenId);
	}
	
	/**
	 * Returns null for any id other than "50" or "56". For those two ids it returns a Vector,
	 * which is left empty when the response holds no quote.
	 */
	@Override
	public final List getItems(String stackId, String rawData) {
		List items = null;
		if (stackId.equals("56")) {
			items = new Vector();
			// Only the first file, group and record are used, so a response with several records
			// still yields one quote.
			Tokenizer ft = Splitter.split(rawData, String.valueOf(fileSeparator));
			Tokenizer rt = Splitter.split(ft.nextToken(), String.valueOf(groupSeparator));
			Tokenizer ut = Splitter.split(rt.nextToken(), String.valueOf(recordSeparator));
			Tokenizer vt = Splitter.split(ut.nextToken(), String.valueOf(unitSeparator));
			// With no unit tokens the list stays empty, and handleResult reports that as an
			// incorrect code.
			if (vt.hasMoreTokens()) {
				QuoteData q = new  QuoteData();
				// Fields are read strictly by position, so every later field depends on the
				// response keeping this order.
				q.setSymbol(vt.nextToken());
				q.setLastPrice(vt.nextToken());
				q.setOpen(vt.nextToken());
				q.setHigh(vt.nextToken());
				q.setLow(vt.nextToken());
				q.setVolume(vt.nextToken());
				q.setTurnover(vt.nextToken());
				q.setYearHigh(vt.nextToken());
				q.setYearLow(vt.nextToken());
				q.setMonthHigh(vt.nextToken());
				q.setMonthLow(vt.nextToken());
				q.setMarketCap(vt.nextToken());
				
				q.setNetAssetValue(vt.nextToken());
				q.setSector(vt.nextToken());
				q.setName(vt.nextToken());
				q.setLastUpdate(vt.nextToken());
				q.setPrevClose(vt.nextToken());
				q.setDividendPerShare(vt.nextToken());
				q.setEps(vt.nextToken());
				q.setLotSize(vt.nextToken());
				q.setCurrency(vt.nextToken());
				q.setBidPrice(vt.nextToken());
				q.setAskPrice(vt.nextToken());
				
				
				// Override
				float change = 0;
				// The change is recomputed from the last price and the previous close instead of
				// being read from the response. For example, last 120.50 and previous close 118.00
				// give a change of 2.50 and a percent of 2.50 / 118 * 100, about 2.12. A value
				// that fails to parse gives 0.
				float changePercent = 0;
				
				try {
					change = Float.parseFloat(q.getLastPrice()) - Float.parseFloat(q.getPrevClose());
				} catch (Exception e) {
					change = 0;
				}
				
				// Only a positive change gets a "+". A negative change already carries its own
				// minus sign.
				if (change > 0)
					q.setSign("+");
				
				try {
					changePercent = change / Float.parseFloat(q.getPrevClose()) * 100;
				} catch (Exception e) {
					changePercent = 0;
				}
				// The float is kept as well as the formatted strings, because handleResult picks
				// the arrow and colors from its sign.
				q.setChange(AppUtils.formatFixed(change,-1));
				q.setChangePercent(AppUtils.formatFixed(changePercent,-1));
				q.setChangeValue(change);
				
				// Map P/E & Div Payout to 52-Week Hi/Lo
				float casePE = 0;
				try{
					// P/E is the last price divided by EPS; for example, 120 / 8 gives 15.00. The
					// result is stored in the year-low slot, replacing the value parsed above.
					casePE = Float.parseFloat(q.getLastPrice()) / Float.parseFloat(q.getEps());
					// Float division by zero gives Infinity instead of throwing, so a zero EPS has
					// to be caught explicitly.
					if(Float.parseFloat(q.getEps()) == 0) casePE = 0;
				}catch(Exception e){
					casePE = 0;
				}
				q.setYearLow(AppUtils.formatFixed(casePE,-1));
				
				// case Div Payout
				float caseDivPayout = 0;
				try{
					// Payout as a percent of the last price; for example, 2.00 / 120 * 100 is
					// about 1.67. The result replaces the year-high slot.
					caseDivPayout = Float.parseFloat(q.getDivPayout()) / Float.parseFloat(q.getLastPrice()) * 100;
				}catch(Exception e){
					caseDivPayout = 0;
				}
				q.setYearHigh(AppUtils.formatFixed(caseDivPayout,-1));
				
				// Add Exchange Code
				q.setExchangeCode("US");
				((Vector) items).add(q);
			}
		} else if (stackId.equals("50")) {
			items = new Vector();
			// A body of exactly "1" is treated as no quote, so the list comes back empty.
			if(!rawData.equals("1")){
				QuoteData q = new QuoteData();
				q.setExchangeCode("US");
				// The first "#" field is the quote type (R real time). The second holds the quote as
				// ";"-separated fields in the order EnterpriseTradingActivity reads them.
				Tokenizer tk = Splitter.split(rawData, "#");
				Tokenizer tzk;
				// The tag is checked in handleResult: "D" selects the 15-minute-delay label.
				q.setTag(tk.nextToken());
				
				tzk = Splitter.split(tk.nextToken(), ";");
				q.setName(tzk.nextToken());
				q.setSymbol(tzk.nextToken());
				q.setLastPrice(tzk.nextToken());
				q.setOpen(tzk.nextToken());
				q.setPrevClose(tzk.nextToken());
				q.setChange(tzk.nextToken());
				q.setChangePercent(tzk.nextToken());
				q.setLotSize(tzk.nextToken());
				q.setEps(tzk.nextToken());
				q.setDayRange(tzk.nextToken());
				q.setBidPrice(tzk.nextToken());
				q.setAskPrice(tzk.nextToken());
				q.setDividendPerShare(tzk.nextToken());
				q.setLastUpdate(tzk.nextToken());
				q.setNetAssetValue(tzk.nextToken());
				q.setMarketCap(tzk.nextToken());
				q.setCurrency(tzk.nextToken());
				// Unused fields are consumed without being stored so later ones keep their
				// positions. The 18th and the 25th to 29th ";" fields are skipped, and the 33rd is
				// the last one read.
				tzk.nextToken();
				q.setHigh(tzk.nextToken());
				q.setTurnover(tzk.nextToken());
				q.setPe(tzk.nextToken());
				q.setYield(tzk.nextToken());
				q.setVolume(tzk.nextToken());
				q.setLow(tzk.nextToken());
				tzk.nextToken();
				tzk.nextToken();
				tzk.nextToken();
				tzk.nextToken();
				tzk.nextToken();
				q.setYearLow(tzk.nextToken());
				q.setYearHigh(tzk.nextToken());

				q.setMonthLow(tzk.nextToken());
				q.setMonthHigh(tzk.nextToken());
				
				// Sign for a positive change
				try {
					// The server's change string is parsed so the sign and the color can be
					// chosen. If parsing fails, the sign and changeValue are left unset here.
					q.setChangeValue(Float.parseFloat(q.getChange()));
					if (Float.parseFloat(q.getChange()) > 0)
						q.setSign("+");
				} catch (Exception e) {
				}
				
				((Vector) items).add(q);
			}
		}
		return items;
	}

	@Override
	public final void onChartRangeChanged(int cWidth, int cHeight) {
		chartWidth = cWidth;
		chartHeight = cHeight;
		if(symbol.equals("")){
			chartView.loadDataWithBaseURL(
					null,
					"<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img "
							+ "height=\""
							+ chartHeight
							+ "\" width=\""
							+ chartWidth
							+ "\" src=\""
							+ "file:///android_asset/default_chart.png" 
							+ "\"/></body></html>",
					"text/html", "utf-8", null);
		} else {
			chartView.loadDataWithBaseURL(
					null,
					"<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\""
							+ ServiceUrls.chartGifUrl((MWinner) getApplication(),
									symbol, settings.getLanguage(),
									settings.getTheme(), chartWidth, chartHeight)
							+ "\"/></body></html>", "text/html", "utf-8", null);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void handleResult(String stackId, List items) {
		if (stackId.equals("56") || stackId.equals("50")) {
			if (items.size() == 0) {
				Toast.makeText(this, R.string.incorrect_code,
						Toast.LENGTH_LONG).show();
				if (symbol.contains(".US"))
					inputText.setText(symbol);
				else
					inputText.setText(symbol + ".US");
			} else {
				QuoteData q = (QuoteData) items.get(0);
				if(q.getExchangeCode().equals("US")){
					lastUpdateText.setText(q.getLastUpdate());
					nameText.setText(AppUtils.unescapeHtml(q.getName()));
					// The stored symbol drops ".US" while the input field shows it. For example,
					// "AAPL.US" gives a symbol of "AAPL" and input text "AAPL.US". Saving the
					// symbol makes the next launch open it.
					if(q.getSymbol().contains(".US")) {
						symbol = q.getSymbol().replace(".US","");
						inputText.setText(q.getSymbol());
					} else {
						symbol = q.getSymbol();
						inputText.setText(q.getSymbol()+".US");
					}
					settings.setUsSymbol(symbol);
					SettingsHelper.saveSettings(this, settings);
	
					lastPriceText.setText(AppUtils.formatFixed(Float
							.parseFloat(q.getLastPrice()), -1));
					
					// An empty percent shows as "N/A". For example, sign "+", change "2.50" and
					// percent "2.12" display as "+2.50(+2.12%)".
					String cp = q.getChangePercent();
					if(cp.equals("")) 
						cp = "N/A";
					else
						cp = cp + "%";
					riseDropText.setText(q.getSign() + q.getChange() + "("	+ q.getSign() + cp + ")");
	
					// If either bound does not parse, the raw strings are shown instead of the
					// formatted numbers.
					try
					{
						lowHighText.setText(AppUtils.formatFixed(Float
							.parseFloat(q.getLow()), -1)
							+ "-" + AppUtils.formatFixed(Float
								.parseFloat(q.getHigh()), -1));
					}catch(Exception e)
					{
						lowHighText.setText(q.getLow() + "-" + q.getHigh());
					}
					bidPriceText.setText(AppUtils.formatFixed(Float
							.parseFloat(q.getBidPrice()), -1));
					askPriceText.setText(AppUtils.formatFixed(Float
							.parseFloat(q.getAskPrice()), -1));
					
					// Colors are looked up by theme and the up/down color setting. A change of
					// zero removes the arrow and uses the unchanged color.
					if (q.getChangeValue() > 0) {
						priceArrow
								.setImageResource(AppConstants.UP_ARROW_ICONS[settings
										.getUpDownColor()]);
						lastPriceText.setTextColor(getResources().getColor(
								AppConstants.UP_COLORS[settings.getTheme()][settings
								        		.getUpDownColor()]));
						riseDropText.setTextColor(getResources().getColor(
								AppConstants.UP_COLORS[settings.getTheme()][settings
										.getUpDownColor()]));
					} else if (q.getChangeValue() < 0) {						
						priceArrow
								.setImageResource(AppConstants.DOWN_ARROW_ICONS[settings
										.getUpDownColor()]);
						lastPriceText.setTextColor(getResources().getColor(
								AppConstants.DOWN_COLORS[settings.getTheme()][settings
								        		.getUpDownColor()]));
						riseDropText.setTextColor(getResources().getColor(
								AppConstants.DOWN_COLORS[settings.getTheme()][settings
										.getUpDownColor()]));
					} else {
						priceArrow.setImageDrawable(null);
						lastPriceText.setTextColor(getResources().getColor(
								AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
						riseDropText.setTextColor(getResources().getColor(
								AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
					}
					
					// Value color of item 11 by exchange code and moneyness
					if (q.getExchangeCode().equals("S")) {
						quoteItems[11].setValueColor(getResources().getColor(
										AppConstants.textColors[settings.getTheme()]));
					} else if (q.getExchangeCode().equals("W")) {
						if (q.getMoneyness().endsWith(getString(R.string.itm)))
							quoteItems[11].setValueColor(getResources()
									.getColor(
											AppConstants.UP_COLORS[settings
													.getTheme()][settings
													.getUpDownColor()]));
						else if (q.getMoneyness().endsWith(getString(R.string.otm)))
							quoteItems[11].setValueColor(getResources()
									.getColor(
											AppConstants.DOWN_COLORS[settings
													.getTheme()][settings
													.getUpDownColor()]));
						else if (q.getMoneyness().endsWith(getString(R.string.atm)))
							quoteItems[11].setValueColor(getResources()
									.getColor(
											AppConstants.UNCHANGED_COLORS[settings
													.getTheme()]));
						else
							quoteItems[11].setValueColor(getResources()
									.getColor(
											AppConstants.textColors[settings
													.getTheme()]));
					} else if (q.getExchangeCode().equals("C")) {
						if (q.getMoneyness().endsWith(getString(R.string.itm)))
							quoteItems[11].setValueColor(getResources()
									.getColor(
											AppConstants.UP_COLORS[settings
													.getTheme()][settings
													.getUpDownColor()]));
						else if (q.getMoneyness().endsWith(getString(R.string.otm)))
							quoteItems[11].setValueColor(getResources()
									.getColor(
											AppConstants.DOWN_COLORS[settings
													.getTheme()][settings
													.getUpDownColor()]));
						else if (q.getMoneyness().endsWith(getString(R.string.atm)))
							quoteItems[11].setValueColor(getResources()
									.getColor(
											AppConstants.UNCHANGED_COLORS[settings
													.getTheme()]));
						else
							quoteItems[11].setValueColor(getResources()
									.getColor(
											AppConstants.textColors[settings
													.getTheme()]));
					}
					
					// Each of grid cells 0 to 12 gets a fixed label and a formatted value. A value
					// that does not parse leaves the cell blank instead of stopping the update.
					quoteItems[0].setLabel(getString(R.string.open));
					try {
						quoteItems[0].setValue(AppUtils.formatFixed(Float
								.parseFloat(q.getOpen()), -1));
					} catch (Exception e) {
						quoteItems[0].setValue("");
					}
	
					quoteItems[1].setLabel(getString(R.string.prev_close));
					try {
						quoteItems[1].setValue(AppUtils.formatFixed(Float
								.parseFloat(q.getPrevClose()), -1));
					} catch (Exception e) {
						quoteItems[1].setValue("");
					}
					
					quoteItems[2].setLabel(getString(R.string.volume));
					try {
						if(stackId=="56")
						{
							quoteItems[2].setValue(AppUtils.formatLocalizedAmount(precision, Double
									.parseDouble(q.getVolume()), "0.00", this));
						}
						else
						{
							quoteItems[2].setValue(q.getVolume());
						}
					} catch (Exception e) {
						quoteItems[2].setValue("");
					}
	
					quoteItems[3].setLabel(getString(R.string.eps));
					try {
						quoteItems[3].setValue(AppUtils.formatFixed(Float
								.parseFloat(q.getEps()), -1));
					} catch (Exception e) {
						quoteItems[3].setValue("");
					}
					
					quoteItems[4].setLabel(getString(R.string.pe));
					try {
						quoteItems[4].setValue(AppUtils.formatFixed(Float
								.parseFloat(q.getPe()), -1));
					} catch (Exception e) {
						quoteItems[4].setValue("");
					}
					
					quoteItems[5].setLabel(getString(R.string.yield));
					try {
						if(stackId=="56")
						{
							quoteItems[5].setValue(AppUtils.formatFixed(Float
									.parseFloat(q.getYield()), -1)
									+ "%");
						}
						else
						{
							quoteItems[5].setValue(q.getYield());
						}
					} catch (Exception e) {
						quoteItems[5].setValue("");
					}
					
	
					quoteItems[6].setLabel(getString(R.string.div_payout));
					try {
						quoteItems[6].setValue(AppUtils.formatFixed(Float
								.parseFloat(q.getDivPayout()),-1)
								+ "%");
					} catch (Exception e) {
						quoteItems[6].setValue("");
					}
	
					quoteItems[7].setLabel(getString(R.string._52_week_hi));
					try {
						quoteItems[7].setValue(AppUtils.formatFixed(Float
								.parseFloat(q.getYearHigh()),-1));
					} catch (Exception e) {
						quoteItems[7].setValue("");
					}
					
					quoteItems[8].setLabel(getString(R.string._52_week_lo));
					try {
						quoteItems[8].setValue(AppUtils.formatFixed(Float
								.parseFloat(q.getYearLow()), -1));
					} catch (Exception e) {
						quoteItems[8].setValue("");
					}
					
					quoteItems[9].setLabel(getString(R.string._1_month_hi));
					try {
						quoteItems[9].setValue(AppUtils.formatFixed(Float
								.parseFloat(q.getMonth1High()), -1));
					} catch (Exception e) {
						quoteItems[9].setValue("");
					}
	
					quoteItems[10].setLabel(getString(R.string._1_month_lo));
					try {
						quoteItems[10].setValue(AppUtils.formatFixed(Float
								.parseFloat(q.getMonth1Low()), -1));
					} catch (Exception e) {
						quoteItems[10].setValue("");
					}
	
					quoteItems[11].setLabel(getString(R.string._3_month_hi));
					try {
						quoteItems[11].setValue(AppUtils.formatFixed(Float
								.parseFloat(q.getMonth3High()), -1));
					} catch (Exception e) {
						quoteItems[11].setValue("");
					}
					
					quoteItems[12].setLabel(getString(R.string._3_month_lo));
					try {
						quoteItems[12].setValue(AppUtils.formatFixed(Float
								.parseFloat(q.getMonth3Low()), -1));
					} catch (Exception e) {
						quoteItems[12].setValue("");
					}
					// Request 56 never sets a tag, so the null check makes those quotes show the
					// real-time label.
					if(q.getTag() != null && q.getTag().equals("D"))
						methodText.setText(R.string.delay_15_mins);
					else
						methodText.setText(R.string.real_time_by_request);
					
					// Before the chart has reported a size, the first onChartRangeChanged call
					// draws it using whatever symbol is current at that time.
					if(chartWidth > 0 && chartHeight > 0)
						onChartRangeChanged(chartWidth, chartHeight);
				}
			}
		}
	}
	
	  @Override
	  public void onClick(View v) {
			// The bid and ask buttons open the trading screen with the same symbol and exchange
			// code; they differ only in the is_buy flag. Ids not handled here go to the base
			// class.
			switch (v.getId()) {
			case R.id.button_bid: {
				Bundle bundle = new Bundle();
				bundle.putString("message", symbol.trim());
				bundle.putString("exchange_code", "US");
				bundle.putBoolean("is_buy", true);
				AppUtils.startActivityDirect(this,
						EnterpriseTradingActivity.class, true, bundle);
			}
				break;
			case R.id.button_ask: {
				Bundle bundle = new Bundle();
				bundle.putString("message", symbol.trim());
				bundle.putString("exchange_code", "US");
				bundle.putBoolean("is_buy", false);
				AppUtils.startActivityDirect(this,
						EnterpriseTradingActivity.class, true, bundle);
			}
				break;
		  	// Opens another instance of this screen; onCreate reads the "symbol" key from its
		  	// bundle. Nothing happens while relatedSymbol is null.
		  	case R.id.quote_item_5:
			  	if (relatedSymbol != null) {
			  		Bundle bundle = new Bundle();
			  		bundle.putString("symbol", relatedSymbol);
			  		AppUtils.startActivityDirect(this, USQuote2Activity.class, true, bundle);
			  	}
			  	break;
		  	case R.id.button_refresh:
		  		if(!symbol.equals(""))
		  			loadQuote(symbol);
		  		break;
		  	// Opens the fundamentals screen with an empty bundle, so no symbol is passed to it.
		  	case R.id.button_info:
		  		if(!symbol.equals(""))
		  		{
		  			Bundle bundle = new Bundle();
		  			AppUtils.startActivityDirect(this, BasicFundamentalsActivity.class, true, bundle);
		  		}
		  		break;
		  	case R.id.button_news:
		  		// Language setting 0 gets an error dialog; news opens only for other language
		  		// settings.
		  		if(settings.getLanguage() == 0)
		  		{
		  			showErrorDialog(getString(R.string.support_chinese_only));
		  		}
		  		else
		  		{
		  			if(!symbol.equals("")) {
		  				Bundle bundle = new Bundle();
			  			bundle.putString("symbol", symbol);
			  			AppUtils.startActivityDirect(this, CompanyNewsListActivity.class, false, bundle);
			  		}
		  		}
				break;
			default:
				super.onClick(v);
				break;
			}
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usquote2);
		rootLayout = (View)findViewById(R.id.layout_usquote2);
		
		// The listener is attached to the window's content root, so it sees layout changes of the
		// whole screen.
		View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this,activityRootView));
        
		precision = settings.getLanguage();
	
		MWinner app = (MWinner) getApplication();
		if (app.getLoginUrl() == null) {
			AppUtils.openMainMenuFlag(this, 101, false);
			return;
		}else {
			super.initViews();
		}

		super.setAdMode(3, true);
		
		// When the user is not logged in, the stored account is loaded so that loadQuote can read
		// an access level from it.
		if (!app.isLoggedIn()) {
			MemberInfo account = app.getAccountInfo();
			if (account != null)
				account.loadAccount();
		}
		
		// Order of precedence for the symbol: the bundle's "symbol" key, then the saved US symbol,
		// then the field default.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if(bundle != null && bundle.getString("symbol") != null)
			symbol = bundle.getString("symbol");
		else if (settings.getUsSymbol() != null &&
				!settings.getUsSymbol().equals("") )
			symbol = settings.getUsSymbol();
		
		if(!symbol.equals(""))
		{
			settings.setUsSymbol(symbol);
			SettingsHelper.saveSettings(this, settings);
		}
		
		// Initialize Components
		
		findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
		// The standard bid and ask labels and backgrounds are hidden, and the enterprise labels
		// are shown in their place.
		findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_bid_label).setVisibility(
		View.VISIBLE);
		findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_ask_label).setVisibility(
		View.VISIBLE);
		
		bidButton = findViewById(R.id.button_bid);
		bidButton.setVisibility(View.VISIBLE);
		bidButton.setOnClickListener(this);
		askButton = findViewById(R.id.button_ask);
		askButton.setVisibility(View.VISIBLE);
		askButton.setOnClickListener(this);
		
		methodText = (TextView) findViewById(R.id.text_view_method);
		lastUpdateText = (TextView) findViewById(R.id.text_view_last_update);
		
		// The method label starts as real-time. Both the method and last-update labels are blanked
		// when there is no symbol.
		methodText.setText(R.string.real_time_by_request);
		if(symbol.equals(""))
		{
			methodText.setText("");
			lastUpdateText.setText("");
		}
		nameText = (TextView) findViewById(R.id.text_view_name);
		lastPriceText = (TextView) findViewById(R.id.text_view_last_price);
		riseDropText = (TextView) findViewById(R.id.text_view_rise_drop);
		lowHighText = (TextView) findViewById(R.id.text_view_low_high);
		bidPriceText = (TextView) findViewById(R.id.text_view_bid_price);
		askPriceText = (TextView) findViewById(R.id.text_view_ask_price);
		focusView = findViewById(R.id.view_focus);
		inputText = (EditText) findViewById(R.id.edit_text_input);
		// Gaining focus clears the field, so a new code can be typed without deleting the old one.
		inputText.setOnFocusChangeListener(this);

		inputText.setOnKeyListener(this);
		priceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
		chartView = (ChartWebView) findViewById(R.id.web_view_chart);
		chartView.setBackgroundColor(getResources().getColor(AppConstants.chartBackgroundColors[settings.getTheme()]));
		chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		chartView.setOnChartRangeListener(this);
		chartView.setOnTouchListener(this);
		

		// Index i holds quote_item_{i+1}, and handleResult fills indexes 0 to 12 by position.
		// Every cell starts in the theme's text color.
		quoteItems = new QuoteItemView[13];
		int[] ids = { R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3,
				R.id.quote_item_4, R.id.quote_item_5, R.id.quote_item_6,
				R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9,
				R.id.quote_item_10, R.id.quote_item_11, R.id.quote_item_12,
				R.id.quote_item_13 };
		for (int i = 0; i < ids.length; i++) {
			quoteItems[i] = (QuoteItemView) findViewById(ids[i]);
			quoteItems[i].setLabelColor(getResources().getColor(
					AppConstants.textColors[settings.getTheme()]));
			quoteItems[i].setValueColor(getResources().getColor(
					AppConstants.textColors[settings.getTheme()]));
		}
		
		// ids[4] is the fifth cell, whose clicks are handled in onClick.
		quoteItem5View = (View) findViewById(ids[4]);
		quoteItem5View.setOnClickListener(this);

		// Nothing is requested when the symbol is empty, which leaves the labels blank.
		if (!symbol.equals("")) {
			loadQuote(symbol);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (stockCodeDialog != null && stockCodeDialog.isShowing()) {
			stockCodeDialog.dismiss();
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean isFocused) {
		switch (v.getId()) {
		case R.id.edit_text_input:
			if (isFocused) {
				inputText.setText("");
			}
		break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		switch (v.getId()) {
		case R.id.web_view_chart:
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				if (!symbol.equals("")) {
		  			Bundle bundle = new Bundle();
		  			bundle.putString("symbol", symbol);
		  			bundle.putInt("page_id", 50);
		  			AppUtils.startActivityDirect(this, USStockChartActivity.class, false, bundle);
		  		}
			}
			break;
		}
		return result;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;

		switch (view.getId()) {
		case R.id.edit_text_input:
			if (event.getAction() == KeyEvent.ACTION_UP
					&& keyCode == KeyEvent.KEYCODE_ENTER) {
				
				AppUtils.hideKeyboard(this, inputText);
				if(!inputText.getText().toString().equals("")){
					focusView.requestFocus();
					loadQuote((String) inputText.getText().toString());
				}
				result = true;
			}
			break;
		}
		return result;
	}
}
