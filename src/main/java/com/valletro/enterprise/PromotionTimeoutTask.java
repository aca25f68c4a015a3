/*
 * Close-timer action: returns home after a load error, or when the page body reported through
 * PromotionHelper is empty; otherwise the promotion stays up.
 */
package com.valletro.enterprise;

final class PromotionTimeoutTask implements Runnable {
	PromotionTimeoutTask(EnterprisePromotionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.promotionLoaded) {
			activity.returnToHome();
		} else if (activity.popupMessage.equals("")) {
			activity.returnToHome();
		}
	}

	private final EnterprisePromotionActivity activity;
}
