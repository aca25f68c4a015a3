/*
 * Handles the cash request's reply. A CashInfo result closes the loading dialog and sends either
 * of the two session error codes to handleSessionError. Unless the activity is finishing, it then
 * posts PortfolioCashUpdateTask with runOnUiThread. Failures close the dialog and go to
 * handleRequestError.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.CashInfo;
import com.valletro.net.Request;

final class PortfolioCashCallback extends CallbackAdapter {
	PortfolioCashCallback(EnterprisePortfolioActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess(Request request, Object data) {
		if ((data instanceof CashInfo)) {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			CashInfo dataCashInfo = (CashInfo) data;
			if (dataCashInfo.isError()) {
				if (("Another user login this account!".equals(dataCashInfo.getErrorCode())) || ("SEE520".equals(dataCashInfo.getErrorCode()))) {
					EnterprisePortfolioActivity.handleSessionError(activity, dataCashInfo.getErrorCode());
				}
			}
			// Error replies other than the two session codes still reach the update task.
			if (!activity.isFinishing()) {
				activity.runOnUiThread(new PortfolioCashUpdateTask(this, data));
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
