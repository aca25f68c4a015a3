/*
 * Forwards touches to gestureDetector and returns its result, so events it does not claim pass on
 * to other handling.
 */
package com.valletro.enterprise;

import android.view.MotionEvent;
import android.view.View;

final class PortfolioTouchListener implements android.view.View.OnTouchListener {
	PortfolioTouchListener(EnterprisePortfolioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}

	final EnterprisePortfolioActivity activity;
}
