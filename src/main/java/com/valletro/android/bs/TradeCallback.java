package com.valletro.android.bs;

import android.app.Activity;

import com.valletro.android.CallbackAdapter;
import com.valletro.android.controller.ActivityController;
import com.valletro.net.Request;
import com.valletro.net.Response;

/**
 * Base of the trade request callbacks of the bs screens. They are called on the sending thread: a
 * reply goes to onResult, an error reply (R01) or a failure to onFailure, which by default shows
 * the message in a dialog on the UI thread.
 */
abstract class TradeCallback extends CallbackAdapter {

	final Activity activity;

	final ActivityController controller;

	TradeCallback(final Activity activity, final ActivityController controller) {
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	public final void onSuccess(final Request request, final Object data) {
		if (data instanceof Response && ((Response) data).isError()) {
			onFailure(((Response) data).getDisplayMessage());
		} else {
			onResult(data);
		}
	}

	@Override
	public final void handleError(final Exception exception) {
		onFailure(activity.getString(R.string.network_error));
	}

	/** The reply, on the sending thread. */
	abstract void onResult(Object data);

	void onFailure(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					controller.createMessageDialog(activity, activity.getString(R.string.dialog_error), message).show();
				}
			}
		});
	}
}
