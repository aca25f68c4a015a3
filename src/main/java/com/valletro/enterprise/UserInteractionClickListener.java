/*
 * Click listener that passes every tap to the activity's onUserInteraction.
 */
package com.valletro.enterprise;

import android.view.View;

final class UserInteractionClickListener implements View.OnClickListener
{
	final EnterpriseOrderStatusActivity activity;

	UserInteractionClickListener(final EnterpriseOrderStatusActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(final View v)
	{
		activity.onUserInteraction();
	}
}
