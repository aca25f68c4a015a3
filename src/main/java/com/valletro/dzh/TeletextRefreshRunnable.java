package com.valletro.dzh;

import com.valletro.android.AppUtils;
import com.valletro.android.model.BondQuote;
import com.valletro.android.model.QueueData;
import com.valletro.android.model.QuoteData;
import com.valletro.android.model.TradeRecordData;

/**
 * Draws TeletextActivity's push feed updates on the page of the current tab, on the UI thread,
 * every REFRESH_INTERVAL ms while connected (TipHideRunnable starts it, onPause stops it). The feed
 * thread queues the updates (onStockUpdate); the objects are the feed's live ones, so the latest
 * queued entry of each list is the current state. After a tab change (pendingTab differs from
 * currentTab) the new page is drawn from the last state even when no update came.
 */
final class TeletextRefreshRunnable implements Runnable {

	private static final long REFRESH_INTERVAL = 500L;

	final TeletextActivity activity;

	TeletextRefreshRunnable(TeletextActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		boolean changed = false;
		synchronized (activity.dataLock) {
			int last = activity.quoteRecords.size() - 1;
			if (last >= 0) {
				activity.stockQuoteMain = (QuoteData) activity.quoteRecords.get(last);
				activity.stockDetailA = (QueueData) latest(activity.quoteListA.get(last), activity.stockDetailA);
				activity.stockDetailB = (QueueData) latest(activity.quoteListB.get(last), activity.stockDetailB);
				activity.tradeSummaryA = (TradeRecordData) latest(activity.statusRecords.get(last),
						activity.tradeSummaryA);
				activity.brokerBidQueue = (BondQuote) latest(activity.bidRecords.get(last), activity.brokerBidQueue);
				activity.brokerAskQueue = (BondQuote) latest(activity.askRecords.get(last), activity.brokerAskQueue);
				activity.quoteRecords.clear();
				activity.quoteListA.clear();
				activity.quoteListB.clear();
				activity.statusRecords.clear();
				activity.bidRecords.clear();
				activity.askRecords.clear();
				changed = true;
			}
			last = activity.secondQuoteRecords.size() - 1;
			if (last >= 0) {
				activity.stockQuoteExtra = (QuoteData) activity.secondQuoteRecords.get(last);
				activity.streamQuoteA = (QueueData) latest(activity.secondListA.get(last), activity.streamQuoteA);
				activity.streamQuoteB = (QueueData) latest(activity.secondListB.get(last), activity.streamQuoteB);
				activity.streamSummary = (TradeRecordData) latest(activity.secondStatusRecords.get(last),
						activity.streamSummary);
				activity.secondQuoteRecords.clear();
				activity.secondListA.clear();
				activity.secondListB.clear();
				activity.secondStatusRecords.clear();
				changed = true;
			}
		}
		if (changed || activity.pendingTab != activity.currentTab) {
			activity.pendingTab = activity.currentTab;
			show();
		}
		activity.refreshHandler.removeCallbacks(this);
		activity.refreshHandler.postDelayed(this, REFRESH_INTERVAL);
	}

	private static Object latest(Object value, Object previous) {
		return value != null ? value : previous;
	}

	// A page that is not built (a demo member's tabs 1 to 4 show a DemoView) or data not complete
	// yet draws nothing.
	private void show() {
		QuoteData quote = activity.stockQuoteMain;
		QueueData bid = activity.stockDetailA;
		QueueData ask = activity.stockDetailB;
		// The last state may still be the previous stock's until the new one's first update.
		if (quote == null || bid == null || ask == null
				|| !AppUtils.formatStringWithPattern(activity.symbolCode, "00000").equals(quote.getSymbol())) {
			return;
		}
		boolean drawn = false;
		switch (activity.currentTab) {
		case 0:
			if (activity.quoteView != null) {
				activity.quoteView.refresh(quote, bid, ask);
				drawn = true;
			}
			break;
		case 1:
			if (activity.bidAskView != null) {
				activity.bidAskView.bind(quote, bid, ask, activity.tradeSummaryA);
				drawn = true;
			}
			break;
		case 2:
			if (activity.dualQuoteView != null) {
				drawn = true;
				activity.dualQuoteView.refresh(0, quote, bid, ask);
				if (activity.stockQuoteExtra != null && activity.streamQuoteA != null && activity.streamQuoteB != null) {
					activity.dualQuoteView.refresh(1, activity.stockQuoteExtra, activity.streamQuoteA,
							activity.streamQuoteB);
					activity.updateBubblePopup(1, activity.stockQuoteExtra);
				}
			}
			break;
		case 3:
			if (activity.teletextView != null) {
				activity.teletextView.refresh(quote, bid, ask, activity.tradeSummaryA, activity.brokerBidQueue,
						activity.brokerAskQueue);
				drawn = true;
			}
			break;
		case 4:
			if (activity.brokersView != null) {
				activity.brokersView.refresh(quote, bid, ask, activity.tradeSummaryA, activity.brokerBidQueue,
						activity.brokerAskQueue);
				drawn = true;
			}
			break;
		default:
			break;
		}
		// The pop-up belongs to the page drawn; a demo page has none.
		if (drawn) {
			activity.updateBubblePopup(0, quote);
		}
	}
}
