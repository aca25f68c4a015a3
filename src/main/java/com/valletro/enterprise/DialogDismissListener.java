/*
 * Dialog button listener that hands control back to the activity's onLoaded whatever button was
 * pressed.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	final EnterpriseBaseActivity activity;

	DialogDismissListener(final EnterpriseBaseActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(final DialogInterface dialog, final int which)
	{
		activity.onLoaded();
	}
}
