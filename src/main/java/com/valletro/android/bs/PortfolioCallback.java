package com.valletro.android.bs;

import android.app.Activity;
import android.widget.TextView;

import com.valletro.android.bs.util.ValueFormatter;
import com.valletro.net.CashInfoView;

/**
 * Reply to the cash by currency request (508): one line per currency (currency, total cash,
 * available cash) in the capital pane's list; the first currency line also fills the total cash
 * and the available purchasing power.
 */
final class PortfolioCallback extends TradeCallback {

	private final MyAccount view;

	PortfolioCallback(final MyAccount view, final Activity activity) {
		super(activity, view.getViewBuilder());
		this.view = view;
	}

	@Override
	void onResult(final Object data) {
		final CashInfoView cash = (CashInfoView) data;
		final int count = cash.getRecordCount();
		final String[] currencies = new String[count];
		final String[] totals = new String[count];
		final String[] available = new String[count];
		for (int i = 0; i < count; i++) {
			cash.setCurrentRecord(i);
			currencies[i] = cash.getCurrencyId();
			totals[i] = ValueFormatter.format((float) cash.getTotalCash());
			available[i] = ValueFormatter.format((float) cash.getAvailableCash());
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.otherItemList.removeAllViews();
				for (int i = 0; i < count; i++) {
					final TextView line = new TextView(view);
					line.setText(currencies[i] + "  " + totals[i] + "  (" + available[i] + ")");
					view.otherItemList.addView(line);
				}
				if (count > 0) {
					view.totalCashText.setText(currencies[0] + " " + totals[0]);
					view.availPpEText.setText(currencies[0] + " " + available[0]);
				}
			}
		});
	}
}
