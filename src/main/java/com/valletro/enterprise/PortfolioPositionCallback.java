/*
 * Handles position replies. An error Snapshot sends either of two session codes to
 * handleSessionError and closes the loading dialog. Any Snapshot, error or not, is then posted to
 * PortfolioPositionUpdateTask unless the activity is finishing. Failures close the dialog and go
 * to handleRequestError.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Request;
import com.valletro.net.Snapshot;

final class PortfolioPositionCallback extends CallbackAdapter {
	PortfolioPositionCallback(EnterprisePortfolioActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess(Request request, Object data) {
		if ((data instanceof Snapshot)) {
			Snapshot dataSnapshot = (Snapshot) data;
			if (dataSnapshot.isError()) {
				if (("Another user login this account!".equals(dataSnapshot.getErrorCode())) || ("SEE520".equals(dataSnapshot.getErrorCode()))) {
					EnterprisePortfolioActivity.handleSessionError(activity, dataSnapshot.getErrorCode());
				}
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
				}
			}
			if (!activity.isFinishing()) {
				activity.runOnUiThread(new PortfolioPositionUpdateTask(this, data));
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
