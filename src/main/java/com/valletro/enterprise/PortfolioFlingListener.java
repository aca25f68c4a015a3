/*
 * Turns horizontal flings into page changes on the activity's cashFlipper, with a slide animation
 * matching the direction.
 */
package com.valletro.enterprise;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PortfolioFlingListener extends android.view.GestureDetector.SimpleOnGestureListener {
	PortfolioFlingListener(EnterprisePortfolioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		// A fling counts only if horizontal travel exceeds 100 pixels and horizontal speed beats
		// vertical. For example, a 150-pixel swipe at velocities (800, 300) qualifies, while a
		// 60-pixel one does not.
		if ((Math.abs((int) (event2.getX() - event1.getX())) > 100) && (Math.abs(velocityX) > Math.abs(velocityY))) {
			// Positive velocityX (rightward) shows the previous page; negative shows the next.
			if (velocityX > 0f) {
				activity.cashFlipper.setInAnimation(activity.slideInPreviousAnimation);
				activity.cashFlipper.setOutAnimation(activity.slideOutPreviousAnimation);
				activity.cashFlipper.showPrevious();
			} else if (velocityX < 0f) {
				activity.cashFlipper.setInAnimation(activity.slideInNextAnimation);
				activity.cashFlipper.setOutAnimation(activity.slideOutNextAnimation);
				activity.cashFlipper.showNext();
			}
			return true;
		}
		return false;
	}

	final EnterprisePortfolioActivity activity;
}
