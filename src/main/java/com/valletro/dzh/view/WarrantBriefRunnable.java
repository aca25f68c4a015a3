/*
 * Copies the quote hashtable held by StockSingleView into its header and six label/value rows
 * through QuoteRows. Each value is looked up by its position in WarrantBriefFields.KEYS, so the
 * indexes used here fix which field lands in which slot, and reordering that array changes the
 * display.
 */
package com.valletro.dzh.view;

import com.valletro.android.bs.R;
import com.valletro.quote.WarrantBriefFields;

import java.util.Hashtable;

/**
 * Shows a delayed warrant quote (StockSingleView.quoteData) on the UI thread.
 */
final class WarrantBriefRunnable implements Runnable {

	private final StockSingleView view;

	WarrantBriefRunnable(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		Hashtable data = view.quoteData;
		// Nothing is stored yet, so the view keeps what it showed before.
		if (data == null) {
			return;
		}
		String[] k = WarrantBriefFields.KEYS;
		// The header takes eleven values in a fixed order; k[7] and k[6] also appear below as low
		// and high in rows 1 and 0.
		QuoteRows.showHeader(view, QuoteRows.value(data, k[2]), QuoteRows.value(data, k[0]),
				QuoteRows.value(data, k[3]), QuoteRows.value(data, k[4]),
				QuoteRows.value(data, k[5]), QuoteRows.value(data, k[7]),
				QuoteRows.value(data, k[6]), QuoteRows.value(data, k[13]),
				QuoteRows.value(data, k[14]), QuoteRows.value(data, k[20]),
				QuoteRows.value(data, k[15]));
		QuoteRows.showRow(view, 0, R.string.open, QuoteRows.value(data, k[10]), R.string.high,
				QuoteRows.value(data, k[6]));
		QuoteRows.showRow(view, 1, R.string.prev_close, QuoteRows.value(data, k[8]),
				R.string.low, QuoteRows.value(data, k[7]));
		QuoteRows.showRow(view, 2, R.string.volume, QuoteRows.value(data, k[11]),
				R.string.turnover, QuoteRows.value(data, k[12]));
		QuoteRows.showRow(view, 3, R.string.strike, QuoteRows.value(data, k[16]),
				R.string.underlying, QuoteRows.value(data, k[17]));
		QuoteRows.showRow(view, 4, R.string.gearing, QuoteRows.value(data, k[18]),
				R.string.premium, QuoteRows.value(data, k[19]));
		// k[15] is shown twice, in the header's last slot and as the lot size.
		QuoteRows.showRow(view, 5, R.string.imp_volatility, QuoteRows.value(data, k[9]),
				R.string.lot_size, QuoteRows.value(data, k[15]));
		// Only rows 0 to 5 are filled here, so rows from 6 on are emptied, including a row 6 left
		// by a full real-time quote.
		QuoteRows.clearRows(view, 6);
		// A tap on the underlying opens its quote (DetailClickListener).
		view.rightColumnValues[3].setTag(QuoteRows.value(data, k[17]));
	}
}
