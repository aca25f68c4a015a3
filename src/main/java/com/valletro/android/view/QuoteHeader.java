package com.valletro.android.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.AppConstants;
import com.valletro.android.bs.R;
import com.valletro.android.model.PopupLayout;
import com.valletro.android.model.QueueData;
import com.valletro.android.model.QuoteData;

/**
 * QuoteHeader fills the stock header of the teletext pages (TeletextQuoteView, DualQuoteView,
 * TeletextPageView): name and code, last price with its time, change, best bid and ask, the
 * auction mark and the CAS / VCM bubble button, and the add, bid and ask buttons. It looks the
 * views up under a root, so one page can hold several headers.
 */
final class QuoteHeader {

	private final View root;
	private final TextView nameText, inputText, lastLabel, lastPriceText, riseDropText, bidPriceText, askPriceText,
			auctionText;
	private final ImageView priceArrow, bubbleButton;
	private final View emptyBubbleButton, mainLayout, bidButton, askButton;
	private final ToggleButton addButton;

	/**
	 * theme and upDownColor index the colour tables of AppConstants (see DisplaySettings).
	 */
	private final int theme;
	private int upDownColor;

	QuoteHeader(View root, int theme, int upDownColor) {
		this.root = root;
		this.theme = theme;
		this.upDownColor = upDownColor;
		nameText = (TextView) root.findViewById(R.id.text_view_name);
		inputText = (TextView) root.findViewById(R.id.text_view_input);
		lastLabel = (TextView) root.findViewById(R.id.text_view_last_label);
		lastPriceText = (TextView) root.findViewById(R.id.text_view_last_price);
		riseDropText = (TextView) root.findViewById(R.id.text_view_rise_drop);
		bidPriceText = (TextView) root.findViewById(R.id.text_view_bid_price);
		askPriceText = (TextView) root.findViewById(R.id.text_view_ask_price);
		auctionText = (TextView) root.findViewById(R.id.text_view_auction);
		priceArrow = (ImageView) root.findViewById(R.id.image_view_price_arrow);
		bubbleButton = (ImageView) root.findViewById(R.id.image_view_bubble_popup_button);
		emptyBubbleButton = root.findViewById(R.id.view_empty_bubble_popup_button);
		mainLayout = root.findViewById(R.id.layout_main2);
		bidButton = root.findViewById(R.id.button_bid);
		askButton = root.findViewById(R.id.button_ask);
		addButton = (ToggleButton) root.findViewById(R.id.button_add);
	}

	/**
	 * @param redUp true when rises show red and drops green (up/down colour 1).
	 */
	void setColorScheme(boolean redUp) {
		upDownColor = redUp ? 1 : 0;
	}

	/**
	 * Gives the clickable views of the header to the listener. The tag tells the listener which
	 * stock they belong to (0 the main stock, 1 the second one of the dual quote page).
	 */
	void setOnClickListener(View.OnClickListener l, int tag) {
		View[] views = { bubbleButton, inputText, addButton, bidButton, askButton };
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(l);
			views[i].setTag(Integer.valueOf(tag));
		}
	}

	/**
	 * A checked add button is also disabled, so the stock cannot be added twice.
	 */
	void setAddChecked(boolean checked) {
		addButton.setChecked(checked);
		addButton.setEnabled(!checked);
	}

	ImageView getBubblePopupButton() {
		return bubbleButton;
	}

	/**
	 * Where the CAS / VCM pop-up of this header goes. Call it after the layout pass.
	 */
	PopupLayout getBubbleAnchor() {
		int[] location = new int[2];
		emptyBubbleButton.getLocationInWindow(location);
		return new PopupLayout(true, mainLayout.getHeight(), emptyBubbleButton.getHeight(), location);
	}

	/**
	 * Shows the quote: name, code, last price with its time, change and their colours, the auction
	 * mark and the bubble button (hidden when neither CAS nor VCM applies to the stock).
	 */
	void show(QuoteData quote) {
		Context context = root.getContext();
		boolean closed = "C".equals(quote.getCasSession());
		lastLabel.setText(context.getString(closed ? R.string.closing_price : R.string.last) + "("
				+ quote.getLastUpdate() + ")");
		auctionText.setVisibility(!closed && "Y".equals(quote.getCasStatus()) && quote.isCasPeriod() ? View.VISIBLE
				: View.INVISIBLE);
		bubbleButton.setVisibility("X".equals(quote.getCasStatus()) && "X".equals(quote.getVcmStatus()) ? View.GONE
				: View.VISIBLE);

		nameText.setText(quote.getName());
		inputText.setText(quote.getSymbol() + ".HK");
		lastPriceText.setText(quote.getLastPrice());
		String percent = quote.getChangePercent();
		percent = percent == null || percent.equals("") ? "N/A" : percent + "%";
		riseDropText.setText(quote.getSign() + quote.getChange() + "(" + quote.getSign() + percent + ")");

		int color;
		float change = quote.getChangeValue().floatValue();
		if (change > 0) {
			priceArrow.setImageResource(AppConstants.UP_ARROW_ICONS[upDownColor]);
			color = AppConstants.UP_COLORS[theme][upDownColor];
		} else if (change < 0) {
			priceArrow.setImageResource(AppConstants.DOWN_ARROW_ICONS[upDownColor]);
			color = AppConstants.DOWN_COLORS[theme][upDownColor];
		} else {
			priceArrow.setImageDrawable(null);
			color = AppConstants.UNCHANGED_COLORS[theme];
		}
		lastPriceText.setTextColor(context.getResources().getColor(color));
		riseDropText.setTextColor(context.getResources().getColor(color));
	}

	/**
	 * Shows the best bid and ask prices.
	 */
	void show(QueueData bidQueue, QueueData askQueue) {
		bidPriceText.setText(bidQueue.getPrice());
		askPriceText.setText(askQueue.getPrice());
	}
}
