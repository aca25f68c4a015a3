/*
 * Home-screen dialog button listener that does nothing, which leaves only the dialog's default
 * dismissal on click.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	
	final EnterpriseHomeActivity activity;
	
	NoOpDialogClickListener(EnterpriseHomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
