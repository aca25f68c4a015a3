package com.valletro.dzh.view;

import com.valletro.android.bs.R;
import com.valletro.quote.WarrantQuoteFields;

import java.util.Hashtable;

/**
 * Shows the values that a real-time warrant refresh changed: the price line and the rows that
 * follow the price. Name, code and the terms of the warrant stay as the full quote left them.
 */
final class WarrantRefreshRunnable implements Runnable {

	private final StockSingleView view;

	WarrantRefreshRunnable(StockSingleView view) {
		this.view = view;
	}

	@Override
	public void run() {
		Hashtable data = view.quoteData;
		if (data == null) {
			return;
		}
		String[] k = WarrantQuoteFields.KEYS;
		QuoteRows.showPrice(view, QuoteRows.value(data, k[12]), QuoteRows.value(data, k[22]),
				QuoteRows.value(data, k[23]), QuoteRows.value(data, k[21]),
				QuoteRows.value(data, k[20]), QuoteRows.value(data, k[6]),
				QuoteRows.value(data, k[7]), QuoteRows.value(data, k[9]));
		QuoteRows.showRow(view, 0, R.string.open, QuoteRows.value(data, k[10]), R.string.high,
				QuoteRows.value(data, k[20]));
		QuoteRows.showRow(view, 1, R.string.prev_close, QuoteRows.value(data, k[11]),
				R.string.low, QuoteRows.value(data, k[21]));
		QuoteRows.showRow(view, 2, R.string.volume, QuoteRows.value(data, k[13]),
				R.string.turnover, QuoteRows.value(data, k[14]));
		QuoteRows.showRow(view, 4, R.string.gearing, QuoteRows.value(data, k[15]),
				R.string.premium, QuoteRows.value(data, k[17]) + "%");
		String moneyness = QuoteRows.value(data, k[19]);
		QuoteRows.showRow(view, 5, R.string.imp_volatility, QuoteRows.value(data, k[18]) + "%",
				R.string.moneyness, moneyness);
		view.rightColumnValues[5].setTextColor(view.getChangeColor(moneyness));
		QuoteRows.showRow(view, 6, R.string.remaining_days, QuoteRows.value(data, k[24]),
				R.string.shegndiefu, QuoteRows.value(data, k[22]));
	}
}
