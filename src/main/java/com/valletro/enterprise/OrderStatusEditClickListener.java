/*
 * Click listener that only calls onUserInteraction on the order-status edit activity, whatever
 * view was clicked.
 */
package com.valletro.enterprise;

import android.view.View;

final class OrderStatusEditClickListener implements View.OnClickListener {
	OrderStatusEditClickListener(EnterpriseOrderStatusEditActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.onUserInteraction();
	}

	private final EnterpriseOrderStatusEditActivity activity;
}
