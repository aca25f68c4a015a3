/*
 * When a login-screen dialog closes, clears the change-password fields and hides the description
 * view. It reloads stored strings when info text URLs exist, then shows the change-password dialog
 * if one has been built.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;
import android.view.View;

import com.valletro.android.AppConstants;

final class LoginDismissListener implements DialogInterface.OnDismissListener {
	
	final EnterpriseLoginActivity activity;
	
	LoginDismissListener(EnterpriseLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Only the description view may be absent; the four edit fields are used without a null
		// check.
		if (activity.changePasswordDescView != null) {
			activity.changePasswordDescView.setVisibility(View.GONE);
		}
		activity.changePasswordUserIdEdit.setText("");
		activity.oldPasswordEdit.setText("");
		activity.newPasswordEdit.setText("");
		activity.confirmPasswordEdit.setText("");
		if (AppConstants.infoTextUrls.length > 0) {
			StoredStringLoadTask storeTask = new StoredStringLoadTask(activity);
			storeTask.execute(new Boolean[]{true});
		}
		
		if (activity.changePasswordDialog != null) {
			activity.changePasswordDialog.show();
		}
	}
}
