/*
 * Handles a Tagged order reply. Errors show their message through showOrderError. On success,
 * TradingOrderRefreshTask is posted to open the confirm dialog unless the activity is finishing.
 * Exceptions go to forwardException.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Request;
import com.valletro.net.Tagged;

final class TradingOrderCallback extends CallbackAdapter {
	TradingOrderCallback(EnterpriseTradingActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess(Request request, Object data) {
		if ((data instanceof Tagged)) {
			Tagged dataTagged = (Tagged) data;
			if (dataTagged.isError()) {
				// the error code is read but not used
				dataTagged.getErrorCode();
				EnterpriseTradingActivity.showOrderError(activity, dataTagged.getErrorMessage());
			} else if (!activity.isFinishing()) {
				// No reply data is passed on; the task only needs the activity.
				activity.runOnUiThread(new TradingOrderRefreshTask(this));
			}
		}
	}

	@Override
	public final void handleError(Exception error) {
		EnterpriseTradingActivity.forwardException(activity, error);
	}

	final EnterpriseTradingActivity activity;
}
