/*
 * Handles holdings replies for the trading screen. An error Snapshot shows its message through
 * showOrderError, and every Snapshot is then posted to TradingPositionUpdateTask unless the
 * activity is finishing. Exceptions go to forwardException.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.net.Request;
import com.valletro.net.Snapshot;

final class TradingPositionCallback extends CallbackAdapter {
	TradingPositionCallback(EnterpriseTradingActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess(Request request, Object data) {
		if ((data instanceof Snapshot)) {
			Snapshot dataSnapshot = (Snapshot) data;
			if (dataSnapshot.isError()) {
				// the error code is read but not used
				dataSnapshot.getErrorCode();
				EnterpriseTradingActivity.showOrderError(activity, dataSnapshot.getErrorMessage());
			}
			// There is no else here, unlike TradingOrderCallback, so an error reply also updates
			// the holdings.
			if (!activity.isFinishing()) {
				activity.runOnUiThread(new TradingPositionUpdateTask(this, data));
			}
		}
	}

	@Override
	public final void handleError(Exception error) {
		EnterpriseTradingActivity.forwardException(activity, error);
	}

	final EnterpriseTradingActivity activity;
}
