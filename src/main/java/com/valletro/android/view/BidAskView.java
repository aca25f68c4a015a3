/*
 * Shows a quote panel for one security. The panel holds the last price and change, a grid of
 * statistics, five-level bid and ask queues, recent trade rows and a chart in a web view. When the
 * member has ten-depth enabled, it also shows ten-level copies of the queues, trades and two
 * statistics. The constructor inflates one of two layouts and looks up each child once. Callers
 * then use bind for a full fill and call update repeatedly with data objects whose update flags
 * choose which sections to redraw. With flashing enabled, update compares the text still on screen
 * against the incoming value before overwriting it, and uses the result to pick a green or red
 * flash and to highlight changed queue rows.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.PopupLayout;
import com.valletro.android.model.QueueData;
import com.valletro.android.model.QuoteData;
import com.valletro.android.model.TradeRecordData;

/**
 * The implemented interfaces let outside code push queue and trade column orders and item sizes
 * into the nested views. Each use of a ten-depth field in this class sits behind an isTenDepth
 * check, because those fields stay null when the ordinary layout is inflated.
 */
public final class BidAskView extends LinearLayout implements QueueOrderAware, TradeOrderAware, BidAskQueueListener,
		OnChartRangeListener {

	/**
	 * The constructor fills these eleven slots in order: ids 101 to 107 become slots 0 to 6, and
	 * ids 1 to 4 become slots 7 to 10. A slot stays null when the inflated layout lacks that id.
	 * Slot 10 is only written when isTenDepth is false.
	 */
	private QuoteItemView[] quoteItems = new QuoteItemView[11];
	/**
	 * These two items exist only in the ten-depth layout. In bind and update, slot 0 always
	 * receives the same value as quoteItems[7], and slot 1 the same value as quoteItems[8].
	 */
	private QuoteItemView[] tenDepthItems = new QuoteItemView[2];
	/**
	 * Starts false, so update only rewrites text, with no flashes or row highlights, until
	 * setFlashEnabled(true) is called. bind never flashes, whatever this flag holds.
	 */
	private boolean flashEnabled = false;
	private View bidButton, askButton;
	private View bidGreenFlash, bidRedFlash;
	private View askGreenFlash, askRedFlash;
	/**
	 * Assigned only when isTenDepth is true; otherwise they stay null.
	 */
	private View tenDepthBidGreenFlash, tenDepthBidRedFlash;
	private View tenDepthAskGreenFlash, tenDepthAskRedFlash;
	private View lastGreenFlash, lastRedFlash;
	private TextView lastLabel, nameView, inputView, lastPriceView, riseDropView, bidPriceView, askPriceView,
			tenDepthBidPriceView, tenDepthAskPriceView;
	private ImageView bubblePopupButton, priceArrow;
	private ChartWebView chartView;
	private TextView auctionView;
	private BidQueueView bidQueueView;
	private AskQueueView askQueueView;
	private BidQueueView tenDepthBidQueueView;
	private AskQueueView tenDepthAskQueueView;
	private TradeItemView tradeRecordView;
	private TradeItemView tenDepthTradeRecordView;
	/**
	 * themeIndex picks the entry in the AppConstants colour tables, and trendIndex picks the
	 * up/down scheme, 0 or 1 as set by setColorScheme. Both are used directly as array indices, so
	 * a value outside a table's range throws ArrayIndexOutOfBoundsException. decimalPlaces holds
	 * settings.getLanguage() and is only passed on as the first argument of formatLocalizedAmount.
	 */
	private int decimalPlaces, themeIndex = 0, trendIndex;
	private LinearLayout mainLayout;
	private View bubblePopupEmptyButton;
	private ToggleButton addButton;

	/**
	 * Optional and may be null. It receives each chart size change after the size has been cached
	 * in width and height.
	 */
	private OnChartRangeListener sizeListener;

	/**
	 * The last chart size reported through onChartRangeChanged. Both stay 0 until the first
	 * callback arrives.
	 */
	private int width, height;

	/**
	 * Fixed for the life of the view. It decides which layout is inflated and which ten-depth
	 * fields are looked up.
	 */
	private boolean isTenDepth;

	public BidAskView(Context context, DisplaySettings settings, MemberInfo memberInfo) {
		super(context);
		// Read before inflation because the choice of layout, and each ten-depth lookup below,
		// depends on it.
		isTenDepth = memberInfo.isTenDepth();
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both layouts are inflated into this LinearLayout itself. All later findViewById calls
		// therefore search the inflated children.
		if (isTenDepth)
			inflate.inflate(R.layout.teletext_bid_ask_ten_depth, this);
		else
			inflate.inflate(R.layout.teletext_bid_ask, this);

		// These lookups run for both layouts and are not null-checked. Both layouts must therefore
		// contain these ids, or the calls throw NullPointerException.
		findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);

		findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
		findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
		bidButton = findViewById(R.id.button_bid);
		bidButton.setVisibility(View.VISIBLE);
		askButton = findViewById(R.id.button_ask);
		askButton.setVisibility(View.VISIBLE);

		// The three settings values are copied once here. Only trendIndex can change later,
		// through setColorScheme.
		decimalPlaces = settings.getLanguage();
		themeIndex = settings.getTheme();
		trendIndex = settings.getUpDownColor();

		addButton = (ToggleButton) findViewById(R.id.button_add);

		lastGreenFlash = findViewById(R.id.view_last_data_flash_green);
		lastRedFlash = findViewById(R.id.view_last_data_flash_red);

		bidGreenFlash = findViewById(R.id.view_bid_data_flash_green);
		bidRedFlash = findViewById(R.id.view_bid_data_flash_red);
		askGreenFlash = findViewById(R.id.view_ask_data_flash_green);
		askRedFlash = findViewById(R.id.view_ask_data_flash_red);

		lastLabel = (TextView) findViewById(R.id.text_view_last_label);
		nameView = (TextView) findViewById(R.id.text_view_name);
		inputView = (TextView) findViewById(R.id.text_view_input);
		lastPriceView = (TextView) findViewById(R.id.text_view_last_price);
		riseDropView = (TextView) findViewById(R.id.text_view_rise_drop);
		bidPriceView = (TextView) findViewById(R.id.text_view_bid_price);
		askPriceView = (TextView) findViewById(R.id.text_view_ask_price);
		bubblePopupEmptyButton = findViewById(R.id.view_empty_bubble_popup_button);
		bubblePopupButton = (ImageView) findViewById(R.id.image_view_bubble_popup_button);
		auctionView = (TextView) findViewById(R.id.text_view_auction);

		// mainLayout is used only by getBubbleAnchor, where its height counts toward the popup
		// container height.
		mainLayout = (LinearLayout) findViewById(R.id.layout_mian2);

		// These ten-depth flash views and price texts exist only in the ten-depth layout, so they
		// are looked up only in that mode.
		if (isTenDepth) {
			tenDepthBidGreenFlash = findViewById(R.id.view_ten_depth_bid_data_flash_green);
			tenDepthBidRedFlash = findViewById(R.id.view_ten_depth_bid_data_flash_red);
			tenDepthAskGreenFlash = findViewById(R.id.view_ten_depth_ask_data_flash_green);
			tenDepthAskRedFlash = findViewById(R.id.view_ten_depth_ask_data_flash_red);

			tenDepthBidPriceView = (TextView) findViewById(R.id.text_view_ten_depth_bid_price);
			tenDepthAskPriceView = (TextView) findViewById(R.id.text_view_ten_depth_ask_price);
		}

		priceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
		chartView = (ChartWebView) findViewById(R.id.web_view_chart);
		// The chart background colour comes from the theme-indexed table. Registering this view as
		// the chart's range listener is what feeds onChartRangeChanged.
		chartView.setBackgroundColor(getResources().getColor(AppConstants.chartBackgroundColors[themeIndex]));
		chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		chartView.setOnChartRangeListener(this);

		int[] quoteItemIds = { R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103, R.id.quote_item_104,
				R.id.quote_item_105, R.id.quote_item_106, R.id.quote_item_107, R.id.quote_item_1, R.id.quote_item_2,
				R.id.quote_item_3, R.id.quote_item_4 };
		// Gives the label and value of each slot that was found the theme's text colour. The null
		// check lets a layout omit some of the eleven ids without failing here.
		for (int i = 0; i < quoteItemIds.length; i++) {
			quoteItems[i] = (QuoteItemView) findViewById(quoteItemIds[i]);
			if (quoteItems[i] != null) {
				quoteItems[i].setLabelColor(context.getResources().getColor(AppConstants.textColors[themeIndex]));
				quoteItems[i].setValueColor(context.getResources().getColor(AppConstants.textColors[themeIndex]));
			}
		}
		// In ten-depth mode, this view registers itself as listener on slot 7 and on
		// tenDepthItems[0] only. The tenDepthItems lookups are not null-checked, so the ten-depth
		// layout must contain both ids.
		if (isTenDepth) {
			quoteItems[7].setListener(this);

			tenDepthItems[0] = (QuoteItemView) findViewById(R.id.ten_depth_quote_item_1);
			tenDepthItems[0].setLabelColor(context.getResources().getColor(AppConstants.textColors[themeIndex]));
			tenDepthItems[0].setValueColor(context.getResources().getColor(AppConstants.textColors[themeIndex]));
			tenDepthItems[0].setListener(this);
			tenDepthItems[1] = (QuoteItemView) findViewById(R.id.ten_depth_quote_item_2);
			tenDepthItems[1].setLabelColor(context.getResources().getColor(AppConstants.textColors[themeIndex]));
			tenDepthItems[1].setValueColor(context.getResources().getColor(AppConstants.textColors[themeIndex]));
		}

		// Only the bid queue and trade views take this view as order listener. The ask queue views
		// receive their order through setQueueOrder along with the bid views.
		bidQueueView = (BidQueueView) findViewById(R.id.quote_item_bid);
		bidQueueView.setOrderListener(this);
		askQueueView = (AskQueueView) findViewById(R.id.quote_item_ask);
		if (isTenDepth) {
			tenDepthBidQueueView = (BidQueueView) findViewById(R.id.ten_depth_quote_item_bid);
			tenDepthBidQueueView.setOrderListener(this);
			tenDepthAskQueueView = (AskQueueView) findViewById(R.id.ten_depth_quote_item_ask);
		}
		tradeRecordView = (TradeItemView) findViewById(R.id.quote_item_record);
		tradeRecordView.setOrderListener(this);
		if (isTenDepth) {
			tenDepthTradeRecordView = (TradeItemView) findViewById(R.id.ten_depth_quote_item_record);
			tenDepthTradeRecordView.setOrderListener(this);
		}

		// A single fade_out Animation instance is loaded and started on each bid and ask label.
		// The label colours come from the bid and ask tables indexed by trendIndex as it stands
		// now, so a later setColorScheme does not recolour these labels.
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		TextView bidText = (TextView) findViewById(R.id.text_view_bid_text);
		bidText.setTextColor(context.getResources().getColor(AppConstants.bidTextColors[trendIndex]));
		bidText.startAnimation(animation);
		TextView askText = (TextView) findViewById(R.id.text_view_ask_text);
		askText.setTextColor(context.getResources().getColor(AppConstants.askTextColors[trendIndex]));
		askText.startAnimation(animation);

		if (isTenDepth) {
			TextView tenDepthBidText = (TextView) findViewById(R.id.text_view_ten_depth_bid_text);
			tenDepthBidText.setTextColor(context.getResources().getColor(AppConstants.bidTextColors[trendIndex]));
			tenDepthBidText.startAnimation(animation);
			TextView tenDepthAskText = (TextView) findViewById(R.id.text_view_ten_depth_ask_text);
			tenDepthAskText.setTextColor(context.getResources().getColor(AppConstants.askTextColors[trendIndex]));
			tenDepthAskText.startAnimation(animation);
		}
	}

	// Shows the view and restarts its animated background from the first frame.
	private static void flashView(View view) {
		view.setVisibility(View.VISIBLE);
		// The cast needs the view's background to be an AnimationDrawable; any other background
		// throws ClassCastException.
		AnimationDrawable drawable = (AnimationDrawable) view.getBackground();
		drawable.stop();
		drawable.start();
	}

	/**
	 * The bubble button is hidden only when both the CAS status and the VCM status equal "X". The
	 * label depends on session and status. Session "C" gives the closing-price text and hides
	 * auctionView. CAS status "Y" during the CAS period gives the last text with auctionView
	 * shown. Anything else gives the last text with auctionView hidden. For example, a lastUpdate
	 * of "10:30" with session "C" yields the closing_price string followed by "(10:30)".
	 */
	private void updateTitle(QuoteData quoteData) {
		if ("X".equals(quoteData.getCasStatus()) && "X".equals(quoteData.getVcmStatus()))
			bubblePopupButton.setVisibility(View.GONE);
		else
			bubblePopupButton.setVisibility(View.VISIBLE);

		if ("C".equals(quoteData.getCasSession())) {
			lastLabel.setText(new StringBuilder(getContext().getString(R.string.closing_price)).append("(")
					.append(quoteData.getLastUpdate()).append(")").toString());
			auctionView.setVisibility(View.INVISIBLE);
		} else if ("Y".equals(quoteData.getCasStatus()) && quoteData.isCasPeriod()) {
			lastLabel.setText(new StringBuilder(getContext().getString(R.string.last)).append("(")
					.append(quoteData.getLastUpdate()).append(")").toString());
			auctionView.setVisibility(View.VISIBLE);
		} else {
			lastLabel.setText(new StringBuilder(getContext().getString(R.string.last)).append("(")
					.append(quoteData.getLastUpdate()).append(")").toString());
			auctionView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Chooses the arrow and colours from the sign of getChangeValue. Above 0 gives the up icon and
	 * UP_COLORS[theme][trend]. Below 0 gives the down icon and DOWN_COLORS. Exactly 0 clears the
	 * arrow image and uses UNCHANGED_COLORS[theme]. For example, a change of -0.05 shows the down
	 * arrow and paints the last price and the rise/drop text with the down colour.
	 */
	private void updatePriceColors(QuoteData quoteData) {
		if (quoteData.getChangeValue() > 0) {
			priceArrow.setImageResource(AppConstants.UP_ARROW_ICONS[trendIndex]);
			lastPriceView.setTextColor(getResources().getColor(AppConstants.UP_COLORS[themeIndex][trendIndex]));
			riseDropView.setTextColor(getResources().getColor(AppConstants.UP_COLORS[themeIndex][trendIndex]));
		} else if (quoteData.getChangeValue() < 0) {
			priceArrow.setImageResource(AppConstants.DOWN_ARROW_ICONS[trendIndex]);
			lastPriceView.setTextColor(getResources().getColor(AppConstants.DOWN_COLORS[themeIndex][trendIndex]));
			riseDropView.setTextColor(getResources().getColor(AppConstants.DOWN_COLORS[themeIndex][trendIndex]));
		} else {
			priceArrow.setImageDrawable(null);
			lastPriceView.setTextColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[themeIndex]));
			riseDropView.setTextColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[themeIndex]));
		}
		// For type "S" in the ordinary layout, slot 9 is reset to the plain theme text colour on
		// every price refresh.
		if (quoteData.getSecurityType().equals("S") && !isTenDepth)
			quoteItems[9].setValueColor(getResources().getColor(AppConstants.textColors[themeIndex]));
	}

	/**
	 * Writes and colours slot 9 for moneyness; the "W" and "C" branches behave identically. The
	 * value is matched by suffix, and String.replace then swaps every occurrence of the token for
	 * the localized string. For example, "12.3% ITM" becomes "12.3% " plus the itm string, painted
	 * in the up colour. OTM uses the down colour and ATM the unchanged colour. With no known
	 * suffix, only the colour is set and the text is left as it was. For "S", only the colour is
	 * reset; for any other type, nothing changes.
	 */
	private void updateOptionMoneyness(QuoteData quoteData) {
		if (quoteData.getSecurityType().equals("S")) {
			quoteItems[9].setValueColor(getResources().getColor(AppConstants.textColors[themeIndex]));
		} else if (quoteData.getSecurityType().equals("W")) {
			if (quoteData.getMoneyness().endsWith("ITM")) {
				String tempString = quoteData.getMoneyness().replace("ITM", getContext().getString(R.string.itm));
				quoteItems[9].setValue(tempString);
				quoteItems[9].setValueColor(getResources().getColor(AppConstants.UP_COLORS[themeIndex][trendIndex]));
			} else if (quoteData.getMoneyness().endsWith("OTM")) {
				String tempString = quoteData.getMoneyness().replace("OTM", getContext().getString(R.string.otm));
				quoteItems[9].setValue(tempString);
				quoteItems[9].setValueColor(getResources().getColor(AppConstants.DOWN_COLORS[themeIndex][trendIndex]));
			} else if (quoteData.getMoneyness().endsWith("ATM")) {
				String tempString = quoteData.getMoneyness().replace("ATM", getContext().getString(R.string.atm));
				quoteItems[9].setValue(tempString);
				quoteItems[9].setValueColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[themeIndex]));
			} else
				quoteItems[9].setValueColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[themeIndex]));
		} else if (quoteData.getSecurityType().equals("C")) {
			if (quoteData.getMoneyness().endsWith("ITM")) {
				String tempString = quoteData.getMoneyness().replace("ITM", getContext().getString(R.string.itm));
				quoteItems[9].setValue(tempString);
				quoteItems[9].setValueColor(getResources().getColor(AppConstants.UP_COLORS[themeIndex][trendIndex]));
			} else if (quoteData.getMoneyness().endsWith("OTM")) {
				String tempString = quoteData.getMoneyness().replace("OTM", getContext().getString(R.string.otm));
				quoteItems[9].setValue(tempString);
				quoteItems[9].setValueColor(getResources().getColor(AppConstants.DOWN_COLORS[themeIndex][trendIndex]));
			} else if (quoteData.getMoneyness().endsWith("ATM")) {
				String tempString = quoteData.getMoneyness().replace("ATM", getContext().getString(R.string.atm));
				quoteItems[9].setValue(tempString);
				quoteItems[9].setValueColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[themeIndex]));
			} else
				quoteItems[9].setValueColor(getResources().getColor(AppConstants.UNCHANGED_COLORS[themeIndex]));
		}
	}

	/**
	 * Exposes the same button whose click listener and tag are set in setOnClickListener.
	 */
	public final ImageView getBubblePopupButton() {
		return bubblePopupButton;
	}

	/**
	 * Caches the size for getContentWidth and getContentHeight, then forwards it to sizeListener
	 * when one is set.
	 */
	@Override
	public final void onChartRangeChanged(int width, int height) {
		this.width = width;
		this.height = height;
		if (sizeListener != null)
			sizeListener.onChartRangeChanged(width, height);
	}

	/**
	 * Any of the four arguments may be null. A section is redrawn only when its object is non-null
	 * and reports itself updated, and the matching clear or reset call follows each check.
	 * Sections run in this order: title, price, derivative fields, bid queue, ask queue, trades.
	 */
	public final void update(QuoteData quoteData, QueueData pBQData, QueueData pAQData, TradeRecordData pTRData) {
		if (quoteData != null && quoteData.isTitleUpdated()) {
			updateTitle(quoteData);
			quoteData.clearTitleUpdated();
		}
		if (quoteData != null && quoteData.isPriceUpdated()) {
			// The price path also refreshes the title, so the last-price label and auction marker
			// follow each price change even when the title flag is not set.
			updateTitle(quoteData);
			quoteData.clearPriceUpdated();
			if (flashEnabled) {
				// Compare before the new price is written below, because compareViewValue reads
				// the price still shown in lastPriceView. If the order is swapped, the result is
				// always equal and nothing flashes. When the price is unchanged, both flash views
				// keep their current state.
				int compareResult = AppUtils.compareViewValue(lastPriceView, quoteData.getLastPrice());
				// Trend scheme 1 swaps the meaning of the green and red flashes
				if (trendIndex == 1) {
					if (compareResult < 0) {
						flashView(lastGreenFlash);
						lastRedFlash.setVisibility(View.INVISIBLE);
					} else if (compareResult > 0) {
						lastGreenFlash.setVisibility(View.INVISIBLE);
						flashView(lastRedFlash);
					}
				} else if (compareResult > 0) {
					flashView(lastGreenFlash);
					lastRedFlash.setVisibility(View.INVISIBLE);
				} else if (compareResult < 0) {
					lastGreenFlash.setVisibility(View.INVISIBLE);
					flashView(lastRedFlash);
				}
			}
			lastPriceView.setText(quoteData.getLastPrice());

			// An empty change percent shows as "N/A"; otherwise "%" is appended. For example, sign
			// "+", change "0.25" and percent "1.30" give "+0.25(+1.30%)". An empty percent gives
			// "+0.25(+N/A)".
			String tempString = quoteData.getChangePercent();
			if (tempString.equals(""))
				tempString = "N/A";
			else
				tempString = new StringBuilder(String.valueOf(tempString)).append("%").toString();

			riseDropView.setText(new StringBuilder(String.valueOf(quoteData.getSign()))
					.append(quoteData.getChangeText()).append("(").append(quoteData.getSign())
					.append(tempString).append(")").toString());
			// Only for type "S" does the price path write P/E into slot 8 (and tenDepthItems[1])
			// and yield into slot 9. For "W" and "C", those slots keep what the derivative block
			// and updateOptionMoneyness put there.
			if (quoteData.getSecurityType().equals("S")) {
				quoteItems[8].setValue(quoteData.getPe());
				if (isTenDepth)
					tenDepthItems[1].setValue(quoteData.getPe());
				quoteItems[9].setValue(quoteData.getYield());
			}
			quoteItems[2].setValue(quoteData.getOpen());
			quoteItems[0].setValue(quoteData.getHigh());
			quoteItems[1].setValue(quoteData.getLow());
			quoteItems[4].setValue(quoteData.getAveragePrice());
			// Volume and turnover go through Double.parseDouble before formatting. They must be
			// numeric strings: an empty or non-numeric value throws NumberFormatException, and the
			// exception leaves this call before updatePriceColors and the later sections run.
			quoteItems[5].setValue(AppUtils.formatLocalizedAmount(decimalPlaces,
					Double.parseDouble(quoteData.getVolume()), "0.00", getContext()));
			quoteItems[6].setValue(AppUtils.formatLocalizedAmount(decimalPlaces,
					Double.parseDouble(quoteData.getTurnover()), "0.00", getContext()));
			updatePriceColors(quoteData);
		}
		// For "W", this fills implied volatility and remaining days; for "C", gearing and spot
		// versus call. Both go into slots 7 and 8 and the ten-depth mirrors. Moneyness in slot 9
		// is then refreshed for any type.
		if (quoteData != null && quoteData.isDerivativeUpdated()) {
			quoteData.clearDerivativeUpdated();
			if (quoteData.getSecurityType().equals("W")) {
				quoteItems[7].setValue(quoteData.getImpliedVolatility());
				quoteItems[8].setValue(quoteData.getRemainingDays());
				if (isTenDepth) {
					tenDepthItems[0].setValue(quoteData.getImpliedVolatility());
					tenDepthItems[1].setValue(quoteData.getRemainingDays());
				}
			} else if (quoteData.getSecurityType().equals("C")) {
				quoteItems[7].setValue(quoteData.getGearing());
				quoteItems[8].setValue(quoteData.getSpotVsCall());
				if (isTenDepth) {
					tenDepthItems[0].setValue(quoteData.getGearing());
					tenDepthItems[1].setValue(quoteData.getSpotVsCall());
				}
			}
			updateOptionMoneyness(quoteData);
		}
		if (pBQData != null && pBQData.isUpdated()) {
			pBQData.clearUpdated();
			if (flashEnabled) {
				// Same ordering rule as the last price: read bidPriceView before the code below
				// overwrites it. This uses the same green and red swap for trend scheme 1 as the
				// last price, and it mirrors the flash onto the ten-depth bid views when they
				// exist.
				int compareResult = AppUtils.compareViewValue(bidPriceView, pBQData.getPrice());
				if (trendIndex == 1) {
					if (compareResult < 0) {
						flashView(bidGreenFlash);
						bidRedFlash.setVisibility(View.INVISIBLE);
						if (isTenDepth) {
							flashView(tenDepthBidGreenFlash);
							tenDepthBidRedFlash.setVisibility(View.INVISIBLE);
						}
					} else if (compareResult > 0) {
						bidGreenFlash.setVisibility(View.INVISIBLE);
						flashView(bidRedFlash);
						if (isTenDepth) {
							tenDepthBidGreenFlash.setVisibility(View.INVISIBLE);
							flashView(tenDepthBidRedFlash);
						}
					}
				} else {
					if (compareResult > 0) {
						flashView(bidGreenFlash);
						bidRedFlash.setVisibility(View.INVISIBLE);
						if (isTenDepth) {
							flashView(tenDepthBidGreenFlash);
							tenDepthBidRedFlash.setVisibility(View.INVISIBLE);
						}
					} else if (compareResult < 0) {
						bidGreenFlash.setVisibility(View.INVISIBLE);
						flashView(bidRedFlash);
						if (isTenDepth) {
							tenDepthBidGreenFlash.setVisibility(View.INVISIBLE);
							flashView(tenDepthBidRedFlash);
						}
					}
				}
			}
			bidPriceView.setText(pBQData.getPrice());
			// The ordinary bid queue shows the first five levels. Each row is compared with the
			// incoming price and volume pair before setRow overwrites it, and a row differing in
			// either column is highlighted when flashing is on.
			for (int i = 0; i < 5; i++) {
				if (flashEnabled) {
					if (!AppUtils.stringEquals(bidQueueView.getRow(i)[0], pBQData.getQueuePrices()[i])
							|| !AppUtils.stringEquals(bidQueueView.getRow(i)[1], pBQData.getQueueVolumes()[i]))
						bidQueueView.highlightRow(i);
				}
				bidQueueView.setRow(i, new String[] { pBQData.getQueuePrices()[i], pBQData.getQueueVolumes()[i] });
			}
			// The ten-depth bid queue reads the first ten entries of the same arrays. In this
			// mode, both arrays must hold at least ten elements or the loop throws
			// ArrayIndexOutOfBoundsException.
			if (isTenDepth) {
				tenDepthBidPriceView.setText(pBQData.getPrice());
				for (int i = 0; i < 10; i++) {
					if (flashEnabled) {
						if (!AppUtils.stringEquals(tenDepthBidQueueView.getRow(i)[0], pBQData.getQueuePrices()[i])
								|| !AppUtils.stringEquals(tenDepthBidQueueView.getRow(i)[1],
										pBQData.getQueueVolumes()[i])) {
							tenDepthBidQueueView.highlightRow(i);
						}
					}
					tenDepthBidQueueView.setRow(i,
							new String[] { pBQData.getQueuePrices()[i], pBQData.getQueueVolumes()[i] });
				}
			}
		}
		// The ask side repeats the bid steps exactly, using the ask views and the ask flash pairs.
		if (pAQData != null && pAQData.isUpdated()) {
			pAQData.clearUpdated();
			if (flashEnabled) {
				// Mirror of the bid block: askPriceView is read before its text is replaced below,
				// and the queue rows are compared before setItem.
				int compareResult = AppUtils.compareViewValue(askPriceView, pAQData.getPrice());
				if (trendIndex == 1) {
					if (compareResult < 0) {
						flashView(askGreenFlash);
						askRedFlash.setVisibility(View.INVISIBLE);
						if (isTenDepth) {
							flashView(tenDepthAskGreenFlash);
							tenDepthAskRedFlash.setVisibility(View.INVISIBLE);
						}
					} else if (compareResult > 0) {
						askGreenFlash.setVisibility(View.INVISIBLE);
						flashView(askRedFlash);
						if (isTenDepth) {
							tenDepthAskGreenFlash.setVisibility(View.INVISIBLE);
							flashView(tenDepthAskRedFlash);
						}
					}
				} else {
					if (compareResult > 0) {
						flashView(askGreenFlash);
						askRedFlash.setVisibility(View.INVISIBLE);
						if (isTenDepth) {
							flashView(tenDepthAskGreenFlash);
							tenDepthAskRedFlash.setVisibility(View.INVISIBLE);
						}
					} else if (compareResult < 0) {
						askGreenFlash.setVisibility(View.INVISIBLE);
						flashView(askRedFlash);
						if (isTenDepth) {
							tenDepthAskGreenFlash.setVisibility(View.INVISIBLE);
							flashView(tenDepthAskRedFlash);
						}
					}
				}
			}
			askPriceView.setText(pAQData.getPrice());
			// The five-level ask rows are compared and highlighted in the same way as the bid
			// rows.
			for (int i = 0; i < 5; i++) {
				if (flashEnabled) {
					if (!AppUtils.stringEquals(askQueueView.getRow(i)[0], pAQData.getQueuePrices()[i])
							|| !AppUtils.stringEquals(askQueueView.getRow(i)[1], pAQData.getQueueVolumes()[i]))
						askQueueView.highlightRow(i);
				}
				askQueueView.setRow(i, new String[] { pAQData.getQueuePrices()[i], pAQData.getQueueVolumes()[i] });
			}
			if (isTenDepth) {
				tenDepthAskPriceView.setText(pAQData.getPrice());
				for (int i = 0; i < 10; i++) {
					if (flashEnabled) {
						if (!AppUtils.stringEquals(tenDepthAskQueueView.getRow(i)[0], pAQData.getQueuePrices()[i])
								|| !AppUtils.stringEquals(tenDepthAskQueueView.getRow(i)[1],
										pAQData.getQueueVolumes()[i])) {
							tenDepthAskQueueView.highlightRow(i);
						}
					}
					tenDepthAskQueueView.setRow(i,
							new String[] { pAQData.getQueuePrices()[i], pAQData.getQueueVolumes()[i] });
				}
			}
		}
		// One row is written per entry of getTimes(). Volumes, prices and types are indexed in the
		// same loop, so each must be at least as long as the times array. This flag is reset with
		// setUpdated(false) instead of a clear method.
		if (pTRData != null && pTRData.isUpdated()) {
			pTRData.setUpdated(false);
			for (int i = 0; i < pTRData.getTimes().length; i++) {
				tradeRecordView.setRow(i, new String[] { pTRData.getTimes()[i], pTRData.getVolumes()[i],
						pTRData.getPrices()[i], pTRData.getTypes()[i] });
				if (isTenDepth)
					tenDepthTradeRecordView.setRow(i, new String[] { pTRData.getTimes()[i], pTRData.getVolumes()[i],
							pTRData.getPrices()[i], pTRData.getTypes()[i] });
			}
			// Unlike the price flashes, this comparison runs after setRow. It therefore reads the
			// rows just written, with column 2 holding the price placed there above. A positive
			// result selects mode 2, a negative one mode 1 and equal prices mode 0, and the
			// ten-depth trade view gets the same mode.
			if (flashEnabled) {
				// Compares the newest trade with the previous one
				int compareResult = AppUtils
						.compareFloatStrings(tradeRecordView.getRow(0)[2], tradeRecordView.getRow(1)[2]);
				if (compareResult > 0) {
					tradeRecordView.setHighlightMode(2);
					if (isTenDepth)
						tenDepthTradeRecordView.setHighlightMode(2);
				} else if (compareResult < 0) {
					tradeRecordView.setHighlightMode(1);
					if (isTenDepth)
						tenDepthTradeRecordView.setHighlightMode(1);
				} else {
					tradeRecordView.setHighlightMode(0);
					if (isTenDepth)
						tenDepthTradeRecordView.setHighlightMode(0);
				}
			}
		}
	}

	/**
	 * Sets or replaces the single forwarded listener; passing null stops forwarding.
	 */
	public final void setSizeListener(OnChartRangeListener listener) {
		this.sizeListener = listener;
	}

	/**
	 * Wraps the URL in a minimal HTML page with zero margins, a white background and a single img
	 * element. The page is loaded with a null base URL and a null history URL as UTF-8 text/html.
	 */
	public final void loadChartImage(String imageUrl) {
		String htmlString = new StringBuilder(
				"<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\"").append(imageUrl)
				.append("\"/></body></html>").toString();
		chartView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
	}

	/**
	 * Checking also disables the toggle, so it cannot be switched back by tapping. Unchecking
	 * re-enables it.
	 */
	public final void setAddChecked(boolean checked) {
		if (checked) {
			addButton.setChecked(true);
			addButton.setEnabled(false);
		} else {
			addButton.setChecked(false);
			addButton.setEnabled(true);
		}
	}

	/**
	 * The same order array is handed to each bid and ask queue view, ordinary and ten-depth alike.
	 */
	@Override
	public final void setQueueOrder(int[] order) {
		bidQueueView.setOrder(order);
		askQueueView.setOrder(order);
		if (isTenDepth) {
			tenDepthBidQueueView.setOrder(order);
			tenDepthAskQueueView.setOrder(order);
		}
	}

	/**
	 * The same order array goes to the ordinary trade view and, in ten-depth mode, to its copy.
	 */
	@Override
	public final void setTradeOrder(int[] order) {
		tradeRecordView.setOrder(order);
		if (isTenDepth)
			tenDepthTradeRecordView.setOrder(order);
	}

	/**
	 * Returns the width from the last chart callback, or 0 before any callback.
	 */
	public final int getContentWidth() {
		return width;
	}

	/**
	 * Only the ten-depth layout reacts: slots 7 to 9 and both ten-depth items get the same margin
	 * and height. In the ordinary layout this call does nothing.
	 */
	@Override
	public final void setItemSize(int scrollMargin, int itemHeight) {
		if (isTenDepth) {
			quoteItems[7].setItemSize(scrollMargin, itemHeight);
			quoteItems[8].setItemSize(scrollMargin, itemHeight);
			quoteItems[9].setItemSize(scrollMargin, itemHeight);
			tenDepthItems[0].setItemSize(scrollMargin, itemHeight);
			tenDepthItems[1].setItemSize(scrollMargin, itemHeight);
		}
	}

	/**
	 * Performs the full first fill. Unlike update, it ignores the quote and queue update flags and
	 * never flashes. quoteData, pBQData and pAQData are dereferenced directly and must be
	 * non-null; pTRData may be null.
	 */
	public final void bind(QuoteData quoteData, QueueData pBQData, QueueData pAQData, TradeRecordData pTRData) {
		updateTitle(quoteData);
		nameView.setText(quoteData.getName());
		// The symbol always gets ".HK" appended, so "700" is shown as "700.HK".
		inputView.setText(new StringBuilder(String.valueOf(quoteData.getSymbol())).append(".HK").toString());
		lastPriceView.setText(quoteData.getLastPrice());

		String tempString = quoteData.getChangePercent();
		if (tempString.equals(""))
			tempString = "N/A";
		else
			tempString = new StringBuilder(String.valueOf(tempString)).append("%").toString();

		riseDropView.setText(new StringBuilder(String.valueOf(quoteData.getSign()))
				.append(quoteData.getChangeText()).append("(").append(quoteData.getSign()).append(tempString)
				.append(")").toString());
		bidPriceView.setText(pBQData.getPrice());
		askPriceView.setText(pAQData.getPrice());
		if (isTenDepth) {
			tenDepthBidPriceView.setText(pBQData.getPrice());
			tenDepthAskPriceView.setText(pAQData.getPrice());
		}
		// Colours are applied before the labels. For "S" in the ordinary layout, this also resets
		// slot 9 to the plain text colour.
		updatePriceColors(quoteData);
		// Slots 0 to 6 hold the same seven statistics for "S", "W" and "C". Slots 7 to 9 depend on
		// the type. Slot 10 (lot size) is written only in the ordinary layout. Any other type
		// leaves every slot's label and value unchanged.
		if (quoteData.getSecurityType().equals("S")) {
			quoteItems[0].setLabel(getContext().getResources().getString(R.string.high));
			quoteItems[0].setValue(quoteData.getHigh());
			quoteItems[1].setLabel(getContext().getResources().getString(R.string.low));
			quoteItems[1].setValue(quoteData.getLow());
			quoteItems[2].setLabel(getContext().getResources().getString(R.string.open));
			quoteItems[2].setValue(quoteData.getOpen());
			quoteItems[3].setLabel(getContext().getResources().getString(R.string.prev_cls));
			quoteItems[3].setValue(quoteData.getPrevClose());
			quoteItems[4].setLabel(getContext().getResources().getString(R.string.avg_price));
			quoteItems[4].setValue(quoteData.getAveragePrice());
			quoteItems[5].setLabel(getContext().getResources().getString(R.string.volume));
			quoteItems[5].setValue(AppUtils.formatLocalizedAmount(decimalPlaces,
					Double.parseDouble(quoteData.getVolume()), "0.00", getContext()));
			quoteItems[6].setLabel(getContext().getResources().getString(R.string.turnover));
			quoteItems[6].setValue(AppUtils.formatLocalizedAmount(decimalPlaces,
					Double.parseDouble(quoteData.getTurnover()), "0.00", getContext()));
			// The 52-week range is shown as low, dash, high; for example, 10.2 and 15.8 give
			// "10.2-15.8".
			quoteItems[7].setLabel(getContext().getResources().getString(R.string._52_week));
			quoteItems[7].setValue(new StringBuilder(String.valueOf(quoteData.getYearLow())).append("-")
					.append(quoteData.getYearHigh()).toString());
			quoteItems[8].setLabel(getContext().getResources().getString(R.string.pe));
			quoteItems[8].setValue(quoteData.getPe());
			if (isTenDepth) {
				tenDepthItems[0].setLabel(getContext().getResources().getString(R.string._52_week));
				tenDepthItems[0].setValue(new StringBuilder(String.valueOf(quoteData.getYearLow())).append("-")
						.append(quoteData.getYearHigh()).toString());
				tenDepthItems[1].setLabel(getContext().getResources().getString(R.string.pe));
				tenDepthItems[1].setValue(quoteData.getPe());
			}
			quoteItems[9].setLabel(getContext().getResources().getString(R.string.yield));
			quoteItems[9].setValue(quoteData.getYield());
			if (!isTenDepth) {
				quoteItems[10].setLabel(getContext().getResources().getString(R.string.lot_size));
				quoteItems[10].setValue(quoteData.getLotSize());
			}
		} else if (quoteData.getSecurityType().equals("W")) {
			quoteItems[0].setLabel(getContext().getResources().getString(R.string.high));
			quoteItems[0].setValue(quoteData.getHigh());
			quoteItems[1].setLabel(getContext().getResources().getString(R.string.low));
			quoteItems[1].setValue(quoteData.getLow());
			quoteItems[2].setLabel(getContext().getResources().getString(R.string.open));
			quoteItems[2].setValue(quoteData.getOpen());
			quoteItems[3].setLabel(getContext().getResources().getString(R.string.prev_cls));
			quoteItems[3].setValue(quoteData.getPrevClose());
			quoteItems[4].setLabel(getContext().getResources().getString(R.string.avg_price));
			quoteItems[4].setValue(quoteData.getAveragePrice());
			quoteItems[5].setLabel(getContext().getResources().getString(R.string.volume));
			quoteItems[5].setValue(AppUtils.formatLocalizedAmount(decimalPlaces,
					Double.parseDouble(quoteData.getVolume()), "0.00", getContext()));
			quoteItems[6].setLabel(getContext().getResources().getString(R.string.turnover));
			quoteItems[6].setValue(AppUtils.formatLocalizedAmount(decimalPlaces,
					Double.parseDouble(quoteData.getTurnover()), "0.00", getContext()));
			quoteItems[7].setLabel(getContext().getResources().getString(R.string.imp_volatility));
			quoteItems[7].setValue(quoteData.getImpliedVolatility());
			quoteItems[8].setLabel(getContext().getResources().getString(R.string.remaining_days));
			quoteItems[8].setValue(quoteData.getRemainingDays());
			if (isTenDepth) {
				tenDepthItems[0].setLabel(getContext().getResources().getString(R.string.imp_volatility));
				tenDepthItems[0].setValue(quoteData.getImpliedVolatility());
				tenDepthItems[1].setLabel(getContext().getResources().getString(R.string.remaining_days));
				tenDepthItems[1].setValue(quoteData.getRemainingDays());
			}
			// For "W" and "C", slot 9 gets the moneyness label here. Its value is written only by
			// updateOptionMoneyness below.
			quoteItems[9].setLabel(getContext().getResources().getString(R.string.moneyness));
			if (!isTenDepth) {
				quoteItems[10].setLabel(getContext().getResources().getString(R.string.lot_size));
				quoteItems[10].setValue(quoteData.getLotSize());
			}
			updateOptionMoneyness(quoteData);
		} else if (quoteData.getSecurityType().equals("C")) {
			quoteItems[0].setLabel(getContext().getResources().getString(R.string.high));
			quoteItems[0].setValue(quoteData.getHigh());
			quoteItems[1].setLabel(getContext().getResources().getString(R.string.low));
			quoteItems[1].setValue(quoteData.getLow());
			quoteItems[2].setLabel(getContext().getResources().getString(R.string.open));
			quoteItems[2].setValue(quoteData.getOpen());
			quoteItems[3].setLabel(getContext().getResources().getString(R.string.prev_cls));
			quoteItems[3].setValue(quoteData.getPrevClose());
			quoteItems[4].setLabel(getContext().getResources().getString(R.string.avg_price));
			quoteItems[4].setValue(quoteData.getAveragePrice());
			quoteItems[5].setLabel(getContext().getResources().getString(R.string.volume));
			quoteItems[5].setValue(AppUtils.formatLocalizedAmount(decimalPlaces,
					Double.parseDouble(quoteData.getVolume()), "0.00", getContext()));
			quoteItems[6].setLabel(getContext().getResources().getString(R.string.turnover));
			quoteItems[6].setValue(AppUtils.formatLocalizedAmount(decimalPlaces,
					Double.parseDouble(quoteData.getTurnover()), "0.00", getContext()));
			quoteItems[7].setLabel(getContext().getResources().getString(R.string.gearing));
			quoteItems[7].setValue(quoteData.getGearing());
			quoteItems[8].setLabel(getContext().getResources().getString(R.string.spot_vs_call));
			quoteItems[8].setValue(quoteData.getSpotVsCall());
			if (isTenDepth) {
				tenDepthItems[0].setLabel(getContext().getResources().getString(R.string.gearing));
				tenDepthItems[0].setValue(quoteData.getGearing());
				tenDepthItems[1].setLabel(getContext().getResources().getString(R.string.spot_vs_call));
				tenDepthItems[1].setValue(quoteData.getSpotVsCall());
			}
			quoteItems[9].setLabel(getContext().getResources().getString(R.string.moneyness));
			if (!isTenDepth) {
				quoteItems[10].setLabel(getContext().getResources().getString(R.string.lot_size));
				quoteItems[10].setValue(quoteData.getLotSize());
			}
			updateOptionMoneyness(quoteData);
		}
		// Queue rows are written without comparison or highlight, five levels for the ordinary
		// views and ten for the ten-depth views, with the same array-length rules as in update.
		for (int i = 0; i < 5; i++)
			bidQueueView.setRow(i, new String[] { pBQData.getQueuePrices()[i], pBQData.getQueueVolumes()[i] });
		if (isTenDepth)
			for (int i = 0; i < 10; i++)
				tenDepthBidQueueView.setRow(i,
						new String[] { pBQData.getQueuePrices()[i], pBQData.getQueueVolumes()[i] });

		for (int i = 0; i < 5; i++)
			askQueueView.setRow(i, new String[] { pAQData.getQueuePrices()[i], pAQData.getQueueVolumes()[i] });
		if (isTenDepth)
			for (int i = 0; i < 10; i++)
				tenDepthAskQueueView.setRow(i,
						new String[] { pAQData.getQueuePrices()[i], pAQData.getQueueVolumes()[i] });

		// Trade rows are written only when the record reports itself updated, and the flag is
		// reset here just as in update.
		if (pTRData != null && pTRData.isUpdated()) {
			pTRData.setUpdated(false);
			for (int i = 0; i < pTRData.getTimes().length; i++) {
				tradeRecordView.setRow(i, new String[] { pTRData.getTimes()[i], pTRData.getVolumes()[i],
						pTRData.getPrices()[i], pTRData.getTypes()[i] });
				if (isTenDepth)
					tenDepthTradeRecordView.setRow(i, new String[] { pTRData.getTimes()[i], pTRData.getVolumes()[i],
							pTRData.getPrices()[i], pTRData.getTypes()[i] });
			}
		}
	}

	/**
	 * Read only by update, so the change applies from the next update call.
	 */
	public final void setFlashEnabled(boolean enabled) {
		flashEnabled = enabled;
	}

	/**
	 * @param redUp true when rises show red and drops green (up/down colour 1).
	 */
	public final void setColorScheme(boolean redUp) {
		// Only stores the index. Later calls to updatePriceColors and updateOptionMoneyness, and
		// the flash direction in update, use it, but the bid and ask label colours set in the
		// constructor are not recomputed.
		trendIndex = redUp ? 1 : 0;
	}

	public final int getContentHeight() {
		return height;
	}

	/**
	 * Measures the values at call time, so they are 0 before layout. The container height is
	 * mainLayout's height plus auctionView's height, the anchor height is the empty button's
	 * height, and the location is in window coordinates.
	 */
	public final PopupLayout getBubbleAnchor() {
		int containerHeight = mainLayout.getHeight() + auctionView.getHeight();
		int anchorHeight = bubblePopupEmptyButton.getHeight();
		int[] location = new int[2];
		bubblePopupEmptyButton.getLocationInWindow(location);
		return new PopupLayout(true, containerHeight, anchorHeight, location);
	}

	/**
	 * super is not called, so this view's own area receives no click listener. The one listener is
	 * shared by the bubble button, input text, add toggle, and the bid and ask buttons, so it must
	 * tell them apart by the clicked view. The bubble button's tag is set to 0 on each call.
	 */
	@Override
	public final void setOnClickListener(View.OnClickListener l) {
		bubblePopupButton.setOnClickListener(l);
		bubblePopupButton.setTag(0);
		inputView.setOnClickListener(l);
		addButton.setOnClickListener(l);

		if (bidButton != null)
			bidButton.setOnClickListener(l);
		if (askButton != null)
			askButton.setOnClickListener(l);
	}

	/**
	 * Only the chart web view gets the touch listener; super is not called, so this view's own
	 * area gets none.
	 */
	@Override
	public final void setOnTouchListener(View.OnTouchListener l) {
		chartView.setOnTouchListener(l);
	}
}
