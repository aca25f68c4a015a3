package com.valletro.android.bs;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * OK in the "enter price" dialog (105): the price list is rebuilt around the price typed, in the
 * price steps of the spread table.
 */
final class QuantityInputCancelListener implements View.OnClickListener {

	private final TradingView view;

	private final EditText input;

	private final Dialog dialog;

	QuantityInputCancelListener(final TradingView view, final EditText input, final Dialog dialog) {
		this.view = view;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		try {
			final BigDecimal price = new BigDecimal(input.getText().toString().trim());
			if (price.signum() > 0) {
				view.populatePrices(price, TradingView.toTickPrice(price.floatValue()));
			}
		} catch (NumberFormatException e) {
			// not a number: the list stays as it is
		}
		dialog.dismiss();
	}
}
