package com.valletro.android.bs.data;

import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the watch-list quote replies that MyAccount asks for its stocks, keyed by the numeric stock
 * code (so "00005" is key 5):
 * <ul>
 * <li>400, delayed (DelayWatchList ?Symbol=C1,C2&DataType=2): rows separated by '#', each row
 * "code;name;price;change;x;updateTime";</li>
 * <li>401, real-time (RTWatchList ?type=24&stockidList=C1,C2): "header#row+row+...", each row
 * "code;name;previousClose;last".</li>
 * </ul>
 * Rows whose code or numbers do not parse are skipped.
 */
public final class PortfolioQuoteParser {

	private PortfolioQuoteParser() {
	}

	public static Map<Integer, QuoteItem> parse(final HttpResponse response) {
		final Map<Integer, QuoteItem> quotes = new HashMap<Integer, QuoteItem>();
		final String text = new String(response.getData());
		final ArrayList rows;
		if (response.getRequestId() == 401) {
			final ArrayList sections = StringUtils.split(text, "#");
			rows = sections.size() > 1 ? StringUtils.split((String) sections.get(1), "+") : new ArrayList();
		} else {
			rows = StringUtils.split(text, "#");
		}

		for (int i = 0; i < rows.size(); i++) {
			final ArrayList cells = StringUtils.split((String) rows.get(i), ";");
			try {
				final int code = Integer.parseInt(((String) cells.get(0)).trim());
				final double price;
				final double change;
				if (response.getRequestId() == 401) {
					price = Double.parseDouble((String) cells.get(3));
					change = price - Double.parseDouble((String) cells.get(2));
				} else {
					price = Double.parseDouble((String) cells.get(2));
					change = Double.parseDouble((String) cells.get(3));
				}
				// The percentage is taken against the previous close, price - change.
				final double previous = price - change;
				final double percent = previous == 0 ? 0 : change * 100 / previous;
				quotes.put(Integer.valueOf(code), new QuoteItem(StringUtils.format(price, "0.000"),
						StringUtils.format(change, "0.000"), StringUtils.format(percent, "0.00")));
			} catch (RuntimeException e) {
				// a header or malformed row
			}
		}
		return quotes;
	}
}
