/*
 * Forwards touches to the activity's gestureDetector and returns its result, so the event counts
 * as consumed only when a gesture is recognised.
 */
package com.valletro.enterprise;

import android.view.MotionEvent;
import android.view.View;

final class PortfolioDetectorTouchListener implements android.view.View.OnTouchListener {
	PortfolioDetectorTouchListener(EnterprisePortfolioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}

	final EnterprisePortfolioActivity activity;
}
