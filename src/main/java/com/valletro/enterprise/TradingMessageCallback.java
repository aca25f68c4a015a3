/*
 * Handles order-placement replies. Any Described result first closes the progress dialog. Errors
 * whose code starts with "Msg" are shown as information and other errors as order errors; a
 * successful reply is posted to ShowOrderReceivedTask unless the activity is finishing. Network
 * failures close progress and show the place-order timeout alert.
 */
package com.valletro.enterprise;

import com.valletro.android.CallbackAdapter;
import com.valletro.android.bs.R;
import com.valletro.net.Described;
import com.valletro.net.Request;

final class TradingMessageCallback extends CallbackAdapter {
	TradingMessageCallback(EnterpriseTradingActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess(Request request, Object data) {
		if ((data instanceof Described)) {
			activity.dismissProgress();
			Described message = (Described) data;
			if (message.isError()) {
				if (message.getErrorCode().startsWith("Msg")) {
					EnterpriseTradingActivity.showInfoMessage(activity, message.getErrorMessage());
				} else {
					// the error code is read but not used
					message.getErrorCode();
					EnterpriseTradingActivity.showOrderError(activity, message.getErrorMessage());
				}
			} else if (!activity.isFinishing()) {
				// Error replies never reach ShowOrderReceivedTask.
				activity.runOnUiThread(new ShowOrderReceivedTask(this, message));
			}
		}
	}

	@Override
	public final void handleError(Exception error) {
		activity.dismissProgress();
		EnterpriseTradingActivity.forwardAlert(activity, //
				activity.getString(R.string.network_error_title), //
				activity.getString(R.string.network_error_place_order_time_out));
	}

	final EnterpriseTradingActivity activity;
}
