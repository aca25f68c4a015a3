package com.valletro.android.bs;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * OK in the "enter quantity" dialog (104): the quantity list is rebuilt around the quantity typed,
 * in lots of the quoted lot size.
 */
final class QuantityInputConfirmListener implements View.OnClickListener {

	private final TradingView view;

	private final EditText input;

	private final Dialog dialog;

	QuantityInputConfirmListener(final TradingView view, final EditText input, final Dialog dialog) {
		this.view = view;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		try {
			final int quantity = Integer.parseInt(input.getText().toString().trim());
			if (quantity > 0 && view.lotSize != null && view.lotSize.intValue() > 0) {
				view.populateQuantities(quantity, view.lotSize.intValue(), TradingView.OFF_RANGE_ITEMS);
			}
		} catch (NumberFormatException e) {
			// not a number: the list stays as it is
		}
		dialog.dismiss();
	}
}
