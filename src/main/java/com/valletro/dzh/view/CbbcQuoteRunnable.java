/*
 * Fills StockSingleView's quote panel from the real-time CBBC field map: first the header, then
 * seven rows of two labelled values, then clearRows from row 7. Keys are taken by position from
 * CbbcQuoteFields.KEYS, so each index must follow that array's order.
 */
package com.valletro.dzh.view;

import com.valletro.android.bs.R;
import com.valletro.quote.CbbcQuoteFields;

import java.util.Hashtable;

/**
 * Shows a full real-time CBBC quote (StockSingleView.quoteData) on the UI thread.
 */
final class CbbcQuoteRunnable implements Runnable {

	private final StockSingleView view;

	CbbcQuoteRunnable(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		Hashtable data = view.quoteData;
		// Nothing is drawn until quoteData holds a reply, and the panel keeps what it showed
		// before.
		if (data == null) {
			return;
		}
		String[] k = CbbcQuoteFields.KEYS;
		// The header arguments are positional. k[20] and k[21] feed both the header and the High
		// and Low rows.
		QuoteRows.showHeader(view, QuoteRows.value(data, k[3]), QuoteRows.value(data, k[1]),
				QuoteRows.value(data, k[13]), QuoteRows.value(data, k[22]),
				QuoteRows.value(data, k[23]), QuoteRows.value(data, k[21]),
				QuoteRows.value(data, k[20]), QuoteRows.value(data, k[6]),
				QuoteRows.value(data, k[7]), QuoteRows.value(data, k[10]),
				QuoteRows.value(data, k[8]));
		QuoteRows.showRow(view, 0, R.string.open, QuoteRows.value(data, k[11]), R.string.high,
				QuoteRows.value(data, k[20]));
		QuoteRows.showRow(view, 1, R.string.prev_close, QuoteRows.value(data, k[12]),
				R.string.low, QuoteRows.value(data, k[21]));
		QuoteRows.showRow(view, 2, R.string.volume, QuoteRows.value(data, k[14]),
				R.string.turnover, QuoteRows.value(data, k[15]));
		QuoteRows.showRow(view, 3, R.string.strike, QuoteRows.value(data, k[4]),
				R.string.underlying, QuoteRows.value(data, k[17]));
		// The percent sign is added to the looked-up premium text here.
		QuoteRows.showRow(view, 4, R.string.gearing, QuoteRows.value(data, k[16]),
				R.string.premium, QuoteRows.value(data, k[18]) + "%");
		// Kept in a variable because the same text, before "%" is added, also sets the colour of
		// its cell.
		String spotVsCall = QuoteRows.value(data, k[19]);
		QuoteRows.showRow(view, 5, R.string.call_price, QuoteRows.value(data, k[9]),
				R.string.spot_vs_call, spotVsCall + "%");
		// Only the spot-vs-call cell is coloured by sign, and the colour comes from the text
		// without the "%".
		view.rightColumnValues[5].setTextColor(view.getChangeColor(spotVsCall));
		QuoteRows.showRow(view, 6, R.string.remaining_days, QuoteRows.value(data, k[24]),
				R.string.shegndiefu, QuoteRows.value(data, k[22]));
		// Row 6 holds remaining days here, unlike the brief quote, so clearing starts at 7.
		QuoteRows.clearRows(view, 7);
		// A tap on the underlying opens its quote (DetailClickListener).
		view.rightColumnValues[3].setTag(QuoteRows.value(data, k[17]));
	}
}
