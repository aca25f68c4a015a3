package com.valletro.enterprise;

/**
 * Holds an activity reference only; it has no methods.
 */
final class PromotionHelper {

	PromotionHelper(EnterprisePromotionActivity activity) {
		this.activity = activity;
	}

	private final EnterprisePromotionActivity activity;
}
