/*
 * Turns the position reply into PortfolioItems on the sending thread. Then, on the UI thread, it
 * installs them in MyAccount's adapter and sends one watch-list quote request for the codes
 * MyAccount reports; the quote reply comes back under request id 400 or 401.
 */
package com.valletro.android.bs;

import android.app.Activity;

import com.valletro.dzh.net.HttpRequest;
import com.valletro.dzh.util.Hasher;
import com.valletro.net.Snapshot;
import com.valletro.quote.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the position request (509): the positions fill MyAccount's stock list, and their quotes
 * are asked for, real-time (401, RTWatchList type=24) or delayed (400, DelayWatchList); MyAccount
 * merges the quote replies into the list.
 */
final class StockListCallback extends TradeCallback {

	private final MyAccount view;

	StockListCallback(final MyAccount view, final Activity activity) {
		super(activity, view.getViewBuilder());
		this.view = view;
	}

	@Override
	void onResult(final Object data) {
		final Snapshot positions = (Snapshot) data;
		final List<PortfolioItem> items = new ArrayList<PortfolioItem>();
		// The snapshot works as a cursor: each record must be selected with setCurrentRecord
		// before its symbol, name and quantity are read.
		for (int i = 0; i < positions.getRecordCount(); i++) {
			positions.setCurrentRecord(i);
			items.add(new PortfolioItem(String.valueOf(positions.getSymbol()).trim(), positions.getName(),
					(int) positions.getQuantity()));
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.portfolioAdapter.setItems(items);
				final String codes = view.getStockCodes();
				// No quote request goes out when there are no codes or the screen is closing.
				if (codes.length() > 0 && !activity.isFinishing()) {
					view.sendRequest(quoteRequest(codes), false);
				}
			}
		});
	}

	private HttpRequest quoteRequest(final String codes) {
		if (AppConfig.isRealTime) {
			// The d parameter is the first eight characters, upper-cased, of a hash over the user
			// id, a fixed string and the timestamp, which is also sent as t.
			final String key = new Hasher().hash(AppConfig.userId + "YOUR_HASH_SALT" + AppConfig.getTimestamp())
					.substring(0, 8).toUpperCase();
			return new HttpRequest(AppConfig.rtWatchListUrl + "?type=24&stockid=0&stockidList=" + codes
					+ "&lang=" + AppConfig.language + "&a=1&u=" + AppConfig.userId + "&t="
					+ AppConfig.getTimestamp() + "&d=" + key, 401, view.pageId);
		}
		return new HttpRequest(AppConfig.delayWatchListUrl + "?Symbol=" + codes + "&DataType=2&Language="
				+ AppConfig.language, 400, view.pageId);
	}
}
