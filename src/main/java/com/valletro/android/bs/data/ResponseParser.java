package com.valletro.android.bs.data;

import com.valletro.dzh.net.HttpResponse;
import com.valletro.dzh.util.StringUtils;
import com.valletro.quote.CbbcBriefFields;
import com.valletro.quote.CbbcQuoteFields;
import com.valletro.quote.StockBriefFields;
import com.valletro.quote.StockQuoteFields;
import com.valletro.quote.WarrantBriefFields;
import com.valletro.quote.WarrantQuoteFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the quote replies the trading screen asks for, in the same formats StockSingleView reads
 * (the *Fields classes name the positions):
 * <ul>
 * <li>300, delayed brief quote (?Symbol=&DataType=1): "1" for an unknown code, else fields
 * separated by ';' with the category S, W or C at position 1;</li>
 * <li>302, real-time quote (?type=21): at least 10 characters, else an unknown code; split on '#'
 * and ';', the symbol at position 1 and the category at position 2. The change is computed from
 * the previous close.</li>
 * </ul>
 * A reply that does not carry these fields is invalid.
 */
public final class ResponseParser {

	private ResponseParser() {
	}

	public static TradeResponse parse(final HttpResponse response) {
		final String text = new String(response.getData()).trim();
		try {
			if (response.getRequestId() == 302) {
				return text.length() < 10 ? new TradeResponse() : parseQuote(text);
			}
			return text.equals("1") ? new TradeResponse() : parseBrief(text);
		} catch (RuntimeException e) {
			return new TradeResponse();
		}
	}

	private static TradeResponse parseBrief(final String text) {
		final ArrayList<String> items = StringUtils.split(text, ";");
		final String category = items.get(1);
		final String[] keys = "W".equals(category) ? WarrantBriefFields.KEYS
				: "C".equals(category) ? CbbcBriefFields.KEYS : StockBriefFields.KEYS;
		final Map<String, String> data = fields(items, keys);
		return new TradeResponse(false, value(data, "Symbol"), value(data, "Name"), value(data, "Last"),
				value(data, "Bid"), value(data, "Ask"), value(data, "LotSize"), value(data, "Change"),
				value(data, "ChangePct"), value(data, "UpdateTime"));
	}

	private static TradeResponse parseQuote(final String text) {
		final ArrayList<String> items = StringUtils.splitAll(text, new String[] { "#", ";" });
		final String category = items.get(2);
		final String prefix;
		final String[] keys;
		if ("W".equals(category)) {
			prefix = "Warrant_";
			keys = WarrantQuoteFields.KEYS;
		} else if ("C".equals(category)) {
			prefix = "Cbbc_";
			keys = CbbcQuoteFields.KEYS;
		} else {
			prefix = "Stock_";
			keys = StockQuoteFields.KEYS;
		}
		final Map<String, String> data = fields(items, keys);
		final double last = Double.parseDouble(value(data, prefix + "Last"));
		final double previous = Double.parseDouble(value(data, prefix + "PrevClose"));
		final double change = last - previous;
		return new TradeResponse(false, value(data, "Stock_Symbol"), value(data, prefix + "Name"),
				StringUtils.format(last, "0.000"), value(data, prefix + "Bid"), value(data, prefix + "Ask"),
				value(data, prefix + "LotSize"), StringUtils.format(change, "0.000"),
				StringUtils.format(StringUtils.divide(change * 100, previous), "0.00"),
				value(data, prefix + "UpdateTime"));
	}

	/** Item i under keys[i]; items beyond the keys are dropped. */
	private static Map<String, String> fields(final ArrayList<String> items, final String[] keys) {
		final Map<String, String> data = new HashMap<String, String>();
		for (int i = 0; i < items.size() && i < keys.length; i++) {
			data.put(keys[i], items.get(i).trim());
		}
		return data;
	}

	/** The value under the key; a missing one makes the reply invalid. */
	private static String value(final Map<String, String> data, final String key) {
		final String value = data.get(key);
		if (value == null) {
			throw new IllegalArgumentException("no " + key);
		}
		return value;
	}
}
