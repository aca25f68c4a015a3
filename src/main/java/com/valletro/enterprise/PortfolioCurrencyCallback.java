/*
 * Handles the per-currency cash reply. A CashInfoView closes the loading dialog and sends the one
 * session code checked here to handleSessionError. Unless the activity is finishing, it then posts
 * PortfolioCurrencyUpdateTask to the UI thread. Failures close the dialog and go to
 * handleRequestError.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.CashInfoView;
import com.valletro.net.Request;

final class PortfolioCurrencyCallback extends CallbackAdapter {
	PortfolioCurrencyCallback(EnterprisePortfolioActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess(Request request, Object data) {
		if ((data instanceof CashInfoView)) {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			CashInfoView cashInfoView = (CashInfoView) data;
			if (cashInfoView.isError()) {
				if ("SEE520".equals(cashInfoView.getErrorCode())) {
					EnterprisePortfolioActivity.handleSessionError(activity, cashInfoView.getErrorCode());
				}
			}
			if (!activity.isFinishing()) {
				activity.runOnUiThread(new PortfolioCurrencyUpdateTask(this, data));
			}
		}
	}

	public final void handleError(Exception error) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		EnterprisePortfolioActivity.handleRequestError(activity, error);
	}

	final EnterprisePortfolioActivity activity;
}
