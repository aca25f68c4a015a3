/*
 * An Android screen that shows a quote table for the stocks in AppConfig.stockList, in either
 * real-time or delayed mode. setupContent builds a two-part layout, with title texts above and a
 * PriceTable below, then sends the first request. onDataReceived parses each response by its
 * request id (401 first real-time load, 402 real-time refresh, 400 delayed) into cell, colour,
 * row-header and column-width arrays for the table. loadData re-requests real-time data once the
 * configured interval has passed, and dataLoaded keeps it from firing again before the previous
 * answer has arrived. Touch, swipe and key events go to the table, and a selected row opens
 * StockSingleView.
 */
package com.valletro.dzh.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.ActivityBase;
import com.valletro.android.bs.R;
import com.valletro.android.bs.TradingSystemTradeView;
import com.valletro.android.bs.TradeController;
import com.valletro.android.controller.ActivityController;
import com.valletro.quote.AppConfig;
import com.valletro.quote.Navigator;
import com.valletro.quote.ScreenReceiver;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.Hasher;
import com.valletro.dzh.util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class StockLatestScreen extends ActivityBase {

	private View mainView;
	private FrameLayout partOneLayout; // container for first component
	private FrameLayout partTwoLayout; // container for second component

	private RelativeLayout titleLayout; // layout holding the left and right
										// title text views
	private TextView leftTitleView; // real time/delay text view
	private TextView rightTitleView; // text taken from the quote response
	private FrameLayout priceFrame;
	private FrameLayout popupFrame;
	private com.valletro.dzh.ctrl.PriceTable gridView; // table of the stock quotes
	/**
	 * Column headings from R.array.attributes_Stock_Latest1. Their count sets the width of every
	 * row array and of the column-width array built in onDataReceived.
	 */
	private String[] attributeNames;
	private View priceView;
	private View popupView;
	private WebView webView;

	/**
	 * Row count of the last parsed response; onRowSelected opens a detail screen only while it is
	 * non-zero.
	 */
	private int stockCount = 0;
	/**
	 * Filled only by a 401 response, which clears it first. A 402 response is ignored while it is
	 * empty and takes each row's name from it.
	 */
	private Hashtable nameByCode = new Hashtable(); // stock name by stock code

	@Override
	protected final ActivityController createViewBuilder() {
		return new TradeController();
	}

	public StockLatestScreen() {
		priceView = null;
		webView = null;
	}
	
	@Override
	public final void initPageState() {
		// pageId is passed to every HttpRequest this screen sends.
		pageId = 500;
	}

	/**
	 * True for the first load and for onRefresh, false for requests started by the periodic timer
	 * in loadData. Its value is passed to sendRequest with each request.
	 */
	private boolean refreshFlag = true;
	/**
	 * Set only when a 402 response has been applied, and cleared when a real-time refresh is sent.
	 * loadData uses it to avoid stacking refreshes.
	 */
	private boolean dataLoaded = false;

	@Override
	public final void setupContent() {
		// The base setup must run first, because getTitleView and getContentContainer are read
		// from it below.
		super.setupContent();
		super.setFooterIndex(1);
		super.setLastIntent(super.createIntent(TradingSystemTradeView.class));
		
		mainView = inflateLayout(R.layout.main_two_part_layout);
		titleBar = (com.valletro.dzh.ctrl.ActiveDataController) super
				.getTitleView();

		partOneLayout = (FrameLayout) mainView.findViewById(R.id.main_part_one);
		partOneLayout.setBackgroundColor(Color.WHITE);
		partTwoLayout = (FrameLayout) mainView.findViewById(R.id.main_part_two);

		titleLayout = (RelativeLayout) inflateLayout(R.layout.main_container_titletext_view);
		leftTitleView = (TextView) titleLayout.findViewById(R.id.main_container_titletext_view_lefttext);
		rightTitleView = (TextView) titleLayout.findViewById(R.id.main_container_titletext_view_righttext);
		// In real-time mode the left title shows the refresh label chosen by
		// AppSettings.dataRefreshIndex; otherwise it shows the delay notice.
		if (AppConfig.isRealTime) {
			leftTitleView.setText(AppConfig.dataRefreshAttributes[AppSettings.dataRefreshIndex]);
		} else {
			leftTitleView.setText(R.string.infodelay);
		}
		leftTitleView.setTextColor(Color.BLACK);
		rightTitleView.setTextColor(Color.BLACK);

		partOneLayout.addView(titleLayout);

		// The last argument is the table header height: the title background image height plus 20
		// scaled pixels.
		gridView = new com.valletro.dzh.ctrl.PriceTable(this,
				AppConfig.contentBounds, AppConfig.contentRows,
				AppConfig.titleGroundImg.getHeight()
						+ DensityUtil.scaleHeight(20));
		gridView.init();
		gridView.setStyle(AppConfig.tableStyle);
		attributeNames = getApplication().getResources()
				.getStringArray(R.array.attributes_Stock_Latest1);
		gridView.setColumnNames(attributeNames);
		// The table starts empty and is filled only when a response reaches onDataReceived.
		gridView.setCells(null, null);

		priceView = inflateLayout(R.layout.simple_price_view_layout);
		priceFrame = (FrameLayout) priceView.findViewById(R.id.price_framelayout);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The price view is fixed to the content area height rather than wrapping the table.
		params.height = AppConfig.contentBounds.height;
		priceView.setLayoutParams(params);
		super.getContentContainer().setBackgroundColor(Color.WHITE);

		priceFrame.addView(gridView);

		partTwoLayout.setBackgroundColor(Color.WHITE);
		partTwoLayout.addView(priceView);

		super.showContent(mainView);

		// With an empty stock list no request is sent and the table stays empty.
		if (AppConfig.stockList.size() > 0) {
			refreshFlag = true;
			if (AppConfig.isRealTime) {
				String stockCode = AppConfig.getStockIds();
				Hasher hasher = new Hasher();
				// The d parameter is the first eight characters of the hash of user id, a constant
				// string and timestamp, upper-cased. It is sent together with the same user id and
				// timestamp as u and t.
				String d = hasher.hash(AppConfig.userId
						+ "YOUR_REQUEST_SALT" + AppConfig.getTimestamp()).substring(0, 8)
						.toUpperCase();
				// type=24 with request id 401 is the first real-time load. Its response is the
				// only one that fills nameByCode.
				HttpRequest request = new HttpRequest(
						AppConfig.rtWatchListUrl
								+ "?type=24&stockid=0&stockidList="
								+ stockCode
								+ "&lang="
								+ AppConfig.language
								+ "&a=1&u="
								+ AppConfig.userId + "&t="
								+ AppConfig.getTimestamp() + "&d="
								+ d, 401, pageId);
				sendRequest(request, refreshFlag);
			} else {
				requestDelayedQuotes(AppConfig.getStockIds());
			}
		}
	}

	/** request the delayed latest quotes of the given stocks */
	private void requestDelayedQuotes(String stockId) {
		String url = AppConfig.delayWatchListUrl + "?Symbol="
				+ stockId + "&DataType=2&Language="
				+ AppConfig.language;
		// Request id 400 routes the answer to the delayed branch of onDataReceived.
		HttpRequest request = new HttpRequest(url, 400, pageId);
		sendRequest(request, refreshFlag);
	}

	/** request the real-time latest data of the given stocks */
	private void requestLatestData(String stockId) {
		String stockCode = stockId;
		String preFix = AppConfig.userId
				+ "YOUR_REQUEST_SALT" + AppConfig.getTimestamp();
		Hasher hasher = new Hasher();
		String result = hasher.hash(preFix).substring(0, 8).toUpperCase();
		String parameters = "type=27" + "&stockid=0" + "&stockidList="
				+ stockCode + "&lang=" + AppConfig.language + "&a=1"
				+ "&u=" + AppConfig.userId + "&t="
				+ AppConfig.getTimestamp() + "&d=" + result;
		// type=27 with request id 402 is the real-time refresh. Its rows carry no name, so the
		// names stored from the 401 response are reused.
		HttpRequest request = new HttpRequest(AppConfig.rtWatchListUrl + "?"
				+ parameters, 402, pageId);
		sendRequest(request, refreshFlag);
	}

	@Override
	public final void onTapEvent(MotionEvent e) {
		super.onTapEvent(e);
		int x = (int) e.getX();
		// Coordinates are shifted up by the status bar height so the table receives positions
		// relative to the content below it.
		int y = (int) e.getY() - AppConfig.statusBarHeight;
		if (gridView != null)
			gridView.onTap(x, y);
	}

	/** consume response and show the latest data on screen */
	@Override
	public final void onDataReceived(HttpResponse response) {
		// The real-time payload is the part after the first '#'. Rows are separated by '+' and
		// cells by ';'. Cell 0 is the code, cell 1 the name, and cell 3 goes to column 1. Column 2
		// is cell 3 minus cell 2. For example, cells 2 and 3 of 12.000 and 12.345 give "12.345"
		// and "0.345".
		if (response.getRequestId() == 401) {
			// also stores the stock names by stock code
			String rawData = new String(response.getData());
			String onlyData = (String) StringUtils.split(rawData, "#").get(1);
			ArrayList ticks = StringUtils.split(onlyData, "+");
			stockCount = ticks.size();
			nameByCode.clear();
			// Columns 0–2 are filled below. Any further columns named in attributeNames stay null.
			String[][] disContent = new String[stockCount][attributeNames.length];
			String[][] optContent = new String[attributeNames.length][];
			int[][] foreColors = new int[stockCount][attributeNames.length];
			// Slot 0 holds the header label, and row i's code is at i + 1; onRowSelected reads the code
			// back with the same offset.
			String[] basicNames = new String[stockCount + 1];
			int size[] = new int[attributeNames.length];
			basicNames[0] = getString(R.string.daihao);
			for (int i = 0; i < stockCount; i++) {// i represent row num
				ArrayList cells = StringUtils.split(
						(String) ticks.get(i), ";");
				for (int j = 0; j < cells.size(); j++) {
					if (j == 0) {
						basicNames[i + 1] = (String) cells.get(j);
					} else if (j == 1) {
						nameByCode.put(cells.get(0), cells.get(j));
						disContent[i][j - 1] = (String)cells.get(j);
						foreColors[i][j - 1] = Color.BLACK;
					}  else if (j == 3) {
						disContent[i][1] = StringUtils.format((String) cells.get(j), "0.000");
						DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
						// size[1] and size[2] track the widest measured text in columns 1 and 2
						// across all rows.
						if (DensityUtil.measurePaint.measureText(disContent[i][1]) > size[1]) {
							size[1] = (int) DensityUtil.measurePaint.measureText(disContent[i][1]);
						}
						foreColors[i][1] = Color.BLACK;

						disContent[i][2] = StringUtils.format(StringUtils.toDouble((String) cells.get(j))
										- StringUtils.toDouble((String) cells.get(j - 1)), "0.000");
						DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
						if (DensityUtil.measurePaint.measureText(disContent[i][2]) > size[2]) {
							size[2] = (int) DensityUtil.measurePaint.measureText(disContent[i][2]);
						}

						double tmp = StringUtils.toDouble(disContent[i][2]);
						// The colour of the change column is chosen by DensityUtil.changeColor
						// from the rounded change value.
						foreColors[i][2] = DensityUtil.changeColor(tmp);
					}
				}
			}
			optContent[0] = basicNames;
			// Each measured width gets 8 pixels of padding and is raised to at least
			// scaleWidth(80). Column 0 takes the remaining content width. For a content width of
			// 480 where scaleWidth(80) is 80, widths measured as 60 and 90 become 80 and 98,
			// leaving 302 for column 0.
			size[2] += 8;
			size[1] += 8;
			if (size[2] < DensityUtil.scaleWidth(80))
				size[2] = DensityUtil.scaleWidth(80);
			if (size[1] < DensityUtil.scaleWidth(80))
				size[1] = DensityUtil.scaleWidth(80);
			size[0] = AppConfig.contentBounds.width - size[1]
					- size[2];
			gridView.setColumnWidths(size);
			gridView.setCells(disContent, foreColors);
			// Row headers hold the stock codes, with the header label in slot 0.
			gridView.setRowHeaders(optContent, null);
		} else if (response.getRequestId() == 402) {
			// Without names from an earlier 401 response this refresh is dropped, and dataLoaded
			// stays false.
			if (nameByCode.size() > 0) {
				String rawData = new String(response.getData());
				String onlyData = (String) StringUtils.split(rawData, "#")
						.get(1);
				ArrayList ticks = StringUtils.split(onlyData, "+");
				stockCount = ticks.size();

				String[][] disContent = new String[stockCount][attributeNames.length];
				String[][] optContent = new String[attributeNames.length][];
				int[][] foreColors = new int[stockCount][attributeNames.length];
				String[] basicNames = new String[stockCount + 1];
				int size[] = new int[attributeNames.length];
				basicNames[0] = getString(R.string.daihao);
				for (int i = 0; i < stockCount; i++) {// i represent row num
					ArrayList cells = StringUtils.split(
							(String) ticks.get(i), ";");
					// Here cell 0 is the code and cells 1 and 2 are numeric. Column 1 is cell 2
					// formatted to three decimals, and column 2 is cell 2 minus cell 1. Column 0
					// is filled from nameByCode, so an unknown code leaves that column null.
					for (int j = 0; j < cells.size(); j++) {
						if (j == 0) {
							basicNames[i + 1] = (String) cells.get(j);
						} else if (j == 2) {
							disContent[i][j - 1] = StringUtils.format(
									(String) cells.get(j), "0.000");
							DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
							if (DensityUtil.measurePaint.measureText(disContent[i][j - 1]) > size[j - 1]) {
								size[j - 1] = (int) DensityUtil.measurePaint
										.measureText(disContent[i][j - 1]);
							}
							foreColors[i][j - 1] = Color.BLACK;

							disContent[i][j - 1 + 1] = StringUtils
									.format(StringUtils.toDouble((String) cells
															.get(j))
											- StringUtils.toDouble((String) cells
															.get(j - 1)),
											"0.000");
							DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
							if (DensityUtil.measurePaint
									.measureText(disContent[i][j - 1 + 1]) > size[j + 1 - 1]) {
								size[j + 1 - 1] = (int) DensityUtil.measurePaint
										.measureText(disContent[i][j - 1 + 1]);
							}

							double tmp = StringUtils
									.toDouble(disContent[i][j - 1 + 1]);
							foreColors[i][j - 1 + 1] = DensityUtil.changeColor(tmp);
							
							disContent[i][j - 1 - 1] = (String) nameByCode.get(cells.get(0));
							foreColors[i][j - 1 - 1] = Color.BLACK;
						} 
					}
				}
				optContent[0] = basicNames;
				size[2] += 8;
				size[1] += 8;
				if (size[2] < DensityUtil.scaleWidth(80))
					size[2] = DensityUtil.scaleWidth(80);
				if (size[1] < DensityUtil.scaleWidth(80))
					size[1] = DensityUtil.scaleWidth(80);
				size[0] = AppConfig.contentBounds.width - size[1]
						- size[2];
				gridView.setColumnWidths(size);
				gridView.setCells(disContent, foreColors);
				gridView.setRowHeaders(optContent, null);
				// Marks the refresh as answered so loadData may send the next one as soon as the
				// interval elapses.
				dataLoaded = true;
			}
		} else if (response.getRequestId() == 400) {
			// The delayed payload uses '#' between rows and ';' between cells. Cells 1–3 go
			// straight to columns 0–2, cell 5 sets the right title, and any other cell is skipped.
			String rawData = new String(response.getData());
			final ArrayList ticks = StringUtils.split(rawData, "#");
			stockCount = ticks.size();

			String[][] disContent = new String[stockCount][attributeNames.length];
			String[][] optContent = new String[attributeNames.length][];
			int[][] foreColors = new int[stockCount][attributeNames.length];
			String[] basicNames = new String[stockCount + 1];
			int size[] = new int[attributeNames.length];
			basicNames[0] = getString(R.string.daihao);
			for (int i = 0; i < stockCount; i++) {// i represent row num
				ArrayList cells = StringUtils.split((String) ticks.get(i), ";");
				for (int j = 0; j < cells.size(); j++) {
					if (j == 0) {
						basicNames[i + 1] = (String) cells.get(j);
					} else if (j == 5) {
						// The right title is left unchanged when dataRefreshIndex is 1.
						if (AppSettings.dataRefreshIndex != 1) {
							rightTitleView.setText((String) cells.get(j));
						}
					} else {
						if (j == 1) {
							disContent[i][j - 1] = (String) cells.get(j);
						} else if (j == 2) {
							disContent[i][j - 1] = (String) cells.get(j);
							DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
							if (DensityUtil.measurePaint.measureText(disContent[i][j - 1]) > size[j - 1]) {
								size[j - 1] = (int) DensityUtil.measurePaint
										.measureText(disContent[i][j - 1]);
							}
						} else if (j == 3) {
							disContent[i][j - 1] = (String) cells.get(j);
							DensityUtil.measurePaint.setTextSize(AppConfig.textSize);
							if (DensityUtil.measurePaint.measureText(disContent[i][j - 1]) > size[2]) {
								size[2] = (int) DensityUtil.measurePaint.measureText(disContent[i][j - 1]);
							}
							// Column 2 is coloured by the value of cell 3 itself, whereas the
							// real-time branches colour it by a computed difference. The continue
							// skips the black colour assigned below.
							double tmp = StringUtils.toDouble((String) cells.get(j));
							foreColors[i][j - 1] = DensityUtil.changeColor(tmp);
							continue;
						} else {
							continue;
						}
						// Reached only for cells 1 and 2, so columns 0 and 1 are drawn in black.
						foreColors[i][j - 1] = Color.BLACK;
					}
				}
			}
			optContent[0] = basicNames;
			size[2] += 8;
			size[1] += 8;
			if (size[2] < DensityUtil.scaleWidth(80))
				size[2] = DensityUtil.scaleWidth(80);
			if (size[1] < DensityUtil.scaleWidth(80))
				size[1] = DensityUtil.scaleWidth(80);
			size[0] = AppConfig.contentBounds.width
					- size[1] - size[2];
			gridView.setColumnWidths(size);
			gridView.setCells(disContent, foreColors);
			gridView.setRowHeaders(optContent, null);
		}
	}

	/**
	 * request the quotes of the current stock list again
	 */
	@Override
	public final void onRefresh() {
		if (AppConfig.stockList.size() > 0) {
			refreshFlag = true;
			if (AppConfig.isRealTime) {
				String symbol = AppConfig.getStockIds();
				// Setting the last refresh time 3 seconds ahead postpones the periodic refresh.
				// With a 5-second interval, the next automatic request comes at least 8 seconds
				// after this manual one.
				AppConfig.lastRefreshTime = System.currentTimeMillis() + 3000;
				dataLoaded = false;
				requestLatestData(symbol);
			} else {
				requestDelayedQuotes(AppConfig.getStockIds());
			}
		}
	}

	@Override
	public final void loadData() {
		super.loadData();
		// periodic refresh of the real-time data
		if (AppConfig.isRealTime) {
			if (AppConfig.getRefreshInterval() != 0) {
				AppConfig.currentTime = System
						.currentTimeMillis();
				// A zero start time is replaced by now, so the first interval counts from the
				// first call.
				if (AppConfig.lastRefreshTime == 0) {
					AppConfig.lastRefreshTime = AppConfig.currentTime;
				}
				if (AppConfig.currentTime - AppConfig.lastRefreshTime >= AppConfig
						.getRefreshInterval() * 1000) {
					if (ScreenReceiver.screenOn) {
						// A new request is sent once the previous answer has arrived, or after a
						// 3-second grace period past the interval if it has not. With a 5-second
						// interval, that means at 5 s when loaded, otherwise at 8 s.
						if (dataLoaded ||
								AppConfig.currentTime - AppConfig.lastRefreshTime >= 
								(AppConfig.getRefreshInterval() * 1000 + 3000)) {
							AppConfig.lastRefreshTime = AppConfig.currentTime;
							// Only refreshes after the table has received cell data, so the first
							// load must come from setupContent or onRefresh.
							if (gridView.cellData != null
									&& AppConfig.stockList.size() > 0) {
								if (progressDialog != null && progressDialog.isShowing())
									progressDialog.dismiss();
								// Periodic requests pass false to sendRequest, and any open
								// progress dialog is closed first.
								refreshFlag = false;
								dataLoaded = false;
								requestLatestData(AppConfig.getStockIds());
							}
						}
					}
				}
			}
		}
		if (titleBar != null)
			titleBar.postInvalidate();
		if (gridView != null)
			gridView.postInvalidate();
		if (!AppConfig.isRealTime) {
			if (AppConfig.tipVisible) {
				AppConfig.currentTime = System.currentTimeMillis();
				if (AppConfig.tipStartTime == 0) {
					AppConfig.tipStartTime = AppConfig.currentTime;
				}
				// In delayed mode a visible tip popup is removed after 10 seconds, measured from
				// tipStartTime.
				if (AppConfig.currentTime - AppConfig.tipStartTime >= 10000) {
					AppConfig.tipStartTime = AppConfig.currentTime;
					if (popupFrame != null)
						popupFrame.removeView(popupView);
					AppConfig.tipVisible = false;
				}
			}
			if (webView != null)
				webView.scrollTo(DensityUtil.scaleWidth(6), 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// The centre key opens the detail screen for the selected row. Every other key moves
			// the table, and all keys also reach the base class.
			onRowSelected();
			break;
		default:
			if (gridView != null)
				gridView.onKey(keyCode);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onSecondButton() {
		// Passes result code 101 with no data to the base class handler.
		super.handleResult(101, null);
	}

	@Override
	public final void onRowSelected() {
		// stockCount is non-zero only after a parsed response. Before that, a selection does
		// nothing.
		if (stockCount != 0) {
			Bundle data = new Bundle();
			// Row header column 0 holds the codes offset by one, so the selected row index is
			// shifted past the header label.
			data.putString("symbol", gridView.getTableData()[0][
			                                        gridView.getSelectedRow() + 1]);
			data.putString("back_string", getString(R.string.zjsk));
			// The detail screen receives the code as "symbol" and the R.string.zjsk text as
			// "back_string".
			Navigator.open(this,
					StockSingleView.class, data, true);
		}
	}

	@Override
	public final void onSwipeLeft() {
		if (gridView != null)
			gridView.scrollLeft();
	}

	@Override
	public final void onSwipeRight() {
		if (gridView != null)
			gridView.scrollRight();
	}

	@Override
	public final void onSwipeDown() {
		// Swipe directions are inverted: a downward swipe scrolls the table up and an upward swipe
		// scrolls it down.
		if (gridView != null)
			gridView.scrollUp();
	}

	@Override
	public final void onSwipeUp() {
		if (gridView != null)
			gridView.scrollDown();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so the event is consumed after being forwarded to the title bar and
		// the table.
		super.onTouchEvent(event);
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY() - AppConfig.statusBarHeight;
		x = x + 0;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (titleBar != null)
				titleBar.onTouchDown(x, y);
			if (gridView != null)
				gridView.onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (gridView != null)
				gridView.onTouchMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			if (titleBar != null)
				titleBar.onTouchUp();
			if (gridView != null)
				gridView.onTouchUp();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public final void releaseResources() {
		// Container children are removed before the references are dropped. After this, gridView
		// is null, and the null checks in the event handlers make them do nothing.
		super.releaseResources();
		if (partOneLayout != null) {
			partOneLayout.removeAllViews();
			partOneLayout = null;
		}
		if (partTwoLayout != null) {
			partTwoLayout.removeAllViews();
			partTwoLayout = null;
		}
		if (titleLayout != null) {
			titleLayout.removeAllViews();
			titleLayout = null;
		}
		if (priceFrame != null) {
			priceFrame.removeAllViews();
			priceFrame = null;
		}
		if (popupFrame != null) {
			popupFrame.removeAllViews();
			popupFrame = null;
		}

		mainView = null;
		leftTitleView = null;
		rightTitleView = null;
		
		if (gridView != null) {
			gridView.release();
			gridView = null;
		}
		attributeNames = null;
		// nameByCode is nulled here, so this screen must not process responses after release.
		nameByCode = null;
		priceView = null;
		popupView = null;
		webView = null;
	}
}
