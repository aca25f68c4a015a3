package com.valletro.dzh.view;

import android.graphics.Color;

import com.valletro.android.bs.R;

import java.util.Hashtable;

/**
 * Writes a parsed quote into the fields of StockSingleView; shared by its quote, brief and
 * refresh runnables. Each detail row shows "label: value" in its left and right column.
 */
final class QuoteRows {

	private QuoteRows() {
	}

	/** The value stored under key, or "" when there is none. */
	static String value(Hashtable data, String key) {
		Object v = data.get(key);
		return v == null ? "" : v.toString();
	}

	/** The title line, the last price line, bid/ask, the update time and the lot size. */
	static void showHeader(StockSingleView view, String name, String code, String last,
			String change, String changePct, String low, String high, String bid, String ask,
			String updateTime, String lotSize) {
		view.stockNameText.setText(name);
		view.stockCodeText.setText(StockSingleView.padding(code) + code);
		view.updatePriceDisplay(last, change, changePct, low, high);
		view.bidPriceText.setText(bid);
		view.askPriceText.setText(ask);
		view.lastUpdateText.setText(updateTime);
		view.bottomLeftColumnOne.setText(view.getString(R.string.lot_size) + ":");
		view.bottomLeftColumnTwo.setText(lotSize);
	}

	/** The price line only, for a refresh. */
	static void showPrice(StockSingleView view, String last, String change, String changePct,
			String low, String high, String bid, String ask, String updateTime) {
		view.updatePriceDisplay(last, change, changePct, low, high);
		view.bidPriceText.setText(bid);
		view.askPriceText.setText(ask);
		view.lastUpdateText.setText(updateTime);
	}

	static void showRow(StockSingleView view, int row, int leftLabel, String leftValue,
			int rightLabel, String rightValue) {
		view.leftColumnValues[row].setText(view.getString(leftLabel) + ": " + leftValue);
		view.leftColumnValues[row].setTextColor(Color.BLACK);
		view.rightColumnValues[row].setText(view.getString(rightLabel) + ": " + rightValue);
		view.rightColumnValues[row].setTextColor(Color.BLACK);
	}

	/** Empties the detail rows from row to the last one. */
	static void clearRows(StockSingleView view, int row) {
		for (int i = row; i < view.leftColumnValues.length; i++) {
			view.leftColumnValues[i].setText("");
			view.rightColumnValues[i].setText("");
		}
	}
}
