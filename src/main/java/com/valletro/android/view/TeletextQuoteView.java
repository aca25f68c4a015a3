package com.valletro.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valletro.android.AppConstants;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.PopupLayout;
import com.valletro.android.model.QueueData;
import com.valletro.android.model.QuoteData;

/**
 * TeletextQuoteView is the quote page of the streaming quote screen (TeletextActivity tab 0): the
 * stock header, a chart image and twelve quote items. For warrants and CBBCs item 6 is the
 * underlying, and a tap on it selects that stock (getSelectedCode). The host loads the chart
 * image for the size the view reports to its size listener.
 */
public final class TeletextQuoteView extends LinearLayout implements OnChartRangeListener {

	private static final int[] ITEM_IDS = { R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3,
			R.id.quote_item_4, R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8,
			R.id.quote_item_9, R.id.quote_item_10, R.id.quote_item_11, R.id.quote_item_12 };

	/**
	 * The position of the underlying item (quote_item_6).
	 */
	private static final int UNDERLYING_ITEM = 5;

	private final QuoteHeader header;
	private final QuoteItemView[] items = new QuoteItemView[ITEM_IDS.length];
	private final ChartWebView chartView;
	private final int textColor;

	private OnChartRangeListener sizeListener;
	private int width, height;

	/**
	 * The code of the underlying of the quote shown, null when it has none or it is not a number.
	 */
	private String selectedCode;

	/**
	 * Constructs the page. The chart image itself is loaded by the host (loadChartImage), with the
	 * chart type and period it keeps in the settings.
	 * 
	 * @param context The Context of the page.
	 * @param settings The display settings (theme and up/down colours).
	 * @param chartType The quote chart type of the settings.
	 * @param chartPeriod The quote chart period of the settings.
	 */
	public TeletextQuoteView(Context context, DisplaySettings settings, int chartType, int chartPeriod) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.teletext_quote, this);
		header = new QuoteHeader(this, settings.getTheme(), settings.getUpDownColor());
		textColor = getResources().getColor(AppConstants.textColors[settings.getTheme()]);
		for (int i = 0; i < ITEM_IDS.length; i++) {
			items[i] = (QuoteItemView) findViewById(ITEM_IDS[i]);
			items[i].setLabelColor(textColor);
			items[i].setValueColor(textColor);
		}
		chartView = (ChartWebView) findViewById(R.id.web_view_chart);
		chartView.setBackgroundColor(getResources().getColor(AppConstants.chartBackgroundColors[settings.getTheme()]));
		chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		chartView.setOnChartRangeListener(this);
	}

	public final void setColorScheme(boolean redUp) {
		header.setColorScheme(redUp);
	}

	/**
	 * Sets the listener that is told the chart size whenever it changes.
	 */
	public final void setSizeListener(OnChartRangeListener listener) {
		sizeListener = listener;
	}

	@Override
	public final void onChartRangeChanged(int width, int height) {
		this.width = width;
		this.height = height;
		if (sizeListener != null) {
			sizeListener.onChartRangeChanged(width, height);
		}
	}

	/**
	 * @return The chart width last reported, 0 before the first layout.
	 */
	public final int getContentWidth() {
		return width;
	}

	/**
	 * @return The chart height last reported, 0 before the first layout.
	 */
	public final int getContentHeight() {
		return height;
	}

	public final void loadChartImage(String imageUrl) {
		chartView.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\""
				+ imageUrl + "\"/></body></html>", "text/html", "utf-8", null);
	}

	public final void setAddChecked(boolean checked) {
		header.setAddChecked(checked);
	}

	/**
	 * @return The underlying code of the warrant or CBBC shown, or null.
	 */
	public final String getSelectedCode() {
		return selectedCode;
	}

	public final View getBubblePopupButton() {
		return header.getBubblePopupButton();
	}

	public final PopupLayout getBubbleAnchor() {
		return header.getBubbleAnchor();
	}

	/**
	 * The header buttons and the underlying item go to the listener (tag 0); the page itself gets
	 * no click listener.
	 */
	@Override
	public final void setOnClickListener(View.OnClickListener l) {
		header.setOnClickListener(l, 0);
		items[UNDERLYING_ITEM].setOnClickListener(l);
	}

	/**
	 * Only the chart reports touches (a tap opens the full chart).
	 */
	@Override
	public final void setOnTouchListener(View.OnTouchListener l) {
		chartView.setOnTouchListener(l);
	}

	/**
	 * Shows a quote of the push feed with its bid and ask queues.
	 */
	public final void refresh(QuoteData quote, QueueData bidQueue, QueueData askQueue) {
		header.show(quote);
		header.show(bidQueue, askQueue);

		setItem(0, R.string.high, quote.getHigh());
		setItem(1, R.string.low, quote.getLow());
		setItem(2, R.string.open, quote.getOpen());
		setItem(3, R.string.prev_cls, quote.getPrevClose());
		setItem(4, R.string.volume, AppUtils.formatVolume(quote.getVolume(), getContext()));
		selectedCode = null;
		items[UNDERLYING_ITEM].setValueColor(textColor);
		if ("W".equals(quote.getSecurityType()) || "C".equals(quote.getSecurityType())) {
			setItem(5, R.string.underlying, quote.getUnderlying());
			try {
				selectedCode = String.valueOf(Integer.parseInt(quote.getUnderlying()));
				items[UNDERLYING_ITEM].setValueColor(getResources().getColor(R.color.underlying_blue_color));
			} catch (NumberFormatException e) {
				selectedCode = null;
			}
			if ("W".equals(quote.getSecurityType())) {
				setItem(6, R.string.premium, quote.getPremium());
				setItem(7, R.string.eff_gearing, quote.getEffGearing());
				setItem(8, R.string.imp_volatility, quote.getImpliedVolatility());
			} else {
				setItem(6, R.string.call_price, quote.getCallPrice());
				setItem(7, R.string.gearing, quote.getGearing());
				setItem(8, R.string.spot_vs_call, quote.getSpotVsCall());
			}
			setItem(9, R.string.strike, quote.getStrike());
			setItem(10, R.string.remaining_days, quote.getRemainingDays());
			setItem(11, R.string.moneyness, quote.getMoneyness());
		} else {
			setItem(5, R.string.turnover, AppUtils.formatVolume(quote.getTurnover(), getContext()));
			setItem(6, R.string.avg_price, quote.getAveragePrice());
			setItem(7, R.string.lot_size, quote.getLotSize());
			setItem(8, R.string.pe, quote.getPe());
			setItem(9, R.string.yield, quote.getYield());
			setItem(10, R.string._52_week_lo, quote.getYearLow());
			setItem(11, R.string._52_week_hi, quote.getYearHigh());
		}
	}

	private void setItem(int index, int label, String value) {
		items[index].setLabel(getContext().getString(label));
		items[index].setValue(value == null ? "" : value);
	}
}
