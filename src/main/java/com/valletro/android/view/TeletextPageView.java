package com.valletro.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valletro.android.bs.R;
import com.valletro.android.model.BondQuote;
import com.valletro.android.model.DisplaySettings;
import com.valletro.android.model.PopupLayout;
import com.valletro.android.model.QueueData;
import com.valletro.android.model.QuoteData;
import com.valletro.android.model.TradeRecordData;

import java.util.HashMap;

/**
 * TeletextPageView is the teletext page of the streaming quote screen (TeletextActivity tab 3):
 * the stock header, five levels of bid and ask queue, the broker queues of both sides and the
 * latest trades. A tap on a broker queue goes to the host, which switches between broker numbers
 * and names (setBrokerNames). A tip about that tap shows until the user closes it.
 */
public final class TeletextPageView extends LinearLayout implements QueueOrderAware, TradeOrderAware,
		BrokerQueueListener {

	private static final int QUEUE_ROWS = 5;
	private static final int BROKER_SLOTS = 42;

	private final QuoteHeader header;
	private final BidQueueView bidQueueView;
	private final AskQueueView askQueueView;
	private final BrokerQueueView brokerBidQueueView;
	private final BrokerQueueView brokerAskQueueView;
	private final TradeItemView tradeRecordView;
	private final View tipLayout;

	private HashMap brokerNameMap;
	private boolean brokerNames;

	public TeletextPageView(Context context, DisplaySettings settings) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.teletext_page, this);
		header = new QuoteHeader(this, settings.getTheme(), settings.getUpDownColor());
		bidQueueView = (BidQueueView) findViewById(R.id.quote_item_bid);
		bidQueueView.setOrderListener(this);
		askQueueView = (AskQueueView) findViewById(R.id.quote_item_ask);
		brokerBidQueueView = (BrokerQueueView) findViewById(R.id.layout_broker_bid_queue);
		brokerBidQueueView.setOrderListener(this);
		brokerAskQueueView = (BrokerQueueView) findViewById(R.id.layout_broker_ask_queue);
		tradeRecordView = (TradeItemView) findViewById(R.id.quote_item_record);
		tradeRecordView.setOrderListener(this);
		tipLayout = findViewById(R.id.layout_tip);
		if (settings.isShowBrokerInterchangeTip()) {
			tipLayout.setVisibility(View.VISIBLE);
		}
	}

	public final void setColorScheme(boolean redUp) {
		header.setColorScheme(redUp);
	}

	/**
	 * The header buttons (tag 0), the broker queues and the tip go to the listener.
	 */
	@Override
	public final void setOnClickListener(View.OnClickListener l) {
		header.setOnClickListener(l, 0);
		brokerBidQueueView.setOnClickListener(l);
		brokerAskQueueView.setOnClickListener(l);
		tipLayout.setOnClickListener(l);
	}

	/**
	 * Keys are broker ids, values their names.
	 */
	public final void setBrokerNameMap(HashMap brokerNameMap) {
		this.brokerNameMap = brokerNameMap;
	}

	/**
	 * Takes effect on the next broker queue update.
	 * 
	 * @param displayName true to show broker names instead of numbers.
	 */
	public final void setBrokerNames(boolean displayName) {
		brokerNames = displayName;
	}

	public final void setAddChecked(boolean checked) {
		header.setAddChecked(checked);
	}

	public final View getBubblePopupButton() {
		return header.getBubblePopupButton();
	}

	public final PopupLayout getBubbleAnchor() {
		return header.getBubbleAnchor();
	}

	@Override
	public final void setQueueOrder(int[] order) {
		bidQueueView.setOrder(order);
		askQueueView.setOrder(order);
	}

	@Override
	public final void setTradeOrder(int[] order) {
		tradeRecordView.setOrder(order);
	}

	@Override
	public final void updateBrokerQueues(int[] order) {
		brokerBidQueueView.setOrder(order);
		brokerAskQueueView.setOrder(order);
	}

	/**
	 * Shows a quote of the push feed with its queues. The trades and broker queues may be null
	 * and are redrawn only when they changed.
	 */
	public final void refresh(QuoteData quote, QueueData bidQueue, QueueData askQueue, TradeRecordData trades,
			BondQuote bidBrokers, BondQuote askBrokers) {
		header.show(quote);
		header.show(bidQueue, askQueue);
		for (int i = 0; i < QUEUE_ROWS; i++) {
			bidQueueView.setRow(i, new String[] { bidQueue.getQueuePrices()[i], bidQueue.getQueueVolumes()[i] });
			askQueueView.setRow(i, new String[] { askQueue.getQueuePrices()[i], askQueue.getQueueVolumes()[i] });
		}
		if (trades != null && trades.isUpdated()) {
			trades.setUpdated(false);
			for (int i = 0; i < trades.getTimes().length; i++) {
				tradeRecordView.setRow(i, new String[] { trades.getTimes()[i], trades.getVolumes()[i],
						trades.getPrices()[i], trades.getTypes()[i] });
			}
		}
		updateQueues(bidBrokers, askBrokers);
	}

	/**
	 * Redraws a side of the broker queue when its data changed (or was marked so).
	 */
	public final void updateQueues(BondQuote bidBrokers, BondQuote askBrokers) {
		if (bidBrokers != null && bidBrokers.isUpdated()) {
			bidBrokers.setUpdated(false);
			fill(brokerBidQueueView, bidBrokers, bidQueueView);
		}
		if (askBrokers != null && askBrokers.isUpdated()) {
			askBrokers.setUpdated(false);
			fill(brokerAskQueueView, askBrokers, askQueueView);
		}
	}

	// A "+n" or "-n" entry marks spread level n: levels within the queue show their price from
	// the queue view ("10.20 [+2]", level 0 the price alone), deeper ones only the mark.
	private void fill(BrokerQueueView view, BondQuote brokers, QueueView queue) {
		for (int i = 0; i < BROKER_SLOTS; i++) {
			String id = i < brokers.getBrokers().size() ? (String) brokers.getBrokers().get(i) : "";
			boolean marker = id.startsWith("+") || id.startsWith("-");
			String text = id;
			if (marker) {
				int level;
				try {
					level = Integer.parseInt(id.substring(1));
				} catch (NumberFormatException e) {
					level = QUEUE_ROWS;
				}
				if (level >= QUEUE_ROWS) {
					text = "[" + id + "]";
				} else {
					text = queue.getRow(level)[0] + (level == 0 ? "" : " [" + id + "]");
				}
			} else if (brokerNames && brokerNameMap != null && brokerNameMap.get(id) != null) {
				text = (String) brokerNameMap.get(id);
			}
			view.setBroker(i, text);
			view.setSpreadMarker(i, marker);
		}
		view.invalidate();
	}
}
