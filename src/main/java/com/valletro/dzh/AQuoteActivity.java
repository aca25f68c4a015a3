/*
 * Shows a snapshot quote for one Shanghai or Shenzhen stock: price, change, derived ratios, a
 * five-level order book and a chart image. onCreate wires the views and sends a type "60" request,
 * or shows the unavailable dialog if the member's quote level for the exchange is not positive.
 * onCodeInput sends a type "57" request. getItems parses a "57" reply into a QuoteData, and
 * handleResult routes each reply type to the footer or to updateQuote. State is shared through
 * fields: getItems sets hasQuoteData for updateQuote, and stockCode plus the stored chart size
 * drive onChartRangeChanged and onTouch.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valletro.android.ServiceUrls;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.SettingsHelper;
import com.valletro.android.bs.R;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.QuoteData;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.OnChartRangeListener;
import com.valletro.android.view.OnCodeInputListener;
import com.valletro.android.view.QuoteItemView;
import com.valletro.android.view.StockCodeDialog;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;
import com.valletro.enterprise.EnterpriseTradingActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AQuoteActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		OnChartRangeListener, OnCodeInputListener {

	private ChartWebView chartView;
	private ImageView priceArrowView;
	private TextView nameView, symbolInputView, lastDescView, lastPriceView, riseDropView;

	private TextView bidPriceView, askPriceView;

	/**
	 * summaryItems holds 7 views and detailItems holds 13, created in onCreate; updateQuote
	 * addresses them by fixed index.
	 */
	private QuoteItemView[] summaryItems, detailItems;

	private View quoteLayout, bidAskLayout;
	private TextView quoteTab, bidAskTab;

	/**
	 * Five price and five lot views per side, filled level by level from the five-entry arrays
	 * that getItems builds.
	 */
	private TextView[] bidPriceViews, bidLotViews, askPriceViews, askLotViews;
	private QuoteItemView[] bidAskItems;

	private TextView quoteMethodView, lastUpdateView, quoteMeterView;

	private StockCodeDialog inputDialog;

	/**
	 * The empty string means no quote has been shown yet; onChartRangeChanged then draws the
	 * placeholder and onTouch ignores taps.
	 */
	private String stockCode;

	/**
	 * tabIndex is 0 for the quote tab and 1 for bid/ask. The chart size stays 0 until the first
	 * range callback, so updateQuote redraws the chart only after the size is known.
	 */
	private int tabIndex, chartWidth, chartHeight;
	/**
	 * Set by getItems only when every field of a "57" payload was read; updateQuote fills the
	 * quote area only when it is true.
	 */
	private boolean hasQuoteData;
	private boolean isShenzhen = false;

	/**
	 * getItems splits the decoded payload on these four characters from outermost to innermost,
	 * and keeps only the first file, group and record.
	 */
	char fileSeparator = (char) 0x1c;// ASCII file separator
	char groupSeparator = (char) 0x1d; // ASCII group separator
	char recordSeparator = (char) 0x1e; // ASCII record separator
	char unitSeparator = (char) 0x1f; // ASCII unit separator

	/**
	 * Renders one parsed quote. A status check runs first, then the price block and the derived
	 * figures when hasQuoteData is true, and finally the footer, which is updated even for a
	 * status-only reply.
	 */
	private void updateQuote(QuoteData data) {
		if (data == null) {
			return;
		}
		String code = data.getStatusCode();
		// Codes 101, 901, 902 and 999 show a message and stop. Code 202 shows its message and then
		// falls through to the rest of the update.
		if (code.equals("101")) {
			Toast.makeText(this, R.string.error_101, Toast.LENGTH_LONG).show();
			return;
		} else if (code.equals("202")) {
			Toast.makeText(this, R.string.error_202, Toast.LENGTH_LONG).show();
		} else if (code.equals("901") || code.equals("902") || code.equals("999")) {
			Toast.makeText(this, R.string.error_901, Toast.LENGTH_LONG).show();
			return;
		}
		if (hasQuoteData) {
			if (chartWidth > 0 && chartHeight > 0)
				onChartRangeChanged(chartWidth, chartHeight);
			float last = AppUtils.parseFloatOrNaN(data.getLastPrice());
			float prev = AppUtils.parseFloatOrNaN(data.getPrevClose());

			// A zero previous close gives no change. Example: last 10.5 and previous close 10 give
			// chg 0.5 and chgPct 5. A NaN price makes chg NaN, which is neither below nor above
			// zero, so the unchanged branch shows "0.000(0.000%)".
			float chg = prev == 0 ? 0 : last - prev;
			float chgPct = prev == 0 ? 0 : chg / prev * 100;

			stockCode = data.getSymbol();
			nameView.setText(AppUtils.unescapeHtml(data.getName()));
			symbolInputView.setText(data.getSymbol());
			lastDescView.setText(getString(R.string.last) + "(" + data.getCurrency() + ")");

			lastPriceView.setText(AppUtils.formatWithDigits(last, 1, -1));
			String chgStr = AppUtils.formatSigned(chg, -1);
			String pctStr = "(" + AppUtils.formatSigned(chgPct, AppUtils.getPrecisionFor(chgPct)) + "%)";
			// Colour arrays are indexed by theme and by the user's up/down colour choice, and
			// arrow icons by the colour choice only.
			if (chg < 0) {
				priceArrowView.setImageResource(AppConstants.DOWN_ARROW_ICONS[settings.getUpDownColor()]);
				lastPriceView.setTextColor(getResources().getColor(
						AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
				riseDropView.setTextColor(getResources().getColor(
						AppConstants.DOWN_COLORS[settings.getTheme()][settings.getUpDownColor()]));
				riseDropView.setText(chgStr + pctStr);
			} else if (chg > 0) {
				priceArrowView.setImageResource(AppConstants.UP_ARROW_ICONS[settings.getUpDownColor()]);
				lastPriceView.setTextColor(getResources().getColor(
						AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
				riseDropView.setTextColor(getResources().getColor(
						AppConstants.UP_COLORS[settings.getTheme()][settings.getUpDownColor()]));
				riseDropView.setText(chgStr + pctStr);
			} else {
				priceArrowView.setImageDrawable(null);
				lastPriceView.setTextColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
				riseDropView.setTextColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[settings.getTheme()]));
				riseDropView.setText("0.000(0.000%)");
			}

			summaryItems[0].setLabel(getString(R.string.high));
			summaryItems[1].setLabel(getString(R.string.low));
			summaryItems[2].setLabel(getString(R.string.open));
			summaryItems[3].setLabel(getString(R.string.prev_close_2));
			summaryItems[4].setLabel(getString(R.string.avg_price));
			summaryItems[5].setLabel(getString(R.string.volume));
			summaryItems[6].setLabel(getString(R.string.turnover));

			float high = AppUtils.parseFloatOrNaN(data.getHigh());
			String value = Float.isNaN(high) ? "" : AppUtils.formatWithDigits(high, 1, -1);
			summaryItems[0].setValue(value);
			float low = AppUtils.parseFloatOrNaN(data.getLow());
			value = Float.isNaN(low) ? "" : AppUtils.formatWithDigits(low, 1, -1);
			summaryItems[1].setValue(value);
			float open = AppUtils.parseFloatOrNaN(data.getOpen());
			value = Float.isNaN(open) ? "" : AppUtils.formatWithDigits(open, 1, -1);
			summaryItems[2].setValue(value);
			float prevclose = AppUtils.parseFloatOrNaN(data.getPrevClose());
			value = Float.isNaN(prevclose) ? "" : AppUtils.formatWithDigits(prevclose, 1, -1);
			summaryItems[3].setValue(value);

			float volume = AppUtils.parseFloatOrNaN(data.getVolume());
			value = AppUtils.formatCurrencyUnit(volume, this);
			summaryItems[5].setValue(value);

			float turnover = AppUtils.parseFloatOrNaN(data.getTurnover());
			value = AppUtils.formatCurrencyUnit(turnover, this);
			summaryItems[6].setValue(value);

			// Average price is turnover divided by volume. Example: turnover 1,000,000 over volume
			// 100,000 gives 10. A zero on either side blanks the field instead of showing 0 or
			// infinity.
			float avgPrice = (turnover / volume);
			if (turnover == 0 || volume == 0)
				avgPrice = Float.NaN;
			value = Float.isNaN(avgPrice) ? "" : AppUtils.formatWithDigits(avgPrice, 1, -1);
			summaryItems[4].setValue(value);

			float bid = AppUtils.parseFloatOrNaN(data.getBidPrice());
			bidPriceView.setText(AppUtils.formatAmount(bid));
			float ask = AppUtils.parseFloatOrNaN(data.getAskPrice());
			askPriceView.setText(AppUtils.formatAmount(ask));

			detailItems[0].setLabel(getString(R.string.eps));
			detailItems[1].setLabel(getString(R.string.pe_s) + "/" + getString(R.string.pb));
			detailItems[2].setLabel(getString(R.string.dividend));
			detailItems[3].setLabel(getString(R.string.yield_s) + "/TTM");
			detailItems[4].setLabel(getString(R.string.div_pay));
			detailItems[5].setLabel(getString(R.string.turn_rate));
			detailItems[6].setLabel(getString(R.string.vol_ratio_s) + "/" + getString(R.string.rate_ratio_s));
			detailItems[7].setLabel(getString(R.string.sur_drc_lmt));
			detailItems[8].setLabel(getString(R.string.circulate));
			detailItems[9].setLabel(getString(R.string.mkt_cap));
			detailItems[10].setLabel(getString(R.string.lot));
			detailItems[11].setLabel(getString(R.string.ba_spread));
			detailItems[12].setLabel(getString(R.string._52wk));

			bidAskItems[0].setLabel(getString(R.string.rate_ratio));
			bidAskItems[1].setLabel(getString(R.string.vol_ratio));
			bidAskItems[2].setLabel(getString(R.string.pe_x));
			bidAskItems[3].setLabel(getString(R.string.yield));
			bidAskItems[4].setLabel(getString(R.string.year_high));
			bidAskItems[5].setLabel(getString(R.string.year_low));

			// eps
			float eps = AppUtils.parseFloatOrNaN(data.getEps());
			
			value = Float.isNaN(eps) ? "" : AppUtils.formatFixed(eps, 2);
			detailItems[0].setValue(value);

			// pe
			float pe = last / eps;
			// P/E is last divided by EPS, blank when EPS is zero. Example: last 12 with EPS 0.8
			// gives 15.00.
			value = eps == 0 ? "" : AppUtils.formatFixed(pe, 2);
			String peStr = value;
			// pb
			float pb = AppUtils.parseFloatOrNaN(data.getPb());
			// The second half of the P/E and P/B cell is last divided by the parsed pb field,
			// blank when that field is zero.
			value = pb == 0 ? "" : AppUtils.formatFixed(last / pb, 2);
			// pe/pb
			detailItems[1].setValue(peStr + "/" + value);
			// dividend
			float div = AppUtils.parseFloatOrNaN(data.getDividend());
			value = Float.isNaN(div) ? "" : AppUtils.formatFixed(div, 3);
			detailItems[2].setValue(value);
			// ddy
			float ddy = 100 * (div / last);
			// Dividend yield is 100 × dividend / last. Example: dividend 0.5 at last 10 gives
			// "5.00%". It is blank if either value is zero.
			value = div == 0 || last == 0 ? "" : AppUtils.formatFixed(ddy, 2) + "%";
			String ddyStr = value;
			// yield
			float yield = AppUtils.parseFloatOrNaN(data.getYield());
			// The TTM figure multiplies the yield field by last and by 100, and is blank if either
			// value is zero.
			value = yield == 0 || last == 0 ? "" : AppUtils.formatFixed(yield * last * 100, 2)
					+ "%";
			// yield TTM
			detailItems[3].setValue(ddyStr + "/" + value);

			// dividend payout ratio
			float div_ratio = div == 0 || eps == 0 ? 0 : 100 * (div / eps);
			// Payout ratio is 100 × dividend / EPS. Example: 0.4 over 0.8 gives 50.00.
			value = div == 0 || eps == 0 ? "" : AppUtils.formatFixed(div_ratio, 2);
			detailItems[4].setValue(value);

			float total_shares = AppUtils.parseFloatOrNaN(data.getTotalShares());
			// Turnover rate is 100 × volume / total shares. Example: 1,000,000 over 100,000,000
			// gives "1.00%".
			float turnrate_ratio = total_shares == 0 ? 0 : 100 * (volume / total_shares);
			value = total_shares == 0 ? "" : AppUtils.formatFixed(turnrate_ratio, 2) + "%";
			// turn_rate
			detailItems[5].setValue(value);

			long timeElapsed = 0;
			long now = AppUtils.currentTimeWithOffset();

			// Trading hours arrive as "open|close" pairs separated by ";", in the same time base
			// as currentTimeWithOffset. A pair that fails to parse becomes 0 to 0 and adds nothing
			// to the elapsed time.
			String duration = data.getTradingHours();

			ArrayList<long[]> sessions = new ArrayList<long[]>();
			if (duration != null && !duration.equals("")) {
				Tokenizer tkSession = Splitter.split(duration, ";");
				while (tkSession.hasMoreTokens()) {
					Tokenizer tokenizer = Splitter.split(tkSession.nextToken(), "|");
					long[] session = new long[2];
					try {
						session[0] = tokenizer.nextLong();
						session[1] = tokenizer.nextLong();
					} catch (Exception e) {
						session[0] = 0;
						session[1] = 0;
					}
					sessions.add(session);
				}
			}
			// Sums the trading time so far. A session not yet open adds nothing, an open one adds
			// now − open, and a closed one adds its full length. Example: sessions 9:30–11:30 and
			// 13:00–15:00 at 14:00 give 120 + 60 = 180 minutes.
			for (int i = 0; i < sessions.size(); i++) {
				long[] session = sessions.get(i);
				long openTime = session[0];
				long closeTime = session[1];
				if (now < openTime) {
					// no op
				} else if (openTime <= now && now < closeTime) {
					// during trading session
					timeElapsed += (now - openTime);
				} else if (closeTime <= now) {
					// session already closed
					timeElapsed += (closeTime - openTime);
				} else {
					// no op
				}
			}

			float perMinVol;
			float hisVolume = AppUtils.parseFloatOrNaN(data.getAvgVolume());

			// Long division truncates to whole minutes before the float conversion, so less than
			// one minute of trading gives 0.
			float period = timeElapsed / 1000 / 60;
			// Volume ratio is today's volume divided by minutes elapsed × the average volume.
			// Example: 900,000 / (180 × 10,000) = 0.5. Zero is shown as blank.
			if (period > 0 && hisVolume > 0) {
				perMinVol = volume / (period * hisVolume);
			} else {
				perMinVol = 0;
			}
			String perMinutVol = Float.compare(perMinVol, 0) == 0 ? "" : AppUtils.formatFixed(perMinVol, 2);
			long sellLot = 0, buyLot = 0, totalLot = 0;
			// sellLot is parsed after buyLot. On any parse failure both end at 0, which makes
			// totalLot 0 and leaves the ratio blank.
			try {
				buyLot = Long.parseLong(data.getBidTotal());
				sellLot = Long.parseLong(data.getAskTotal());
			} catch (Exception ex) {
				buyLot = 0;
			}
			totalLot = buyLot + sellLot;

			float buySell;
			// Order imbalance is (buy − sell) × 100 / (buy + sell). Example: 300 and 100 give
			// 50.00%, and the result ranges from −100 to 100.
			if (totalLot == 0) {
				buySell = 0;
			} else {
				float q = (float) (buyLot - sellLot);
				buySell = (q * 100) / totalLot;
			}

			String buySellTmp = Float.compare(buySell, 0) == 0 ? "" : AppUtils.formatFixed(buySell, 2) + "%";
			detailItems[6].setValue(perMinutVol + "/" + buySellTmp);

			float highLimit = AppUtils.parseFloatOrNaN(data.getUpperLimit());
			float lowLimit = AppUtils.parseFloatOrNaN(data.getLowerLimit());

			String text2 = Float.isNaN(highLimit) ? "" : AppUtils.formatFixed(highLimit, 2);
			String text3 = Float.isNaN(lowLimit) ? "" : AppUtils.formatFixed(lowLimit, 2);
			detailItems[7].setValue(text2 + "/" + text3);

			// calculate circulated_shares

			String circulated_shares_txt = data.getCirculatingShares();

			float circulated_shares = Float.NaN;
			float circulated_shares_float = AppUtils.parseFloatOrNaN(circulated_shares_txt);

			// Circulating value is circulating shares × last, computed only when both are
			// positive; otherwise it stays NaN and shows blank.
			if (last > 0 && circulated_shares_float > 0)
				circulated_shares = circulated_shares_float * last;

			value = Float.isNaN(circulated_shares) ? "" : AppUtils.formatCurrencyUnit(circulated_shares, this);
			detailItems[8].setValue(value);

			float mkt_cap = Float.NaN;
			String mkt_cap_txt = "";

			// Market cap is last × total shares, under the same positivity rule.
			if (last > 0 && total_shares > 0)
				mkt_cap = last * total_shares;

			mkt_cap_txt = Float.isNaN(mkt_cap) ? "" : AppUtils.formatCurrencyUnit(mkt_cap, this);
			detailItems[9].setValue(mkt_cap_txt);

			detailItems[10].setValue(data.getLotSize());

			float spreadBid = AppUtils.parseFloatOrNaN(data.getBidSpread());
			float spreadAskInt = AppUtils.parseFloatOrNaN(data.getAskSpread());
			detailItems[11].setValue(AppUtils.formatWithDigits(spreadBid, 1, -1) + "/"
					+ AppUtils.formatWithDigits(spreadAskInt, 1, -1));
			float yearHigh = AppUtils.parseFloatOrNaN(data.getYearHigh());
			float yearLow = AppUtils.parseFloatOrNaN(data.getYearLow());
			String yearHigh_txt = "";
			String yearLow_txt = "";
			if (!Float.isNaN(yearHigh)) {
				yearHigh_txt = AppUtils.formatWithDigits(yearHigh, 1, -1);
			}
			if (!Float.isNaN(yearLow)) {
				yearLow_txt = AppUtils.formatWithDigits(yearLow, 1, -1);
			}
			detailItems[12].setValue(yearHigh_txt + "-" + yearLow_txt);

			String[] bidPrices = data.getBidPrices();
			String[] bidVolumes = data.getBidVolumes();
			String[] askPrices = data.getAskPrices();
			String[] askVolumes = data.getAskVolumes();

			// volumes are shown in lots
			long unitVol = 0;
			// An unparsable or missing lot size leaves unitVol 0. The order-book loops below are
			// then skipped, so those views keep their previous text.
			try {
				unitVol = Long.parseLong(data.getLotSize());
			} catch (Exception ex) {

			}
			if (unitVol != 0) {
				for (int i = 0; i < bidPrices.length; i++) {
					float price = AppUtils.parseFloatOrNaN(bidPrices[i]);

					long vol = 0, volShow = 0;
					try {
						vol = Long.parseLong(bidVolumes[i]);
					} catch (Exception ex) {

					}

					// Shares are converted to whole lots by integer division. Example: 12,345
					// shares with a lot of 100 show as 123. An unparsable volume counts as 0.
					volShow = vol / unitVol;
					bidPriceViews[i].setText(AppUtils.formatFixed(price, 2));
					bidLotViews[i]
							.setText(AppUtils.formatWithDigits(volShow, 0, 0) + getString(R.string.lot_s));
				}
				for (int i = 0; i < askPrices.length; i++) {
					float price = AppUtils.parseFloatOrNaN(askPrices[i]);
					long vol = 0, volShow = 0;
					try {
						vol = Long.parseLong(askVolumes[i]);
					} catch (Exception ex) {

					}
					volShow = vol / unitVol;
					askPriceViews[i].setText(AppUtils.formatFixed(price, 2));
					askLotViews[i].setText(AppUtils.formatWithDigits(volShow, 0, 0) + getString(R.string.lot_s));
				}
			}

			bidAskItems[0].setValue(buySellTmp);
			bidAskItems[1].setValue(perMinutVol);
			bidAskItems[2].setValue(peStr);
			bidAskItems[3].setValue(ddyStr);
			bidAskItems[4].setValue(yearHigh_txt);
			bidAskItems[5].setValue(yearLow_txt);

			// A suspend flag of "Y", in any case, opens a notice dialog held in the inherited
			// alertDialog field.
			String suspension = data.getSuspendFlag();
			System.out.println("suspension = " + suspension);
			if ("Y".equalsIgnoreCase(suspension)) {
				alertDialog = AppUtils.createSimpleDialog(this, getString(R.string.suspension),
						getString(R.string.confirm), null);
				alertDialog.show();
			}
		}
		// The footer uses the member's quote level for the current exchange. A positive level
		// shows the remaining quote count and whether the tag marks the quote real time; otherwise
		// it always shows delayed.
		MemberInfo memberInfo = ((MWinner) getApplication()).getAccountInfo();
		if ((isShenzhen ? memberInfo.getSzQuoteLevel() : memberInfo.getShQuoteLevel()) > 0) {
			int count = data.getQuoteCount();
			if (count == 0) {
				quoteMeterView.setText("0");
			} else {
				quoteMeterView.setText(count + "");
			}
			if ("R".equals(data.getTag()))
				quoteMethodView.setText(R.string.real_time);
			else
				quoteMethodView.setText(R.string.delayed);
			lastUpdateView.setText(data.getLastUpdate());
		} else {
			quoteMethodView.setText(R.string.delayed);
			lastUpdateView.setText(data.getLastUpdate());
		}

	}

	/**
	 * Builds, shows and attaches a QuoteDismissListener to the dialog. The return value is always
	 * false, and both callers ignore it.
	 */
	private boolean showQuoteUnavailableDialog() {
		AlertDialog dialog = AppUtils.createSimpleDialog(this, getString(R.string.stock_quote_unavailable),
				getString(R.string.ok), null);
		dialog.setOnDismissListener(new QuoteDismissListener(this));
		dialog.show();
		return false;
	}

	/**
	 * Tab 0 shows the quote layout and tab 1 the bid/ask layout, swapping the selected backgrounds
	 * and text colours. Any other index changes nothing.
	 */
	private void switchTab() {
		switch (tabIndex) {
		case 0:
			quoteTab.setBackgroundResource(R.drawable.a_quote_switch_left_selected);
			bidAskTab.setBackgroundResource(R.drawable.a_quote_switch_right);
			quoteTab.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color_selected));
			bidAskTab.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color));
			quoteLayout.setVisibility(View.VISIBLE);
			bidAskLayout.setVisibility(View.GONE);
			break;
		case 1:
			quoteTab.setBackgroundResource(R.drawable.a_quote_switch_left);
			bidAskTab.setBackgroundResource(R.drawable.a_quote_switch_right_selected);
			quoteTab.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color));
			bidAskTab.setTextColor(getResources().getColor(R.color.a_quote_switch_text_color_selected));
			quoteLayout.setVisibility(View.GONE);
			bidAskLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Parses a "57" reply of the form "symbol#status#payload" into at most one QuoteData; other
	 * types go to the base class.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final List getItems(String type, String data) {
		// Reset for every call, so an earlier successful parse cannot leak into a later failed
		// one.
		hasQuoteData = false;
		if (type.equals("57")) {
			Vector<QuoteData> items = new Vector<QuoteData>();
			if (data == null || data.equals("")) {
				return items;
			}
			QuoteData quoteData = new QuoteData();
			Tokenizer dataTokens = Splitter.split(data, "#");
			quoteData.setSymbol(dataTokens.nextToken());
			// A non-numeric status becomes "0", and numeric ones lose leading zeros, for example
			// "0101" becomes "101".
			String statusString = dataTokens.nextToken();
			int statusvalue = 0;
			try {
				statusvalue = Integer.parseInt(statusString);
			} catch (Exception ex) {
			}
			quoteData.setStatusCode(String.valueOf(statusvalue));
			String valueString = dataTokens.nextToken();
			// A blank payload still yields one item that carries only symbol and status. That lets
			// handleResult act on the status while hasQuoteData stays false.
			if (valueString.trim().equals("")) {
				items.add(quoteData);
			} else {
				Tokenizer tk = Splitter.split(valueString, "|");
				quoteData.setPayloadHeader(tk.nextToken());
				// The payload is "header|base64". The Base64 text decodes to UTF-8 that holds the
				// separator-delimited fields.
				byte[] content = Base64.decode(tk.nextToken(), Base64.DEFAULT);
				String decodedContent = "";
				try {
					decodedContent = new String(content, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				tk = Splitter.split(decodedContent, String.valueOf(fileSeparator));
				tk = Splitter.split(tk.nextToken(), String.valueOf(groupSeparator));
				tk = Splitter.split(tk.nextToken(), String.valueOf(recordSeparator));
				tk = Splitter.split(tk.nextToken(), String.valueOf(unitSeparator));
				// Field order is fixed, and the bare nextToken calls skip positions this screen
				// does not use. The trailing 20 tokens alternate price and volume: five bid
				// levels, then five ask levels.
				if (tk.hasMoreTokens()) {
					quoteData.setTag(tk.nextToken());
					try {
						quoteData.setName(tk.nextToken());
						quoteData.setNameEn(tk.nextToken());
						quoteData.setNameTc(tk.nextToken());
						quoteData.setLastUpdate(tk.nextToken());
						quoteData.setLastPrice(tk.nextToken());
						quoteData.setChange(tk.nextToken());
						quoteData.setChangePercent(tk.nextToken());
						quoteData.setHigh(tk.nextToken());
						quoteData.setLow(tk.nextToken());
						quoteData.setOpen(tk.nextToken());
						quoteData.setPrevClose(tk.nextToken());
						quoteData.setVolume(tk.nextToken());
						quoteData.setTurnover(tk.nextToken());
						quoteData.setBidPrice(tk.nextToken());
						tk.nextToken();
						tk.nextToken();
						quoteData.setAskPrice(tk.nextToken());
						quoteData.setBidTotal(tk.nextToken());
						quoteData.setAskTotal(tk.nextToken());
						tk.nextToken();
						quoteData.setEps(tk.nextToken());
						quoteData.setPe(tk.nextToken());
						quoteData.setYield(tk.nextToken());
						quoteData.setDividend(tk.nextToken());
						quoteData.setDividendDate(tk.nextToken());
						quoteData.setMarketCap(tk.nextToken());
						quoteData.setPb(tk.nextToken());
						quoteData.setLotSize(tk.nextToken());
						quoteData.setTotalShares(tk.nextToken());
						quoteData.setVolumeRatio(tk.nextToken());
						quoteData.setTurnoverRate(tk.nextToken());
						quoteData.setBidSpread(tk.nextToken());
						quoteData.setAskSpread(tk.nextToken());
						// unused fields
						tk.nextToken();
						tk.nextToken();
						tk.nextToken();
						tk.nextToken();
						tk.nextToken();
						tk.nextToken();
						tk.nextToken();
						// Integer.parseInt throws on a non-numeric count, which the catch treats
						// like a short record.
						quoteData.setQuoteCount(Integer.parseInt(tk.nextToken()));
						String[] bidPrices = new String[5];
						String[] bidVolumes = new String[5];
						String[] askPrices = new String[5];
						String[] askVolumes = new String[5];
						bidPrices[0] = tk.nextToken();
						bidVolumes[0] = tk.nextToken();
						bidPrices[1] = tk.nextToken();
						bidVolumes[1] = tk.nextToken();
						bidPrices[2] = tk.nextToken();
						bidVolumes[2] = tk.nextToken();
						bidPrices[3] = tk.nextToken();
						bidVolumes[3] = tk.nextToken();
						bidPrices[4] = tk.nextToken();
						bidVolumes[4] = tk.nextToken();
						askPrices[0] = tk.nextToken();
						askVolumes[0] = tk.nextToken();
						askPrices[1] = tk.nextToken();
						askVolumes[1] = tk.nextToken();
						askPrices[2] = tk.nextToken();
						askVolumes[2] = tk.nextToken();
						askPrices[3] = tk.nextToken();
						askVolumes[3] = tk.nextToken();
						askPrices[4] = tk.nextToken();
						askVolumes[4] = tk.nextToken();
						quoteData.setBidPriceTop(bidPrices[0]);
						quoteData.setAskPriceTop(askPrices[0]);
						quoteData.setBidPrices(bidPrices);
						quoteData.setBidVolumes(bidVolumes);
						quoteData.setAskPrices(askPrices);
						quoteData.setAskVolumes(askVolumes);
						// Any exception while reading fields returns the list without this item,
						// so handleResult receives an empty list and does nothing.
						hasQuoteData = true;
					} catch (Exception e) {
						hasQuoteData = false;
						return items;
					}
					items.add(quoteData);
				}
			}
			return items;
		} else {
			return super.getItems(type, data);
		}
	}

	/**
	 * Stores the chart size and loads a one-image HTML page into the web view. The image is sized
	 * to the chart when no stock is set; otherwise it comes from the chart service for stockCode,
	 * login state, language, theme and size.
	 */
	@Override
	public final void onChartRangeChanged(int width, int height) {
		chartHeight = height;
		chartWidth = width;
		boolean isRegistered = ((MWinner) getApplication()).isLoggedIn();
		if (stockCode.equals("")) {
			chartView
					.loadDataWithBaseURL(
							null,
							"<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img height=\""
									+ chartHeight + "\" width=\"" + chartWidth
									+ "\" src=\"file:///android_asset/default_chart.png\"/></body></html>",
							"text/html", "utf-8", null);
		} else {
			chartView
					.loadDataWithBaseURL(
							null,
							"<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\""
									+ ServiceUrls.getHkChartUrlPadded(((MWinner) super.getApplication()), stockCode,
											isRegistered, settings.getLanguage(), settings.getTheme(),
											chartWidth, chartHeight) + "\"/></body></html>", "text/html", "utf-8", null);
		}
	}

	/**
	 * Type "60" is the initial quota probe sent from onCreate, and type "57" is a stock snapshot.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public final void handleResult(String dataType, List data) {
		if (dataType.equals("60")) {
			if (data != null) {
				if (data.size() > 0) {
					QuoteData int_quoteData = (QuoteData) data.get(0);
					MemberInfo member = ((MWinner) super.getApplication()).getAccountInfo();
					// This branch runs only for a member whose Shanghai quote level is exactly 1.
					if (member != null && member.getShQuoteLevel() == 1) {
						if (int_quoteData.getTag() != null) {
							if (int_quoteData.getTag().endsWith("R")) {
								quoteMethodView.setText(R.string.real_time_by_request);
							} else {
								quoteMethodView.setText(R.string.delay_15_mins);
							}
						}
						// quoteMeterView is looked up only in onCreate's quote-level branch, so it
						// can be null here.
						if (quoteMeterView != null) {
							quoteMeterView.setText(int_quoteData.getQuoteCount() + "");
						}
						// A count of zero means no quotes are left, so the unavailable dialog is
						// shown.
						if (int_quoteData.getQuoteCount() == 0) {// if no count should return the msg
							showQuoteUnavailableDialog();
						}

					}
				}
			}
		} else if (dataType.equals("57")) {
			if (data == null || data.isEmpty()) {
				// pass
			} else {
				QuoteData quoteData = (QuoteData) data.get(0);
				String code = quoteData.getStatusCode();
				// 202 logs the user out. Only 100, 201 and 203 reach updateQuote, and every other
				// status is reported as an incorrect code.
				if (code.equals("202")) {
					super.forceLogout();
				} else if (!(code.equals("100") || code
						.equals("201") || code
						.equals("203"))) {
					Toast.makeText(this, R.string.incorrect_code, Toast.LENGTH_LONG).show();
				} else {
					updateQuote(quoteData);
				}
			}
		}
	}

	/**
	 * Returns true after starting the request. The reply comes back as type "57".
	 */
	@Override
	public final boolean onCodeInput(int code) {
		// The code becomes stockCode only when its quote arrives. Shenzhen mode picks the SZ
		// snapshot URL, and otherwise the SH one is used.
		String requestedCode = code + "";
		MWinner app = ((MWinner) getApplication());
		// The loading dialog is shown before the request starts; closing it is left to the
		// request's completion path.
		loadingDialog.show();
		currentRequest = new RequestTask(this);
		String url = isShenzhen ? ServiceUrls.getSnapshotQuoteSZUrl(app.getAccountInfo(), settings.getLanguage(),
				requestedCode) : ServiceUrls.getSnapshotQuoteSHUrl(app.getAccountInfo(), settings.getLanguage(),
				requestedCode);
		currentRequest.execute(new String[] { "57", url });
		return true;
	}

	/**
	 * Bid and ask open the trading screen with the digits of the shown symbol, so "600000.SH"
	 * becomes "600000", plus the exchange code and the trade side.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_view_input:
			if (inputDialog == null) {
				inputDialog = new StockCodeDialog(this, true);
				inputDialog.setTitle(R.string.input_stock_symbol);
				inputDialog.setListener(this);
			}
			inputDialog.show();
			break;
		case R.id.button_bid:
			Bundle bidBundle = new Bundle();
			bidBundle.putString("message", symbolInputView.getText().toString().replaceAll("[^0-9]", ""));
			bidBundle.putString("exchange_code", isShenzhen ? "SZA" : "SHA");
			bidBundle.putBoolean("is_buy", true);
			AppUtils.startActivityDirect(this, EnterpriseTradingActivity.class, true, bidBundle);
			break;
		case R.id.button_ask:
			Bundle askBundle = new Bundle();
			askBundle.putString("message", symbolInputView.getText().toString().replaceAll("[^0-9]", ""));
			askBundle.putString("exchange_code", isShenzhen ? "SZA" : "SHA");
			askBundle.putBoolean("is_buy", false);
			AppUtils.startActivityDirect(this, EnterpriseTradingActivity.class, true, askBundle);
			break;
		case R.id.text_view_quote:
			tabIndex = 0;
			switchTab();
			break;
		case R.id.text_view_bid_ask:
			tabIndex = 1;
			switchTab();
			break;
		default:
		}
		// Runs for every id, including those handled above, so the base class also sees each
		// click.
		super.onClick(v);
	}

	/**
	 * The bundle's page_id picks the exchange: 58 is Shenzhen, and anything else, defaulting to
	 * 56, is Shanghai.
	 */
	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		setContentView(R.layout.a_quote);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			super.setTitleBarMode(bundle.getInt("page_id", 56));
			isShenzhen = bundle.getInt("page_id", 56) == 58;
		} else {
			// Without a bundle the base view setup runs in place of the page-specific title bar
			// mode.
			super.initViews();
		}
		super.setAdMode(3, true);
		
		MWinner app = ((MWinner) getApplication());

		chartView = (ChartWebView) findViewById(R.id.web_view_chart);
		chartView.setBackgroundColor(getResources().getColor(
				AppConstants.chartBackgroundColors[settings.getTheme()]));
		chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		chartView.setOnChartRangeListener(this);
		chartView.setOnTouchListener(this);
		priceArrowView = (ImageView) findViewById(R.id.image_view_price_arrow);
		nameView = (TextView) findViewById(R.id.text_view_name);
		symbolInputView = (TextView) findViewById(R.id.text_view_input);
		lastDescView = (TextView) findViewById(R.id.text_view_last_desp_n_currency);
		lastPriceView = (TextView) findViewById(R.id.text_view_last_price);
		riseDropView = (TextView) findViewById(R.id.text_view_rise_drop);

		bidPriceView = (TextView) findViewById(R.id.text_view_bid_price);
		askPriceView = (TextView) findViewById(R.id.text_view_ask_price);

		quoteLayout = findViewById(R.id.layout_quote);
		bidAskLayout = findViewById(R.id.layout_bid_ask);

		quoteTab = (TextView) findViewById(R.id.text_view_quote);
		bidAskTab = (TextView) findViewById(R.id.text_view_bid_ask);

		quoteMethodView = (TextView) findViewById(R.id.text_view_quote_method);
		lastUpdateView = (TextView) findViewById(R.id.text_view_last_update);

		summaryItems = new QuoteItemView[7];
		int[] summaryViewIds = { R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103, R.id.quote_item_104,
				R.id.quote_item_105, R.id.quote_item_106, R.id.quote_item_107 };
		for (int i = 0; i < summaryViewIds.length; i++) {
			summaryItems[i] = (QuoteItemView) findViewById(summaryViewIds[i]);
		}
		detailItems = new QuoteItemView[13];
		int[] detailViewIds = { R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4,
				R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9,
				R.id.quote_item_10, R.id.quote_item_11, R.id.quote_item_12, R.id.quote_item_13 };
		for (int i = 0; i < detailViewIds.length; i++) {
			detailItems[i] = (QuoteItemView) findViewById(detailViewIds[i]);
		}
		bidPriceViews = new TextView[5];
		int[] bidPriceIDs = { R.id.text_view_bid_price_1, R.id.text_view_bid_price_2, R.id.text_view_bid_price_3,
				R.id.text_view_bid_price_4, R.id.text_view_bid_price_5 };
		for (int i = 0; i < bidPriceIDs.length; i++) {
			bidPriceViews[i] = (TextView) findViewById(bidPriceIDs[i]);
		}
		bidLotViews = new TextView[5];
		int[] bidLotIDs = { R.id.text_view_bid_lot_1, R.id.text_view_bid_lot_2, R.id.text_view_bid_lot_3,
				R.id.text_view_bid_lot_4, R.id.text_view_bid_lot_5 };
		for (int i = 0; i < bidLotIDs.length; i++) {
			bidLotViews[i] = (TextView) findViewById(bidLotIDs[i]);
		}
		askPriceViews = new TextView[5];
		int[] askPriceIDs = { R.id.text_view_ask_price_1, R.id.text_view_ask_price_2, R.id.text_view_ask_price_3,
				R.id.text_view_ask_price_4, R.id.text_view_ask_price_5 };
		for (int i = 0; i < askPriceIDs.length; i++) {
			askPriceViews[i] = (TextView) findViewById(askPriceIDs[i]);
		}
		askLotViews = new TextView[5];
		int[] askLotIDs = { R.id.text_view_ask_lot_1, R.id.text_view_ask_lot_2, R.id.text_view_ask_lot_3,
				R.id.text_view_ask_lot_4, R.id.text_view_ask_lot_5 };
		for (int i = 0; i < askLotIDs.length; i++) {
			askLotViews[i] = (TextView) findViewById(askLotIDs[i]);
		}
		bidAskItems = new QuoteItemView[6];
		int[] bidAskViewIDs = { R.id.bid_ask_item_1, R.id.bid_ask_item_2, R.id.bid_ask_item_3, R.id.bid_ask_item_4,
				R.id.bid_ask_item_5, R.id.bid_ask_item_6 };
		for (int i = 0; i < bidAskViewIDs.length; i++) {
			bidAskItems[i] = (QuoteItemView) findViewById(bidAskViewIDs[i]);
		}
		symbolInputView.setOnClickListener(this);
		findViewById(R.id.button_bid).setOnClickListener(this);
		findViewById(R.id.button_ask).setOnClickListener(this);
		quoteTab.setOnClickListener(this);
		bidAskTab.setOnClickListener(this);
		tabIndex = 0;
		// Falls back to a fixed default code when no last code is saved. Shenzhen mode then
		// replaces it with the saved index code, or its own default.
		stockCode = settings.getLastStockCode();
		if (stockCode == null || stockCode.equals("")) {
			stockCode = "600000.SH";
		}
		if (isShenzhen) {
			stockCode = settings.getLastIndexCode();
			if (stockCode == null || stockCode.equals("")) {
				stockCode = "000001.SZ";
			}

		}
		// A positive quote level for the current exchange reveals the snapshot footer and sends a
		// type "60" request for code "0". Otherwise the screen is marked delayed and the
		// unavailable dialog is shown.
		MemberInfo mi = app.getAccountInfo();
		if (mi != null
				&& ((!isShenzhen && mi.getShQuoteLevel() > 0) || (isShenzhen && mi
						.getSzQuoteLevel() > 0))) {
			findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
			quoteMeterView = (TextView) findViewById(R.id.text_view_quote_meter);
			quoteMethodView.setText(R.string.real_time);
			// Cleared so the chart shows its placeholder until a quote arrives.
			stockCode = "";
			currentRequest = new RequestTask(this);
			String url = isShenzhen ? ServiceUrls.getSnapshotQuoteSZUrl(app.getAccountInfo(),
					settings.getLanguage(), "0") : ServiceUrls.getSnapshotQuoteSHUrl(app.getAccountInfo(),
					settings.getLanguage(), "0");
			currentRequest.execute(new String[] { "60", url });
		} else {
			quoteMethodView.setText(R.string.delayed);
			showQuoteUnavailableDialog();
		}
		// Applies the initial tab 0 now that all views are bound.
		switchTab();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The input dialog is created lazily on first tap, so it may not exist here.
		if (inputDialog != null) {
			inputDialog.dismiss();
		}
	}

	/**
	 * A finger lifted on the chart opens the full chart screen, but only once a stock is set.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.web_view_chart: {
			// Shanghai saves the code through the chart settings helper. Shenzhen writes it to the
			// "chart" preferences under "stock_id_sz" and passes page_id 59.
			if (event.getAction() == MotionEvent.ACTION_UP && !stockCode.equals("")) {
				ChartSettings chartSettings = SettingsHelper.loadChartSettings(this);
				if (!isShenzhen) {
					chartSettings.setShanghaiCode(stockCode);
					SettingsHelper.saveChartSettings(this, chartSettings);
					AppUtils.startActivityDirect(this, AStockChartActivity.class, false, null);
				} else {
					chartSettings.setShenzhenCode(stockCode);
					SharedPreferences.Editor editor = getSharedPreferences("chart", MODE_PRIVATE).edit();
					editor.putString("stock_id_sz", chartSettings.getShenzhenCode());
					editor.commit();
					Bundle bundle = new Bundle();
					bundle.putInt("page_id", 59);
					AppUtils.startActivityDirect(this, AStockChartActivity.class, false, bundle);
				}
			}
		}
			break;
		default:
		}
		// Returning false leaves the event unconsumed, so the web view still handles the touch
		// itself.
		return false;
	}
}
