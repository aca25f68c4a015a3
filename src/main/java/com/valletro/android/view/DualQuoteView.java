package com.valletro.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valletro.android.bs.R;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.PopupLayout;
import com.valletro.android.model.QueueData;
import com.valletro.android.model.QuoteData;

/**
 * DualQuoteView is the dual quote page of the streaming quote screen (TeletextActivity tab 2):
 * two stocks, each with its header and five levels of bid and ask queue. Index 0 is the main
 * stock, index 1 the second one; the clickable views carry that index as their tag.
 */
public final class DualQuoteView extends LinearLayout implements QueueOrderAware {

	private static final int QUEUE_ROWS = 5;

	private final QuoteHeader[] headers = new QuoteHeader[2];
	private final BidQueueView[] bidQueues = new BidQueueView[2];
	private final AskQueueView[] askQueues = new AskQueueView[2];

	public DualQuoteView(Context context, DisplaySettings settings) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.teletext_dual_quote, this);
		int[] panelIds = { R.id.layout_dual_quote_1, R.id.layout_dual_quote_2 };
		for (int i = 0; i < 2; i++) {
			View panel = findViewById(panelIds[i]);
			headers[i] = new QuoteHeader(panel, settings.getTheme(), settings.getUpDownColor());
			bidQueues[i] = (BidQueueView) panel.findViewById(R.id.quote_item_bid);
			bidQueues[i].setOrderListener(this);
			askQueues[i] = (AskQueueView) panel.findViewById(R.id.quote_item_ask);
		}
	}

	public final void setColorScheme(boolean redUp) {
		headers[0].setColorScheme(redUp);
		headers[1].setColorScheme(redUp);
	}

	/**
	 * The header buttons of both stocks go to the listener, tagged 0 and 1.
	 */
	@Override
	public final void setOnClickListener(View.OnClickListener l) {
		headers[0].setOnClickListener(l, 0);
		headers[1].setOnClickListener(l, 1);
	}

	public final void setAddChecked(int index, boolean checked) {
		headers[index].setAddChecked(checked);
	}

	/**
	 * @return The bubble buttons of the main and the second stock.
	 */
	public final View[] getBubblePopupButtons() {
		return new View[] { headers[0].getBubblePopupButton(), headers[1].getBubblePopupButton() };
	}

	/**
	 * @param second true for the second stock's pop-up.
	 */
	public final PopupLayout getBubbleAnchor(boolean second) {
		return headers[second ? 1 : 0].getBubbleAnchor();
	}

	/**
	 * The same column order goes to the bid and ask queues of both stocks.
	 */
	@Override
	public final void setQueueOrder(int[] order) {
		for (int i = 0; i < 2; i++) {
			bidQueues[i].setOrder(order);
			askQueues[i].setOrder(order);
		}
	}

	/**
	 * Shows a quote of the push feed with its queues.
	 * 
	 * @param index 0 for the main stock, 1 for the second one.
	 */
	public final void refresh(int index, QuoteData quote, QueueData bidQueue, QueueData askQueue) {
		headers[index].show(quote);
		headers[index].show(bidQueue, askQueue);
		for (int i = 0; i < QUEUE_ROWS; i++) {
			bidQueues[index].setRow(i, new String[] { bidQueue.getQueuePrices()[i], bidQueue.getQueueVolumes()[i] });
			askQueues[index].setRow(i, new String[] { askQueue.getQueuePrices()[i], askQueue.getQueueVolumes()[i] });
		}
	}
}
