/*
 * Feeds touches to gestureDetector but returns true every time, so the view consumes each event
 * even when no gesture is recognised.
 */
package com.valletro.enterprise;

import android.view.MotionEvent;
import android.view.View;

final class PortfolioTouchConsumeListener implements android.view.View.OnTouchListener {
	PortfolioTouchConsumeListener(EnterprisePortfolioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		return true;
	}

	final EnterprisePortfolioActivity activity;
}
