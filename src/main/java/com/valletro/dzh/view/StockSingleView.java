/*
 * Shows one security's quote screen: a price panel, a chart image and a swipeable detail pager,
 * all filled from HTTP responses. setupContent binds the views, picks the code from the intent
 * extras, the last charted code or a default, and calls requestQuote. onDataReceived routes each
 * response by request id: 300 is a brief quote, 301 the chart image, 302 a full quote, 303 a
 * refresh, and 304 or 305 queue data. The parse and update methods store their results in the
 * shared quoteData table and post runnables that redraw the views on the UI thread.
 * advanceRequestState keeps requestState and three pending flags, which loadData reads on each
 * timer tick to decide which poll to send next; showError uses the same state to decide whether a
 * failure counts as a poll failure.
 */
package com.valletro.dzh.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.ActivityBase;
import com.valletro.android.bs.R;
import com.valletro.android.bs.TradeController;
import com.valletro.android.bs.TradingSystemTradeView;
import com.valletro.android.bs.TradingView;
import com.valletro.android.controller.ActivityController;
import com.valletro.quote.AppConfig;
import com.valletro.quote.CbbcBriefFields;
import com.valletro.quote.CbbcQuoteFields;
import com.valletro.quote.CbbcRefreshFields;
import com.valletro.quote.Navigator;
import com.valletro.quote.ScreenReceiver;
import com.valletro.quote.StockBriefFields;
import com.valletro.quote.StockQuoteFields;
import com.valletro.quote.StockRefreshFields;
import com.valletro.quote.WarrantBriefFields;
import com.valletro.quote.WarrantQuoteFields;
import com.valletro.quote.WarrantRefreshFields;
import com.valletro.dzh.settings.AppSettings;
import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.DensityUtil;
import com.valletro.dzh.util.Hasher;
import com.valletro.dzh.util.StringUtils;
import com.github.ysamlan.horizontalpager.HorizontalPager;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Most view fields are package-private, so the helper listeners and runnables that receive this
 * activity in their constructors are able to read and write them directly.
 */
public class StockSingleView extends ActivityBase {
	ImageView chartImage;
	TextView stockNameText;
	TextView stockCodeText;
	TextView lastPriceText;
	TextView bidPriceText;
	TextView askPriceText;
	ImageView priceArrowImage;
	TextView riseDropText;
	TextView bottomLeftColumnOne;
	TextView bottomLeftColumnTwo;
	TextView lastUpdateText;
	private TextView updateMethodText;
	private ImageButton addButton;
	ImageView pageIndicatorImage;

	TextView highLowText;
	private ViewGroup stockDetailFrame;
	private View detailPanelLeft, detailPanelRight;
	private HorizontalPager pager;
	ViewGroup bidAskPanel;
	private ViewGroup bidPanel, askPanel;

	/**
	 * Each of these arrays holds ten rows and is filled in setupContent. The two stream arrays are
	 * created only for premium users, so they stay null otherwise.
	 */
	TextView[] leftColumnValues;
	TextView[] rightColumnValues;
	TextView[] streamLeftValues;
	TextView[] streamRightValues;
	TextView streamExtraOne;
	TextView streamExtraTwo;

	/**
	 * This is shared by all instances. It is set in openChart and read in setupContent.
	 */
	private static String lastStockCode = null;
	/**
	 * Comes from the "symbol" extra, falls back to lastStockCode or "00001", and is later replaced
	 * by the symbol a parse method returns and then cut to its last five characters.
	 */
	String stockCode;
	private String backString;
	/**
	 * Holds both the raw server fields and the derived, formatted ones. The parse methods replace
	 * the whole table; the update methods merge into it. It stays null until the first full parse,
	 * and while it is null the update methods return false.
	 */
	Hashtable quoteData = null;

	/**
	 * Holds the last code accepted by advanceRequestState, starting at 0; showError reads it to
	 * tell poll failures from other failures.
	 */
	private int requestState = 0;

	/**
	 * Returns true only when the access level is exactly "3". Any exception, such as a null level,
	 * leaves ok false, so the user is then treated as non-premium.
	 */
	static boolean isPremiumUser() {
		boolean ok = false;
		try {
			ok = AppConfig.accessLevel.equals("3");
			return ok;
		} catch (Exception e) {
			return ok;
		}
	}

	/**
	 * Attached to the fourth value of the right column in setupContent.
	 */
	DetailClickListener detailClickListener = new DetailClickListener(this);

	/**
	 * Called by advanceRequestState on code 3003, which can run on a network thread, so the view
	 * work is posted to the UI thread.
	 */
	final void showLoading() {
		runOnUiThread(new LoadingRunnable(this));
	}

	private void showInputError() {
		runOnUiThread(new InputErrorRunnable(this));
	}

	/**
	 * Called on the 1000 and 2002 resets so that the old stock's values are cleared before a new
	 * quote arrives.
	 */
	final void clearQuoteView() {
		runOnUiThread(new ClearQuoteRunnable(this));
	}

	/**
	 * Keeps only the last five characters, for example "12345678" becomes "45678"; codes of five
	 * characters or fewer are left unchanged.
	 */
	private void trimStockCode() {
		int l = stockCode.length();
		if (l > 5) {
			stockCode = stockCode.substring(l - 5);
		}
	}

	/**
	 * Counts poll failures in showError; advanceRequestState sets it back to 0 whenever a
	 * transition asks for a reset.
	 */
	private int errorCount = 0;
	/**
	 * Set and cleared only inside advanceRequestState and showError. loadData reads them on each
	 * tick: pendingRefresh sends a type 22 refresh, pendingStreamPoll sends a 305 queue request
	 * and pendingBidAsk sends a 304 queue request.
	 */
	private boolean pendingStreamPoll = false, pendingRefresh = false,
			pendingBidAsk = false;

	/**
	 * Maps the positional values onto StockQuoteFields.KEYS in order, so the response must not
	 * have more entries than KEYS has. It then adds derived fields 20 to 25, rounds several raw
	 * fields, publishes the table and returns its "Stock_Symbol" value.
	 */
	private String parseStockQuote(ArrayList result) {
		int i;
		Hashtable data = new Hashtable();
		for (i = 0; i < result.size(); i++) {
			data.put(StockQuoteFields.KEYS[i], result.get(i));
		}
		// Change is field 15 minus field 14, and its percentage is relative to field 14. For
		// example, 10.5 and 10.0 give rd 0.5 and rdp 5.0, stored as "0.500" and "5.000".
		double rd = StringUtils.toDouble((String) data
				.get(StockQuoteFields.KEYS[15])) - StringUtils.toDouble((String) data
				.get(StockQuoteFields.KEYS[14]));
		double rdp = StringUtils.divide(100 * rd, StringUtils.toDouble((String) data
				.get(StockQuoteFields.KEYS[14])));
		double pc = StringUtils.divide(StringUtils.toDouble((String) data
				.get(StockQuoteFields.KEYS[15])), StringUtils.toDouble((String) data
				.get(StockQuoteFields.KEYS[5])));
		// Field 6 times field 15 times one million; the result is passed to formatAmount, which
		// also receives the application context.
		double turnPr = (StringUtils.toDouble((String) data.get(StockQuoteFields.KEYS[6])))
				* (StringUtils.toDouble((String) data.get(StockQuoteFields.KEYS[15])))
				* 1000000d;
		// vr is field 7 divided by field 5, as a percentage, and ta is vr divided by pc. For
		// example, 2 and 50 give vr 4.0, stored as "4.00%".
		double vr = StringUtils.divide(
				StringUtils.toDouble((String) data
						.get(StockQuoteFields.KEYS[7])),
				StringUtils.toDouble((String) data.get(StockQuoteFields.KEYS[5]))) * 100;
		double ta = StringUtils.divide(vr, pc);
		data.put(StockQuoteFields.KEYS[20], StringUtils
				.format(rd, "0.000"));
		data.put(StockQuoteFields.KEYS[21],
				StringUtils.format(rdp, "0.000"));
		// A negative pc makes both field 23 and field 22 "N/A", so ta is never shown on that path.
		if (pc >= 0) {
			data.put(StockQuoteFields.KEYS[23],
					StringUtils.format(pc, "0.00") + "%");
			data.put(StockQuoteFields.KEYS[22],
					StringUtils.format(ta, "0.00") + "%");
		} else {
			data.put(StockQuoteFields.KEYS[23], "N/A");
			data.put(StockQuoteFields.KEYS[22], "N/A");
		}
		data.put(StockQuoteFields.KEYS[24],
				StringUtils.formatAmount(turnPr, "0.00",
						getApplication()));
		data.put(StockQuoteFields.KEYS[25],
				StringUtils.format(vr, "0.00") + "%");
		// The derived values above are all computed from the raw strings, so the rounding below
		// must stay after them; if it moved earlier, they would be computed from rounded inputs.
		data.put(StockQuoteFields.KEYS[15], 
				StringUtils.format(StringUtils.toDouble((String) data
						.get(StockQuoteFields.KEYS[15])), "0.000"));
		data.put(StockQuoteFields.KEYS[18], 
				StringUtils.format(StringUtils.toDouble((String) data
						.get(StockQuoteFields.KEYS[18])), "0.000"));
		data.put(StockQuoteFields.KEYS[19], 
				StringUtils.format(StringUtils.toDouble((String) data
						.get(StockQuoteFields.KEYS[19])), "0.000"));
		// A non-positive value in field 13 is shown as "N/A" instead of a number.
		if (Double.parseDouble((String) data.get(StockQuoteFields.KEYS[13])) > 0) {
			data.put(StockQuoteFields.KEYS[13],
					StringUtils.format(
							StringUtils.toDouble((String) data
									.get(StockQuoteFields.KEYS[13])),
							"0.000"));
		} else {
			data.put(StockQuoteFields.KEYS[13], "N/A");
		}
		
		data.put(StockQuoteFields.KEYS[16], 
				StringUtils.formatAmount(StringUtils.toDouble((String) data
						.get(StockQuoteFields.KEYS[16])), "0.00", this.getApplication()));
		data.put(StockQuoteFields.KEYS[17], 
				StringUtils.formatAmount(StringUtils.toDouble((String) data
						.get(StockQuoteFields.KEYS[17])), "0.00", this.getApplication()));
		data.put(StockQuoteFields.KEYS[14], 
				StringUtils.format(StringUtils.toDouble((String) data
						.get(StockQuoteFields.KEYS[14])), "0.000"));
		
		// The table is replaced before the runnable is posted, so the runnable reads the new
		// values.
		quoteData = data;
		runOnUiThread(new StockQuoteRunnable(this));
		return (String) quoteData.get("Stock_Symbol");
	}

	/**
	 * Moves the state to 3003 for a 304 request or 3005 otherwise, then sends a type 25 request.
	 * The response id equals refresh_state, so onDataReceived hands the reply to handleStreamPush
	 * under the same id.
	 */
	private void requestPriceTicket(String stockCode, int refresh_state) {
		if (refresh_state == 304) {
			advanceRequestState(3003);
		} else {
			advanceRequestState(3005);
		}

		Hasher hash = new Hasher();
		// The request key is the Hasher digest of the user id, a fixed text and the timestamp, cut
		// to its first 8 characters and upper-cased; requestQuote and loadData build the same key.
		String key = hash.hash(AppConfig.userId + "REQUEST_SALT" + AppConfig.getTimestamp()).substring(0, 8)
				.toUpperCase();

		String sreqCode = new StringBuilder().append(AppConfig.rtQuoteUrl)
				.append("?type=25&stockid=").append(stockCode).append("&lang=")
				.append(AppConfig.language).append("&a=1&u=").append(AppConfig.userId).append("&t=")
				.append(AppConfig.getTimestamp()).append("&d=").append(key).toString();

		sendRequest(new HttpRequest(sreqCode, refresh_state, pageId), false);
	}

	/**
	 * Works like parseStockQuote, using the warrant field layout: the change is field 12 minus
	 * field 11, and field 24 holds a day count derived from the date in field 5.
	 */
	private String parseWarrantQuote(ArrayList result) {
		int i;
		Hashtable data = new Hashtable();
		for (i = 0; i < result.size(); i++) {
			data.put(WarrantQuoteFields.KEYS[i], result.get(i));
		}

		double rd = StringUtils.toDouble((String) data
				.get(WarrantQuoteFields.KEYS[12])) - StringUtils.toDouble((String) data
				.get(WarrantQuoteFields.KEYS[11]));
		double rdp = StringUtils.divide(100 * rd, StringUtils.toDouble((String) data
				.get(WarrantQuoteFields.KEYS[11])));
		data.put(WarrantQuoteFields.KEYS[22], StringUtils
				.format(rd, "0.000"));
		data.put(WarrantQuoteFields.KEYS[23],
				StringUtils.format(rdp, "0.000"));
		data.put(WarrantQuoteFields.KEYS[15], StringUtils.format(
				(String) data.get(WarrantQuoteFields.KEYS[15]), "0.00"));
		data.put(WarrantQuoteFields.KEYS[17], StringUtils.format(
				(String) data.get(WarrantQuoteFields.KEYS[17]), "0.00"));
		data.put(WarrantQuoteFields.KEYS[4], 
				StringUtils.format((String) data.get(WarrantQuoteFields.KEYS[4]), "0.000"));
		data.put(WarrantQuoteFields.KEYS[18], 
				StringUtils.format((String) data.get(WarrantQuoteFields.KEYS[18]), "0.00"));
		// A blank date in field 5 leaves field 24 empty. Otherwise field 24 holds daysBetween that
		// date and today's date, after today has been formatted and parsed back into a date.
		if (((String) data.get(WarrantQuoteFields.KEYS[5])).trim().length() == 0) {
			data.put(WarrantQuoteFields.KEYS[24],  "");
		} else {
			data.put(WarrantQuoteFields.KEYS[24], 
					"" + StringUtils.daysBetween(
								StringUtils.toDate((String) data.get(WarrantQuoteFields.KEYS[5])),
							StringUtils.toDate(StringUtils.formatDate(AppConfig.getCurrentDate()))));
		}
		data.put(WarrantQuoteFields.KEYS[12], 
				StringUtils.format(StringUtils.toDouble((String) data
						.get(WarrantQuoteFields.KEYS[12])), "0.000"));
		data.put(WarrantQuoteFields.KEYS[20], 
				StringUtils.format(StringUtils.toDouble((String) data
						.get(WarrantQuoteFields.KEYS[20])), "0.000"));
		data.put(WarrantQuoteFields.KEYS[21], 
				StringUtils.format(StringUtils.toDouble((String) data
						.get(WarrantQuoteFields.KEYS[21])), "0.000"));
		// A non-positive value in field 10 is shown as "N/A".
		if (Double.parseDouble((String) data
				.get(WarrantQuoteFields.KEYS[10])) > 0) {
			data.put(WarrantQuoteFields.KEYS[10], 
					StringUtils.format(StringUtils.toDouble((String) data
							.get(WarrantQuoteFields.KEYS[10])), "0.000"));
		} else {
			data.put(WarrantQuoteFields.KEYS[10], "N/A");
		}
		
		data.put(WarrantQuoteFields.KEYS[13], 
				StringUtils.formatAmount(StringUtils.toDouble((String) data
						.get(WarrantQuoteFields.KEYS[13])), "0.00", this.getApplication()));
		data.put(WarrantQuoteFields.KEYS[14], 
				StringUtils.formatAmount(StringUtils.toDouble((String) data
						.get(WarrantQuoteFields.KEYS[14])), "0.00", this.getApplication()));
		data.put(WarrantQuoteFields.KEYS[11], 
				StringUtils.format(StringUtils.toDouble((String) data
						.get(WarrantQuoteFields.KEYS[11])), "0.000"));
		
		// The table is replaced before the runnable is posted, and the warrant's "Stock_Symbol" is
		// returned to onDataReceived.
		quoteData = data;
		runOnUiThread(new WarrantQuoteRunnable(this));
		return (String) quoteData.get("Stock_Symbol");
	}

	/**
	 * Parses a queue reply into the rows the order book shows. Any exception is swallowed, so a
	 * malformed reply only leaves the display unchanged.
	 */
	private void handleStreamPush(final String result, final int refresh_state) {
		try {
			// The state moves before the input is checked, so even a short or malformed reply
			// still lets polling advance to its next step.
			if (refresh_state == 304) {
				advanceRequestState(3004);
			} else {
				advanceRequestState(3006);
			}

			// Replies shorter than 10 characters, or with fewer than three "#" sections, are
			// ignored.
			if (result.length() < 10) {
				return;
			}
			ArrayList pack = new ArrayList();
			pack = StringUtils.split(result, "#");
			if (pack.size() < 3) {
				return;
			}
			ArrayList priceQueueAsks, priceQueueBids, slotQueue;
			// Only the last three "#" sections are used. The third-last is split on ";", the
			// second-last on ";", and the last on "|", giving two parts that are each split on
			// ";".
			slotQueue = StringUtils
					.split((String) pack.get(pack.size() - 3), ";");
			priceQueueAsks = StringUtils.split((String) pack.get(pack.size() - 2),
					";");
			priceQueueBids = StringUtils.split((String) pack.get(pack.size() - 1),
					"|");

			ArrayList bidQueue = null, askQueue = null;

			if (priceQueueBids.size() > 0
					&& priceQueueBids.get(0) != null
					&& ((String) priceQueueBids.get(0)).length() > 0) {
				// Despite its source list's name, the first "|" part fills askQueue and the second
				// fills bidQueue.
				askQueue = StringUtils.split((String) priceQueueBids
						.get(0), ";");
			}

			if (priceQueueBids.size() > 1
					&& priceQueueBids.get(1) != null
					&& ((String) priceQueueBids.get(1)).length() > 0) {
				bidQueue = StringUtils.split((String) priceQueueBids
						.get(1), ";");
			}

			// Takes the first three entries of each queue, but only when that queue has at least
			// three, so the list has 0, 3 or 6 entries. For example, "1;2;3|4;5;6" gives
			// [1,2,3,4,5,6], while "1;2|4;5;6" gives [4,5,6].
			ArrayList notitleArray = new ArrayList();

			if (askQueue != null && askQueue.size() >= 3) {
				for (int b = 0; b < 3; b++) {
					notitleArray.add(askQueue.get(b));
				}
			}

			if (bidQueue != null && bidQueue.size() >= 3) {
				for (int b = 0; b < 3; b++) {
					notitleArray.add(bidQueue.get(b));
				}
			}

			runOnUiThread(new OrderBookRunnable(this, notitleArray, priceQueueAsks, slotQueue));
		} catch (Exception e) {
		}
	}

	/**
	 * Works like parseWarrantQuote with the CBBC layout: the change is field 13 minus field 12,
	 * field 11 becomes "N/A" when not positive, and field 24 holds the day count from field 5.
	 */
	private String parseCbbcQuote(ArrayList result) {
		int i;
		Hashtable data = new Hashtable();
		for (i = 0; i < result.size(); i++) {
			data.put(CbbcQuoteFields.KEYS[i], result.get(i));
		}

		double rd = StringUtils.toDouble((String) data
				.get(CbbcQuoteFields.KEYS[13])) - StringUtils.toDouble((String) data
				.get(CbbcQuoteFields.KEYS[12]));
		double rdp = StringUtils.divide(100 * rd, StringUtils.toDouble((String) data
				.get(CbbcQuoteFields.KEYS[12])));
		data.put(CbbcQuoteFields.KEYS[22], StringUtils
				.format(rd, "0.000"));
		data.put(CbbcQuoteFields.KEYS[23],
				StringUtils.format(rdp, "0.000"));
		data.put(CbbcQuoteFields.KEYS[16], StringUtils.format(
				(String) data.get(CbbcQuoteFields.KEYS[16]), "0.00"));
		data.put(CbbcQuoteFields.KEYS[18], StringUtils.format(
				(String) data.get(CbbcQuoteFields.KEYS[18]), "0.00"));
		data.put(CbbcQuoteFields.KEYS[4], 
				StringUtils.format((String) data.get(CbbcQuoteFields.KEYS[4]), "0.000"));
		// A blank date in field 5 leaves field 24 empty instead of computing a day count.
		if (((String) data.get(CbbcQuoteFields.KEYS[5])).trim().length() == 0) {
			data.put(CbbcQuoteFields.KEYS[24], 
					"");
		} else {
			data.put(CbbcQuoteFields.KEYS[24], 
					"" + StringUtils.daysBetween(
							StringUtils.toDate((String) data.get(CbbcQuoteFields.KEYS[5])),
							StringUtils.toDate(StringUtils.formatDate(AppConfig.getCurrentDate()))));
		}
		data.put(CbbcQuoteFields.KEYS[13], 
				StringUtils.format(StringUtils.toDouble((String) data
						.get(CbbcQuoteFields.KEYS[13])), "0.000"));
		data.put(CbbcQuoteFields.KEYS[20], 
				StringUtils.format(StringUtils.toDouble((String) data
						.get(CbbcQuoteFields.KEYS[20])), "0.000"));
		data.put(CbbcQuoteFields.KEYS[21], 
				StringUtils.format(StringUtils.toDouble((String) data
						.get(CbbcQuoteFields.KEYS[21])), "0.000"));
		if (Double.parseDouble((String) data
				.get(CbbcQuoteFields.KEYS[11])) > 0) {
			data.put(CbbcQuoteFields.KEYS[11], 
					StringUtils.format(StringUtils.toDouble((String) data
							.get(CbbcQuoteFields.KEYS[11])), "0.000"));
		} else {
			data.put(CbbcQuoteFields.KEYS[11], "N/A");
		}

		data.put(CbbcQuoteFields.KEYS[14], 
				StringUtils.formatAmount(StringUtils.toDouble((String) data
						.get(CbbcQuoteFields.KEYS[14])), "0.00", this.getApplication()));
		

		data.put(CbbcQuoteFields.KEYS[15], 
				StringUtils.formatAmount(StringUtils.toDouble((String) data
						.get(CbbcQuoteFields.KEYS[15])), "0.00", this.getApplication()));
		
		data.put(CbbcQuoteFields.KEYS[12], 
				StringUtils.format(StringUtils.toDouble((String) data.get(CbbcQuoteFields.KEYS[12])), "0.000"));

		
		// The table is replaced before the runnable is posted, and "Stock_Symbol" is returned.
		quoteData = data;
		runOnUiThread(new CbbcQuoteRunnable(this));
		return (String) quoteData.get("Stock_Symbol");
	}

	/**
	 * Delayed-mode brief quote. A negative field 6 becomes "N/A". The symbol is read under the key
	 * "Symbol", not the "Stock_Symbol" key the full quotes use.
	 */
	private String parseStockBrief(ArrayList result) {
		int i;
		Hashtable data = new Hashtable();
		for (i = 0; i < result.size(); i++) {
			data.put(StockBriefFields.KEYS[i], result.get(i));
		}
		if (Double.parseDouble((String) data.get(StockBriefFields.KEYS[6]))< 0) {
			data.put(StockBriefFields.KEYS[6], "N/A");
		}
		quoteData = data;
		runOnUiThread(new StockBriefRunnable(this));
		return (String) quoteData.get("Symbol");
	}

	/**
	 * Warrant brief quote: a negative field 9 becomes "N/A", and the symbol is read under
	 * "Symbol".
	 */
	private String parseWarrantBrief(ArrayList result) {
		int i;
		Hashtable data = new Hashtable();
		for (i = 0; i < result.size(); i++) {
			data.put(WarrantBriefFields.KEYS[i], result.get(i));
		}
		if (Double.parseDouble((String) data.get(WarrantBriefFields.KEYS[9]))< 0) {
			data.put(WarrantBriefFields.KEYS[9], "N/A");
		}
		quoteData = data;
		runOnUiThread(new WarrantBriefRunnable(this));
		return (String) quoteData.get("Symbol");
	}

	/**
	 * Requests the chart image, answered as id 301. The language code is "3" by default, "2" for
	 * "sc" and "1" for "tc". The period is "0" in real-time mode and "20" otherwise. The code gets
	 * the ".HK" suffix, and the size is the chart view's current width and height.
	 */
	private void requestChart(String stockCode) {
		advanceRequestState(4006);
		String lang;
		String delay;
		String region = ".HK";
		int targetWidth, targetHeight;

		lang = "3";
		if ("sc".equals(AppConfig.language)) {
			lang = "2";
		} else if ("tc".equals(AppConfig.language)) {
			lang = "1";
		}

		delay = "0";
		if (!AppConfig.isRealTime) {
			delay = "20";
		}

		targetWidth = chartImage.getWidth();
		targetHeight = chartImage.getHeight();
		String req = ""
				+ ""
				+ AppConfig.chartUrl
				+ "?com=50001&"
				+ "stockid="
				+ stockCode
				+ region
				+ "&period=" + delay + "&lang=" + lang + "&scheme=1&width="
				+ targetWidth + "&height=" + targetHeight;
		sendRequest(new HttpRequest(req,
				301, pageId), true);
	}

	/**
	 * Positive changes use a fixed packed color value, negative ones red and zero black. Text that
	 * does not parse as a float is passed to DensityUtil.colorForText with two string resources.
	 */
	int getChangeColor(String change) {
		try {
			float changeF = Float.parseFloat(change);
			if (changeF > 0) {
				return -16743424;
			} else if (changeF < 0) {
				return Color.RED;
			} else {
				return Color.BLACK;
			}
		} catch (Exception e) {
			return DensityUtil.colorForText(change, getString(R.string.jiawai),
					getString(R.string.jianei));
		}
	}

	/**
	 * Returns -1 whenever parsing fails, including for null input, so a real "-1" cannot be told
	 * apart from a failure.
	 */
	private static int parseIntSafe(final String s) {
		int r = -1;
		try {
			r = Integer.parseInt(s);
		} catch (NumberFormatException nfe) {
		}
		return r;
	}

	// Spaces needed to pad the code to five characters.
	static String padding(String code) {
		// For example, "7" gives four spaces, and a code of five or more characters gives an empty
		// string.
		int length = code.length();
		StringBuilder builder = new StringBuilder();
		for (; length < 5; length++) {
			builder.append(" ");
		}
		return builder.toString();
	}

	// Adds the shown stock to the user's list, at most 20 entries.
	static void addToMyStocks(StockSingleView view) {
		// With 20 or more entries nothing is added and a tip is shown. Otherwise the code is
		// added, AppSettings is saved with 0 and closed, and then the success tip is shown.
		if (AppConfig.watchList.size() >= 20) {
			view.showToast(view.getString(R.string.add_mine_out_tip));
		} else {
			AppConfig.addMyStock(view.stockCode, view);
			AppSettings db = new AppSettings(view.getApplication());
			db.save(0);
			db.close();
			view.showToast(view.getString(R.string.add_mine_success_tip));
		}
	}

	private String parseCbbcBrief(ArrayList result) {
		int i;
		Hashtable data = new Hashtable();
		for (i = 0; i < result.size(); i++) {
			data.put(CbbcBriefFields.KEYS[i], result.get(i));
		}
		if (Double.parseDouble((String) data.get(CbbcBriefFields.KEYS[9]))< 0) {
			data.put(CbbcBriefFields.KEYS[9], "N/A");
		}

		quoteData = data;
		runOnUiThread(new CbbcBriefRunnable(this));
		return (String) quoteData.get("Symbol");
	}

	/**
	 * Opens ImageChartView with the current code as "symbol" and records it in lastStockCode, so a
	 * later screen opened without a symbol shows the same stock.
	 */
	public final void openChart() {
		Bundle b;

		b = new Bundle();
		b.putString("symbol", stockCode);

		Navigator.open(this, ImageChartView.class, b, true);

		lastStockCode = stockCode;

	}

	public final CharSequence getStockCode() {
		return stockCode;
	}

	/**
	 * Merges a refresh into the existing table using StockRefreshFields.KEYS, then recomputes the
	 * same derived and rounded fields as parseStockQuote. Returns false when no full quote has
	 * been parsed, and onDataReceived then requests a full quote.
	 */
	private boolean updateStockValues(ArrayList result) {
		if (quoteData == null) {
			return false;
		}
		int i;
		for (i = 0; i < result.size(); i++) {
			quoteData.put(StockRefreshFields.KEYS[i], result.get(i));
		}

		double rd = StringUtils.toDouble((String) quoteData
				.get(StockQuoteFields.KEYS[15])) - StringUtils.toDouble(
				(String) quoteData.get(StockQuoteFields.KEYS[14]));
		double rdp = StringUtils.divide(100 * rd, StringUtils
				.toDouble((String) quoteData.get(StockQuoteFields.KEYS[14])));
		double pc = StringUtils.divide(StringUtils
				.toDouble((String) quoteData.get(StockQuoteFields.KEYS[15])),
				StringUtils.toDouble((String) quoteData.get(StockQuoteFields.KEYS[5])));
		double turnPr = StringUtils.toDouble((String) quoteData
				.get(StockQuoteFields.KEYS[6]))
				* StringUtils.toDouble((String) quoteData
						.get(StockQuoteFields.KEYS[15]))
				* 1000000d;
		double vr = StringUtils.divide(StringUtils.toDouble((String) quoteData
				.get(StockQuoteFields.KEYS[7])), StringUtils.toDouble((String) quoteData
				.get(StockQuoteFields.KEYS[5]))) * 100;
		double ta = StringUtils.divide(vr, pc);
		// As in parseStockQuote, a negative pc shows "N/A" for fields 23 and 22.
		if (pc >= 0) {
			quoteData.put(StockQuoteFields.KEYS[23],
					StringUtils.format(pc, "0.00") + "%");
			quoteData.put(StockQuoteFields.KEYS[22],
					StringUtils.format(ta, "0.00") + "%");
		} else {
			quoteData.put(StockQuoteFields.KEYS[23], "N/A");
			quoteData.put(StockQuoteFields.KEYS[22], "N/A");
		}
		
		quoteData.put(StockQuoteFields.KEYS[20], StringUtils
				.format(rd, "0.000"));
		quoteData.put(StockQuoteFields.KEYS[21],
				StringUtils.format(rdp, "0.000"));
		quoteData.put(StockQuoteFields.KEYS[24],
				StringUtils.formatAmount(turnPr, "0.00", getApplication()));
		quoteData.put(StockQuoteFields.KEYS[25],
				StringUtils.format(vr, "0.00") + "%");
		// Rounding runs after the derived values are computed; fields the refresh did not supply
		// are parsed again from their earlier formatted text.
		quoteData.put(StockQuoteFields.KEYS[15], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(StockQuoteFields.KEYS[15])), "0.000"));
		quoteData.put(StockQuoteFields.KEYS[18], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(StockQuoteFields.KEYS[18])), "0.000"));
		quoteData.put(StockQuoteFields.KEYS[19], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(StockQuoteFields.KEYS[19])), "0.000"));
		if (Double.parseDouble((String) quoteData.get(StockQuoteFields.KEYS[13])) > 0) {
			quoteData.put(StockQuoteFields.KEYS[13],
					StringUtils.format(
							StringUtils.toDouble((String) quoteData
									.get(StockQuoteFields.KEYS[13])),
							"0.000"));
		} else {
			quoteData.put(StockQuoteFields.KEYS[13], "N/A");
		}
		
		quoteData.put(StockQuoteFields.KEYS[16], 
				StringUtils.formatAmount(StringUtils.toDouble((String) quoteData
						.get(StockQuoteFields.KEYS[16])), "0.00", this.getApplication()));
		quoteData.put(StockQuoteFields.KEYS[17], 
				StringUtils.formatAmount(StringUtils.toDouble((String) quoteData
						.get(StockQuoteFields.KEYS[17])), "0.00", this.getApplication()));
		quoteData.put(StockQuoteFields.KEYS[14], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(StockQuoteFields.KEYS[14])), "0.000"));
		

		// Posts the refresh runnable instead of the full-quote runnable, and returns true so the
		// caller does not request a new full quote.
		runOnUiThread(new StockRefreshRunnable(this));

		return true;
	}

	/**
	 * CBBC form of updateStockValues: it merges by CbbcRefreshFields.KEYS, then recomputes the
	 * change and day count, and returns false while no full quote exists.
	 */
	private boolean updateCbbcValues(ArrayList result) {
		if (quoteData == null) {
			return false;
		}
		int i;
		for (i = 0; i < result.size(); i++) {
			quoteData.put(CbbcRefreshFields.KEYS[i], result.get(i));
		}

		double rd = StringUtils.toDouble((String) quoteData
				.get(CbbcQuoteFields.KEYS[13])) - StringUtils.toDouble((String) quoteData
				.get(CbbcQuoteFields.KEYS[12]));
		double rdp = StringUtils.divide(100 * rd, StringUtils.toDouble((String) quoteData
				.get(CbbcQuoteFields.KEYS[12])));
		quoteData.put(CbbcQuoteFields.KEYS[22], StringUtils
				.format(rd, "0.000"));
		quoteData.put(CbbcQuoteFields.KEYS[23],
				StringUtils.format(rdp, "0.000"));
		quoteData.put(CbbcQuoteFields.KEYS[16], StringUtils.format(
				(String) quoteData.get(CbbcQuoteFields.KEYS[16]), "0.00"));
		quoteData.put(CbbcQuoteFields.KEYS[18], StringUtils.format(
				(String) quoteData.get(CbbcQuoteFields.KEYS[18]), "0.00"));
		quoteData.put(CbbcQuoteFields.KEYS[4], 
				StringUtils.format((String) quoteData.get(CbbcQuoteFields.KEYS[4]), "0.000"));
		if (((String) quoteData.get(CbbcQuoteFields.KEYS[5])).trim().length() == 0) {
			quoteData.put(CbbcQuoteFields.KEYS[24],  "");
		} else {
			quoteData.put(CbbcQuoteFields.KEYS[24], 
					"" + StringUtils.daysBetween(
							StringUtils.toDate((String) quoteData.get(CbbcQuoteFields.KEYS[5])),
							StringUtils.toDate(StringUtils.formatDate(AppConfig.getCurrentDate()))));
		}
		quoteData.put(CbbcQuoteFields.KEYS[13], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(CbbcQuoteFields.KEYS[13])), "0.000"));
		quoteData.put(CbbcQuoteFields.KEYS[20], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(CbbcQuoteFields.KEYS[20])), "0.000"));
		quoteData.put(CbbcQuoteFields.KEYS[21], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(CbbcQuoteFields.KEYS[21])), "0.000"));
		if (Double.parseDouble((String) quoteData
				.get(CbbcQuoteFields.KEYS[11])) > 0) {
			quoteData.put(CbbcQuoteFields.KEYS[11], 
					StringUtils.format(StringUtils.toDouble((String) quoteData
							.get(CbbcQuoteFields.KEYS[11])), "0.000"));
		} else {
			quoteData.put(CbbcQuoteFields.KEYS[11], "N/A");
		}
		
		quoteData.put(CbbcQuoteFields.KEYS[14], 
				StringUtils.formatAmount(StringUtils.toDouble((String) quoteData
						.get(CbbcQuoteFields.KEYS[14])), "0.00", this.getApplication()));
		quoteData.put(CbbcQuoteFields.KEYS[15], 
				StringUtils.formatAmount(StringUtils.toDouble((String) quoteData
						.get(CbbcQuoteFields.KEYS[15])), "0.00", this.getApplication()));
		quoteData.put(CbbcQuoteFields.KEYS[12], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(CbbcQuoteFields.KEYS[12])), "0.000"));
		

		runOnUiThread(new CbbcRefreshRunnable(this));
		return true;
	}

	/**
	 * Warrant form of updateStockValues: it merges by WarrantRefreshFields.KEYS and repeats the
	 * derivations of parseWarrantQuote on the merged table.
	 */
	private boolean updateWarrantValues(ArrayList result) {
		if (quoteData == null) {
			return false;
		}
		int i;
		for (i = 0; i < result.size(); i++) {
			quoteData.put(WarrantRefreshFields.KEYS[i], result.get(i));
		}

		double rd = StringUtils.toDouble((String) quoteData
				.get(WarrantQuoteFields.KEYS[12])) - StringUtils.toDouble((String) quoteData
				.get(WarrantQuoteFields.KEYS[11]));
		double rdp = StringUtils.divide(100 * rd, StringUtils.toDouble((String) quoteData
				.get(WarrantQuoteFields.KEYS[11])));
		quoteData.put(WarrantQuoteFields.KEYS[22], StringUtils
				.format(rd, "0.000"));
		quoteData.put(WarrantQuoteFields.KEYS[23],
				StringUtils.format(rdp, "0.000"));
		quoteData.put(WarrantQuoteFields.KEYS[15], StringUtils.format(
				(String) quoteData.get(WarrantQuoteFields.KEYS[15]), "0.00"));
		quoteData.put(WarrantQuoteFields.KEYS[17], StringUtils.format(
				(String) quoteData.get(WarrantQuoteFields.KEYS[17]), "0.00"));
		quoteData.put(WarrantQuoteFields.KEYS[4], 
				StringUtils.format((String) quoteData.get(WarrantQuoteFields.KEYS[4]), "0.000"));
		quoteData.put(WarrantQuoteFields.KEYS[18], 
				StringUtils.format((String) quoteData.get(WarrantQuoteFields.KEYS[18]), "0.00"));
		if (((String) quoteData.get(WarrantQuoteFields.KEYS[5])).trim().length() == 0) {
			quoteData.put(WarrantQuoteFields.KEYS[24],  "");
		} else {
			quoteData.put(WarrantQuoteFields.KEYS[24], 
					"" + StringUtils.daysBetween(
							StringUtils.toDate((String) quoteData.get(WarrantQuoteFields.KEYS[5])),
							StringUtils.toDate(StringUtils.formatDate(AppConfig.getCurrentDate()))));
		}
		quoteData.put(WarrantQuoteFields.KEYS[12], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(WarrantQuoteFields.KEYS[12])), "0.000"));
		quoteData.put(WarrantQuoteFields.KEYS[20], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(WarrantQuoteFields.KEYS[20])), "0.000"));
		quoteData.put(WarrantQuoteFields.KEYS[21], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(WarrantQuoteFields.KEYS[21])), "0.000"));
		if (Double.parseDouble((String) quoteData
				.get(WarrantQuoteFields.KEYS[10])) > 0) {
			quoteData.put(WarrantQuoteFields.KEYS[10], 
					StringUtils.format(StringUtils.toDouble((String) quoteData
							.get(WarrantQuoteFields.KEYS[10])), "0.000"));
		} else {
			quoteData.put(WarrantQuoteFields.KEYS[10], "N/A");
		}
		
		quoteData.put(WarrantQuoteFields.KEYS[13], 
				StringUtils.formatAmount(StringUtils.toDouble((String) quoteData
						.get(WarrantQuoteFields.KEYS[13])), "0.00", this.getApplication()));
		quoteData.put(WarrantQuoteFields.KEYS[14], 
				StringUtils.formatAmount(StringUtils.toDouble((String) quoteData
						.get(WarrantQuoteFields.KEYS[14])), "0.00", this.getApplication()));
		quoteData.put(WarrantQuoteFields.KEYS[11], 
				StringUtils.format(StringUtils.toDouble((String) quoteData
						.get(WarrantQuoteFields.KEYS[11])), "0.000"));
		

		runOnUiThread(new WarrantRefreshRunnable(this));
		return true;
	}

	/*
	 * Request state machine: moves requestState on each event, sets which
	 * timer polls are pending and resets the error counter when asked to.
	 */
	private synchronized void advanceRequestState(final int actioncode) {
		// Set per case and applied at the end. Cases 3002 and 3006 set it before their state
		// check, so they reset the error count even when the transition is rejected.
		boolean resetError = false;
		switch (actioncode) {
		// Full reset before a new quote: clears the view and all three pending flags, so no poll
		// runs until a chart arrives.
		case 1000:
		case 2002:
			clearQuoteView();
			pendingRefresh = false;
			pendingBidAsk = false;
			pendingStreamPoll = false;
			requestState = actioncode;
			break;
		case 1001:
		case 2003:
			requestState = actioncode;
			resetError = true;
			break;
		// Starts a refresh poll. It is accepted only after a completed or failed poll; from any
		// other state neither the state nor the flag changes.
		case 3001:
			if (requestState == 3004 || requestState == 3006
					|| requestState == 3008 || requestState == 3002
					|| requestState == 3007) {
				pendingRefresh = false;
				requestState = actioncode;
			}
			break;
		// After a refresh reply (3002) or failure (3007). Premium users move on to the queue poll,
		// but only from 3001. Other users simply schedule the next refresh.
		case 3002:
		case 3007:
			resetError = (actioncode == 3002);
			if (isPremiumUser()) {
				if (requestState == 3001) {
					pendingStreamPoll = true;
					requestState = actioncode;
				}
			} else {
				pendingRefresh = true;
				requestState = actioncode;
			}
			break;
		// Starts a 304 queue request: it clears its flag so the next tick does not send it again.
		case 3003:
			pendingBidAsk = false;
			showLoading();
			requestState = actioncode;
			break;
		// A 304 reply is accepted only while 3003 is the current state; it then schedules a
		// refresh, which starts the premium cycle 3001, 3002, 3005, 3006 and back to 3001.
		case 3004:
			if (requestState == 3003) {
				pendingRefresh = true;
				requestState = actioncode;
				resetError = true;
			}
			break;
		// Starts a 305 queue request, which is accepted only after a refresh reply or failure.
		case 3005:
			if (requestState == 3002 || requestState == 3007) {
				pendingStreamPoll = false;
				requestState = actioncode;
			}
			break;
		// After a 305 reply (3006) or failure (3008) following 3005, the next refresh is
		// scheduled.
		case 3006:
		case 3008:
			resetError = (actioncode == 3006);
			if (requestState == 3005) {
				pendingRefresh = true;
				requestState = actioncode;
			}
			break;
		case 4006:
			requestState = actioncode;
			break;
		// Runs after the chart arrives and does not change requestState. Real-time premium users
		// either request the queue at once, when the interval is not positive, or schedule it;
		// non-premium users schedule a refresh. Delayed mode schedules nothing. Java monitors are
		// reentrant, so the nested call into this method through requestPriceTicket does not
		// block.
		case 4007:
			resetError = true;
			if (AppConfig.isRealTime) {
				if (isPremiumUser()) {
					if (AppConfig.getRefreshInterval() <= 0) {
						requestPriceTicket(stockCode, 304);
					} else {
						pendingBidAsk = true;
					}
				} else {
					pendingRefresh = true;
				}
			}
			break;
		// Any code not listed above moves the state to 9999.
		default:
			requestState = 9999;
			break;
		}
		if (resetError) {
			errorCount = 0;
		}
	}

	@Override
	public final void onDataReceived(HttpResponse response) {
		String s;
		ArrayList result;
		String category;

		// The bytes are decoded with the platform default charset before the response is routed by
		// request id.
		s = new String(response.getData());
		switch (response.getRequestId()) {
		case 300:
			// The reply "1" marks an unknown code: the input error is shown and dialog 1000 is
			// opened.
			if (s.equals("1")) {
				showInputError();
				showDialog(1000);
				break;
			}
			// The brief reply is ";"-separated, with the category at index 1. An unrecognised
			// category leaves stockCode unchanged, but the steps below still run.
			result = StringUtils.split(s, ";");
			category = (String) result.get(1);

			if (category.equals("S")) {
				stockCode = parseStockBrief(result);
			} else if (category.equals("W")) {
				stockCode = parseWarrantBrief(result);
			} else if (category.equals("C")) {
				stockCode = parseCbbcBrief(result);
			}
			AppConfig.setCurrentSymbol(stockCode, this);
			advanceRequestState(1001);
			// The chart is requested with the full returned symbol, and only afterwards is the
			// code trimmed to five characters for display.
			requestChart(stockCode);
			trimStockCode();
			getStockCodeText().setText(stockCode);
			break;
		case 301:
			byte[] byteArr;
			Bitmap bmp;
			byteArr = response.getData();
			// BitmapFactory returns null for bytes it cannot decode, and that null is passed on to
			// the runnable as is.
			bmp = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length);
			runOnUiThread(new ChartImageRunnable(this, bmp));
			// The chart reply is what starts the polling cycle, through the 4007 transition.
			advanceRequestState(4007);

			break;
		case 302:
			if (s.length() < 10) {
				showInputError();
				showDialog(1000);
				break;
			}
			// The full quote is split on both "#" and ";", with the category at index 2 and the
			// symbol at index 1.
			result = StringUtils.splitAll(s, new String[] { "#", ";" });
			category = (String) result.get(2);

			if (category.equals("S")) {
				stockCode = parseStockQuote(result);
			} else if (category.equals("W")) {
				stockCode = parseWarrantQuote(result);
			} else if (category.equals("C")) {
				stockCode = parseCbbcQuote(result);
			}
			AppConfig.setCurrentSymbol(stockCode, this);
			advanceRequestState(2003);
			requestChart(stockCode);
			trimStockCode();
			getStockCodeText().setText(stockCode);
			break;
		case 303:

			if (s.length() < 10) {
				break;
			}
			new ArrayList();
			ArrayList result2 = StringUtils.splitAll(s, new String[] { "#", ";" });
			final String category2 = (String) result2.get(2);
			final String symbol = (String) result2.get(1);
			// The symbol at index 1 must contain the current (trimmed) code, so refreshes for a
			// different stock are dropped without changing state.
			if (symbol.contains(stockCode)) {
				boolean success = true;
				if (category2.equals("S")) {
					success = updateStockValues(result2);
				} else if (category2.equals("W")) {
					success = updateWarrantValues(result2);
				} else if (category2.equals("C")) {
					success = updateCbbcValues(result2);
				}
				// The state moves on even when no full quote exists yet; in that case requestQuote
				// then resets the state through 2002 and fetches one.
				advanceRequestState(3002);
				if (!success) {
					requestQuote(stockCode);
				}  
			}
			break;
		case 304:
		case 305:
			// Both queue replies share one parser, and the id tells handleStreamPush which state
			// transition to make.
			handleStreamPush(s, response.getRequestId());
			break;
		default:
			super.onDataReceived(response);
			break;
		}
	}

	public final void requestQuote(final String stockCode) {
		// Real-time mode uses
		// type=21, answered as 302. Delayed mode uses the brief quote, answered as 300. Both reset
		// the state machine first.
		if (AppConfig.isRealTime) {
			advanceRequestState(2002); 
			Hasher hash = new Hasher();
			String key = hash.hash(AppConfig.userId + "REQUEST_SALT" + AppConfig.getTimestamp())
					.substring(0, 8).toUpperCase();
			String sreqCode = AppConfig.rtQuoteUrl
					+ "?type=21&stockid=" + stockCode + "&lang="
					+ AppConfig.language + "&a=1&u=" + AppConfig.userId + "&t="
					+ AppConfig.getTimestamp() + "&d=" + key;
			// The second argument is true here and false for the poll requests sent from loadData
			// and requestPriceTicket.
			super.sendRequest(new HttpRequest(sreqCode, 302,
					pageId), true);
		} else {
			advanceRequestState(1000);
			// The delayed URL carries only the symbol, a data type and the language, with no user
			// id, timestamp or key.
			String sreqCode = AppConfig.delayQuoteUrl + "?Symbol=" + stockCode + "&DataType=1&"
					+ "Language=" + AppConfig.language;
			super.sendRequest(new HttpRequest(sreqCode, 300,
					pageId), true);
		}
	}

	@Override
	public final void showError(Exception e) {
		String error;
		boolean process = true; 
		boolean show = false;
		// Only failures while in 3001 (refresh) or 3005 (queue) count as poll failures. They move
		// to 3007 or 3008, which schedule the next poll, so polling continues after a failure.
		switch (requestState) {
		case 3001:
			advanceRequestState(3007);
			break;
		case 3005:
			advanceRequestState(3008);
			break;
		default:
			process = false;
			break;
		}
		if (process) {
			errorCount++;
			// The message is shown only on every fifth counted failure, because the count goes
			// back to 0 when shown. For example, failures 1 to 4 are silent and failure 5 shows
			// it.
			if (errorCount >= 5) {
				errorCount = 0;
				show = true;
			} else {
				show = false;
			}
			if (show) {
				final String message = e.getMessage();
				// The text is chosen in this order: no network, a message containing "timed out",
				// then a generic error.
				if (!isNetworkAvailable()) {
					error = getString(R.string.neterr_no_net);
				} else if (message != null && message.contains("timed out")) {
					error = getString(R.string.neterr_time_out);
				} else {
					error = getString(R.string.neterr_other);
				}
				runOnUiThread(new NetErrorRunnable(this, error));
			}
		} else {
			// Any other failure clears all three flags, so polling stops until a new quote and
			// chart restart it, and the superclass then handles the error.
			pendingBidAsk = pendingRefresh = pendingStreamPoll = false;
			super.showError(e);
		}
	}

	@Override
	public final void handleResult(int requestcode, Intent data) {
		// Result code 102 reloads the quote for the current code.
		if (requestcode == 102) {
			requestQuote(stockCode);
		} else {
			super.handleResult(requestcode, data);
		}
	}

	@Override
	public final void loadData() {
		super.loadData();

		long time;
		String sreqCode;
		Hasher hash;
		String key;

		// Polls only in real-time mode with a non-zero interval. The timing values live in
		// AppConfig, so they are shared by every screen that uses them.
		if (!AppConfig.isRealTime || AppConfig.getRefreshInterval() == 0) {
			return;
		}
		AppConfig.currentTime = System.currentTimeMillis();
		// On the first tick the clock starts from now, so the first poll waits a full interval.
		if (AppConfig.lastRefreshTime == 0) {
			AppConfig.lastRefreshTime = AppConfig.currentTime;
		}
		time = AppConfig.currentTime - AppConfig.lastRefreshTime;

		// The interval is in seconds; for example 5 means at least 5000 ms. With the screen off
		// the last refresh time is not updated, so a poll fires on the first tick after the screen
		// comes back on.
		if (time >= AppConfig.getRefreshInterval() * 1000) {
			if (ScreenReceiver.screenOn) {

				AppConfig.lastRefreshTime = AppConfig.currentTime;
			} else {

				return;
			}
		} else {
			return;
		}
		// The refresh is sent whether or not advanceRequestState accepts the 3001 transition.
		if (pendingRefresh) {
			advanceRequestState(3001);
			hash = new Hasher();
			key = hash
					.hash(AppConfig.userId + "REQUEST_SALT" + AppConfig.getTimestamp())
					.substring(0, 8).toUpperCase();
			sreqCode = AppConfig.rtQuoteUrl + "?type=22&stockid=" + stockCode
					+ "&lang=" + AppConfig.language + "&a=1&u="
					+ AppConfig.userId + "&t=" + AppConfig.getTimestamp() + "&d=" + key;

			sendRequest(new HttpRequest(sreqCode,
					303, pageId), false);
		}
		// The checks run in this order in the same tick, so more than one request can go out when
		// several flags are set.
		if (pendingStreamPoll) {
			requestPriceTicket(stockCode, 305);
		}
		if (pendingBidAsk) {
			requestPriceTicket(stockCode, 304);
		}
	}

	@Override
	public final void initPageState() {
		// pageId 400 is attached to every request this screen sends.
		pageId = 400;
		super.addMenuItem(103, getResources().getString(
				R.string.ggbj));
		super.addMenuItem(102, (Object) null);
		super.addMenuItem(101, (Object) null);
	}

	@Override
	public final void setupContent() {
		super.setupContent();

		super.setFooterIndex(1);

		Intent laternative;
		// The extras supply the code and the label of the screen to return to.
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			stockCode = bun.getString("symbol");
			backString = bun.getString("back_string");
		}

		// The back label is compared with four string resources to choose the previous screen. Any
		// other label, or none, returns to TradingSystemTradeView, and the active-stock screen
		// also receives a "from_string" extra.
		if (backString != null) {
			if (backString.equals(getString(R.string.wdbj))) {
				laternative = super.createIntent(StockMineTableView.class);
				super.setLastIntent(laternative);
			} else if (backString.equals(getString(R.string.zjsk))) {
				laternative = super.createIntent(StockLatestScreen.class);
				super.setLastIntent(laternative);
			} else if (backString.equals(getString(R.string.gpss))) {
				laternative = super.createIntent(StockSearchListView.class);
				super.setLastIntent(laternative);
			} else if (backString.equals(getString(R.string.active_stock))) {
				Bundle b = new Bundle();
				b.putString("from_string", "StockSingleView");
				laternative = super.createIntent(StockActiveTableView.class);
				laternative.putExtras(b);
				super.setLastIntent(laternative);
			} else {
				laternative = super.createIntent(TradingSystemTradeView.class);
				super.setLastIntent(laternative);
			}
		} else {

			laternative = super.createIntent(TradingSystemTradeView.class);
			super.setLastIntent(laternative);
		}

		super.showContentLayout(R.layout.aa_signle_quote_layout);

		LayoutInflater inf = super.getLayoutInflater();
		detailPanelLeft = inf.inflate(
				R.layout.aa_signle_quote_detail_panel_left_layout, null);
		detailPanelRight = inf.inflate(
				R.layout.aa_signle_quote_detail_panel_right_layout, null);

		updateMethodText = (TextView) findViewById(R.id.aa_single_stock_view_update_method_txt);
		chartImage = (ImageView) findViewById(R.id.aa_single_stock_view_sm_image_chart);
		stockNameText = (TextView) findViewById(R.id.aa_single_stock_view_stock_name_txt);
		stockCodeText = (TextView) findViewById(R.id.aa_single_stock_view_stock_code_txt);
		lastPriceText = (TextView) findViewById(R.id.aa_single_stock_view_last_price_panel_last_price);
		bidPriceText = (TextView) findViewById(R.id.aa_single_stock_view_bid_price_txt);
		askPriceText = (TextView) findViewById(R.id.aa_single_stock_view_ask_price_txt);
		priceArrowImage = (ImageView) findViewById(R.id.aa_single_stock_view_last_price_panel_arrow_img);
		riseDropText = (TextView) findViewById(R.id.aa_single_stock_view_last_price_panel_rise_drop_txt);
		bottomLeftColumnTwo = (TextView) findViewById(R.id.aa_single_stock_view_bottom_left_column_2);
		bottomLeftColumnOne = ((TextView) findViewById(R.id.aa_single_stock_view_bottom_left_column_1));
		lastUpdateText = (TextView) findViewById(R.id.aa_single_stock_view_last_update_time_txt);
		pageIndicatorImage = (ImageView) findViewById(R.id.aa_single_stock_view_page_indicator_img);
		stockDetailFrame = (ViewGroup) findViewById(R.id.aa_single_stock_view_stock_detail_frame);
		highLowText = (TextView) findViewById(R.id.aa_single_stock_view_last_price_panel_high_low_text);
		addButton = (ImageButton) findViewById(R.id.aa_single_stock_view_add_img_btn);

		bidAskPanel = (ViewGroup) findViewById(R.id.aa_single_stock_view_bid_ask_panel);
		bidPanel = (ViewGroup) findViewById(R.id.aa_single_stock_view_bid_panel);
		askPanel = (ViewGroup) findViewById(R.id.aa_single_stock_view_ask_panel);

		bidPanel.setOnClickListener(new BidPanelClickListener(this));
		askPanel.setOnClickListener(new AskPanelClickListener(this));

		// The left detail panel is always shown. The streaming panel is added only in real-time
		// mode for premium users; delayed mode instead shows the two delay labels.
		pager = new HorizontalPager(this.getApplicationContext());
		pager.addView(detailPanelLeft);
		if (AppConfig.isRealTime) {
			if (isPremiumUser()) {
				pager.addView(detailPanelRight);
			}
		} else {
			findViewById(R.id.aa_single_stock_view_buy_price_delay_label)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.aa_single_stock_view_sell_price_delay_label)
					.setVisibility(View.VISIBLE);
		}
		stockDetailFrame.addView(pager);

		ScreenSwitchListener opcl = new ScreenSwitchListener(this);
		pager.setOnScreenSwitchListener(opcl);

		chartImage.setOnClickListener(new ChartClickListener(this));

		// Column cells for the left panel, in row order; index i holds the value from row i + 1.
		leftColumnValues = new TextView[10];
		leftColumnValues[0] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_1_1);
		leftColumnValues[1] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_2_1);
		leftColumnValues[2] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_3_1);
		leftColumnValues[3] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_4_1);
		leftColumnValues[4] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_5_1);
		leftColumnValues[5] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_6_1);
		leftColumnValues[6] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_7_1);
		leftColumnValues[7] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_8_1);
		leftColumnValues[8] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_9_1);
		leftColumnValues[9] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_10_1);

		rightColumnValues = new TextView[10];
		rightColumnValues[0] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_1_2);
		rightColumnValues[1] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_2_2);
		rightColumnValues[2] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_3_2);
		rightColumnValues[3] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_4_2);
		rightColumnValues[4] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_5_2);
		rightColumnValues[5] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_6_2);
		rightColumnValues[6] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_7_2);
		rightColumnValues[7] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_8_2);
		rightColumnValues[8] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_9_2);
		rightColumnValues[9] = (TextView) detailPanelLeft
				.findViewById(R.id.aa_single_stock_view_detail_panel_row_column_10_2);

		rightColumnValues[3].setOnClickListener(detailClickListener);

		// For a premium user in delayed mode the streaming cells are still looked up, even though
		// that panel is not added to the pager.
		if (isPremiumUser()) {
			streamLeftValues = new TextView[10];
			streamLeftValues[0] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_1_1);
			streamLeftValues[1] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_2_1);
			streamLeftValues[2] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_3_1);
			streamLeftValues[3] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_4_1);
			streamLeftValues[4] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_5_1);
			streamLeftValues[5] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_6_1);
			streamLeftValues[6] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_7_1);
			streamLeftValues[7] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_8_1);
			streamLeftValues[8] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_9_1);
			streamLeftValues[9] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_10_1);

			streamRightValues = new TextView[10];
			streamRightValues[0] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_1_2);
			streamRightValues[1] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_2_2);
			streamRightValues[2] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_3_2);
			streamRightValues[3] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_4_2);
			streamRightValues[4] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_5_2);
			streamRightValues[5] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_6_2);
			streamRightValues[6] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_7_2);
			streamRightValues[7] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_8_2);
			streamRightValues[8] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_9_2);
			streamRightValues[9] = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_10_2);

			streamExtraOne = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_6_3);

			streamExtraTwo = (TextView) detailPanelRight
					.findViewById(R.id.aa_single_stock_view_streaming_panel_row_column_7_3);

			RightQueueClickListener rightDeepListener = new RightQueueClickListener(this);
			LeftQueueClickListener leftDeepListener = new LeftQueueClickListener(this);
			/*
			 * Only up to five registered
			 */
			for (int i = 0; i < 5; i++) {
				streamLeftValues[i].setOnClickListener(leftDeepListener);
				streamRightValues[i].setOnClickListener(rightDeepListener);
			}
		}

		if (AppConfig.isRealTime) {
			// Real-time mode shows the refresh setting's label, chosen by
			// AppSettings.dataRefreshIndex; delayed mode shows a fixed delay text.
			updateMethodText.setText(AppConfig.dataRefreshAttributes[AppSettings.dataRefreshIndex]);
		} else {
			updateMethodText.setText(R.string.infodelay);
		}

		addButton.setOnClickListener(new AddStockClickListener(this));

		// The intent's code comes first, then the code last opened in the chart, then "00001".
		if (stockCode == null) {
			if (lastStockCode != null) {
				stockCode = lastStockCode;
			} else {
				stockCode = "00001";
			}

		}

		// showInputError runs before requestQuote, and requestQuote's reset then clears the quote
		// view through the 1000 or 2002 transition.
		showInputError();
		requestQuote(stockCode);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder;
		View layout;
		Button btn1;
		btn1 = null;
		AlertDialog alertDialog = null;

		switch (id) {
		// Dialog 1000 is the unknown-code dialog: a one-button layout at 0.8 alpha, centred
		// horizontally, whose button listener is given the dialog.
		case 1000:
			layout = inflateLayout(R.layout.simple_dialog_onebutton_layout);
			((TextView) layout.findViewById(R.id.simple_dialog_onebutton_text))
					.setText(R.string.input_code_error);
			btn1 = (Button) layout
					.findViewById(R.id.simple_dialog_onebutton_button_yes);
			btn1.setText(getString(R.string.queding));

			builder = new AlertDialog.Builder(this);
			alertDialog = builder.setView(layout).create();
			Window w = alertDialog.getWindow();

			WindowManager.LayoutParams lp = w.getAttributes();
			lp.alpha = 0.8f;
			w.setAttributes(lp);
			w.setGravity(Gravity.CENTER_HORIZONTAL);

			btn1.setOnClickListener(new DialogButtonListener(this,
					alertDialog));

			return alertDialog;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected final ActivityController createViewBuilder() {
		// Returns a new TradeController.
		return new TradeController();
	}

	protected final void updatePriceDisplay(final String lastPrice, final String margin,
			final String chgPercentage, final String low, final String high) {
		// The price text is always set. A margin that does not parse clears the change text and
		// arrow and turns the price black.
		lastPriceText.setText(lastPrice);
		try {
			final double marginValue = Double.parseDouble(margin);
			int color;
			color = DensityUtil.changeColor(marginValue);
			lastPriceText.setTextColor(color);

			if (marginValue > 0) {
				priceArrowImage
						.setBackgroundResource(R.drawable.stock_price_up);
			} else if (marginValue < 0) {
				priceArrowImage
						.setBackgroundResource(R.drawable.stock_price_down);
			} else {
				priceArrowImage.setBackgroundDrawable(null);
			}
			// For example, margin "0.500" and chgPercentage "5.000" show "0.500(5.000%)", in the
			// same color as the price.
			riseDropText.setText(margin + "(" + chgPercentage + "%)");

			riseDropText.setTextColor(color);
		} catch (Exception e) {
			riseDropText.setText("");
			lastPriceText.setTextColor(Color.BLACK);
			priceArrowImage.setBackgroundDrawable(null);
		}
		try {
			// Shown as "high-low", for example "10.8-10.2". Equal or unparsable values show "N/A -
			// N/A".
			if (Double.parseDouble(low) != Double.parseDouble(high)) {
				highLowText.setText(high + "-" + low);
			} else {
				highLowText.setText("N/A - N/A");
			}
		} catch (Exception e) {
			highLowText.setText("N/A - N/A");
		}
	}

	/**
	 * Opens TradingView with the buy action, the "HKEX" market, the price as a float and the lot
	 * as LEVEL. A null code returns early, and a price that does not parse throws inside the try
	 * block, so nothing opens.
	 */
	public final void startBuy(final String stockCode, final String price, final int lot) {
		if (stockCode == null) {
			return;
		}
		try {
			Navigator.current = this;
			Navigator.attach(this);
			Intent buyIntent = new Intent();
			buyIntent.setAction("BS_BUY_INTENT_ACTION");
			buyIntent.putExtra("MARKET_FIELD", "HKEX");
			buyIntent.putExtra("PRICE_FIELD", Float.parseFloat(price));
			buyIntent.putExtra("CODE_FIELD", stockCode);
			buyIntent.putExtra("LEVEL", lot);
			buyIntent.setClass(this, TradingView.class);
			startActivity(buyIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * Same as startBuy but with the sell action; the Navigator registration and intent extras are
	 * otherwise identical.
	 */
	public final void startSell(final String stockCode, final String price, final int lot) {
		if (stockCode == null) {
			return;
		}
		try {
			Navigator.current = this;
			Navigator.attach(this);
			Intent sellIntent = new Intent();
			sellIntent.setAction("BS_SELL_INTENT_ACTION");
			sellIntent.putExtra("MARKET_FIELD", "HKEX");
			sellIntent.putExtra("PRICE_FIELD", Float.parseFloat(price));
			sellIntent.putExtra("CODE_FIELD", stockCode);
			sellIntent.putExtra("LEVEL", lot);
			sellIntent.setClass(this, TradingView.class);
			startActivity(sellIntent);
		} catch (Exception e) {
		}
	}
}
