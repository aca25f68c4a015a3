/*
 * Builds the rows of the cash panel from a CashInfo and passes them to showCashInfo, running on
 * the UI thread.
 */
package com.valletro.enterprise;

import com.valletro.android.AppConstants;
import com.valletro.net.CashInfo;

import java.util.List;
import java.util.Vector;

final class PortfolioCashUpdateTask implements Runnable {
	PortfolioCashUpdateTask(PortfolioCashCallback callback, Object data) {
		this.callback = callback;
		this.data = data;
	}

	@Override
	public final void run() {
		// The cast holds because PortfolioCashCallback posts this task only for CashInfo data.
		CashInfo dataCashInfo = (CashInfo) data;
		// showCashInfo depends on this order: title, then ledger balance, settled, unsettled,
		// market value, withdrawable and total cash, seven entries in all.
		List list = new Vector();
		list.add(EnterprisePortfolioActivity.getCashTitle(callback.activity));
		list.add(AppConstants.AMOUNT_FORMAT.format(dataCashInfo.getLedgerBalance()));
		list.add(AppConstants.AMOUNT_FORMAT.format(dataCashInfo.getSettledCash()));
		list.add(AppConstants.AMOUNT_FORMAT.format(dataCashInfo.getUnsettledCash()));
		list.add(AppConstants.AMOUNT_FORMAT.format(dataCashInfo.getMarketValue()));
		list.add(AppConstants.AMOUNT_FORMAT.format(dataCashInfo.getWithdrawableCash()));
		list.add(AppConstants.AMOUNT_FORMAT.format(dataCashInfo.getTotalCash()));
		callback.activity.showCashInfo(list);
	}

	private final Object data;
	final PortfolioCashCallback callback;
};
