package com.valletro.android.bs;

/**
 * Reply to the cancel request (503): on success the order list is reloaded and then the success
 * dialog (120) shown; an error reply or a failure shows the failure dialog (121).
 */
final class CancelOrderCallback extends TradeCallback {

	private final OrderStatus view;

	CancelOrderCallback(final OrderStatus view) {
		super(view, view.getViewBuilder());
		this.view = view;
	}

	@Override
	void onResult(final Object data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.refreshAfterCancel();
			}
		});
	}

	@Override
	void onFailure(final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					view.showDialog(121);
				}
			}
		});
	}
}
