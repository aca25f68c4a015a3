/*
 * Fills the header and the first five detail rows of StockSingleView from the shared quoteData
 * table, then blanks the remaining rows, taking each value by its position in
 * StockBriefFields.KEYS.
 */
package com.valletro.dzh.view;

import com.valletro.android.bs.R;
import com.valletro.quote.StockBriefFields;

import java.util.Hashtable;

/**
 * Shows a delayed stock quote (StockSingleView.quoteData) on the UI thread.
 */
final class StockBriefRunnable implements Runnable {

	private final StockSingleView view;

	StockBriefRunnable(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// quoteData is read when the runnable runs, not when it is built, so the newest table is
		// shown; null means no quote yet and nothing changes.
		Hashtable data = view.quoteData;
		if (data == null) {
			return;
		}
		String[] k = StockBriefFields.KEYS;
		QuoteRows.showHeader(view, QuoteRows.value(data, k[2]), QuoteRows.value(data, k[0]),
				QuoteRows.value(data, k[3]), QuoteRows.value(data, k[4]),
				QuoteRows.value(data, k[5]), QuoteRows.value(data, k[8]),
				QuoteRows.value(data, k[7]), QuoteRows.value(data, k[13]),
				QuoteRows.value(data, k[14]), QuoteRows.value(data, k[19]),
				QuoteRows.value(data, k[15]));
		QuoteRows.showRow(view, 0, R.string.open, QuoteRows.value(data, k[10]), R.string.high,
				QuoteRows.value(data, k[7]));
		QuoteRows.showRow(view, 1, R.string.prev_close, QuoteRows.value(data, k[9]),
				R.string.low, QuoteRows.value(data, k[8]));
		QuoteRows.showRow(view, 2, R.string.volume, QuoteRows.value(data, k[11]),
				R.string.turnover, QuoteRows.value(data, k[12]));
		QuoteRows.showRow(view, 3, R.string.pe, QuoteRows.value(data, k[6]), R.string.yield,
				QuoteRows.value(data, k[16]));
		QuoteRows.showRow(view, 4, R.string._52_week_hi, QuoteRows.value(data, k[17]),
				R.string._52_week_lo, QuoteRows.value(data, k[18]));
		// Only rows 0 to 4 are filled above, and rows from 5 on may still hold a longer quote's
		// values, so they are emptied.
		QuoteRows.clearRows(view, 5);
		view.rightColumnValues[3].setTag(null);
	}
}
