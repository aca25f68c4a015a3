/*
 * Handles account-summary replies. An error with the session code checked here goes to
 * handleSessionError, and any AccountSummary is then posted to PortfolioSummaryTask unless the
 * activity is finishing. Unlike the cash and position callbacks, it never touches loadingDialog;
 * failures go straight to handleRequestError.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.AccountSummary;
import com.valletro.net.Request;

final class PortfolioSummaryCallback extends CallbackAdapter {
	PortfolioSummaryCallback(EnterprisePortfolioActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess(Request request, Object data) {
		if ((data instanceof AccountSummary)) {
			AccountSummary dataEnterpriseCashInfoView = (AccountSummary) data;
			if ((dataEnterpriseCashInfoView.isError()) && ("SEE520".equals(dataEnterpriseCashInfoView.getErrorCode()))) {
				EnterprisePortfolioActivity.handleSessionError(activity, dataEnterpriseCashInfoView.getErrorCode());
			}
			if (!activity.isFinishing()) {
				activity.runOnUiThread(new PortfolioSummaryTask(this, data));
			}
		}
	}

	public final void handleError(Exception error) {
		EnterprisePortfolioActivity.handleRequestError(activity, error);
	}

	final EnterprisePortfolioActivity activity;
}
