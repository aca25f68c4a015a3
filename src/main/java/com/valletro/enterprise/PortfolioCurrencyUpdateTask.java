/*
 * Rebuilds the portfolio screen's currency rows from a CashInfoView on the UI thread, then tells
 * currencyAdapter to redraw.
 */
package com.valletro.enterprise;

import android.view.LayoutInflater;

import com.valletro.android.AppConstants;
import com.valletro.android.model.CurrencyCashItem;
import com.valletro.net.CashInfoView;

import java.util.Vector;

final class PortfolioCurrencyUpdateTask implements Runnable {
	PortfolioCurrencyUpdateTask(PortfolioCurrencyCallback callback, Object data) {
		this.callback = callback;
		this.data = data;
	}

	@Override
	public final void run() {
		CashInfoView dataCashInfoView = (CashInfoView) data;
		int currencyCount = dataCashInfoView.getRecordCount();
		// Clearing first makes each reply replace the previous rows; with zero records the list
		// ends empty.
		callback.activity.currencyItems.clear();
		LayoutInflater.from(callback.activity);
		Vector sumOfValueRight = new Vector();
		sumOfValueRight.add(Double.valueOf(0.0D));
		sumOfValueRight.add(Double.valueOf(0.0D));
		for (int i = 0; i < currencyCount; i++) {
			// Moving the cursor to record i makes the currency id and total cash getters read that
			// record.
			dataCashInfoView.setCurrentRecord(i);
			CurrencyCashItem cashItem = new CurrencyCashItem();
			cashItem.setCurrency(dataCashInfoView.getCurrencyId());
			// Only the balance is set on this path; the broadcast receiver also fills the
			// available amount.
			cashItem.setBalance(AppConstants.AMOUNT_FORMAT.format(dataCashInfoView.getTotalCash()));
			callback.activity.currencyItems.add(cashItem);
		}
		callback.activity.currencyAdapter.notifyDataSetChanged();
	}

	private final Object data;
	final PortfolioCurrencyCallback callback;
};
