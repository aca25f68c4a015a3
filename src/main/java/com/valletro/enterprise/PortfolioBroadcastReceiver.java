/*
 * Updates the portfolio screen from broadcast replies, choosing the work by action string.
 * Position replies from either source pass the Snapshot under "position" to updatePositions. The
 * eBroker and TopTrader cash replies each build a short list of strings for showCashInfo,
 * cancelling loadingDialog first when it exists. The TopTrader currency reply rebuilds
 * currencyItems from a CashInfoView and refreshes currencyAdapter.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.android.AppConstants;
import com.valletro.android.model.CurrencyCashItem;
import com.valletro.net.CashInfo;
import com.valletro.net.CashInfoView;
import com.valletro.net.Snapshot;

import java.util.List;
import java.util.Vector;

final class PortfolioBroadcastReceiver extends BroadcastReceiver {
	PortfolioBroadcastReceiver(EnterprisePortfolioActivity enterprisePortfolioActivity) {
		activity = enterprisePortfolioActivity;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Intents without an action return at once; actions matching no branch below change
		// nothing.
		if (action == null) {
			return;
		}
		if ((action.equals("com.valletro.android.bs.action.EBROKER_POSITION_RESPONSE"))
				|| (action.equals("com.valletro.android.bs.action.TOPTRADER_POSITION_RESPONSE"))) {
			Snapshot snapshot = (Snapshot) intent.getSerializableExtra("position");
			EnterprisePortfolioActivity.updatePositions(activity, snapshot);
		} else if (action.equals("com.valletro.android.bs.action.EBROKER_CASH_RESPONSE")) {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.cancel();
			}
			CashInfo cashInfo = (CashInfo) intent.getSerializableExtra("cash_info");
			double totalCash = cashInfo.getTotalCash();
			double buyingpower = cashInfo.getBuyingPower();

			// showCashInfo receives three entries here, in this order: title, total cash, buying
			// power, with both amounts formatted by AMOUNT_FORMAT.
			List result = new Vector();
			result.add(EnterprisePortfolioActivity.getEbrokerCashTitle(activity));
			result.add(AppConstants.AMOUNT_FORMAT.format(totalCash));
			result.add(AppConstants.AMOUNT_FORMAT.format(buyingpower));
			activity.showCashInfo(result);
		} else if (action.equals("com.valletro.android.bs.action.TOPTRADER_CASH_RESPONSE")) {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.cancel();
			}
			CashInfo toptraderCashInfo = (CashInfo) intent.getSerializableExtra("cash_info");
			double cash = toptraderCashInfo.getTotalCash();
			String accId = toptraderCashInfo.getAccountId();

			// For TopTrader the order is title, account id, total cash, so the middle entry is raw
			// text rather than a formatted amount.
			List items = new Vector();
			items.add(EnterprisePortfolioActivity.getCashTitle(activity));
			items.add(accId);
			items.add(AppConstants.AMOUNT_FORMAT.format(cash));
			activity.showCashInfo(items);
		} else if (action.equals("com.valletro.android.bs.action.TOPTRADER_CURRENCY_CASH_RESPONSE")) {
			activity.currencyAdapter.reset();
			CashInfoView cashPosition = (CashInfoView) intent.getSerializableExtra("currency_cash_info");
			int currencyCount = cashPosition.getRecordCount();
			// Clearing before refilling makes a repeat reply replace the rows instead of appending
			// to them; a record count of 0 leaves the list empty.
			activity.currencyItems.clear();
			for (int i = 0; i < currencyCount; i++) {
				// setCurrentRecord moves a cursor inside cashPosition, so each getter below reads
				// record i.
				cashPosition.setCurrentRecord(i);
				CurrencyCashItem cashItem = new CurrencyCashItem();
				cashItem.setCurrency(cashPosition.getCurrencyId());
				cashItem.setBalance(AppConstants.AMOUNT_FORMAT.format(cashPosition.getTotalCash()));
				cashItem.setAvailable(AppConstants.AMOUNT_FORMAT.format(cashPosition.getAvailableCash()));
				activity.currencyItems.add(cashItem);
			}
			activity.currencyAdapter.notifyDataSetChanged();
			activity.loadingDialog.dismiss();
		}
	}

	final EnterprisePortfolioActivity activity;
}
