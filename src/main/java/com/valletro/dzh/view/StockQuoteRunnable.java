/*
 * Fills the whole quote display of StockSingleView from the shared quoteData table: the header
 * through QuoteRows.showHeader, then eight label and value rows, taking each value by its position
 * in StockQuoteFields.KEYS.
 */
package com.valletro.dzh.view;

import com.valletro.android.bs.R;
import com.valletro.quote.StockQuoteFields;

import java.util.Hashtable;

/**
 * Shows a full real-time stock quote (StockSingleView.quoteData) on the UI thread.
 */
final class StockQuoteRunnable implements Runnable {

	private final StockSingleView view;

	StockQuoteRunnable(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Read at run time, so the newest parsed quote is shown; a null table leaves the screen
		// untouched.
		Hashtable data = view.quoteData;
		if (data == null) {
			return;
		}
		String[] k = StockQuoteFields.KEYS;
		// A key with no entry gives an empty string from QuoteRows.value, so a missing field shows
		// as a bare label such as "Open: " rather than failing.
		QuoteRows.showHeader(view, QuoteRows.value(data, k[3]), QuoteRows.value(data, k[1]),
				QuoteRows.value(data, k[15]), QuoteRows.value(data, k[20]),
				QuoteRows.value(data, k[21]), QuoteRows.value(data, k[19]),
				QuoteRows.value(data, k[18]), QuoteRows.value(data, k[8]),
				QuoteRows.value(data, k[9]), QuoteRows.value(data, k[12]),
				QuoteRows.value(data, k[4]));
		QuoteRows.showRow(view, 0, R.string.open, QuoteRows.value(data, k[13]), R.string.high,
				QuoteRows.value(data, k[18]));
		QuoteRows.showRow(view, 1, R.string.prev_close, QuoteRows.value(data, k[14]),
				R.string.low, QuoteRows.value(data, k[19]));
		QuoteRows.showRow(view, 2, R.string.volume, QuoteRows.value(data, k[16]),
				R.string.turnover, QuoteRows.value(data, k[17]));
		QuoteRows.showRow(view, 3, R.string.eps, QuoteRows.value(data, k[5]), R.string.pe,
				QuoteRows.value(data, k[23]));
		QuoteRows.showRow(view, 4, R.string.dividend, QuoteRows.value(data, k[7]),
				R.string.yield, QuoteRows.value(data, k[22]));
		QuoteRows.showRow(view, 5, R.string.div_payout, QuoteRows.value(data, k[25]),
				R.string.mkt_cap, QuoteRows.value(data, k[24]));
		QuoteRows.showRow(view, 6, R.string._52_week_hi, QuoteRows.value(data, k[10]),
				R.string._52_week_lo, QuoteRows.value(data, k[11]));
		QuoteRows.showRow(view, 7, R.string.circulate, QuoteRows.value(data, k[6]),
				R.string.shegndiefu, QuoteRows.value(data, k[20]));
		// Rows 0 to 7 are filled, so only rows from 8 on are blanked, clearing leftovers of an
		// earlier quote that used more rows.
		QuoteRows.clearRows(view, 8);
		// A stock has no underlying, so the detail cell opens nothing.
		view.rightColumnValues[3].setTag(null);
	}
}
